/*
 * Runs the ad list screen: it reads launch values from its arguments, reports which of the
 * server's listed packages are installed, then fetches and shows the ad list and turns row taps
 * into CPI reports and detail-page launches. On the first resume, getPackages runs, its answer is
 * reported back through setPackages as a '1'/'0' install string, and then reload runs; later
 * resumes call reload alone. reload creates the AdAdapter once, refills it on later loads and
 * registers this fragment as the rows' HolderInterface. Non-2xx responses are sent into the same
 * callback's onFailure. A failed package query removes the fragment.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brabelor.R;
import com.brabelor.http.HttpManager;
import com.brabelor.http.api.AdItem;
import com.brabelor.http.api.AdSyncApiService;
import com.brabelor.http.api.BaseResult;
import com.brabelor.http.api.ResAdList;
import com.brabelor.http.api.ResGetPackages;
import com.brabelor.http.util.DialogUtil;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdSyncFragment extends Fragment implements HolderInterface {

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both must use the same
     * constants.
     */
    private static final String ARG_AD_ID = "ad_id";
    private static final String ARG_PARTNER_ID = "partner_id";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_PUB_IDX = "pub_idx";
    private static final String ARG_DEVICE_ID = "device_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CUST_ID = "cust_id";
    private static final String ARG_TEST = "test";

    private String mAdId;
    private String mPartnerId;
    private String mUid;
    private String mPubIdx;
    private String mDevId;
    private String mTitle;
    private String mCustomerId;
    private boolean mTest;
    /**
     * Six hex digits with no '#'. It stays null unless the manifest meta-data holds a nonzero
     * title_bar_color.
     */
    private String mTitleColor;

    /**
     * Device id run through AES_Util.encrypt; stays null if that call throws.
     */
    private String mDkey;

    private OnFragmentInteractionListener mListener;

    private RecyclerView mRvAdList;
    private AdAdapter mAdAdapter;

    /**
     * Instance field that is not saved, so a re-created fragment starts true again and repeats the
     * package step.
     */
    private boolean mIsStart = true;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param adId
     * @param partnerId
     * @param userId
     * @param pubIdx
     * @param devId
     * @param title
     * @param customerId
     * @return A new instance of fragment AdSyncFragment.
     */
    public static AdSyncFragment newInstance(String adId, String partnerId, String userId, String pubIdx, String devId, String title, String customerId, boolean test) {
        // Values go into the arguments Bundle rather than fields, so they come back when the
        // framework re-creates the fragment.
        AdSyncFragment fragment = new AdSyncFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AD_ID, adId);
        args.putString(ARG_PARTNER_ID, partnerId);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_PUB_IDX, pubIdx);
        args.putString(ARG_DEVICE_ID, devId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CUST_ID, customerId);
        args.putBoolean(ARG_TEST, test);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor. Callers
     * should use newInstance.
     */
    public AdSyncFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null or false and the ad-id check below is skipped.
        if (getArguments() != null) {
            mAdId = getArguments().getString(ARG_AD_ID);
            mPartnerId = getArguments().getString(ARG_PARTNER_ID);
            mUid = getArguments().getString(ARG_USER_ID);
            mPubIdx = getArguments().getString(ARG_PUB_IDX);
            mDevId = getArguments().getString(ARG_DEVICE_ID);
            mTitle = getArguments().getString(ARG_TITLE);
            mCustomerId = getArguments().getString(ARG_CUST_ID);
            mTest = getArguments().getBoolean(ARG_TEST);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String defId = pref.getString("pref_key_adver_id", "");
            // The saved ad id defaults to "" when absent. A mismatch shows a toast and removes the
            // fragment, but onCreate still goes on and sets the remaining fields.
            if(!defId.equals(mAdId)) {
                Toast.makeText(getActivity(), "속성변경으로 광고가 종료됩니다", Toast.LENGTH_LONG).show();
                finish();
            }
            try {
                mDkey = AES_Util.encrypt(mDevId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BrabelorSession.setIsStartedAdList(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.as2_sdk_fragment_ad_list, container, false);

        mRvAdList = (RecyclerView) rootView.findViewById(R.id.as2_sdk_ad_list);
        mRvAdList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // getInt returns 0 when the key is missing or not an int, so 0 means no colour was
        // configured.
        int title_bar_color = 0;
        try {
            ApplicationInfo app = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle != null) {
                title_bar_color = bundle.getInt("title_bar_color");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (title_bar_color != 0) {
            // The mask drops the alpha byte and %06X zero-pads to six upper-case digits, e.g.
            // 0xFF3366CC gives "3366CC" and 0xFF0000FF gives "0000FF".
            mTitleColor = String.format("%06X", (0xFFFFFF & title_bar_color));
        }


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume runs the package step, and it ends in reload because the target is
        // non-null. Any later resume, such as coming back from the detail page, only refreshes the
        // list.
        if(mIsStart) {
            checkPackages("61");
            mIsStart = false;
        } else {
            reload();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 광고 목록 가져옴
     */
    private void reload() {
        AdSyncApiService apiService = HttpManager.getInstance().getApiService();
        Call<ResAdList> call = apiService.getAdList(mPartnerId, mUid, mPubIdx);
        call.enqueue(new Callback<ResAdList>() {
            @Override
            public void onResponse(Call<ResAdList> call, Response<ResAdList> rsp) {
                // The answer may come after the fragment has left its activity.
                if (getActivity() == null) return;
                // body() is null for non-2xx responses, so those count as a network failure.
                if (!rsp.isSuccess()) {
                    onFailure(call, new IOException("HTTP " + rsp.code()));
                    return;
                }
                ResAdList resAdList = rsp.body();

                // A false result logs the message and shows the error toast. Any list already
                // shown stays as it was.
                if (!resAdList.getResult()) {
                    // 광고 목록 가져오기 실패
                    LogUtil.e("Get AdList API Error : " + resAdList.getResultMesg());
                    Utils.showErrorToast(getActivity(), resAdList);
                    return;
                }
                // The first good answer creates the adapter and attaches it. Later answers swap
                // the data into the same adapter and call notifyDataSetChanged so the RecyclerView
                // redraws.
                if (mAdAdapter == null) {
                    mAdAdapter = new AdAdapter(getActivity()
                            , resAdList.getAdList()
                            , resAdList.getBannerList()
                            , resAdList.getCompleteList()
                            , resAdList.getSavePoint()
                            , resAdList.getPointName());
                    mRvAdList.setAdapter(mAdAdapter);
                } else {
                    mAdAdapter.setData(resAdList.getAdList()
                            , resAdList.getBannerList()
                            , resAdList.getCompleteList()
                            , resAdList.getSavePoint()
                            , resAdList.getPointName());
                    mAdAdapter.notifyDataSetChanged();
                }
                // Set after every load, so the rows get this fragment as their listener together
                // with the newest CS url.
                mAdAdapter.setHolderListener(AdSyncFragment.this, resAdList.getCsUrl());
            }

            @Override
            public void onFailure(Call<ResAdList> call, Throwable t) {
                LogUtil.e("get AdList API Fail : " + t.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.err_network, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void startDetailWeb(String detUrl, int adNo) {
        // Opens FreePangPang with the detail url and this session's values under "com.brabelor."
        // keys. The title colour extra may be null.
        Intent i = new Intent(getActivity(), FreePangPang.class);
        i.putExtra("com.brabelor.det_url", detUrl);
        i.putExtra("com.brabelor.cust_id", mCustomerId);
        i.putExtra("com.brabelor.pub_idx", mPubIdx);
        i.putExtra("com.brabelor.uid_num", mUid);
        i.putExtra("com.brabelor.title", mTitle);
        i.putExtra("com.brabelor.ad_no", adNo);
        i.putExtra("com.brabelor.title_color", mTitleColor);
        i.putExtra("com.brabelor.test", mTest);
        startActivity(i);
    }

    @Override
    public void setCpi(final AdItem adItem) {

        AdSyncApiService apiService = HttpManager.getInstance().getApiService();
        // Reports the ad number with the user, partner, device and ad ids. In both paths below
        // that get past the activity check, the detail flow still runs: a network or HTTP failure,
        // or a result the code treats as success.
        Call<BaseResult> call = apiService.setCpi(String.valueOf(adItem.getAdNo()), mUid, mPartnerId, mDevId, mAdId);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> rsp) {
                if (getActivity() == null) return;
                if (!rsp.isSuccess()) {
                    onFailure(call, new IOException("HTTP " + rsp.code()));
                    return;
                }
                BaseResult resBody = rsp.body();

                LogUtil.d("set cpi API Res = " + resBody.getResult());
                // The call counts as failed only when result is false and the code is below 3000.
                // Every other response opens the age check and detail page.
                if(!resBody.getResult() && resBody.getResultCode() < 3000) {
                    LogUtil.e("Set CPI API Failed : " + resBody.getResultMesg());
                    Utils.showErrorToast(getActivity(), resBody);
                    return;
                }
                checkAgeLimitAndStartDetail(adItem);
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                LogUtil.e("set cpi API Failed : " + t.getMessage());
                if (getActivity() == null) return;
                checkAgeLimitAndStartDetail(adItem);
            }
        });
    }

    /**
     * Same age check as in AdHolder. It runs only from callbacks that have already confirmed
     * getActivity is non-null, which the dialog needs.
     */
    private void checkAgeLimitAndStartDetail(final AdItem adItem) {
        if(adItem.getAgeLimit() > 0) {
            DialogUtil.getInstance(getActivity()).showMessageConfirm(adItem.getAlertMsg(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
                }
            }, null);
        } else {
            startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
        }
    }

    private void finish() {
        // A late answer may find the fragment already gone, or its activity's state saved, where
        // commit() would throw IllegalStateException.
        if (getActivity() == null) return;
        // Only this fragment is removed; the hosting activity stays open.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Chains two calls: the answer to getPackages supplies the package list and number that
     * setPackages reports back. A null target ends the chain by removing the fragment; any other
     * target ends it with reload.
     */
    private void checkPackages(final String target) {
        final AdSyncApiService apiService = HttpManager.getInstance().getApiService();
        Call<ResGetPackages> call = apiService.getPackages(mUid, mAdId, target);
        call.enqueue(new Callback<ResGetPackages>() {
            @Override
            public void onResponse(Call<ResGetPackages> call, Response<ResGetPackages> rsp) {
                if (getActivity() == null) return;
                if (!rsp.isSuccess()) {
                    onFailure(call, new IOException("HTTP " + rsp.code()));
                    return;
                }
                final ResGetPackages resGetPackages = rsp.body();
                if(!resGetPackages.getResult()) {
                    LogUtil.e("get packages API Failed : " + resGetPackages.getResultMesg());
                    Utils.showErrorToast(getActivity(), resGetPackages);
                    finish();
                    return;
                }

                // One character per listed package, in the server's order.
                String packageInstalled = checkInstallPackage(resGetPackages.getData());

                Call<BaseResult> callSet = apiService.setPackages(resGetPackages.getPackageNum(), mUid, mAdId, packageInstalled);
                callSet.enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> rsp) {
                        LogUtil.d("set packages success");
                        // Both setPackages callbacks take the same path, so a failed report does
                        // not stop the list from loading.
                        if(target == null) {
                            finish();
                        } else {
                            reload();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        LogUtil.e("set packages API Failed : " + t.getMessage());
                        if(target == null) {
                            finish();
                        } else {
                            reload();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResGetPackages> call, Throwable t) {
                LogUtil.e("get packages API Failed : " + t.getMessage());
                // A failed package query removes the fragment without a toast, and no ad list is
                // loaded.
                finish();
            }
        });
    }

    // Builds a string of '1' (installed) / '0' (not installed) per package, in list order
    private String checkInstallPackage(List<String> packages) {
        // E.g. ["a","b","c"] with only b installed gives "010". A null list gives "", and an empty
        // one also gives "".
        String res = "";
        if(packages != null) {
            // getActivity is used without a check. The only caller runs after its callback has
            // already confirmed the activity.
            PackageManager pm = getActivity().getPackageManager();
            for (String packageName : packages) {
                try {
                    // Only the exception matters: a missing package throws NameNotFoundException.
                    // The returned info is discarded.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    res += "1";
                } catch (PackageManager.NameNotFoundException e) {
                    res += "0";
                }
            }
        }
        return res;
    }
}
