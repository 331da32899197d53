package com.melsatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.http.CSyncApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AdServer;
import stubs.WebtoonServer;

/**
 * Base of the Robolectric tests: starts the stand-in servers once and points the app at them
 * before the first application (and so GClient) is made, and destroys the activities a test
 * started.
 */
public abstract class StandIns {
    /**
     * Static and made once, so every test in the JVM shares these servers and their ports.
     */
    public static WebtoonServer webtoon;
    public static AdServer ads;

    protected final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void standIns() throws Exception {
        start();
    }

    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            // Follows the lifecycle in reverse from setup(), which left each activity resumed.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Only activities started here are destroyed after the test.
     */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /**
     * Synchronized and guarded by the null check, so only the first call makes servers and sets
     * the addresses.
     */
    public static synchronized void start() throws Exception {
        if (webtoon == null) {
            webtoon = new WebtoonServer();
            System.setProperty("melsatro.endpoint", webtoon.endpoint());
            ads = new AdServer();
            // Loopback, because StubServer binds 127.0.0.1. The port is the free one the server
            // was given.
            CSyncApi.API_HOST = "http://127.0.0.1";
            CSyncApi.API_PORT = ads.port();
        }
    }

    /** Runs the main looper, moving its clock, until done holds (ten seconds at most). */
    public static void loopUntil(BooleanSupplier done) throws InterruptedException {
        // Bounded by wall time, not looper time. Each pass moves the looper clock 100 ms and
        // sleeps 10 ms, so ten seconds can advance the clock by up to about 100 s.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more so a condition that became true on the last pass still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The texts of every TextView in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first in child order. Buttons and other TextView subclasses count too. A tree
        // without any TextView gives an empty list.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
