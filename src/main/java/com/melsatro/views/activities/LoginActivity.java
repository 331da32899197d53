/*
 * Shows a bare spinner while the login request runs, then waits on the bus. A UserEvent saves the
 * answered id and cash to the application object and to preferences, then moves on to
 * MainActivity; an error NetworkEvent raises an alert and leaves the spinner up. Registration
 * comes before the request so the answer always finds this screen subscribed.
 */
package com.melsatro.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.melsatro.R;
import com.melsatro.managers.BusProvider;
import com.melsatro.managers.GApplication;
import com.melsatro.models.User;
import com.melsatro.networks.events.NetworkEvent;
import com.melsatro.networks.events.UserEvent;
import com.melsatro.utils.AlertsCreator;
import com.squareup.otto.Subscribe;

/**
 * Launcher: logs in with the stored user id, keeps the user's id and cash, then opens the main
 * screen.
 */
public class LoginActivity extends Activity {
    private GApplication mGApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        // The cast works only while the manifest names GApplication as the application class.
        mGApp = (GApplication) getApplication();
        BusProvider.getInstance().register(this);
        // Sends the stored id with the device id and the push registration id; the answer comes
        // back later on the bus as a UserEvent or a NetworkEvent.
        mGApp.getGClient().getUserInfo(mGApp.getUserUid(), mGApp.getUDID(), mGApp.getRegId());
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding and calling this screen after it is gone.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        User user = event.getUser();
        mGApp.setUserId(user.getUserUid());
        mGApp.setCash(user.getCash());
        // Stored under "userId" in the "melsatro" preferences, the same key MainActivity removes
        // on withdrawal; apply writes in the background.
        getSharedPreferences("melsatro", Context.MODE_PRIVATE).edit()
                .putString("userId", user.getUserUid()).apply();

        startActivity(new Intent(this, MainActivity.class));
        // finish takes the login screen off the back stack, so Back from the main screen does not
        // return to the spinner.
        finish();
    }

    @Subscribe
    public void onNetworkEvent(NetworkEvent event) {
        // Types 1 and 100 (sent and answered) are ignored, since the spinner already fills the
        // whole screen.
        if (event.getType() == 2) {
            AlertsCreator.createOkayAlert(this, getString(R.string.app_name), event.getMessage());
        } else if (event.getType() == 101) {
            AlertsCreator.createOkayAlert(this, getString(R.string.app_name), getString(R.string.err_network));
        }
    }
}
