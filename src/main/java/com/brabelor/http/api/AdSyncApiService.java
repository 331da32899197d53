/*
 * Declares server calls as Retrofit form-encoded POSTs to scripts under api_sdk/ver2/. Each method
 * returns an unexecuted Call whose body is converted into the named result type. Because the paths
 * have no leading slash, Retrofit resolves them against the path of the base URL. The partner id
 * is sent under differing keys: pn in getCheck, partner_id in most calls, and target in
 * getPackages. The user id is sent as ci in getCheck and as uid_num in the other calls that take
 * it. Values are sent only form-URL-encoded; this interface does no other encoding.
 */
package com.brabelor.http.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * API interface
 * 
 */
public interface AdSyncApiService {
    String PARTNER_ID_ENC = "pn";
    /**
     * Sent together with PARTNER_ID_ENC in getCheck; both arrive as strings the caller has already
     * prepared.
     */
    String AUTH_KEY = "key";

    /**
     * Used as the key only in getCheck; the other calls that carry a customer id write the literal
     * key uid_num instead.
     */
    String CUSTOMER_ID = "ci";
    String STORE_ID = "appstore_id";
    String OS_TYPE = "os_type";
    String OS_VER = "os_ver";
    String CARRIER = "carrier";
    String DEVICE_MODEL = "device_name";
    String ADVER_ID = "adid";
    /**
     * Among the declared calls, only getCheck sends the SDK version.
     */
    String SDK_VER = "sdk_ver";
    String KERNEL_VER = "kernel";
    String DEVICE_KEY = "d_key";


    // 정책설정
    @FormUrlEncoded
    @POST("api_sdk/ver2/get_checking.php")
    Call<ResGetCheck> getCheck(@Field(PARTNER_ID_ENC) String partnerIdEnc
            , @Field(AUTH_KEY) String authKey
            , @Field(CUSTOMER_ID) String customerId
            , @Field(SDK_VER) String sdkVer
            , @Field("age") int age
            , @Field("gender") String gender);

    // 광고 리스트
    @FormUrlEncoded
    @POST("api_sdk/ver2/get_ads.php")
    Call<ResAdList> getAdList(@Field("partner_id") String partnerId
            , @Field("uid_num") String customerId
            , @Field("pub_idx") String pubId);

    // 적립 포인트 정보
    @FormUrlEncoded
    @POST("api_sdk/ver2/get_point.php")
    Call<ResGetPoint> getPoint(@Field("partner_id") String partnerId
        , @Field("uid_num") String customerId
        , @Field("cust_id") String pubId);

    // Vungle 광고 정보
    @FormUrlEncoded
    @POST("api_sdk/ver2/get_ad_vungle.php")
    Call<ResGetVungle> getVungle(@Field("partner_id") String partnerId
            , @Field("uid_num") String customerId
            , @Field("d_key") String deviceKey
            , @Field("adid") String adid);

    // Vungle 광고 적립
    @FormUrlEncoded
    @POST("api_sdk/ver2/set_ad_vungle.php")
    Call<BaseResult> setVungle(@Field("partner_id") String partnerId
            , @Field("uid_num") String customerId
            , @Field("ad_no") int adNo
            , @Field("point_no") int pointNo);

    // 적립포인트 차감
    @FormUrlEncoded
    @POST("api_sdk/ver2/set_point.php")
    Call<ResSetPoint> setPoint(@Field("partner_id") String partnerId
        , @Field("uid_num") String customerId
        , @Field("cust_id") String pubId
        , @Field("description") String desc);

    // 패키지 목록
    @FormUrlEncoded
    @POST("api_sdk/ver2/get_packages.php")
    Call<ResGetPackages> getPackages(@Field("uid_num") String customerId
            , @Field("adid") String adId
            , @Field("target") String partnerId);

    // 패키지 목록 결과
    @FormUrlEncoded
    @POST("api_sdk/ver2/set_packages.php")
    Call<BaseResult> setPackages(@Field("packages_num") int packagNum
        , @Field("uid_num") String customerId
        , @Field("adid") String adId
        , @Field("result") String result);

    // CPI 완료
    @FormUrlEncoded
    @POST("api_sdk/ver2/set_cpi_done.php")
    Call<BaseResult> setCpi(@Field("ad_no") String adNo
        , @Field("uid_num") String customerId
        , @Field("partner_id") String partnerId
        , @Field("device_id") String deviceId
        , @Field("advertising_id") String adId);
}
