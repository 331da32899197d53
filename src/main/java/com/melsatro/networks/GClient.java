/*
 * Wraps the server API as a lazily created singleton: the constructor builds Gson, OkHttp and
 * Retrofit once, and each public method starts an asynchronous request whose result is posted on
 * the shared bus instead of returned. Every request goes through GCallback, so it posts
 * NetworkEvent code 1 when started, 100 when a response arrives, and 101 after failed retries or a
 * handling error. List, detail and history replies are posted as their own events through
 * onSuccess. purchase, getUserInfo and secede override onResponse to post BasicResponseEvent or
 * UserEvent. getUserInfo and secede also treat a body status code other than 0 as an error and
 * post it as code 2.
 */
package com.melsatro.networks;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melsatro.managers.BusProvider;
import com.melsatro.models.History;
import com.melsatro.models.Toon;
import com.melsatro.models.ToonDetail;
import com.melsatro.models.User;
import com.melsatro.networks.events.BasicResponseEvent;
import com.melsatro.networks.events.HistoryEvent;
import com.melsatro.networks.events.NetworkEvent;
import com.melsatro.networks.events.ToonDetailEvent;
import com.melsatro.networks.events.ToonEvent;
import com.melsatro.networks.events.UserEvent;
import com.melsatro.networks.models.BasicResponse;
import com.melsatro.networks.models.RestError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class GClient {

    private static GClient mGClient;
    private Retrofit mRetrofit;
    private GInterface mService;

    /**
     * Created on the first call and then reused, so every caller shares one Retrofit service.
     */
    public static GClient getInstance() {
        if(mGClient == null) {
            mGClient = new GClient();
        }
        return mGClient;
    }

    /**
     * Can be overridden with the melsatro.endpoint system property; Retrofit requires the base URL
     * to end with "/", and relative paths such as "list.php" are resolved against it.
     */
    private static final String ENDPOINT = System.getProperty("melsatro.endpoint", "http://api.service.example/p/");
    private GClient(){

        // Date fields in replies must have the form year-month-day, a space, then
        // hour:minute:second; replies in other forms fail to convert.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .setDateFormat("yyyy'-'MM'-'dd' 'HH':'mm':'ss")
                .create();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Bodies carry phone numbers and device ids: they are logged only where the GClient log
        // tag is turned on for debugging (adb shell setprop log.tag.GClient DEBUG).
        logging.setLevel(Log.isLoggable("GClient", Log.DEBUG) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS) // Network Request Timeout
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Retrofit generates the GInterface implementation here; its methods only build calls,
        // which are sent when enqueued.
        mService = mRetrofit.create(GInterface.class);
    }

    public interface GInterface {

        @POST("list.php")
        Call<ArrayList<Toon>> getToon();

        @FormUrlEncoded
        @POST("view.php")
        Call<ArrayList<ToonDetail>> getToonDetail(@Field("toon_uid") String toonUid);

        @FormUrlEncoded
        @POST("purchase.php")
        Call<BasicResponse> purchase(@Field("user_uid") String userUid,
                                     @Field("phone") String phoneNumber,
                                     @Field("toon_uid") String toonUid,
                                     @Field("toon_no") String toonNo,
                                     @Field("buy_type") int buyType,
                                     @Field("cash") int cash
                                    );

        @FormUrlEncoded
        @POST("user.php")
        Call<User> getUserInfo(@Field("user_uid") String userUid,
                               @Field("user_udid") String udid,
                               @Field("reg_id") String regId
        );

        @FormUrlEncoded
        @POST("history.php")
        Call<ArrayList<History>> getHistory(@Field("user_uid") String userUid);

        @FormUrlEncoded
        @POST("secede.php")
        Call<BasicResponse> secede(@Field("user_uid") String userUid);
    }

    /**
     * On success the list is posted as a ToonEvent; errors follow GCallback's default handling.
     */
    public void getToon(){
        final Call<ArrayList<Toon>> mCall = mService.getToon();
        // Passing mCall lets GCallback clone it for retries.
        mCall.enqueue(new GCallback<ArrayList<Toon>>(mCall) {
            @Override
            public void onSuccess(ArrayList<Toon> data) {
                BusProvider.getInstance().post(new ToonEvent(data));
            }
        });
    }

    public void getToonDetail(String toonUid){
        final Call<ArrayList<ToonDetail>> mCall = mService.getToonDetail(toonUid);
        mCall.enqueue(new GCallback<ArrayList<ToonDetail>>(mCall) {
            @Override
            public void onSuccess(ArrayList<ToonDetail> data) {
                BusProvider.getInstance().post(new ToonDetailEvent(data));
            }
        });
    }

    public void purchase(String userUid, String phoneNumber, String toonUid, String toonNo, int buyType, int cash){
        final Call<BasicResponse> mCall = mService.purchase(userUid, phoneNumber, toonUid, toonNo, buyType, cash);
        mCall.enqueue(new GCallback<BasicResponse>(mCall) {
            // Overriding onResponse bypasses both GCallback's version and onSuccess, but onFailure
            // and its retries are still inherited.
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                try {
                    BusProvider.getInstance().post(new NetworkEvent(100, null));
                    if(response.isSuccess()) {
                        BasicResponse data = response.body();
                        // Any HTTP-successful body is posted with second argument 1, whatever its
                        // status code.
                        BusProvider.getInstance().post(new BasicResponseEvent(data, 1));
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        // A non-success reply is expected to carry a JSON RestError; if it does
                        // not parse, the exception is caught below and 101 is posted instead of 2.
                        RestError restError = new Gson().fromJson(errorBody.string(), RestError.class);
                        BusProvider.getInstance().post(new NetworkEvent(2, restError.getError()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    BusProvider.getInstance().post(new NetworkEvent(101, null));
                }
            }
        });
    }

    /**
     * The reply is posted as UserEvent only when its status code is 0; otherwise its error text
     * goes out as code 2.
     */
    public void getUserInfo(String userUid, String udid, String regId) {

        final Call<User> mCall = mService.getUserInfo(userUid, udid, regId);
        mCall.enqueue(new GCallback<User>(mCall) {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    BusProvider.getInstance().post(new NetworkEvent(100, null));

                    if(response.isSuccess()) {
                        User data = response.body();

                        /** STATUS CODE 0 is SUCCESS, Otherwise is error **/
                        if(data.getStatusCode() != 0) {
                            BusProvider.getInstance().post(new NetworkEvent(2, data.getError()));
                        } else {
                            BusProvider.getInstance().post(new UserEvent(data));
                        }

                    } else {
                        ResponseBody errorBody = response.errorBody();
                        RestError restError = new Gson().fromJson(errorBody.string(), RestError.class);
                        BusProvider.getInstance().post(new NetworkEvent(2, restError.getError()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    BusProvider.getInstance().post(new NetworkEvent(101, null));
                }

            }

        });


    }

    /**
     * Same pattern as getToon, posting the list as a HistoryEvent.
     */
    public void getHistory(String userUid){
        final Call<ArrayList<History>> mCall = mService.getHistory(userUid);
        mCall.enqueue(new GCallback<ArrayList<History>>(mCall) {
            @Override
            public void onSuccess(ArrayList<History> data) {
                BusProvider.getInstance().post(new HistoryEvent(data));
            }
        });
    }

    public void secede(String userUid){
        final Call<BasicResponse> mCall = mService.secede(userUid);
        mCall.enqueue(new GCallback<BasicResponse>(mCall) {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                try {
                    BusProvider.getInstance().post(new NetworkEvent(100, null));
                    if(response.isSuccess()) {
                        BasicResponse data = response.body();

                        /** STATUS CODE 0 is SUCCESS, Otherwise is error **/
                        if(data.getStatusCode() != 0) {
                            BusProvider.getInstance().post(new NetworkEvent(2, data.getError()));
                        } else {
                            // The second argument is 0 here and 1 in purchase, the only difference
                            // between the BasicResponseEvents the two methods post.
                            BusProvider.getInstance().post(new BasicResponseEvent(data, 0));
                        }

                    } else {
                        ResponseBody errorBody = response.errorBody();
                        RestError restError = new Gson().fromJson(errorBody.string(), RestError.class);
                        BusProvider.getInstance().post(new NetworkEvent(2, restError.getError()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    BusProvider.getInstance().post(new NetworkEvent(101, null));
                }
            }
        });
    }

}
