/*
 * Shows a full-screen WebView page for a partner, built from launch-intent extras and the app's
 * manifest meta-data. onCreate reads the extras and the partner_id and title_bar_color meta-data,
 * and sets cookies for the target host first. It then picks a fixed page URL, a caller-supplied
 * detail URL, or an index URL with encrypted query parameters, and loads it. A chrome client turns
 * page alerts, confirms and location prompts into native dialogs, and a nested client keeps
 * navigation inside the view and records the URL that onBackPressed checks. onDestroy releases the
 * shared dialog, progress, view and helper, and onResume pushes a pending ad number from the
 * helper back into the page.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brabelor.R;

import java.net.URLEncoder;

public class FreePangPang extends Activity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Helper bound to this activity, its package manager and the web view; it decides whether an
     * alert message is an app command, holds an ad number that onResume consumes, and is destroyed
     * in onDestroy.
     */
    private Utils utils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        // window 프로그래스 기능 요청
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.as2_sdk_ad_detail);
        // 프로그래스 바 초기화
        mProgressBar = (ProgressBar) findViewById(R.id.as2_sdk_progress);
        mWebView = (WebView) findViewById(R.id.as2_sdk_webview);
        // Built only after the web view is found, because the helper receives it.
        utils = new Utils(FreePangPang.this, getPackageManager(), mWebView);
        // URL & parameter
        String fpp_url = "";
        String partner_id = "";
        String title_bar_color = "";
        String cust_id = getIntent().getStringExtra(ARG_CUST_ID);
        String title = getIntent().getStringExtra(ARG_TITLE);
        String market = getIntent().getStringExtra(ARG_MARKET);
        // test switches both the cookie host and the index URL to the dev host; blind replaces the
        // whole URL choice with a fixed page.
        boolean test = getIntent().getBooleanExtra(ARG_TEST, false);
        boolean blind = getIntent().getBooleanExtra(ARG_BLIND, false);
        LogUtil.d("cust_id = " + cust_id);
        try {
            // metaData is null when the manifest declares no application meta-data, so getString
            // throws and the NullPointerException catch leaves both values empty; a missing key
            // instead yields null.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            partner_id = bundle.getString("partner_id");
            title_bar_color = bundle.getString("title_bar_color");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            LogUtil.e("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // 쿠키세팅을 먼저 한다.
        setCookies(partner_id, test ? HOME_HOST_DEV + DOMAIN_DEV : HOME_HOST + DOMAIN);
        try {
            String partner_id_enc = AES_Util.encrypt(partner_id);
            String cust_id_enc = AES_Util.encrypt(cust_id);
            String auth_key = AES_Util.encrypt(partner_id, true);
            if (blind) {
                fpp_url = "http://partner." + DOMAIN + "/2015/html/user.html";
            } else {
                // 등록된 url이 있으면 해당 url로 로딩한다.
                String argDetUrl = getIntent().getStringExtra(ARG_DETAIL_URL);
                LogUtil.d("argDetUrl = " + argDetUrl);
                // isEmpty treats both a missing extra (null) and an empty string as "no detail
                // URL".
                if (TextUtils.isEmpty(argDetUrl)) {
                    fpp_url = test ? HOME_HOST_DEV + DOMAIN_DEV + "/partner/index.php?pn=" : HOME_HOST + DOMAIN + "/partner/index.php?pn=";
                    // String.valueOf turns a null title into the text "null" before encoding, so
                    // the ti parameter is never empty because of a missing extra.
                    fpp_url += URLEncoder.encode(partner_id_enc, "UTF-8") + "&key=" + URLEncoder.encode(auth_key, "UTF-8") + "&ci=" + URLEncoder.encode(cust_id_enc, "UTF-8")
                            + "&ti=" + URLEncoder.encode(String.valueOf(title), "UTF-8") + "&sdk_ver=" + "5.2.1" + "&title_bar_color=" + title_bar_color + "&market=" + market;
                } else {
                    fpp_url = argDetUrl;
                }
            }
            LogUtil.e("cust_id_enc=[" + cust_id_enc + "]");
            LogUtil.d("onCreate fpp_url: " + fpp_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // html 에서  window.open로 열 수 있게 함
        mWebSettings.setSupportMultipleWindows(true);
        // html 에서 자동으로 window.open 이 열림
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // HTML5 Geolocation API 활성
        mWebSettings.setGeolocationEnabled(true);
        // cache 안씀
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //스크린 사이즈에 의해 웹페이지 자동 조정
        mWebSettings.setUseWideViewPort(true);
        //웹뷰 화면 컨텐츠사이즈에 맞추어서 보여주기
        mWebSettings.setLoadWithOverviewMode(true);
        // http이미지 차단을 확실히 해제한다.
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        // A scale of 1 percent, together with the wide viewport and overview mode set above, lets
        // the page start zoomed out to fit the screen width.
        mWebView.setInitialScale(1);
        //HTML5 Geolocation API를 활성화시킨다
        String geoCachePath = getApplicationContext().getDir("geolocation", MODE_PRIVATE).getPath();
        // The location database lives in the app's private "geolocation" directory.
        mWebSettings.setGeolocationDatabasePath(geoCachePath);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 사용자가 허용한 페이지에만 위치를 준다
                AlertDialog.Builder builder = new AlertDialog.Builder(FreePangPang.this);
                builder.setTitle("알림").setMessage(origin + " 에서 위치 정보를 사용하려고 합니다. 허용할까요?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false);
                // Stored in the shared field so onDestroy can dismiss it; each new dialog
                // overwrites the reference, so the field holds only the most recent one.
                dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final android.webkit.JsResult result) {
                // An app-command message is passed to the helper and confirmed at once, with no
                // dialog shown; any other text gets a plain OK dialog.
                if(utils.isAppCommand(message)) {
                    LogUtil.e("AppCommand: " + message);
                    LogUtil.e("AppCommand=[" + message + "]");
                    utils.doAlert();
                    result.confirm();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("알림").setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false);
                    dialog = builder.create();
                    dialog.show();
                }
                // Returning true tells the WebView this client handles the alert, so the page's
                // script stays blocked until result.confirm is called.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
                LogUtil.d("message = " + message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("알림").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false);
                dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress arrives as 0 to 100; once onPageFinished hides the bar, it stays hidden
                // for later pages.
                mProgressBar.setProgress(newProgress);
            }
        });
        // Both clients are installed before loadUrl so the first navigation already goes through
        // them.
        mWebView.setWebViewClient(new WebViewExtend());
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.loadUrl(fpp_url);
        Toast.makeText(mWebView.getContext(), "페이지 로딩 중입니다", Toast.LENGTH_SHORT).show();
    }

    /**
     * Preference key for a pipe-separated list of ad numbers, such as "12|34|".
     */
    public static final String PREF_KEY_AD_NO = "key_ad_no";

    /**
     * Writes each launch extra as a cookie on the given host and records the ad number in
     * preferences; a missing string extra becomes the cookie text "null".
     */
    private void setCookies(String partnerId, String domain) {
        //쿠키 설정
        CookieManager cookieManager = CookieManager.getInstance();
        Intent intent = getIntent();
        //파트너 ID
        cookieManager.setCookie(domain, "FPP_Partner=" + partnerId);
        // 쿠키로 넘길 때는 암호화한다.
        try {
            // If encryption throws, only the FPP_CustID cookie is skipped; the cookies after it
            // are still set.
            String cust_id_enc = AES_Util.encrypt(intent.getStringExtra(ARG_CUST_ID));
            cookieManager.setCookie(domain, "FPP_CustID=" + cust_id_enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cookieManager.setCookie(domain, "FPP_PubIdx=" + intent.getStringExtra(ARG_PUB_IDX));
        cookieManager.setCookie(domain, "FPP_Title=" + intent.getStringExtra(ARG_TITLE));
        cookieManager.setCookie(domain, "FPP_SdkVer=5.2.1");
        cookieManager.setCookie(domain, "FPP_UidNum=" + intent.getStringExtra(ARG_UID_NUM));
        //android title bar color
        cookieManager.setCookie(domain, "FPP_Title_Color=" + intent.getStringExtra(ARG_TITLE_COLOR));
        LogUtil.d("bundle.getStringExtra(ARG_TITLE_COLOR) = " + intent.getStringExtra(ARG_TITLE_COLOR));
        // ad_no 확인용 쿠키
        int adNo = intent.getIntExtra(ARG_AD_NO, -1);
        cookieManager.setCookie(domain, "FreePP_AD_" + adNo + "=1");
        // ad_no 리스트를 preference에 저장
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String listAdNo = pref.getString(PREF_KEY_AD_NO, "");
        // The leading "|" lets the first entry match too: with list "12|34|" and adNo 34,
        // "|12|34|" contains "|34|" so nothing changes; adNo 3 looks for "|3|", finds none, and
        // the list becomes "12|34|3|".
        if (!("|" + listAdNo).contains("|" + adNo + "|")) {
            listAdNo += adNo + "|";
            pref.edit().putString(PREF_KEY_AD_NO, listAdNo).apply();
        }
    }

    /**
     * Keeps navigation inside this view, tracks the last started URL and hides the progress UI
     * when a page finishes.
     */
    private class WebViewExtend extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading fpp_url: " + url);
            // Every link is loaded in this same view; returning true means the load started here
            // is the only one, so no external browser opens.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 웹뷰의 내용이 보여지기 직전에 불러지는 메소드
            if (view != null) {
                LogUtil.d("onPageStarted fpp_url: " + url);
                // current_url is updated only when view is non-null, and onBackPressed reads it.
                current_url = url;
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.d("onLoadResource url: " + url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            LogUtil.d("onScaleChanged newScale: " + newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("onReceivedError description: " + description);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("onPageFinished url:" + url);
            super.onPageFinished(view, url);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            // Hidden after the first finished page and never shown again in this class.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * URL of the most recently started page; it stays null until the first onPageStarted.
     */
    private String current_url = null;

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity goes away so their windows are not left
        // attached; the web view's children are removed, then the view is destroyed before
        // super.onDestroy.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (utils != null) {
            utils.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A URL containing "cpn_main.php" closes the activity even if there is history; otherwise
        // Back steps back through the web view's history and closes the activity only when there
        // is none or no page has started yet.
        LogUtil.d("onBackPressed current_url:" + current_url);
        if (current_url != null) {
            if (current_url.indexOf("cpn_main.php") >= 0) {
                super.onBackPressed();
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private ProgressDialog progress = null;

    private Dialog dialog = null;

    @Override
    protected void onPause() {
        // The exit animation is set on pause, pairing with the enter animation chosen in onCreate.
        overridePendingTransition(0, R.anim.slide_out_bottom);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty ad number is passed to the page's setAdDone as a raw script argument, so
        // "57" becomes "javascript:setAdDone(57);"; clearing it afterwards makes the call happen
        // once per stored number.
        String adNo = utils.getAdNo();
        if (!TextUtils.isEmpty(adNo)) {
            mWebView.loadUrl("javascript:setAdDone(" + adNo + ");");
            utils.setAdNo("");
        }
    }

    /**
     * Intent extra keys that callers use when starting this activity; onCreate and setCookies read
     * them.
     */
    public static final String ARG_CUST_ID = "com.brabelor.cust_id";
    public static final String ARG_PUB_IDX = "com.brabelor.pub_idx";
    public static final String ARG_TITLE = "com.brabelor.title";
    public static final String ARG_UID_NUM = "com.brabelor.uid_num";
    public static final String ARG_ADVER_ID = "com.brabelor.advertising_id";
    public static final String ARG_DEVICE_ID = "com.brabelor.device_id";
    public static final String ARG_MARKET = "com.brabelor.market";
    public static final String ARG_TITLE_COLOR = "com.brabelor.title_color";
    public static final String ARG_TEST = "com.brabelor.test";
    public static final String ARG_AD_NO = "com.brabelor.ad_no";
    public static final String ARG_PARTNER_ID = "com.brabelor.partner_no";
    public static final String ARG_BLIND = "com.brabelor.blind";
    public static final String ARG_DETAIL_URL = "com.brabelor.det_url";
    /**
     * Host parts joined as HOME_HOST + DOMAIN for production and HOME_HOST_DEV + DOMAIN_DEV for
     * test.
     */
    public static final String DOMAIN = "offerwall.example";
    public static final String HOME_HOST = "http://partner.";
    public static final String DOMAIN_DEV = "partner.devhost.example";
    public static final String HOME_HOST_DEV = "http://dev.";
}
