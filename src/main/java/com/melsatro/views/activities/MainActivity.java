/*
 * Main screen; each action is a GClient call whose answer comes back as a bus event to one of the
 * @Subscribe methods. A ToonEvent fills mToons, which feeds the ranking list, the search
 * suggestions and search filtering. Tapping a row stores mSelectedToon and asks for its episodes;
 * picking an episode opens a buy or rent dialog that sends the purchase, and a successful purchase
 * triggers a user refresh that updates the cash. The free charge button starts the offerwall
 * activity with the user's ids as extras, and NetworkEvents toggle the progress view and show
 * errors.
 */
package com.melsatro.views.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brabelor.lib.AdSyncList;
import com.brabelor.lib.Utils;
import com.melsatro.R;
import com.melsatro.managers.BusProvider;
import com.melsatro.managers.GApplication;
import com.melsatro.managers.TimerReceiver;
import com.melsatro.models.Toon;
import com.melsatro.models.ToonDetail;
import com.melsatro.networks.events.BasicResponseEvent;
import com.melsatro.networks.events.HistoryEvent;
import com.melsatro.networks.events.NetworkEvent;
import com.melsatro.networks.events.ToonDetailEvent;
import com.melsatro.networks.events.ToonEvent;
import com.melsatro.networks.events.UserEvent;
import com.melsatro.utils.AlertsCreator;
import com.melsatro.views.adapters.HistoryAdapter;
import com.melsatro.views.adapters.SimpleContainsAutoCompleteAdapter;
import com.melsatro.views.adapters.ToonAdapter;
import com.melsatro.views.adapters.ToonSearchAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The ranking, search, buying or renting episodes, history, push switch, withdrawal and the free
 * charge offerwall.
 */
public class MainActivity extends Activity {
    /**
     * Passed unchanged as the offerwall's pub_idx extra.
     */
    private static final String PUB_IDX = "1";

    private GApplication mGApp;
    private TextView mTvCash;
    private View mProgress;
    private ListView mLvToon;
    private AutoCompleteTextView mActvSearch;

    /**
     * Starts empty so search and ranking run safely before the first ToonEvent, which replaces the
     * whole list.
     */
    private ArrayList<Toon> mToons = new ArrayList<>();
    /**
     * Set on every list tap and read later by the episode dialog title and by purchase, so those
     * must run after a tap; search rows set it too, since they share the same ListView and
     * listener.
     */
    private Toon mSelectedToon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mGApp = (GApplication) getApplication();

        mTvCash = (TextView) findViewById(R.id.tvCash);
        mProgress = findViewById(R.id.progress);
        mLvToon = (ListView) findViewById(R.id.lvToon);
        mActvSearch = (AutoCompleteTextView) findViewById(R.id.actvSearch);
        // Shows the cash LoginActivity stored on the application, before any answer from this
        // screen arrives.
        showCash();

        mLvToon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through whichever adapter is current, so the same code
                // serves both ranking and search rows.
                mSelectedToon = (Toon) parent.getItemAtPosition(position);
                mGApp.getGClient().getToonDetail(mSelectedToon.getToonUid());
            }
        });
        mActvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestions are names, so the picked string is matched exactly against mToons.
                showSearchResult((String) parent.getItemAtPosition(position));
            }
        });
        mActvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full ranking; typing alone never filters the list,
                // only picking a suggestion does.
                if (s.length() == 0) {
                    showRanking();
                }
            }
        });

        Switch swPush = (Switch) findViewById(R.id.swPush);
        swPush.setChecked(mGApp.getPushEnabled());
        swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Kept in preferences under "push" and mirrored in the application object, so the
                // change applies at once.
                getSharedPreferences("melsatro", Context.MODE_PRIVATE).edit().putBoolean("push", isChecked).apply();
                mGApp.setPushEnabled(isChecked);
            }
        });
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGApp.getGClient().getHistory(mGApp.getUserUid());
            }
        });
        findViewById(R.id.btnSecede).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is a BasicResponseEvent whose type is not 1; that branch removes the
                // stored id and closes the screen.
                mGApp.getGClient().secede(mGApp.getUserUid());
            }
        });
        findViewById(R.id.btnFreeCharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFreeCharge();
            }
        });

        // Called on every onCreate; the alarm is replaced rather than stacked (see
        // scheduleReminder).
        scheduleReminder();
        // Registered before getToon so the ranking answer reaches onToonEvent.
        BusProvider.getInstance().register(this);
        mGApp.getGClient().getToon();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private void showCash() {
        mTvCash.setText(getString(R.string.cash_format, mGApp.getCash()));
    }

    private void scheduleReminder() {
        Calendar next = Calendar.getInstance();
        // The first reminder is one day from now (opened at 09:30, it fires near 09:30 tomorrow),
        // then about daily; inexact timing lets the system shift it, and RTC_WAKEUP wakes the
        // device.
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The same request code 0 and the same intent give an equal PendingIntent, so
        // setInexactRepeating cancels any earlier alarm for it instead of adding a second one.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, TimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminder);
    }

    private void showRanking() {
        // Builds a fresh adapter over the current mToons each time.
        mLvToon.setAdapter(new ToonAdapter(this, R.layout.item_toon, mToons));
    }

    /**
     * Exact, case-sensitive match; when several toons share the picked name, all of them are
     * listed.
     */
    private void showSearchResult(String name) {
        ArrayList<Toon> matches = new ArrayList<>();
        for (Toon toon : mToons) {
            if (toon.getName().equals(name)) {
                matches.add(toon);
            }
        }
        mLvToon.setAdapter(new ToonSearchAdapter(this, R.layout.item_toon, matches));
    }

    private void openFreeCharge() {
        String adverId = mGApp.getUDID();
        // The offerwall compares this stored value with its advertising_id extra and closes when
        // they differ, so both are set from the same UDID here.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_key_adver_id", adverId).apply();

        String partnerId = "";
        // The partner id comes from the manifest meta-data "partner_id"; if the package lookup
        // fails, it stays empty.
        try {
            partnerId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("partner_id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, AdSyncList.class);
        intent.putExtra("com.brabelor.advertising_id", adverId);
        intent.putExtra("com.brabelor.partner_no", partnerId);
        // The user uid is sent both as uid_num and as cust_id.
        intent.putExtra("com.brabelor.uid_num", mGApp.getUserUid());
        intent.putExtra("com.brabelor.cust_id", mGApp.getUserUid());
        intent.putExtra("com.brabelor.pub_idx", PUB_IDX);
        intent.putExtra("com.brabelor.device_id", Utils.getDeviceId(this));
        intent.putExtra("com.brabelor.title", getString(R.string.free_charge));
        startActivity(intent);
    }

    /**
     * One dialog serves both choices: the positive button buys (buyType 1) and the negative one
     * rents (0); the phone text is sent as typed, even when empty.
     */
    private void showPurchase(final ToonDetail episode) {
        final EditText phone = new EditText(this);
        phone.setHint(R.string.phone_hint);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.episode_format, episode.getTitle(), episode.getCash()))
                .setView(phone)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        purchase(episode, phone.getText().toString(), 1);
                    }
                })
                .setNegativeButton(R.string.rent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        purchase(episode, phone.getText().toString(), 0);
                    }
                })
                .show();
    }

    private void purchase(ToonDetail episode, String phone, int buyType) {
        // The price is the episode's listed cash, and the toon id comes from mSelectedToon, which
        // is the last row tapped.
        mGApp.getGClient().purchase(mGApp.getUserUid(), phone, mSelectedToon.getToonUid(),
                episode.getToonNo(), buyType, episode.getCash());
    }

    @Subscribe
    public void onToonEvent(ToonEvent event) {
        // Replaces the list reference, so ranking, suggestions and later searches all use the new
        // data.
        mToons = event.getToon();
        showRanking();

        ArrayList<String> names = new ArrayList<>();
        for (Toon toon : mToons) {
            names.add(toon.getName());
        }
        // Suggestions are the toon names in ranking order, with duplicates included.
        mActvSearch.setAdapter(new SimpleContainsAutoCompleteAdapter<>(this, R.layout.item_simple_list, names));
    }

    @Subscribe
    public void onToonDetailEvent(ToonDetailEvent event) {
        final ArrayList<ToonDetail> episodes = event.getToon();
        // One label per episode, in the same format as the purchase dialog title; `which` indexes
        // back into episodes in the same order.
        String[] labels = new String[episodes.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(R.string.episode_format, episodes.get(i).getTitle(), episodes.get(i).getCash());
        }
        new AlertDialog.Builder(this)
                .setTitle(mSelectedToon.getName())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPurchase(episodes.get(which));
                    }
                })
                .show();
    }

    @Subscribe
    public void onHistoryEvent(HistoryEvent event) {
        // A null item listener leaves the history rows display-only.
        new AlertDialog.Builder(this)
                .setTitle(R.string.history)
                .setAdapter(new HistoryAdapter(this, R.layout.item_history, event.getHistory()), null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        // Every UserEvent, including the refresh after a purchase, updates the stored cash and its
        // label.
        mGApp.setCash(event.getUser().getCash());
        showCash();
    }

    @Subscribe
    public void onBasicResponseEvent(BasicResponseEvent event) {
        // Type 1 is the purchase answer and any other type is treated as withdrawal. A successful
        // purchase re-fetches the user so the new cash arrives through onUserEvent.
        if (event.getType() == 1) {
            if (event.getData().getStatusCode() == 0) {
                AlertsCreator.createOkayNoTitleAlert(this, getString(R.string.purchase_done));
                mGApp.getGClient().getUserInfo(mGApp.getUserUid(), mGApp.getUDID(), mGApp.getRegId());
            } else {
                AlertsCreator.createOkayAlert(this, getString(R.string.app_name), event.getData().getError());
            }
        } else {
            // The stored and app-wide ids are cleared before the alert that finishes the screen,
            // so the next login does not send the old id.
            getSharedPreferences("melsatro", Context.MODE_PRIVATE).edit().remove("userId").apply();
            mGApp.setUserId("");
            AlertsCreator.createOkayFinishAlert(this, getString(R.string.app_name), getString(R.string.secede_done));
        }
    }

    @Subscribe
    public void onNetworkEvent(NetworkEvent event) {
        // 1 shows the progress view on send and 100 hides it on answer; 2 shows the server's text
        // and leaves progress as it is; 101 hides it and shows the generic network error. Any
        // other type is ignored.
        switch (event.getType()) {
            case 1:
                mProgress.setVisibility(View.VISIBLE);
                break;
            case 100:
                mProgress.setVisibility(View.GONE);
                break;
            case 2:
                AlertsCreator.createOkayAlert(this, getString(R.string.app_name), event.getMessage());
                break;
            case 101:
                mProgress.setVisibility(View.GONE);
                AlertsCreator.createOkayAlert(this, getString(R.string.app_name), getString(R.string.err_network));
                break;
        }
    }
}
