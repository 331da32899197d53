/*
 * Displays one completed ad row: a thumbnail drawn in grayscale, the ad subject and a formatted
 * point label. Tapping the row asks the listener to open the detail page with the url and ad
 * number from the last bind. Both setListener and bindCompleted must run before a tap, because
 * onClick uses the listener and the stored values.
 */
package com.brabelor.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.R;
import com.brabelor.http.api.CompleteItem;
import com.brabelor.http.util.GrayscaleTransformation;
import com.squareup.picasso.Picasso;

public class CompleteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;

    private HolderInterface mListener;

    private ImageView mIvThumb;
    private TextView mTvTitle;
    private TextView mTvPoint;

    private String mDetUrl;
    private int mAdNo;

    public CompleteHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        mIvThumb = (ImageView) itemView.findViewById(R.id.img_thumbnail);
        mTvTitle = (TextView) itemView.findViewById(R.id.ad_title);
        mTvPoint = (TextView) itemView.findViewById(R.id.ad_point);

        // Fonts are set once here rather than in bindCompleted, because the same views are reused
        // across binds.
        mTvTitle.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        mTvPoint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));

        ((TextView) itemView.findViewById(R.id.enquiry)).setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));

        itemView.setOnClickListener(this);
    }

    public void bindCompleted(CompleteItem item) {
        Picasso picasso = Picasso.with(mContext);
        picasso.load(item.getThumbImg())
                .transform(new GrayscaleTransformation(picasso))
                .into(mIvThumb);

        mTvTitle.setText(item.getAdSubject());

        // The complete_point string resource formats the item's front point into the label text.
        String point = mContext.getString(R.string.complete_point, item.getFrontPoint());
        mTvPoint.setText(point);

        // Kept for onClick, which reads these values rather than the item.
        mDetUrl = item.getDetUrl();
        mAdNo = item.getAdNo();
    }

    public void setListener(HolderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        mListener.startDetailWeb(mDetUrl, mAdNo);
    }
}
