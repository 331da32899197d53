/*
 * Robolectric tests for the offerwall's list activity, its fragment form, the detail web page, the
 * package receiver and AES_Util. They run against the ads object inherited from StandIns, whose
 * installReports and cpiReports record what the offerwall sent and whose setListOpen and
 * setErrorStatus shape the next answers. Helpers store the ad id, build the list intent, host the
 * fragment, wait until nine rows are bound and fire JS alerts at the detail page. Each list test
 * relies on the same nine-row layout.
 */
package com.brabelor.lib;

import static com.melsatro.StandIns.loopUntil;
import static com.melsatro.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabelor.R;
import com.brabelor.receiver.IntentReceiver;
import com.melsatro.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest extends StandIns {
    /**
     * Used both as the advertising_id extra and as the stored id, so a normal start sees them
     * match.
     */
    private static final String ADVER_ID = "adid-1";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Resets the shared ads state after each test, so a closed list or an error status does not
     * leak into the next one.
     */
    @After
    public void reopenAdList() {
        ads.setListOpen(true);
        ads.setErrorStatus(0);
    }

    private Intent listIntent(String storedAdverId) {
        // commit writes synchronously, so the value is stored before the activity reads it; any
        // value other than ADVER_ID triggers the changed-id close.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_adver_id", storedAdverId).commit();
        return new Intent(app, AdSyncList.class)
                .putExtra("com.brabelor.advertising_id", ADVER_ID)
                .putExtra("com.brabelor.partner_no", "melsatro")
                .putExtra("com.brabelor.uid_num", "u1")
                .putExtra("com.brabelor.cust_id", "u1")
                .putExtra("com.brabelor.pub_idx", "1")
                .putExtra("com.brabelor.device_id", "02:00:00:00:00:00")
                .putExtra("com.brabelor.title", "무료충전");
    }

    private ActivityController<AdSyncList> openList(String storedAdverId) {
        return start(AdSyncList.class, listIntent(storedAdverId));
    }

    private static AdSyncFragment newFragment(String customerId) {
        // customerId reaches the detail page as its cust_id extra, which
        // fragmentShowsTheListInItsHost checks with "cust-7".
        return AdSyncFragment.newInstance(ADVER_ID, "melsatro", "u1", "1", "02:00:00:00:00:00", "무료충전", customerId, false);
    }

    private ActivityController<FragmentActivity> startFragment() {
        // The id is stored first because the fragment runs the same stored-id check as the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_adver_id", ADVER_ID).commit();
        ActivityController<FragmentActivity> host = start(FragmentActivity.class, null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, newFragment("cust-7")).commit();
        return host;
    }

    /**
     * Waits first for the list view to exist, then for all nine rows: header, ad, banner, ad,
     * banner, age-limited ad, completed header, completed ad and footer.
     */
    private RecyclerView loadedList(Activity activity) throws Exception {
        loopUntil(() -> activity.findViewById(R.id.as2_sdk_ad_list) != null);
        RecyclerView list = activity.findViewById(R.id.as2_sdk_ad_list);
        loopUntil(() -> list.getChildCount() == 9);
        return list;
    }

    private FreePangPang openDetail(String detUrl, int adNo) {
        Intent intent = new Intent(app, FreePangPang.class)
                .putExtra("com.brabelor.det_url", detUrl)
                .putExtra("com.brabelor.cust_id", "u1")
                .putExtra("com.brabelor.uid_num", "u1")
                .putExtra("com.brabelor.title", "무료충전")
                .putExtra("com.brabelor.ad_no", adNo);
        return start(FreePangPang.class, intent).get();
    }

    /** Sends a JS alert from the detail page, as the page's script would. */
    private static void alert(FreePangPang detail, String message) {
        WebView webView = detail.findViewById(R.id.as2_sdk_webview);
        // The JsResult callback does nothing, because the tests check the page's visible effects
        // rather than the alert's outcome.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://page", message, new JsResult(result -> { }));
    }

    private static String lastUrl(FreePangPang detail) {
        return shadowOf((WebView) detail.findViewById(R.id.as2_sdk_webview)).getLastLoadedUrl();
    }

    /** Lets late answers arrive, for checks that nothing more happens. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms looper idling plus 50 ms real sleep give background answers 2
        // seconds of looper time and about 1 second of wall time to reach the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoded URL on one line inside the command string.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void adListReportsPackagesShowsRowsAndClosesWithReport() throws Exception {
        AdSyncList list = openList(ADVER_ID).get();
        RecyclerView rows = loadedList(list);

        assertEquals("무료충전", texts(list.findViewById(R.id.as2_sdk_title)).get(0));
        // Only the newest report is compared, because the shared record keeps reports from earlier
        // tests.
        assertEquals(List.of("10"), ads.installReports().subList(ads.installReports().size() - 1, ads.installReports().size()));
        // Saved points appear with a thousands separator, so 12500 shows as 12,500.
        assertEquals("보유 12,500캐시", texts(rows.getChildAt(0).findViewById(R.id.total_point)).get(0));
        assertEquals("퍼즐 게임 설치하기", texts(rows.getChildAt(1)).get(1));
        assertTrue(rows.getChildAt(2).findViewById(R.id.img_banner) != null);
        assertEquals("쇼핑 앱 실행하기", texts(rows.getChildAt(3)).get(1));
        assertTrue(rows.getChildAt(4).findViewById(R.id.img_banner) != null);
        assertEquals("성인 인증 이벤트", texts(rows.getChildAt(5)).get(1));
        assertEquals(List.of("완료"), texts(rows.getChildAt(6)));
        assertEquals(List.of("지난 설문 참여", "200 적립완료", "문의"), texts(rows.getChildAt(7)));
        assertTrue(rows.getChildAt(8).findViewById(R.id.guide_enquiry) != null);

        // Closing with the close button adds exactly one install report before the screen
        // finishes.
        int reports = ads.installReports().size();
        list.findViewById(R.id.as2_sdk_close).performClick();
        loopUntil(list::isFinishing);
        assertEquals(reports + 1, ads.installReports().size());
    }

    @Test
    public void changedAdverIdClosesTheList() {
        // The activity is only created, not started: the id mismatch closes it in onCreate with a
        // toast.
        AdSyncList list = Robolectric.buildActivity(AdSyncList.class, listIntent("another-id")).create().get();
        assertEquals("속성변경으로 광고가 종료됩니다", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void resultFalseKeepsTheListRefusesCpiAndFailedPackageCheckClosesIt() throws Exception {
        ActivityController<AdSyncList> controller = openList(ADVER_ID);
        RecyclerView rows = loadedList(controller.get());
        View header = rows.getChildAt(0);

        // After a result-false answer on resume, the list keeps its rows, the very same header
        // view and its open state.
        ads.setListOpen(false);
        controller.pause().resume();
        settle();
        assertEquals(9, rows.getChildCount());
        assertTrue(header == rows.getChildAt(0));
        assertFalse(controller.get().isFinishing());

        // With the list closed, a CPI row tap starts nothing.
        rows.getChildAt(3).performClick();
        settle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // With the list closed, the close button finishes without sending an install report.
        int reports = ads.installReports().size();
        controller.get().findViewById(R.id.as2_sdk_close).performClick();
        settle();
        assertTrue(controller.get().isFinishing());
        assertEquals(reports, ads.installReports().size());
    }

    @Test
    public void fragmentShowsTheListInItsHost() throws Exception {
        FragmentActivity host = startFragment().get();
        RecyclerView rows = loadedList(host);

        // The completed row opens the detail at once, carrying the fragment's customer id and ad
        // number 90.
        rows.getChildAt(7).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(FreePangPang.class.getName(), detail.getComponent().getClassName());
        assertEquals("cust-7", detail.getStringExtra("com.brabelor.cust_id"));
        assertEquals(90, detail.getIntExtra("com.brabelor.ad_no", -1));

        rows.getChildAt(3).performClick();
        // A CPI row opens the detail only after its report is answered, hence the wait.
        loopUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(102, shadowOf(host).getNextStartedActivity().getIntExtra("com.brabelor.ad_no", -1));
    }

    @Test
    public void fragmentWithoutMetaDataClosesAfterItsHostLeftOrSavedItsState() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_adver_id", ADVER_ID).commit();
        // Clearing metaData makes the partner id lookup fail for fragments created afterwards.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        ads.setListOpen(false);
        ActivityController<FragmentActivity> saved = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both lifecycle changes run inside synchronized(ads), so they finish before any work that
        // needs the same lock.
        synchronized (ads) {
            for (ActivityController<FragmentActivity> host : List.of(saved, left)) {
                host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, newFragment("u1")).commit();
                host.get().getSupportFragmentManager().executePendingTransactions();
            }
            // One host saves its state and stops while the other is destroyed, covering both ways
            // a fragment can lose its host before the answer.
            saved.pause().saveInstanceState(new Bundle()).stop();
            left.pause().stop().destroy();
        }
        settle();
        saved.restart().resume();
        settle();
        // After restart the saved host no longer holds the fragment, which removed itself once
        // that was allowed.
        assertNull(saved.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void adRowsShowBadgesAndCpiTapReportsThenOpensDetail() throws Exception {
        // Ad numbers in "key_ad_no", each followed by "|", mark ads already seen; row 1 then hides
        // its new badge while row 5 still shows it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_ad_no", "101|1030|").commit();
        AdSyncList list = openList(ADVER_ID).get();
        RecyclerView rows = loadedList(list);

        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ic_new).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(5).findViewById(R.id.ic_new).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.ic_not_applied).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ic_not_applied).getVisibility());
        assertEquals(Color.BLACK, ((TextView) rows.getChildAt(1).findViewById(R.id.ad_point)).getCurrentTextColor());

        rows.getChildAt(3).performClick();
        loopUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // A CPI tap sends its report with the ad number before the detail starts.
        assertTrue(ads.cpiReports().contains("102"));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertTrue(detail.getStringExtra("com.brabelor.det_url").endsWith("/ads/102.html"));
        assertEquals(102, detail.getIntExtra("com.brabelor.ad_no", -1));
    }

    @Test
    public void httpErrorsCountAsNetworkFailuresAndLateAnswersAreDropped() throws Exception {
        ActivityController<AdSyncList> controller = openList(ADVER_ID);
        ActivityController<FragmentActivity> host = startFragment();
        loadedList(controller.get());
        loadedList(host.get());
        // The same checks run once for the activity and once for the fragment host.
        for (ActivityController<? extends Activity> screen : List.of(controller, host)) {
            RecyclerView rows = loadedList(screen.get());
            // A 500 answer on resume counts as a network failure: the error toast shows, the rows
            // stay and CPI taps still work.
            ads.setErrorStatus(500);
            ShadowToast.reset();
            screen.pause().resume();
            settle();
            assertEquals(app.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
            assertEquals(9, rows.getChildCount());
            rows.getChildAt(3).performClick();
            loopUntil(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
            assertEquals(102, shadowOf(screen.get()).getNextStartedActivity().getIntExtra("com.brabelor.ad_no", -1));
            ads.setErrorStatus(0);
        }
        // Even while the server fails, the close button finishes the list.
        ads.setErrorStatus(500);
        controller.get().findViewById(R.id.as2_sdk_close).performClick();
        loopUntil(controller.get()::isFinishing);
        // A fragment added while the server fails removes itself once the load fails.
        AdSyncFragment failing = newFragment("u1");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, failing).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(failing.isAdded());
        loopUntil(() -> !failing.isAdded());

        ads.setErrorStatus(0);
        int reports = ads.installReports().size();
        // The screen is destroyed inside the lock, before its answers are handled, yet exactly one
        // install report is still sent.
        synchronized (ads) {
            Robolectric.buildActivity(AdSyncList.class, listIntent(ADVER_ID)).setup().pause().stop().destroy();
        }
        settle();
        assertEquals(reports + 1, ads.installReports().size());
    }

    @Test
    public void ageLimitAsksBeforeOpeningDetail() throws Exception {
        AdSyncList list = openList(ADVER_ID).get();
        RecyclerView rows = loadedList(list);

        // A tap on the age-limited row asks first: the negative button starts nothing, the
        // positive one opens ad 103.
        rows.getChildAt(5).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("만 19세 이상만 참여할 수 있습니다. 계속할까요?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());

        rows.getChildAt(5).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(103, shadowOf(list).getNextStartedActivity().getIntExtra("com.brabelor.ad_no", -1));
    }

    @Test
    public void bannerCompletedAndFooterTaps() throws Exception {
        AdSyncList list = openList(ADVER_ID).get();
        RecyclerView rows = loadedList(list);

        // A banner tap turns on its highlight and opens the banner URL with ACTION_VIEW.
        rows.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.img_banner_on).getVisibility());
        Intent banner = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertTrue(banner.getDataString().endsWith("/banner/201.html"));

        // The second banner highlights but starts no activity.
        rows.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.img_banner_on).getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());

        rows.getChildAt(7).performClick();
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("com.brabelor.det_url").endsWith("/ads/90.html"));
        // The footer opens the support page with ad number 0.
        rows.getChildAt(8).performClick();
        Intent footer = shadowOf(list).getNextStartedActivity();
        assertTrue(footer.getStringExtra("com.brabelor.det_url").endsWith("/cs/index.html"));
        assertEquals(0, footer.getIntExtra("com.brabelor.ad_no", -1));
    }

    @Test
    public void detailPageLoadsUrlSetsCookiesAndAnswersAlerts() throws Exception {
        // Opening a detail page appends "7|" to the seen list and sets partner, uid and per-ad
        // cookies on the partner domain.
        FreePangPang detail = openDetail("http://127.0.0.1/ads/7.html", 7);
        assertEquals("http://127.0.0.1/ads/7.html", lastUrl(detail));
        assertEquals("7|", PreferenceManager.getDefaultSharedPreferences(app).getString(FreePangPang.PREF_KEY_AD_NO, ""));
        String cookies = CookieManager.getInstance().getCookie("http://partner.offerwall.example");
        assertTrue(cookies, cookies.contains("FPP_Partner=melsatro") && cookies.contains("FPP_UidNum=u1")
                && cookies.contains("FreePP_AD_7=1"));

        // A plain alert text is shown as a native dialog.
        alert(detail, "쿠폰이 발급되었습니다");
        assertEquals("쿠폰이 발급되었습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        boolean[] answer = new boolean[2];
        WebView webView = detail.findViewById(R.id.as2_sdk_webview);
        // The geolocation prompt waits for the user; the callback fires only on a button press,
        // and the negative button denies.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> { answer[0] = true; answer[1] = allow; });
        assertFalse(answer[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(answer[0]);
        assertFalse(answer[1]);

        // The set_ad command is held until resume, when the page loads javascript:setAdDone(55).
        alert(detail, "app_cmd>action=set_ad&ad_no=55");
        started.get(0).pause().resume();
        assertEquals("javascript:setAdDone(55);", lastUrl(detail));

        // With a null URL the detail builds the partner index URL from URL-encoded AES values;
        // only the part before "&ti=" is compared.
        FreePangPang partner = openDetail(null, 8);
        assertEquals("http://partner.offerwall.example/partner/index.php?pn=" + URLEncoder.encode(AES_Util.encrypt("melsatro"), "UTF-8")
                + "&key=" + URLEncoder.encode(AES_Util.encrypt("melsatro", true), "UTF-8") + "&ci=" + URLEncoder.encode(AES_Util.encrypt("u1"), "UTF-8"),
                lastUrl(partner).split("&ti=")[0]);
    }

    @Test
    public void webCommandsDoTheirActions() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_adver_id", ADVER_ID).commit();
        FreePangPang detail = openDetail("http://127.0.0.1/ads/7.html", 7);

        // The text parameter is URL-decoded before it is shown as a toast.
        alert(detail, "app_cmd>action=toast&text=%EC%A0%81%EB%A6%BD+%EC%99%84%EB%A3%8C");
        assertEquals("적립 완료", ShadowToast.getTextOfLatestToast());
        alert(detail, "app_cmd>action=clipboard&text=CODE-123");
        assertEquals("CODE-123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        alert(detail, "app_cmd>action=popopen&pno=12");
        assertEquals("12", app.getSharedPreferences("PopupData", Context.MODE_PRIVATE).getString("PopupNo", null));

        // installed answers the page through confirm_coupon with true or false.
        alert(detail, "app_cmd>action=installed&package_name=com.melsatro");
        assertEquals("javascript:confirm_coupon(true);", lastUrl(detail));
        alert(detail, "app_cmd>action=installed&package_name=com.example.none");
        assertEquals("javascript:confirm_coupon(false);", lastUrl(detail));
        alert(detail, "app_cmd>action=device_id");
        assertTrue(lastUrl(detail).startsWith("javascript:setDeviceID('"));
        alert(detail, "app_cmd>action=advertising_id");
        assertEquals("javascript:setAdvertisingID('" + ADVER_ID + "');", lastUrl(detail));

        // market and browse carry Base64 URLs, which are decoded and started as VIEW intents.
        alert(detail, "app_cmd>action=market&url=" + base64("market://details?id=com.example.game"));
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(detail).getNextStartedActivity().getData());
        alert(detail, "app_cmd>action=browse&url=" + base64("http://127.0.0.1/event"));
        assertEquals(Uri.parse("http://127.0.0.1/event"), shadowOf(detail).getNextStartedActivity().getData());
        // intent starts the package's launcher activity, starts nothing for an installed package
        // without one, and opens the market page for a package that is not installed.
        alert(detail, "app_cmd>action=intent&package_name=com.melsatro");
        assertEquals("com.melsatro.views.activities.LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.service";
        shadowOf(app.getPackageManager()).installPackage(noLauncher);
        alert(detail, "app_cmd>action=intent&package_name=com.example.service");
        assertNull(shadowOf(detail).getNextStartedActivity());
        alert(detail, "app_cmd>action=intent&package_name=com.example.game");
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(detail).getNextStartedActivity().getData());

        // An unknown action is ignored; close finishes the page.
        alert(detail, "app_cmd>action=unknown");
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
        alert(detail, "app_cmd>action=close");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void packageAddedIsCheckedAgainstPackaddList() throws Exception {
        FreePangPang detail = openDetail("http://127.0.0.1/ads/7.html", 7);
        // packadd stores the package name; the receiver then records an added package only when it
        // is on that list and gets a PackageManager, while an unlisted package leaves mPm null.
        alert(detail, "app_cmd>action=packadd&package_name=com.example.game");

        IntentReceiver receiver = new IntentReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertTrue(ReflectionHelpers.<List<String>>getField(receiver, "packageList").contains("com.example.game"));
        assertTrue(ReflectionHelpers.getField(receiver, "mPm") != null);

        IntentReceiver other = new IntentReceiver();
        other.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertNull(ReflectionHelpers.getField(other, "mPm"));
    }

    @Test
    public void aesRoundTrip() throws Exception {
        // encrypt changes the text and decrypt restores it; the true flag gives a different
        // ciphertext, and null encrypts to "".
        String encrypted = AES_Util.encrypt("u1-고객");
        assertNotEquals("u1-고객", encrypted);
        assertEquals("u1-고객", AES_Util.decrypt(encrypted));
        assertNotEquals(encrypted, AES_Util.encrypt("u1-고객", true));
        assertEquals("", AES_Util.encrypt(null));
    }
}
