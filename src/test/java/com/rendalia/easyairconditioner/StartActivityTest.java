/*
 * Covers StartActivity's inline ad, the start button, the back-press exit dialog and the
 * five-second exit countdown by reading the activity's fields directly. An ad layout holds one
 * TextView reading "Ad", which adText reads back.
 */
package com.rendalia.easyairconditioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so the layout is inflated and
        // the inline ad is filled before each test.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
    }

    private static String adText(RelativeLayout layout) {
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    private void pressInDialog(int button) {
        ((AlertDialog) activity.adDialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startScreenShowsInlineAdAndHidesCountdown() {
        assertEquals("Ad", adText(activity.adLayout));
        assertEquals(View.GONE, activity.countdownLayout.getVisibility());
        assertEquals(View.GONE, activity.countdownLabel.getVisibility());
    }

    @Test
    public void startButtonOpensMainScreen() {
        activity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsOneExitDialogAndCancelKeepsScreen() {
        activity.onBackPressed();
        assertTrue(activity.adDialog.isShowing());
        // The second press finds the dialog already showing, so the fragment count must stay at 1.
        activity.onBackPressed();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        pressInDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.adDialog.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel must leave the countdown hidden and the activity running.
        assertEquals(View.GONE, activity.countdownLayout.getVisibility());
    }

    @Test
    public void exitCountsDownFromFiveThenFinishes() {
        activity.onBackPressed();
        pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.countdownLayout.getVisibility());
        assertEquals("Ad", adText(activity.countdownLayout));
        assertEquals(View.VISIBLE, activity.countdownLabel.getVisibility());
        // Choosing exit fills the countdown layout with an ad and starts the label at 5.
        assertEquals("5", activity.countdownLabel.getText().toString());

        // After 4000 ms about 1000 ms are left, so the label reads "1" and the activity is still
        // running. The next 1100 ms pass the full 5000 ms, so onFinish has closed the activity.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals("1", activity.countdownLabel.getText().toString());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyStopsCountdown() {
        activity.onBackPressed();
        pressInDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("4", activity.countdownLabel.getText().toString());

        // Destroying the activity must stop the timer, so the label stays at "4" through 2000 ms
        // more of looper time.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("4", activity.countdownLabel.getText().toString());
    }
}
