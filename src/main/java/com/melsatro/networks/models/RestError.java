package com.melsatro.networks.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a non-2xx answer.
 */
public class RestError {

    /**
     * Only the error text is kept; other keys in the body are ignored.
     */
    @SerializedName("error")
    String mError;

    public String getError() {
        return mError;
    }
}
