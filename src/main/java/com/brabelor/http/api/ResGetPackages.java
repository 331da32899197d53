/*
 * Gson target listing the package names the server wants checked for installation, with a count
 * sent alongside.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 설치 여부를 확인할 패키지 목록 응답.
 */
public class ResGetPackages extends BaseResult {

    /**
     * The count is parsed on its own and is never compared with the size of the list.
     */
    @SerializedName("packages_num")
    int mPackageNum;

    @SerializedName("data")
    List<String> mData;

    public int getPackageNum() {
        return mPackageNum;
    }

    public List<String> getData() {
        return mData;
    }
}
