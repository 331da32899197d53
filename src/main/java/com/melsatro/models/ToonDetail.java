package com.melsatro.models;

import com.google.gson.annotations.SerializedName;

/**
 * One episode of a webtoon, with its price in cash.
 */
public class ToonDetail {

    /**
     * toon_no and cash go unchanged into the purchase request for this episode.
     */
    @SerializedName("toon_no")
    String mToonNo;

    @SerializedName("title")
    String mTitle;

    @SerializedName("cash")
    int mCash;

    public String getToonNo() {
        return mToonNo;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getCash() {
        return mCash;
    }
}
