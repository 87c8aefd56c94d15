/*
 * Robolectric run that prints what appears on screen and asserts nothing. It resolves the launcher
 * intent for the app's package, builds the activity that intent names, and prints its visible
 * texts. It then advances the main looper past the splash delay and builds and prints the activity
 * the splash started. It fails only on an exception, for example a null intent when no activity
 * has been started.
 */
package com.rendalia.easyairconditioner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric as the launcher would and prints each screen that shows:
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry rather than a fixed class, so the run
        // follows whichever screen is declared as the entry point. The unchecked cast is why the
        // method suppresses warnings.
        Activity splash = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        print(splash);
        // 2500 ms matches the splash delay checked in SplashActivityTest. With a shorter wait
        // nothing has started yet, next is null, and the next line throws.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        print(Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " | texts:" + texts);
    }

    /**
     * Depth-first walk that skips whole hidden subtrees, since isShown is false when the view or
     * any ancestor is not visible. Each non-empty TextView adds " [text]", so two labels print as
     * " [A] [B]".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
