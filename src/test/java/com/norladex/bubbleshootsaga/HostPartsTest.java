package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.game.Config;
import app.game.DialogFactory;
import app.game.GameUtils;
import app.game.StoreHelper;

/** Jobs 18 to 21: the energy-full notification, StoreHelper, NativeAdView, ImageSignature. */
@RunWith(RobolectricTestRunner.class)
public class HostPartsTest {

    /** Starts the service as the system restarts it (its timer runs at once); true once it clears the flag. */
    private static boolean serviceClearsFlag(SharedPreferences prefs, Intent intent, long waitMs) throws InterruptedException {
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (!prefs.getBoolean("lock_hp_prompt", true)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void energyFullNotificationAfterLeavingWithHpBelowFull() throws InterruptedException {
        NotificationService.isRunning = false;
        Device device = new Device();
        Config.prefs = Gdx.app.getPreferences("BubbleShoot");
        Intent service = shadowOf(device.activity).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // Two HP spent, then the player leaves by back on the menu.
        GameUtils.gameInfo.x_HP = 10;
        DialogFactory.applyHpChange(-2, null);
        device.back();
        assertTrue(device.describeHost().contains("process killed"));
        SharedPreferences prefs = device.activity.getSharedPreferences("BubbleShoot", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("lock_hp_prompt", false));
        assertEquals(8, prefs.getInt("current_hp", -1));
        // 2000 s refill 8 to 9 (900 s) and 9 to 10 (990 s): one notification, and the flag is cleared.
        long now = System.currentTimeMillis() / 1000;
        prefs.edit().putLong("hp_second", now - 2000).commit();
        assertTrue(serviceClearsFlag(prefs, service, 60000));
        assertTrue(device.describeHost().endsWith("notification: Congratulations - Your enegy is full now.\n  process killed\n"));
        // After another exit 1800 s are not enough for the step from 9 to 10.
        prefs.edit().putBoolean("lock_hp_prompt", true).putLong("hp_second", now - 1800).commit();
        assertFalse(serviceClearsFlag(prefs, service, 500));
        prefs.edit().putBoolean("lock_hp_prompt", false).commit();
        NotificationService.isRunning = false;
    }

    private static void install(String pkg, boolean launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private static void setParam(Context context, String key, String value) {
        context.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void storeHelperPromotesFirstMissingPackageInBrowserOrStore() {
        Device device = new Device();
        MainActivity context = device.activity;
        install("com.have.one", false);
        setParam(context, "dev_ctrl", "{exe=on}{dev=com.have.one,com.miss.two,com.miss.three}");
        assertTrue(StoreHelper.checkDevControl(context));
        StoreHelper.openDevStore(context);
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.miss.two", browser.getDataString());
        assertEquals(null, browser.getComponent());
        install("com.android.vending", true);
        StoreHelper.openDevStore(context);
        Intent store = shadowOf(context).getNextStartedActivity();
        assertEquals("market://details?id=com.miss.two", store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
    }
}
