/*
 * Holds one banner read from JSON through Gson for the product list. Unlike AdItem, its ad_type is
 * an int. seq is the only field that has a setter.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 상품리스트 배너.
 */
public class BannerItem implements Serializable {
    @SerializedName("ad_no")
    int mAdNo;

    @SerializedName("ad_url")
    String mAdUrl;

    @SerializedName("ad_type")
    int mAdType;

    @SerializedName("thumb_img")
    String mThumbImg;

    @SerializedName("thumb_on_img")
    String mThumbImgOn;

    /**
     * The adapter list position where the banner is shown. AdAdapter removes any banner whose seq
     * is greater than the combined number of ads and banners.
     */
    @SerializedName("seq")
    int mSeq;

    public int getAdNo() {
        return mAdNo;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public String getThumbImg() {
        return mThumbImg;
    }

    public String getThumbImgOn() {
        return mThumbImgOn;
    }

    public int getSeq() {
        return mSeq;
    }

    public void setSeq(int seq) {
        mSeq = seq;
    }

}
