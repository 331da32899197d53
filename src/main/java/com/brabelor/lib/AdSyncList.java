/*
 * Shows a scrolling ad list screen fed by an HTTP API, and opens ad detail pages in a separate
 * activity. On the first resume it reports which server-listed packages are installed and only
 * then loads the list; later resumes reload the list directly. The close button and back key also
 * report packages, then finish. List results go into one AdAdapter that is built on the first
 * success and refreshed afterwards. The partner, uid, publisher index and advertising id read from
 * the intent in onCreate are shared by every request.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * Acts as the HolderInterface for list rows: setCpi reports a click to the server before opening
 * the detail page, while startDetailWeb opens it directly.
 */
public class AdSyncList extends Activity implements HolderInterface {
    private static final String BASE_URL = "base_url";

    private RecyclerView mRvAdList;
    private AdAdapter mAdAdapter;
    private RelativeLayout mRootView;

    private int mVunglePoint;

    private String mAdId;
    private String mPartnerId;
    private String mUid;
    private String mPubIdx;
    private String mDkey;
    private String mTitleColor;
    private int mAdNo;
    /**
     * Taken from each successful list response and handed to the adapter together with this
     * activity as holder listener.
     */
    private String mCsUrl;

    private boolean mIsVideoView = false;
    /**
     * True only until the first onResume, so only that resume runs the package report before the
     * list loads.
     */
    private boolean mIsStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 액티비티 destroy 후 재생성시에 기존 광고 리스트를 닫는다.
            finish();
        }
        setContentView(R.layout.as2_sdk_ad_list);

        mRootView = (RelativeLayout) findViewById(R.id.root_layout);

        initLayout();

        mAdId = getIntent().getStringExtra("com.brabelor.advertising_id");

        // 속성 체크
        String pref = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_adver_id", "");
        // The intent's advertising id must equal the stored preference. A missing extra (null)
        // never equals the stored string, even its "" default, so it also ends the screen.
        if (!pref.equals(mAdId)) {
            Toast.makeText(this, "속성변경으로 광고가 종료됩니다", Toast.LENGTH_LONG).show();
            finish();
        }
        mPartnerId = getIntent().getStringExtra("com.brabelor.partner_no");
        mUid = getIntent().getStringExtra("com.brabelor.uid_num");
        mPubIdx = getIntent().getStringExtra("com.brabelor.pub_idx");
        String deviceId = getIntent().getStringExtra("com.brabelor.device_id");
        // The device id is AES-encrypted into mDkey; if encryption throws, mDkey stays null.
        try {
            mDkey = AES_Util.encrypt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BrabelorSession.setIsStartedAdList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The package report is sent with target "61"; both of its setPackages callbacks then call
        // reload, so the list loads after the report.
        if (mIsStart) {
            checkPackages("61");
            mIsStart = false;
        } else {
            reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRvAdList = null;

        BrabelorSession.destroy();

        super.onDestroy();
    }

    /**
     * Fetches the ad list for the partner, uid and publisher index and binds it, creating the
     * adapter on the first success and updating it in place with notifyDataSetChanged after that.
     */
    private void reload() {
        AdSyncApiService service = HttpManager.getInstance().getApiService();
        Call<ResAdList> call = service.getAdList(mPartnerId, mUid, mPubIdx);
        call.enqueue(new Callback<ResAdList>() {
            @Override
            public void onResponse(Call<ResAdList> call, Response<ResAdList> response) {
                // The screen may be gone before the answer comes; onDestroy has dropped the list.
                if (mRvAdList == null) {
                    return;
                }
                // body() is null for non-2xx responses, so those count as a network failure.
                if (!response.isSuccess()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                ResAdList adList = response.body();
                // A 2xx body with a false result is an API-level error: it is logged and toasted,
                // and the list on screen is left unchanged.
                if (!adList.getResult()) {
                    LogUtil.e("Get AdList API Error : " + adList.getResultMesg());
                    Utils.showErrorToast(AdSyncList.this, adList);
                } else {
                    if (mAdAdapter == null) {
                        mAdAdapter = new AdAdapter(AdSyncList.this, adList.getAdList(), adList.getBannerList(),
                                adList.getCompleteList(), adList.getSavePoint(), adList.getPointName());
                        mRvAdList.setAdapter(mAdAdapter);
                    } else {
                        mAdAdapter.setData(adList.getAdList(), adList.getBannerList(),
                                adList.getCompleteList(), adList.getSavePoint(), adList.getPointName());

                        mAdAdapter.notifyDataSetChanged();
                    }

                    mCsUrl = adList.getCsUrl();
                    // The listener is set again on every success, so the adapter always gets the
                    // CS url from the newest response.
                    mAdAdapter.setHolderListener(AdSyncList.this, mCsUrl);
                }
            }

            @Override
            public void onFailure(Call<ResAdList> call, Throwable t) {
                // Also reached from the non-2xx branch above, so HTTP errors show the same network
                // toast.
                LogUtil.e("get AdList API Fail : " + t.getMessage());
                Toast.makeText(AdSyncList.this, R.string.err_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initLayout() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.a2_sdk_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.as2_sdk_title);
        title.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        title.setText(getIntent().getStringExtra("com.brabelor.title"));

        mRvAdList = (RecyclerView) findViewById(R.id.as2_sdk_ad_list);
        mRvAdList.setLayoutManager(new LinearLayoutManager(this));

        ImageButton close = (ImageButton) findViewById(R.id.as2_sdk_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close works like back: a null target reports packages and then finishes.
                checkPackages(null);
            }
        });

        // Reads an optional title_bar_color from the app's manifest meta-data. A value of 0
        // (absent, or the lookup failed) keeps the layout's colour and leaves mTitleColor null.
        int title_bar_color = 0;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if (aBundle != null) {
                title_bar_color = aBundle.getInt("title_bar_color");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (title_bar_color != 0) {
            toolbar.setBackgroundColor(title_bar_color);
            // Drops the alpha byte and formats six uppercase hex digits, e.g. 0xFF3366CC gives
            // "3366CC" and 0xFF0000FF gives "0000FF"; the result is forwarded to the detail
            // screen.
            mTitleColor = String.format("%06X", (0xFFFFFF & title_bar_color));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: the activity closes only after the package calls return.
        checkPackages(null);
    }

    /**
     * Asks the server which packages to check, then reports their install flags back. After that
     * it finishes when target is null and reloads the list otherwise. A failed get or a false
     * result finishes the activity whatever the target is, so on the first resume the screen
     * closes without loading.
     */
    private void checkPackages(final String target) {
        final AdSyncApiService service = HttpManager.getInstance().getApiService();
        Call<ResGetPackages> call = service.getPackages(mUid, mAdId, target);
        call.enqueue(new Callback<ResGetPackages>() {
            @Override
            public void onResponse(Call<ResGetPackages> call, Response<ResGetPackages> response) {
                if (!response.isSuccess()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                ResGetPackages pkgs = response.body();
                if (!pkgs.getResult()) {
                    LogUtil.e("get packages API Failed : " + pkgs.getResultMesg());
                    Utils.showErrorToast(AdSyncList.this, pkgs);
                    finish();
                    return;
                }

                String valuePkg = checkInstallPackage(pkgs.getData());
                // Sends the package number from the get response back with the flags. The outcome
                // of setPackages is only logged; both callbacks continue the same way.
                Call<BaseResult> callSet = service.setPackages(pkgs.getPackageNum(), mUid, mAdId, valuePkg);
                callSet.enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        LogUtil.d("set packages success");
                        if (target == null) {
                            finish();
                        } else {
                            reload();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        LogUtil.e("set packages API Failed : " + t.getMessage());
                        if (target == null) {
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
                finish();
            }
        });
    }

    /**
     * Builds one character per package, in list order: "1" when the package manager finds it and
     * "0" when it throws NameNotFoundException. For example, [a, b, c] with only b installed gives
     * "010"; a null list gives "".
     */
    private String checkInstallPackage(List<String> packages) {
        String value = "";

        if (packages != null) {
            PackageManager pm = getPackageManager();
            for (String pkg : packages) {
                try {
                    pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                    value += "1";
                } catch (PackageManager.NameNotFoundException e) {
                    value += "0";
                }
            }
        }

        return value;
    }

    /**
     * A positive age limit first shows a confirm dialog with the ad's alert message. Only the
     * confirm button opens the detail page, because the other button gets no listener here.
     */
    private void checkAgeLimitAndStartDetail(final AdItem adItem) {
        if (adItem.getAgeLimit() > 0) {
            DialogUtil.getInstance(this).showMessageConfirm(adItem.getAlertMsg(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
                        }
                    }, null);
        } else {
            startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
        }
    }

    /**
     * Reports the clicked ad number, ids and raw device id (not mDkey), then opens the detail
     * page. Only a false result with code below 3000 stops with an error toast. For example, false
     * with 2500 stops, false with 3100 proceeds, and network or HTTP failures also proceed.
     */
    @Override
    public void setCpi(final AdItem adItem) {
        AdSyncApiService service = HttpManager.getInstance().getApiService();
        Call<BaseResult> call = service.setCpi(String.valueOf(adItem.getAdNo()),
                mUid, mPartnerId, getIntent().getStringExtra("com.brabelor.device_id"), mAdId);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (!response.isSuccess()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                BaseResult res = response.body();
                LogUtil.d("set cpi API Res = " + res.getResult());
                if (!res.getResult() && res.getResultCode() < 3000) {
                    LogUtil.e("Set CPI API Failed : " + res.getResultMesg());
                    Utils.showErrorToast(AdSyncList.this, res);
                } else {
                    checkAgeLimitAndStartDetail(adItem);
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                LogUtil.e("set cpi API Failed : " + t.getMessage());
                checkAgeLimitAndStartDetail(adItem);
            }
        });
    }

    /**
     * Opens FreePangPang with the detail url and ad number, plus the cust id, title and test flag
     * from this activity's intent, and the stored uid, publisher index and title colour. Footer
     * taps arrive here with ad number 0.
     */
    @Override
    public void startDetailWeb(String detUrl, int adNo) {
        Intent intent = new Intent(this, FreePangPang.class);
        intent.putExtra("com.brabelor.det_url", detUrl);
        intent.putExtra("com.brabelor.cust_id", getIntent().getStringExtra("com.brabelor.cust_id"));
        intent.putExtra("com.brabelor.pub_idx", mPubIdx);
        intent.putExtra("com.brabelor.uid_num", mUid);
        intent.putExtra("com.brabelor.title", getIntent().getStringExtra("com.brabelor.title"));
        intent.putExtra("com.brabelor.ad_no", adNo);
        intent.putExtra("com.brabelor.title_color", mTitleColor);
        intent.putExtra("com.brabelor.test", getIntent().getBooleanExtra("com.brabelor.test", false));

        startActivity(intent);
    }
}
