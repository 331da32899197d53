/*
 * Robolectric tests that drive the app's real screens, services and receivers end to end. They
 * check login, the ranking list, name search, buying, renting and purchase history, withdrawal,
 * network error events, push registration and messages, the daily reminder and the free-charge
 * offerwall. Each test reads results only through views, dialogs, shared preferences, the event
 * bus and shadowed system services. The openMain and buy helpers give the flow most tests start
 * from: login launches main, then a ranking row leads to an episode list and then a purchase
 * dialog.
 */
package com.melsatro;

import static com.melsatro.StandIns.loopUntil;
import static com.melsatro.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brabelor.lib.AdSyncList;
import com.melsatro.managers.BusProvider;
import com.melsatro.managers.GApplication;
import com.melsatro.managers.MessageReceivingService;
import com.melsatro.networks.GCallback;
import com.melsatro.networks.GClient;
import com.melsatro.networks.events.NetworkEvent;
import com.melsatro.views.activities.LoginActivity;
import com.melsatro.views.activities.MainActivity;
import com.melsatro.views.adapters.ToonSearchAdapter;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends StandIns {
    /**
     * Typed into every purchase dialog, and expected back in the history row with a suffix after
     * it.
     */
    private static final String PHONE = "010-1234-5678";

    /**
     * The application Robolectric created for the test, cast to the app's own type so the tests
     * can read user id, cash, registration id and push state.
     */
    private final GApplication app = (GApplication) RuntimeEnvironment.getApplication();

    /**
     * Reaches a populated MainActivity the way a user would, so every test that uses it starts
     * logged in with a fresh user.
     */
    private MainActivity openMain() throws Exception {
        LoginActivity login = start(LoginActivity.class, null).get();
        // Login opens main asynchronously, so the test waits until an intent has been queued
        // before taking it.
        loopUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The intent login queued is reused to start main, so main gets exactly the extras login
        // sent.
        MainActivity main = start(MainActivity.class, shadowOf(login).getNextStartedActivity()).get();
        ListView ranking = main.findViewById(R.id.lvToon);
        // Returns only once the ranking has drawn at least one child row; buy() clicks on these
        // child views.
        loopUntil(() -> ranking.getChildCount() > 0);
        return main;
    }

    private static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Waits for a dialog that has the given text anywhere in its view tree.
     */
    private static void waitForDialog(String text) throws Exception {
        loopUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(text));
    }

    /** Taps a toon, picks an episode and buys (or rents) it for the phone number. */
    private static void buy(MainActivity main, int toon, int episode, int button) throws Exception {
        // Both dialog shadows are cleared first, so the waits below match this purchase's dialogs
        // and not ones left by an earlier call.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        ListView ranking = main.findViewById(R.id.lvToon);
        ranking.performItemClick(ranking.getChildAt(toon), toon, toon);
        loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first alert is the episode list, and the click picks the given episode. The latest
        // alert after that is the purchase dialog, whose custom view is the phone EditText.
        // BUTTON_POSITIVE buys and BUTTON_NEGATIVE rents, as the history test's rows show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(episode);
        AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(purchase).getView()).setText(PHONE);
        purchase.getButton(button).performClick();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void appStartReadsPrefsAndStartsServices() {
        assertNotNull(app.getTracker());
        // App creation alone must start MessageReceivingService.
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Running onCreate again after writing the "melsatro" preferences shows that the app loads
        // user id, registration id and push flag from there at startup.
        app.getSharedPreferences("melsatro", Context.MODE_PRIVATE).edit()
                .putString("userId", "u77").putString("regId", "reg").putBoolean("push", false).commit();
        app.onCreate();
        assertEquals("u77", app.getUserUid());
        assertEquals("reg", app.getRegId());
        assertFalse(app.getPushEnabled());
    }

    @Test
    public void loginMakesNewUserAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class, null).get();
        loopUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(app.getUserUid().isEmpty());
        assertEquals(app.getUserUid(), app.getSharedPreferences("melsatro", Context.MODE_PRIVATE).getString("userId", ""));
        assertEquals(0, app.getCash());
        // No OkHttp log message may contain "user_udid=".
        assertTrue(ShadowLog.getLogsForTag("OkHttp").stream().noneMatch(log -> log.msg.contains("user_udid=")));
    }

    @Test
    public void rankingRowsShowRankStarsAndChapter() throws Exception {
        ListView ranking = openMain().findViewById(R.id.lvToon);

        // Four toons are ranked. The star column depends on the score: 9.8 shows five filled
        // stars, 7.1 shows three and 5.0 shows two.
        assertEquals(4, ranking.getAdapter().getCount());
        assertEquals(List.of("1위", "달빛 검객", "김하늘", "★★★★★ 9.8", "52화"), texts(ranking.getChildAt(0)));
        assertEquals("★★★☆☆ 7.1", texts(ranking.getAdapter().getView(2, null, ranking)).get(3));
        assertEquals("★★☆☆☆ 5.0", texts(ranking.getAdapter().getView(3, null, ranking)).get(3));
    }

    @Test
    public void searchFiltersNamesAndShowsThePick() throws Exception {
        MainActivity main = openMain();
        AutoCompleteTextView search = main.findViewById(R.id.actvSearch);
        ListAdapter names = search.getAdapter();
        boolean[] done = new boolean[1];

        ((Filterable) names).getFilter().filter("OFFICE", count -> done[0] = true);
        loopUntil(() -> done[0]);
        assertEquals(1, names.getCount());
        assertEquals("Office Hero", names.getItem(0));

        Filter filter = ((Filterable) names).getFilter();
        // The filter is called directly twice. The result object from the first call must still
        // hold its own values after the second call, so each filtering run returns a separate
        // result.
        Object published = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "카페"));
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "office"));
        assertEquals(List.of("검은 고양이 카페"), ReflectionHelpers.getField(published, "values"));

        done[0] = false;
        ((Filterable) names).getFilter().filter("없는이름", count -> done[0] = true);
        loopUntil(() -> done[0]);
        assertEquals(1, names.getCount());

        // A ListView holding the filtered names is passed as the parent, so the click listener
        // sees that adapter at position 0.
        ListView picker = new ListView(main);
        picker.setAdapter(names);
        search.getOnItemClickListener().onItemClick(picker, null, 0, 0);
        ListView ranking = main.findViewById(R.id.lvToon);
        // Picking a name swaps the ranking adapter for a search adapter with just that toon.
        assertTrue(ranking.getAdapter() instanceof ToonSearchAdapter);
        assertEquals(1, ranking.getAdapter().getCount());
        assertEquals("Office Hero", texts(ranking.getAdapter().getView(0, null, ranking)).get(1));

        // Clearing the search box puts the four-row ranking back.
        search.setText("");
        assertEquals(4, ranking.getAdapter().getCount());
    }

    @Test
    public void purchaseIsRefusedWithoutCashAndTakesThePrice() throws Exception {
        MainActivity main = openMain();

        // The new user has zero cash, so the first purchase is refused with a dialog.
        buy(main, 0, 1, AlertDialog.BUTTON_POSITIVE);
        waitForDialog("캐시가 부족합니다.");

        // With 1000 given, buying toon 0 episode 1 leaves 500. The cash label must show the same
        // amount the app reports.
        webtoon.giveCash(app.getUserUid(), 1000);
        buy(main, 0, 1, AlertDialog.BUTTON_POSITIVE);
        waitForDialog("구매가 완료되었습니다.");
        loopUntil(() -> app.getCash() == 500);
        assertEquals("보유 캐시 500원", texts(main.findViewById(R.id.tvCash)).get(0));
    }

    @Test
    public void historyListsRentalsAndPurchases() throws Exception {
        MainActivity main = openMain();
        webtoon.giveCash(app.getUserUid(), 1000);
        buy(main, 0, 0, AlertDialog.BUTTON_POSITIVE);
        waitForDialog("구매가 완료되었습니다.");
        // Toon 0 episode 0 is bought and toon 1 episode 0 is rented. Both fit within the 1000
        // given, at 300 and 200.
        buy(main, 1, 0, AlertDialog.BUTTON_NEGATIVE);
        waitForDialog("구매가 완료되었습니다.");

        ShadowAlertDialog.reset();
        main.findViewById(R.id.btnHistory).performClick();
        loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // History lists the rental first and the purchase second. Each row's third text is the
        // phone number followed by a delivery status.
        assertEquals(2, rows.getAdapter().getCount());
        List<String> rent = texts(rows.getAdapter().getView(0, null, rows));
        assertEquals("Office Hero / 30화 야근 / 200원 / 대여", rent.get(0));
        assertEquals(PHONE + " ( 미발송 )", rent.get(2));
        assertEquals("달빛 검객 / 51화 재회 / 300원 / 구매", texts(rows.getAdapter().getView(1, null, rows)).get(0));
    }

    @Test
    public void withdrawShowsFinishAlertAndRefusesLaterLogin() throws Exception {
        MainActivity main = openMain();
        String userId = app.getUserUid();

        main.findViewById(R.id.btnSecede).performClick();
        waitForDialog("탈퇴가 완료되었습니다.");
        // Withdrawal clears the stored user id before the finish dialog appears.
        assertEquals("", app.getSharedPreferences("melsatro", Context.MODE_PRIVATE).getString("userId", ""));
        Dialog finish = ShadowDialog.getLatestDialog();
        // The dialog's texts are read before its button is clicked, because the click finishes
        // main.
        List<String> texts = dialogTexts();
        ((com.afollestad.materialdialogs.MaterialDialog) finish).getActionButton(null).performClick();
        assertEquals("Okay", texts.get(texts.size() - 1));
        assertTrue(main.isFinishing());

        // Putting the withdrawn id back makes login ask the server about that user. The server
        // refuses with a dialog, and login must not move on to main.
        app.setUserId(userId);
        LoginActivity login = start(LoginActivity.class, null).get();
        waitForDialog("탈퇴한 회원입니다.");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void networkEventsTellServerErrorsAndRetryFailures() throws Exception {
        List<Integer> types = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        // Records the type and message of each NetworkEvent posted on the bus, in order.
        Object recorder = new Object() {
            @Subscribe
            public void onNetworkEvent(NetworkEvent event) {
                types.add(event.getType());
                messages.add(event.getMessage());
            }
        };
        // Main is opened before the recorder registers, so events from loading the ranking are not
        // recorded.
        View progress = openMain().findViewById(R.id.progress);
        BusProvider.getInstance().register(recorder);
        try {
            GClient.getInstance().getToonDetail("t404");
            // Asking for a toon that does not exist must post types 1, 100 and 2 in that order.
            // The server's error message arrives with the type 2 event.
            loopUntil(() -> types.size() == 3);
            assertEquals(List.of(1, 100, 2), types);
            assertEquals("없는 웹툰입니다.", messages.get(2));

            types.clear();
            int port;
            // A port is reserved and released at once, so nothing is listening there and every
            // request to it fails to connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Call<?> call = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/p/")
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(GClient.GInterface.class).getToon();
            List<Integer> attempts = new ArrayList<>();
            // Counts each failure before GCallback handles it. The test expects six failures in
            // total before the bus sees type 101, and the progress view ends up GONE.
            @SuppressWarnings({"unchecked", "rawtypes"})
            GCallback callback = new GCallback(call) {
                @Override
                public void onFailure(Call c, Throwable t) {
                    attempts.add(1);
                    super.onFailure(c, t);
                }
            };
            call.enqueue(callback);
            loopUntil(() -> types.contains(101));
            assertEquals(List.of(1, 101), types);
            assertEquals(6, attempts.size());
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            // Unregistering in finally keeps the recorder off the shared bus even if an assertion
            // fails.
            BusProvider.getInstance().unregister(recorder);
        }
    }

    @Test
    public void pushRegistrationStoresTheRegIdAndRetriesAfterAFailure() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("melsatro", Context.MODE_PRIVATE);
        // With messaging unavailable, registration must log under "Registration Error" and store
        // no regId. Availability is restored in finally so later code sees the normal state.
        GoogleCloudMessaging.setAvailable(false);
        try {
            Robolectric.buildService(MessageReceivingService.class).create();
            loopUntil(() -> !ShadowLog.getLogsForTag("Registration Error").isEmpty());
        } finally {
            GoogleCloudMessaging.setAvailable(true);
        }
        assertEquals("", prefs.getString("regId", ""));

        // A second start of the service registers for real: it stores regId, the app exposes the
        // same value, and the default preference "first_launch" is set to false.
        Robolectric.buildService(MessageReceivingService.class).create();
        loopUntil(() -> !prefs.getString("regId", "").isEmpty());
        assertEquals(prefs.getString("regId", ""), app.getRegId());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_launch", true));
    }

    @Test
    public void pushMessageBecomesNotification() throws Exception {
        // A GCM receive intent with the app's category. Each send copies it and adds its own
        // extras.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.melsatro");
        app.sendBroadcast(new Intent(message).putExtra("gcm.notification.body", "52화가 올라왔어요"));
        loopUntil(() -> shadowOf(notifications()).size() == 1);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification title is fixed by the app, and the message body becomes its text.
        assertEquals("웹툰의 신", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("52화가 올라왔어요", shown.extras.getString(Notification.EXTRA_TEXT));

        notifications().cancelAll();
        // A message with an empty body must not be shown, even though it has a title.
        app.sendBroadcast(new Intent(message).putExtra("gcm.notification.title", "공지").putExtra("gcm.notification.body", ""));
        // The main looper is drained before checking for zero notifications, because waiting for a
        // count of zero would pass before the broadcast had even been handled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void pushSwitchTurnsMessagesOff() throws Exception {
        MainActivity main = openMain();
        // One click on the switch turns push off in the app and in the "push" preference.
        main.findViewById(R.id.swPush).performClick();
        assertFalse(app.getPushEnabled());
        assertFalse(app.getSharedPreferences("melsatro", Context.MODE_PRIVATE).getBoolean("push", true));

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.melsatro")
                .putExtra("gcm.notification.body", "52화가 올라왔어요"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void dailyReminderShowsNotification() throws Exception {
        openMain();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Opening main schedules a reminder alarm that repeats every day.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm's PendingIntent must post a notification whose text starts with the
        // expected prompt.
        alarm.operation.send();
        loopUntil(() -> shadowOf(notifications()).size() == 1);
        assertTrue(shadowOf(notifications()).getAllNotifications().get(0).extras
                .getString(Notification.EXTRA_TEXT).startsWith("오늘 웹툰만 보실건가요?"));
    }

    @Test
    public void freeChargeOpensOfferwallForThisUser() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.btnFreeCharge).performClick();

        // The offerwall intent carries the device UDID, the partner name and the user id twice, as
        // uid_num and cust_id. The same UDID is also saved under "pref_key_adver_id" in the
        // default preferences.
        Intent offerwall = shadowOf(main).getNextStartedActivity();
        assertEquals(AdSyncList.class.getName(), offerwall.getComponent().getClassName());
        assertEquals(app.getUDID(), offerwall.getStringExtra("com.brabelor.advertising_id"));
        assertEquals(app.getUDID(), PreferenceManager.getDefaultSharedPreferences(app).getString("pref_key_adver_id", ""));
        assertEquals("melsatro", offerwall.getStringExtra("com.brabelor.partner_no"));
        assertEquals(app.getUserUid(), offerwall.getStringExtra("com.brabelor.uid_num"));
        assertEquals(app.getUserUid(), offerwall.getStringExtra("com.brabelor.cust_id"));
        assertNotNull(offerwall.getStringExtra("com.brabelor.device_id"));
        assertEquals("무료충전", offerwall.getStringExtra("com.brabelor.title"));
    }
}
