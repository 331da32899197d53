package com.melsatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the program as a user does: the manifest's launcher activity against the stand-in
 * webtoon server, then prints what the main screen (a 411x891dp phone) shows. Run with
 * `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Launch extends StandIns {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity class is read from the launch intent, not named here, so the test follows
        // whichever activity the manifest marks as launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        System.out.println("started " + login.getClass().getSimpleName());

        // The follow-up activity is only requested once asynchronous start-up work finishes, so
        // the looper runs until a start request appears; peek leaves it queued for
        // getNextStartedActivity below.
        loopUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("opened " + main.getClass().getSimpleName());

        ListView ranking = main.findViewById(R.id.lvToon);
        // A child count above zero means rows were actually laid out, not just that an adapter was
        // set.
        loopUntil(() -> ranking.getAdapter() != null && ranking.getChildCount() > 0);
        System.out.println(texts(main.findViewById(R.id.tvCash)).get(0));
        for (int i = 0; i < ranking.getChildCount(); i++) {
            System.out.println(String.join(" | ", texts(ranking.getChildAt(i))));
        }
    }
}
