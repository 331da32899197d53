package com.melsatro.models;

import com.google.gson.annotations.SerializedName;

/**
 * The logged in user; status_code 0 is success, otherwise error holds the server's text.
 */
public class User {

    /**
     * A missing status_code reads as 0, the success value; cash also defaults to 0.
     */
    @SerializedName("status_code")
    int mStatusCode;

    @SerializedName("error")
    String mError;

    @SerializedName("user_uid")
    String mUserUid;

    @SerializedName("cash")
    int mCash;

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getError() {
        return mError;
    }

    public String getUserUid() {
        return mUserUid;
    }

    public int getCash() {
        return mCash;
    }
}
