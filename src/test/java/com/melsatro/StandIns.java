package com.melsatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.http.CSyncApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AdServer;
import stubs.WebtoonServer;

/**
 * Starts the stand-in servers once and points the app at them; call start() from @BeforeClass,
 * before the first application (and so GClient) is made.
 */
public final class StandIns {
    public static WebtoonServer webtoon;
    public static AdServer ads;

    public static synchronized void start() throws Exception {
        if (webtoon == null) {
            webtoon = new WebtoonServer();
            System.setProperty("melsatro.endpoint", webtoon.endpoint());
            ads = new AdServer();
            CSyncApi.API_HOST = "http://127.0.0.1";
            CSyncApi.API_PORT = ads.port();
        }
    }

    /** Runs the main looper, moving its clock, until done holds (ten seconds at most). */
    public static void loopUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The texts of every TextView in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private StandIns() {
    }
}
