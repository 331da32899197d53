/*
 * Status envelope that Gson fills from each ad API answer; subclasses add their payload fields,
 * and a key missing from the JSON leaves its field at the Java default (false, 0 or null).
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 공통 응답: result, result_code, result_mesg, result_open (메세지 공개 여부).
 */
public class BaseResult implements Serializable {

    @SerializedName("result")
    boolean mResult;

    @SerializedName("result_code")
    int mResultCode;

    @SerializedName("result_mesg")
    String mResultMesg;

    @SerializedName("result_open")
    int mResultOpen;

    public boolean getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMesg() {
        return mResultMesg;
    }

    public int getResultOpen() {
        return mResultOpen;
    }
}
