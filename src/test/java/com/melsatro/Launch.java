package com.melsatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as a user does: the manifest's launcher activity against the stand-in
 * webtoon server, then prints what the main screen shows. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        System.out.println("started " + login.getClass().getSimpleName());

        StandIns.loopUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("opened " + main.getClass().getSimpleName());

        ListView ranking = main.findViewById(R.id.lvToon);
        StandIns.loopUntil(() -> ranking.getAdapter() != null && ranking.getChildCount() > 0);
        System.out.println(StandIns.texts(main.findViewById(R.id.tvCash)).get(0));
        for (int i = 0; i < ranking.getChildCount(); i++) {
            System.out.println(String.join(" | ", StandIns.texts(ranking.getChildAt(i))));
        }
    }
}
