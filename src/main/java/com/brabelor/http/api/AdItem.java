/*
 * Holds one ad product read from the server's JSON through Gson, with each field's @SerializedName
 * giving its JSON key. The class has getters only and no setters, so its values come only from
 * deserialization or Java serialization. A JSON key that is absent leaves its field at the Java
 * default: 0 for int and null for String.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 광고상품 오브젝트.
 * 
 */
public class AdItem implements Serializable {

    /**
     * Read as a JSON number; a non-integer value here would make Gson fail the whole parse.
     */
    @SerializedName("ad_no")
    int mAdNo;

    @SerializedName("ad_subject")
    String mAdSubject;

    @SerializedName("detail_url")
    String mDetailUrl;

    /**
     * Kept as the raw JSON string, so callers that need a numeric amount must parse it themselves.
     */
    @SerializedName("front_point")
    String mFrontPoint;

    @SerializedName("thumb_img")
    String mThumbImg;

    /**
     * The lower age bound is an int while age_limit_max is a String, so the two bounds arrive as
     * different types and need different checks.
     */
    @SerializedName("age_limit")
    int mAgeLimit;

    @SerializedName("age_limit_max")
    String mAgeLimitMax;

    @SerializedName("gender")
    String mGender;

    @SerializedName("ad_action")
    String mAdAction;

    @SerializedName("action_type")
    String mAdActionType;

    @SerializedName("ad_type")
    String mAdType;

    @SerializedName("color")
    String mColor;

    /**
     * An int, unlike most of the code-like fields here, which are Strings.
     */
    @SerializedName("click_code")
    int mClickCode;

    @SerializedName("reward_flag")
    String mRewardFlag;

    /**
     * ad_url and ad_url_sub are two separate string fields; neither depends on the other.
     */
    @SerializedName("ad_url")
    String mAdUrl;

    @SerializedName("ad_url_sub")
    String mAdUrlSub;

    @SerializedName("alert_msg")
    String mAlertMsg;

    public int getAdNo() {
        return mAdNo;
    }

    public String getAdSubject() {
        return mAdSubject;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public String getThumbImg() {
        return mThumbImg;
    }

    public String getFrontPoint() {
        return mFrontPoint;
    }

    public int getClickCode() {
        return mClickCode;
    }

    public int getAgeLimit() {
        return mAgeLimit;
    }

    public String getAgeLimitMax() {
        return mAgeLimitMax;
    }

    public String getGender() {
        return mGender;
    }

    public String getAdAction() {
        return mAdAction;
    }

    public String getAdActionType() {
        return mAdActionType;
    }

    public String getAdType() {
        return mAdType;
    }

    public String getColor() {
        return mColor;
    }

    public String getRewardFlag() {
        return mRewardFlag;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public String getAdUrlSub() {
        return mAdUrlSub;
    }

    public String getAlertMsg() {
        return mAlertMsg;
    }
}
