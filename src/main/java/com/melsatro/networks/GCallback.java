/*
 * Base Retrofit callback that reports each request's progress on the shared bus as NetworkEvent
 * codes and retries failed calls. It posts code 1 when built and 100 when any HTTP response
 * arrives. It posts 2 with the server's error text for a non-success response, and 101 when
 * handling throws or retries run out. Subclasses override onSuccess, or onResponse itself, to post
 * their own result event.
 */
package com.melsatro.networks;

import android.util.Log;

import com.melsatro.managers.BusProvider;
import com.melsatro.networks.events.NetworkEvent;
import com.melsatro.networks.models.RestError;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class GCallback<T> implements Callback<T> {
    private static final int TOTAL_RETRIES = 5;
    private final Call<T> mCall;
    private int retryCount = 0;

    public GCallback(Call<T> call) {
        this.mCall = call;
        // Posted once per request, because retries reuse this callback and post no new code 1.
        BusProvider.getInstance().post(new NetworkEvent(1, null));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            BusProvider.getInstance().post(new NetworkEvent(100, null));
            if(response.isSuccess()) {
                T data = response.body();
                onSuccess(data);
            } else {
                ResponseBody errorBody = response.errorBody();
                RestError restError = new Gson().fromJson(errorBody.string(), RestError.class);
                BusProvider.getInstance().post(new NetworkEvent(2, restError.getError()));
            }
        } catch (Exception err) {
            BusProvider.getInstance().post(new NetworkEvent(101, null));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("f", "network retry : " + retryCount);
        // The test uses the count before it is incremented: failures at counts 0 to 4 retry, so a
        // call runs at most six times and the sixth failure posts 101.
        if (retryCount++ < TOTAL_RETRIES) {
            retry();
        } else {
            BusProvider.getInstance().post(new NetworkEvent(101, null));
        }
    }

    private void retry() {
        // A Retrofit call can be executed only once, so each retry enqueues a clone of the same
        // request; retryCount stays on this shared callback.
        mCall.clone().enqueue(this);
    }

    protected void onSuccess(T data) {
    }
}
