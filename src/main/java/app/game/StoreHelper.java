/*
 * Reads the remote config params "dev_ctrl" and "dev_pro_ctrl" through the Umeng game agent; each
 * is a run of {key=value} entries. When exe is on, checkDevControl stores the first package from a
 * comma list that is not installed, and checkDevProControl stores a single package if it is not
 * installed. Each check reports whether it stored one. The open methods send the user to that
 * package's Play Store page, through the store app when it is installed and through the web page
 * otherwise. They do nothing until a matching check has stored a package.
 */
package app.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class StoreHelper {

    /**
     * Written only by checkDevControl, which resets it to null at the start of each call.
     */
    private static String devPackage = null;

    public static void openDevStore(Context context) {

        if (TextUtils.isEmpty(devPackage)) {
            return;
        }
        try {
            if (isPlayStoreInstalled(context)) {
                // The market URI is bound to the Play Store's launch component, so the store app
                // handles it. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
                // Activity.
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + devPackage));
                mIntent.setComponent(context.getPackageManager()
                        .getLaunchIntentForPackage("com.android.vending").getComponent());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + devPackage));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean checkDevControl(Context context) {

        devPackage = null;
        // Parsing example: "{exe=on}{dev=a.b,c.d}" gives exe=on and dev=a.b,c.d. Text outside
        // braces is ignored, entries with no '=' or a leading '=' are skipped, and a repeated key
        // keeps its last value. Parsing stops at a '{' that has no closing '}'.
        String paramsCl = UMGameAgent.getConfigParams(context, "dev_ctrl");
        Map<String, String> mapDev = new HashMap<String, String>();
        if (paramsCl != null && !"".equals(paramsCl.trim())) {
            paramsCl = paramsCl.trim();
            int s, e;
            while (true) {
                s = paramsCl.indexOf('{');
                if (s >= 0) {
                    e = paramsCl.indexOf('}', s);
                    if (e > 0) {
                        String kv = paramsCl.substring(s + 1, e);
                        if (!TextUtils.isEmpty(kv) && kv.indexOf("=") > 0) {
                            int s1 = kv.indexOf("=");
                            String k = kv.substring(0, s1).trim();
                            String v = kv.substring(s1 + 1).trim();
                            mapDev.put(k, v);
                        }
                        paramsCl = paramsCl.substring(e + 1);
                        continue;
                    }
                }
                break;
            }
        }

        if (mapDev.size() > 0) {
            String exe = mapDev.get("exe");
            String dev = mapDev.get("dev");
            if (!TextUtils.isEmpty(exe) && !TextUtils.isEmpty(dev)) {
                // exe counts as on for "true" or "on" in any case, or for a positive integer such
                // as "1"; "0" or "-3" leaves it off.
                if (exe.equalsIgnoreCase("true") || exe.equalsIgnoreCase("on") ||
                        (isNumeric(exe) && Integer.parseInt(exe) > 0)) {
                    String[] devs = dev.split(",");
                    for (String pck : devs) {
                        try {
                            // getPackageInfo throws for a package that is not installed; installed
                            // entries are passed over. If every entry is installed, devPackage
                            // stays null and the method returns false.
                            context.getPackageManager().getPackageInfo(pck, 0);
                        } catch (Exception e) {
                            // first listed package that is not installed
                            devPackage = pck;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(devPackage)) {
                        return true;
                    }
                }

            }
        }

        return false;

    }

    /**
     * True only for text that parses as an int: "12" passes, while "1.5" and values outside the
     * int range fail.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Written only by checkDevProControl, which resets it to null at the start of each call.
     */
    private static String devProPackage = null;

    public static void openDevProStore(Context context) {

        if (TextUtils.isEmpty(devProPackage)) {
            return;
        }
        try {
            if (isPlayStoreInstalled(context)) {
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + devProPackage));
                mIntent.setComponent(context.getPackageManager()
                        .getLaunchIntentForPackage("com.android.vending").getComponent());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + devProPackage));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkDevProControl(Context context) {
        devProPackage = null;
        String paramsCl = UMGameAgent.getConfigParams(context, "dev_pro_ctrl");
        Map<String, String> mapDev = new HashMap<String, String>();
        if (paramsCl != null && !"".equals(paramsCl.trim())) {
            paramsCl = paramsCl.trim();
            int s, e;
            while (true) {
                s = paramsCl.indexOf('{');
                if (s >= 0) {
                    e = paramsCl.indexOf('}', s);
                    if (e > 0) {
                        String kv = paramsCl.substring(s + 1, e);
                        if (!TextUtils.isEmpty(kv) && kv.indexOf("=") > 0) {
                            int s1 = kv.indexOf("=");
                            String k = kv.substring(0, s1).trim();
                            String v = kv.substring(s1 + 1).trim();
                            mapDev.put(k, v);
                        }
                        paramsCl = paramsCl.substring(e + 1);
                        continue;
                    }
                }
                break;
            }
        }

        if (mapDev.size() > 0) {
            String exe = mapDev.get("exe");
            String dev = mapDev.get("dev_pro");
            if (!TextUtils.isEmpty(exe) && !TextUtils.isEmpty(dev)) {
                if (exe.equalsIgnoreCase("true") ||
                        exe.equalsIgnoreCase("on") ||
                        (isNumeric(exe) && Integer.parseInt(exe) > 0)) {
                    // The whole value is one package; it is cleared again if installed, so true
                    // means present in the config but not installed.
                    devProPackage = dev;
                    try {
                        context.getPackageManager().getPackageInfo(devProPackage, 0);
                        devProPackage = null;
                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(devProPackage)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;

    }

    /**
     * getPackageInfo throws when the store package is absent, leaving info null and the result
     * false.
     */
    private static boolean isPlayStoreInstalled(Context context) {
        PackageInfo info = null;
        boolean isInstalledStore = true;
        try {
            info = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            isInstalledStore = false;
        }
        return isInstalledStore;
    }

}
