/*
 * Gson target for the ad list call. On top of the BaseResult status it carries three lists (ads,
 * banners, completed ads), the saved point total, its unit name and a support page URL.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 광고 리스트 응답.
 */
public class ResAdList extends BaseResult {

    /**
     * A list key absent from the JSON leaves that field null rather than empty, so callers must
     * check for null before iterating.
     */
    @SerializedName("ad_list")
    List<AdItem> mAdList;

    @SerializedName("banner_list")
    List<BannerItem> mBannerList;

    @SerializedName("complete_list")
    List<CompleteItem> mCompleteList;

    @SerializedName("save_point")
    int mSavePoint;

    @SerializedName("point_name")
    String mPointName;

    @SerializedName("cs_url")
    String mCsUrl;

    public List<AdItem> getAdList() {
        return mAdList;
    }

    public List<BannerItem> getBannerList() {
        return mBannerList;
    }

    public List<CompleteItem> getCompleteList() {
        return mCompleteList;
    }

    public int getSavePoint() {
        return mSavePoint;
    }

    public String getPointName() {
        return mPointName;
    }

    public String getCsUrl() {
        return mCsUrl;
    }
}
