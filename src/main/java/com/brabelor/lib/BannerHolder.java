/*
 * Binds one banner row: a normal image, plus a highlighted image that stays hidden until the row
 * is tapped. A tap shows the highlight and, except for the Vungle ad type, opens the banner url
 * with an ACTION_VIEW intent. bindBanner must run before a tap, because onClick reads the image
 * and item it stores.
 */
package com.brabelor.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brabelor.R;
import com.brabelor.http.api.BannerItem;
import com.squareup.picasso.Picasso;

public class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Ad type for which a tap only shows the highlight.
     */
    private final int AD_TYPE_VUNGLE = 38;

    private Context mContext;
    private BannerItem mBannerItem;
    private String mUrl;

    private ImageView mOnImage;

    public BannerHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        itemView.setOnClickListener(this);
    }

    public void bindBanner(BannerItem bannerItem) {
        Picasso.with(mContext).load(bannerItem.getThumbImg()).into((ImageView) itemView.findViewById(R.id.img_banner));
        mOnImage = (ImageView) itemView.findViewById(R.id.img_banner_on);
        Picasso.with(mContext).load(bannerItem.getThumbImgOn()).into(mOnImage);
        // Hidden on every bind, so a recycled row does not keep the highlight from an earlier tap.
        mOnImage.setVisibility(View.GONE);
        mUrl = bannerItem.getAdUrl();

        mBannerItem = bannerItem;
    }

    @Override
    public void onClick(View view) {
        mOnImage.setVisibility(View.VISIBLE);

        // Vungle banners open nothing on click
        if (mBannerItem.getAdType() != AD_TYPE_VUNGLE) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            mContext.startActivity(intent);
        }
    }
}
