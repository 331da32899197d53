/*
 * Builds one Retrofit client for the ad API on the first getInstance call and hands out its
 * service proxy. The base URL is fixed when the singleton is made, so later changes to CSyncApi's
 * flags or port are not seen by the existing instance.
 */
package com.brabelor.http;

import com.brabelor.http.api.AdSyncApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the ad API client, made on CSyncApi's host (the dev host in test mode) and port.
 */
public class HttpManager {
    private static HttpManager sInstance;

    private final AdSyncApiService mApiService;

    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    private HttpManager() {
        String baseUrl = CSyncApi.isTest ? CSyncApi.API_HOST_DEV : CSyncApi.API_HOST;
        // The port is appended only when positive: port 8080 gives host:8080, while zero or a
        // negative value leaves the host alone.
        if (CSyncApi.API_PORT > 0) {
            baseUrl += ":" + CSyncApi.API_PORT;
        }
        // Retrofit rejects a base URL that does not end in "/", hence the slash added here.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mApiService = retrofit.create(AdSyncApiService.class);
    }

    public AdSyncApiService getApiService() {
        return mApiService;
    }
}
