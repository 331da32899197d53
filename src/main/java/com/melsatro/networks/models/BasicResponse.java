package com.melsatro.networks.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of purchase and secede: status_code 0 is success, otherwise error holds the server's text.
 */
public class BasicResponse {

    /**
     * A missing status_code reads as 0 and so counts as success in MainActivity.
     */
    @SerializedName("status_code")
    int mStatusCode;

    @SerializedName("error")
    String mError;

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getError() {
        return mError;
    }
}
