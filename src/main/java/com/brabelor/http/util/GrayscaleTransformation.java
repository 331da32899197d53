/*
 * Picasso transformation that draws the source bitmap through a zero-saturation color matrix into
 * a new bitmap of the same size and config, then recycles the source and returns the copy.
 */
package com.brabelor.http.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 완료된 광고 썸네일을 흑백으로 바꾼다.
 */
public class GrayscaleTransformation implements Transformation {

    private final Picasso mPicasso;

    public GrayscaleTransformation(Picasso picasso) {
        mPicasso = picasso;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A separate bitmap is needed because the source may be immutable and cannot be drawn into
        // in place.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        ColorMatrix saturation = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, so colors turn gray while alpha is kept.
        saturation.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, paint);
        // Picasso requires the input to be recycled when a different bitmap is returned.
        source.recycle();

        return result;
    }

    @Override
    public String key() {
        // Picasso folds this key into its cache key, so it must stay constant and unique, or gray
        // and colored thumbnails could be mixed up.
        return "grayscaleTransformation()";
    }
}
