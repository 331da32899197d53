/*
 * Gson target for one completed ad. Fields are bound by the @SerializedName keys, so a Java field
 * can be renamed freely, but changing an annotation value breaks the mapping.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 참여 완료된 광고.
 */
public class CompleteItem implements Serializable {

    @SerializedName("ad_no")
    int mAdNo;

    @SerializedName("ad_subject")
    String mAdSubject;

    @SerializedName("detail_url")
    String mDetUrl;

    /**
     * The point label is kept as a String, so no numeric parsing or arithmetic happens on it here.
     */
    @SerializedName("front_point")
    String mFrontPoint;

    @SerializedName("thumb_img")
    String mThumbImg;

    public int getAdNo() {
        return mAdNo;
    }

    public String getAdSubject() {
        return mAdSubject;
    }

    public String getDetUrl() {
        return mDetUrl;
    }

    public String getFrontPoint() {
        return mFrontPoint;
    }

    public String getThumbImg() {
        return mThumbImg;
    }
}
