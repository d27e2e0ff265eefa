package com.norladex.bubbleshootsaga;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.ImageSignature;
import app.game.NativeAdView;
import app.game.StoreHelper;

/**
 * One short example (not a test): in the full product the maker's ad SDK, a stand-in here, calls
 * StoreHelper, NativeAdView and ImageSignature; this does that caller's part on the running
 * MainActivity. ./run example PARAMS FILE...: PARAMS is stored as both online parameters dev_ctrl
 * and dev_pro_ctrl; each FILE gets the format of its first and last 8 bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallerExample {
    private static final String[] FORMATS = {"unknown", "PNG", "JPG", "other"};

    public static void main(String[] args) {
        // The host loads this class again in its own class loader: the arguments go by a property.
        System.setProperty("example.args", String.join("\n", args));
        StartSession.run(SdkCallerExample.class);
    }

    @Test
    public void example() throws Exception {
        String[] args = System.getProperty("example.args").split("\n");
        Device device = new Device();
        MainActivity activity = device.activity;
        device.describeHost();
        activity.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).edit()
                .putString("dev_ctrl", args[0]).putString("dev_pro_ctrl", args[0]).commit();
        boolean promoted = StoreHelper.checkDevControl(activity);
        StoreHelper.openDevStore(activity);
        System.out.print("dev_ctrl promotes a package: " + promoted + "\n" + device.describeHost());
        promoted = StoreHelper.checkDevProControl(activity);
        StoreHelper.openDevProStore(activity);
        System.out.print("dev_pro_ctrl promotes a package: " + promoted + "\n" + device.describeHost());

        NativeAdView unit = new NativeAdView(activity);
        RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(0, 0);
        bottomLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        activity.rootLayout.addView(unit, bottomLeft);
        device.frame();
        unit.scaleToFit((int) activity.nativeAdWidth, (int) activity.nativeAdHeight, -1, (int) activity.nativeAdY, activity.rootLayout);
        unit.showIfPending();
        float width = unit.getLayoutParams().width * unit.getScaleX(), height = unit.getLayoutParams().height * unit.getScaleY();
        float left = unit.getTranslationX() + (unit.getLayoutParams().width - width) / 2;
        float bottom = -unit.getTranslationY() + (unit.getLayoutParams().height - height) / 2;
        System.out.printf("native ad: ready %s, title \"%s\", call to action \"%s\", shown at left %.1f bottom %.1f, %.1fx%.1f%n",
                unit.isReady(), text(unit, R.id.nativeAdTitle), text(unit, R.id.nativeAdCallToAction), left, bottom, width, height);

        for (String file : Arrays.copyOfRange(args, 1, args.length)) {
            byte[] data = Files.readAllBytes(Paths.get(file));
            byte[] head = Arrays.copyOf(data, Math.min(8, data.length));
            byte[] tail = Arrays.copyOfRange(data, Math.max(0, data.length - 8), data.length);
            System.out.println(file + ": " + FORMATS[ImageSignature.detectFormat(head, tail)]);
        }
    }

    private static CharSequence text(View unit, int id) {
        return ((TextView) unit.findViewById(id)).getText();
    }
}
