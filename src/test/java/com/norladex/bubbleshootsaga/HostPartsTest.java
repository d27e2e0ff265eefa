package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norladex.star.SDK;
import com.norladex.star.ads.AdNativeType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.game.DialogFactory;
import app.game.GameUtils;
import app.game.ImageSignature;
import app.game.NativeAdView;
import app.game.StoreHelper;

/** Jobs 18 to 21: the energy-full notification, StoreHelper, NativeAdView, ImageSignature. */
@RunWith(RobolectricTestRunner.class)
public class HostPartsTest {

    @Test
    public void energyFullNotificationAfterLeavingWithHpBelowFull() throws InterruptedException {
        NotificationService.isRunning = false;
        Device device = new Device();
        assertTrue(NotificationService.isRunning && device.describeHost().contains("started service: .NotificationService"));
        // Two HP spent 2000 s ago, then the player leaves by back on the menu.
        GameUtils.gameInfo.x_HP = 10;
        DialogFactory.applyHpChange(-2, null);
        SharedPreferences prefs = device.activity.getSharedPreferences("BubbleShoot", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis() / 1000;
        prefs.edit().putLong("hp_second", now - 2000).commit();
        device.back();
        assertTrue(prefs.getBoolean("lock_hp_prompt", false));
        assertEquals(8, prefs.getInt("current_hp", -1));
        // The running service checks every 10 s. 8 to 9 takes 900 s and 9 to 10 990 s: one notification, and the flag is cleared.
        assertTrue(device.waitUntil(() -> !prefs.getBoolean("lock_hp_prompt", true), 15));
        assertTrue(device.describeHost().endsWith("notification: Congratulations - Your enegy is full now.\n  process killed\n"));
        // After another exit 1800 s are not enough for the step from 9 to 10.
        prefs.edit().putBoolean("lock_hp_prompt", true).putLong("hp_second", now - 1800).commit();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        Thread.sleep(500);
        assertTrue(prefs.getBoolean("lock_hp_prompt", false));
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

    @Test
    public void storeHelperParameterParsing() {
        Device device = new Device();
        MainActivity context = device.activity;
        install("com.have.one", false);
        // Off, missing or unreadable switches, a missing list, a list of installed packages, an unclosed pair.
        String[] none = {null, "", "{exe=off}{dev=com.miss.a}", "{exe=0}{dev=com.miss.a}", "{exe=-3}{dev=com.miss.a}",
                "{dev=com.miss.a}", "{exe=on}", "{exe=on}{dev=com.have.one}", "{exe=on}{dev=com.miss.a"};
        for (String params : none) {
            setParam(context, "dev_ctrl", params);
            assertFalse(params, StoreHelper.checkDevControl(context));
        }
        // A failed check forgets the earlier pick, so nothing is opened.
        StoreHelper.openDevStore(context);
        assertEquals(null, shadowOf(context).getNextStartedActivity());
        // Keys and values are trimmed, case is ignored, pairs without a key and stray closing braces are skipped.
        String[] some = {"{ exe = TRUE }{=x}{junk}{ dev = com.miss.b }", "  {exe=7}{dev=com.miss.b,com.miss.c}  ", "x}{exe=on}{dev=com.miss.b}"};
        for (String params : some) {
            setParam(context, "dev_ctrl", params);
            assertTrue(params, StoreHelper.checkDevControl(context));
        }
        StoreHelper.openDevStore(context);
        assertEquals("https://play.google.com/store/apps/details?id=com.miss.b", shadowOf(context).getNextStartedActivity().getDataString());
        // The single "dev_pro" package is promoted only while it is not installed.
        setParam(context, "dev_pro_ctrl", "{exe=on}{dev_pro=com.have.one}");
        assertFalse(StoreHelper.checkDevProControl(context));
        setParam(context, "dev_pro_ctrl", "}{exe=1}{dev_pro=com.miss.pro}");
        assertTrue(StoreHelper.checkDevProControl(context));
        StoreHelper.openDevProStore(context);
        assertEquals("https://play.google.com/store/apps/details?id=com.miss.pro", shadowOf(context).getNextStartedActivity().getDataString());
    }

    /** The unit's on-screen box, from the bottom-left corner, as the ad layer is anchored: {left, bottom, width, height}. */
    private static float[] shownBox(View unit) {
        float width = unit.getLayoutParams().width, height = unit.getLayoutParams().height;
        float centreX = unit.getTranslationX() + width / 2, centreY = -unit.getTranslationY() + height / 2;
        float shownWidth = width * unit.getScaleX(), shownHeight = height * unit.getScaleY();
        return new float[] {centreX - shownWidth / 2, centreY - shownHeight / 2, shownWidth, shownHeight};
    }

    @Test
    public void nativeAdViewLaysOutLoadsBindsAndFitsTheBox() {
        Device device = new Device();
        RelativeLayout layout = device.activity.rootLayout;
        RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(0, 0);
        bottomLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Square unit 320x217: title row and icon a fifth of its height, text column three fifths of its width.
        NativeAdView square = new NativeAdView(device.activity);
        assertEquals(43, square.findViewById(R.id.nativeLyTx).getLayoutParams().height);
        assertEquals(43, square.findViewById(R.id.nativeAdIcon).getLayoutParams().width);
        assertEquals(192, square.findViewById(R.id.lyTx).getLayoutParams().width);
        layout.addView(square, bottomLeft);
        assertFalse(square.isReady());
        // The ads arrive on the main looper and one is bound; its AdChoices layer goes in with the fit.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(square.isReady());
        int children = layout.getChildCount();
        // Full width (-1) and centred across, 400 high, 100 up from the bottom: 480x325.5 centred in it.
        square.scaleToFit(-1, 400, -1, 100, layout);
        assertEquals(children + 1, layout.getChildCount());
        assertArrayEquals(new float[] {0, 137.25f, 480, 325.5f}, shownBox(square), 0.01f);
        // Fitted again with no new ad: the one layer moves along.
        square.scaleToFit(-1, 400, -1, 100, layout);
        assertEquals(children + 1, layout.getChildCount());
        // Each fit shows a newly bound ad: the fifth of a batch asks for the next batch.
        View shown = null;
        for (int i = 0; i < 6; i++) {
            square.showIfPending();
            shadowOf(Looper.getMainLooper()).idle();
            square.scaleToFit(-1, 400, -1, 100, layout);
            View choices = ((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(0);
            assertNotSame(shown, choices);
            shown = choices;
        }
        assertEquals(children + 1, layout.getChildCount());
        // Long unit 320x100: icon 77, media 148x77, button 83x77; in a 200x200 box at (10, 20) it is 200x62.5.
        SDK.setNativeAdType(AdNativeType.LONG);
        NativeAdView longUnit = new NativeAdView(device.activity);
        SDK.setNativeAdType(AdNativeType.SQUARE);
        assertEquals(77, longUnit.findViewById(R.id.nativeAdIcon).getLayoutParams().height);
        assertEquals(148, longUnit.findViewById(R.id.nativeAdMedia).getLayoutParams().width);
        assertEquals(83, longUnit.findViewById(R.id.nativeAdCallToAction).getLayoutParams().width);
        layout.addView(longUnit, new RelativeLayout.LayoutParams(bottomLeft));
        longUnit.scaleToFit(200, 200, 10, 20, layout);
        assertArrayEquals(new float[] {10, 88.75f, 200, 62.5f}, shownBox(longUnit), 0.01f);
    }

    @Test
    public void imageSignatureFromHeadAndTail() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/atlas-h/menu.png"));
        byte[] pngHead = Arrays.copyOf(png, 8), pngTail = Arrays.copyOfRange(png, png.length - 8, png.length);
        byte[] jpgHead = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0x00, 0x10, 'J', 'F'};
        byte[] jpgTail = {0x12, 0x0a, (byte) 0xff, (byte) 0xd9};
        byte[] gifHead = {'G', 'I', 'F', '8', '9', 'a', 0x01, 0x00};
        assertEquals(1, ImageSignature.detectFormat(pngHead, pngTail));
        assertEquals(2, ImageSignature.detectFormat(jpgHead, jpgTail));
        assertEquals(3, ImageSignature.detectFormat(gifHead, pngTail));
        // A known head with the wrong end, or a missing part, is unknown.
        assertEquals(0, ImageSignature.detectFormat(pngHead, jpgTail));
        assertEquals(0, ImageSignature.detectFormat(jpgHead, pngTail));
        assertEquals(0, ImageSignature.detectFormat(null, pngTail));
        assertEquals(0, ImageSignature.detectFormat(pngHead, null));
    }
}
