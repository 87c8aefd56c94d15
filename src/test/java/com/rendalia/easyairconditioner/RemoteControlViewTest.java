/*
 * Exercises RemoteControlView inside a real MainActivity. Keys are clicked through the grid's
 * child views, and the checks read the view's package-visible fields and the activity's airflow
 * view. The tests pin down six keys in three columns, power-off behaviour, the 18 to 30
 * temperature range starting at 25, the status image for each mode key, the click sound's lifetime
 * and how often ads are asked for.
 */
package com.rendalia.easyairconditioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlViewTest {
    private MainActivity activity;
    private RemoteControlView remote;

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for a data source before it can prepare that source.
        // The click sound's raw resource URI is registered here as 30 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.rendalia.easyairconditioner/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(30, 0));
        activity = Robolectric.setupActivity(MainActivity.class);
        remote = activity.findViewById(R.id.remote);
    }

    /** Clicks key N in the remote's grid. */
    private void press(int... keys) {
        // A child's index equals its key id only while all six keys are laid out and unscrolled,
        // which the first test asserts.
        for (int key : keys)
            remote.recyclerView.getChildAt(key).performClick();
    }

    private void assertPoweredOff() {
        assertEquals(View.INVISIBLE, remote.powerLabel.getVisibility());
        assertEquals(View.INVISIBLE, remote.modeLabel.getVisibility());
        assertEquals(View.GONE, remote.statusImage.getVisibility());
        assertEquals("", remote.temperatureText.getText().toString());
        assertEquals(View.INVISIBLE, activity.airflow.getVisibility());
    }

    @Test
    public void mainScreenShowsSixKeysInThreeColumnsPoweredOff() {
        assertEquals(6, remote.recyclerView.getChildCount());
        assertEquals(3, ((GridLayoutManager) remote.recyclerView.getLayoutManager()).getSpanCount());
        View first = remote.recyclerView.getChildAt(0);
        // Keys 0 and 2 share a top and key 3 starts at or below key 0's bottom, so the
        // three-column grid wraps after the third key.
        assertEquals(first.getTop(), remote.recyclerView.getChildAt(2).getTop());
        assertTrue(remote.recyclerView.getChildAt(3).getTop() >= first.getBottom());
        assertEquals(R.drawable.key_power, shadowOf(((ImageView) first).getDrawable()).getCreatedFromResId());
        assertPoweredOff();
    }

    @Test
    public void powerTogglesRemoteAndAirflow() {
        press(0);
        assertEquals(View.VISIBLE, remote.powerLabel.getVisibility());
        assertEquals(View.VISIBLE, remote.modeLabel.getVisibility());
        assertEquals(View.VISIBLE, remote.statusImage.getVisibility());
        // Turning the power on shows 25.
        assertEquals("25", remote.temperatureText.getText().toString());
        assertEquals(View.VISIBLE, activity.airflow.getVisibility());

        press(0);
        assertPoweredOff();
    }

    @Test
    public void temperatureStaysBetween18And30() {
        // Key 1 raises 25 to 26. Six more presses would reach 32 but stop at 30. Thirteen presses
        // of key 2 would reach 17 but stop at 18, and one raise from that floor gives 19.
        press(0, 1);
        assertEquals("26", remote.temperatureText.getText().toString());
        for (int i = 0; i < 6; i++)
            press(1);
        assertEquals("30", remote.temperatureText.getText().toString());
        for (int i = 0; i < 13; i++)
            press(2);
        assertEquals("18", remote.temperatureText.getText().toString());
        press(1);
        assertEquals("19", remote.temperatureText.getText().toString());
    }

    @Test
    public void modeKeysSetStatusImage() {
        press(0);
        for (int key = 3; key <= 5; key++) {
            press(key);
            // fanIcons is indexed by key id, so only entries 3 to 5 are checked. Key 5 is pressed
            // last and leaves key_mode_3 showing.
            assertEquals(remote.fanIcons[key].intValue(), shadowOf(remote.statusImage.getDrawable()).getCreatedFromResId());
        }
        assertEquals(R.drawable.key_mode_3, shadowOf(remote.statusImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keysAreIgnoredWhilePoweredOff() {
        List<Integer> calls = new ArrayList<>();
        remote.setListener((id, powerOn) -> calls.add(id));
        // While the power is off, keys 1 to 5 must not reach the listener, create the click sound
        // or set a status image.
        press(1, 2, 3, 4, 5);
        assertTrue(calls.isEmpty());
        assertNull(remote.clickSound);
        assertNull(remote.statusImage.getDrawable());
        assertPoweredOff();
    }

    @Test
    public void clickSoundIsMadeOnceReleasedOnDetachAndMadeAgain() {
        press(0);
        MediaPlayer first = remote.clickSound;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        press(1);
        // Later clicks reuse the same player.
        assertEquals(first, remote.clickSound);

        ((ViewGroup) remote.getParent()).removeView(remote);
        assertNull(remote.clickSound);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        press(1);
        assertNotNull(remote.clickSound);
        assertNotSame(first, remote.clickSound);
    }

    @Test
    public void temperatureAsksForAdOneInFiveAndModeOneInThree() {
        List<Integer> bounds = new ArrayList<>();
        int[] next = {0};
        // Records each bound asked for and returns next[0], so 0 makes every roll hit.
        remote.random = new Random() {
            @Override
            public int nextInt(int bound) {
                bounds.add(bound);
                return next[0];
            }
        };
        press(0, 1, 2, 3, 4, 5);
        next[0] = 1;
        press(1, 3);
        // Power asks nothing. Keys 1 and 2 roll with bound 5, keys 3 to 5 with bound 3, then keys
        // 1 and 3 roll again. The first five rolls return 0 and each logs an ad request, while the
        // last two return 1 and log nothing, which leaves five AdManager logs.
        assertEquals(List.of(5, 5, 3, 3, 3, 5, 3), bounds);
        assertEquals(5, ShadowLog.getLogsForTag("AdManager").size());
    }
}
