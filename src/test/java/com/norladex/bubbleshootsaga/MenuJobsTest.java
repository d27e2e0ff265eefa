/*
 * Checks the menu on Robolectric: the daily gold window and its count of days in a row, which are
 * kept in the host SharedPreferences, the Help, Rate and Ranks buttons, and the exit on back. Each
 * Device built here starts the game afresh, so prefs written before it decide what the start
 * shows.
 */
package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.game.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Returns the host's BubbleShoot prefs. Tests set last_login_time and continue_login_days here
     * before building a Device, and read them back afterwards.
     */
    static SharedPreferences hostPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BubbleShoot", Context.MODE_PRIVATE);
    }

    /** Local midnight in seconds, as MainActivity.refreshLoginTime counts days. */
    static long midnight() {
        // Hour, minute and second are zeroed but milliseconds are not; the integer division by
        // 1000 drops them, leaving a whole second at local midnight.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    /**
     * Joins every non-null actor text, each followed by one space, so two texts give for example 3
     * 350 with a trailing space.
     */
    static String texts(Device device) {
        StringBuilder out = new StringBuilder();
        for (Actor actor : device.actors()) {
            if (Device.text(actor) != null) {
                out.append(Device.text(actor)).append(' ');
            }
        }
        return out.toString();
    }

    /** Job 2: third day in a row shows day 3 and its 350 gold; OK adds it; the same day brings no second window. */
    @Test
    public void dailyRewardCountsDaysAndAddsGold() {
        // A last login at yesterday's midnight (86400 s is one day), after 2 days in a row, makes
        // today day 3.
        hostPrefs().edit().putLong("last_login_time", midnight() - 86400).putInt("continue_login_days", 2).commit();
        Device device = new Device();
        assertNotNull(device.findRegion("rewardgold_bg.png"));
        assertEquals("3 350 ", texts(device));
        int gold = GameUtils.gameInfo.x_gold;
        device.tap(device.findRegion("btn_sure_0"));
        device.frame();
        assertEquals(gold + 350, GameUtils.gameInfo.x_gold);
        assertNull(device.findRegion("rewardgold_bg.png"));
        assertEquals(3, hostPrefs().getInt("continue_login_days", 0));

        // This second start on the same day, with no prefs written in between, shows no window.
        device = new Device();
        assertNull(device.findRegion("rewardgold_bg.png"));

        // A day missed starts the count again at 1 with 100 gold.
        hostPrefs().edit().putLong("last_login_time", midnight() - 3 * 86400).commit();
        device = new Device();
        assertEquals("1 100 ", texts(device));
    }

    /** Job 3: Help by its button and by back, Rate, Ranks through sign-in, then back exits. */
    @Test
    public void menuHelpRateRanksAndExit() {
        hostPrefs().edit().putLong("last_login_time", midnight()).commit();
        Device device = new Device();
        device.tap(device.findRegion("btn_help_0"));
        assertNotNull(device.findRegion("help_bg.png"));
        device.tap(device.findRegion("btn_back_0"));
        device.frame();
        assertNull(device.findRegion("help_bg.png"));
        device.tap(device.findRegion("btn_help_0"));
        // Back with Help open only closes Help; the process is not killed.
        device.back();
        assertNull(device.findRegion("help_bg.png"));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        device.tap(device.findRegion("btn_rate_0"));
        // Rate starts a view intent for this package's store page.
        Intent rate = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norladex.bubbleshootsaga", rate.getDataString());

        // Ranks before sign-in asks for sign-in; its success opens the leaderboard path, which
        // alerts since the client is not connected. Signed in, Google is disabled and Ranks goes
        // straight to the leaderboard path.
        boolean[] signIn = {false};
        // The lambda runs when the sign-in connection fails, so the flag shows that Ranks tried to
        // sign in.
        device.activity.getGameHelper().getApiClient().setOnConnectionFailedListener(() -> signIn[0] = true);
        device.tap(device.findRegion("ranks"));
        device.frame();
        assertTrue(signIn[0]);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        device.activity.onSignInSuccess();
        device.frame();
        assertEquals("Please sign in to view leaderboards.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNotNull(device.findRegion("google_0"));
        device.tap(device.findRegion("ranks"));
        // The second Ranks tap adds a dialog to the alert already shown, two in all.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Back on the menu sets lock_hp_prompt and kills the process.
        device.back();
        assertTrue(hostPrefs().getBoolean("lock_hp_prompt", false));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
