/*
 * Gson target for one row of the purchase history answer. Each field is read by its annotated JSON
 * key, and an absent key leaves null, or 0 for the cash.
 */
package com.melsatro.models;

import com.google.gson.annotations.SerializedName;

/**
 * One purchase or rental; type "0" is a rental, send "0" means not yet sent to the phone.
 */
public class History {

    @SerializedName("name")
    String mName;

    @SerializedName("chapter")
    String mChapter;

    /**
     * Cash is a whole number; a fractional or non-numeric JSON value makes Gson fail the whole
     * parse.
     */
    @SerializedName("cash")
    int mCash;

    /**
     * Type and send stay strings, so compare them with equals("0"), not numerically.
     */
    @SerializedName("type")
    String mType;

    @SerializedName("time")
    String mTime;

    @SerializedName("send")
    String mSend;

    @SerializedName("phone")
    String mPhone;

    @SerializedName("thumbnail")
    String mThumbnail;

    public String getName() {
        return mName;
    }

    public String getChapter() {
        return mChapter;
    }

    public int getCash() {
        return mCash;
    }

    public String getType() {
        return mType;
    }

    public String getTime() {
        return mTime;
    }

    public String getSend() {
        return mSend;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getThumbnail() {
        return mThumbnail;
    }
}
