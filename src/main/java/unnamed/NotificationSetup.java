/*
 * Startup helpers for notifications plus a float formatter. initNotifications runs only while a
 * stored flag is unset, reads a boolean from the app's manifest metadata (default true), and on
 * Android Q or later hands it to a delegation task; formatFloat rounds to one decimal.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

/**
 * 通知设置
 */
public abstract class NotificationSetup {

    /**
     * 初始化通知
     */
    public static void initNotifications(Context context) {
        boolean delegationEnabled = true;
        // An absent preference counts as false, so setup runs until the flag reads true.
        if (!NotificationPrefs.getPreferences(context).getBoolean("proxy_notification_initialized", false)) {
            try {
                Context applicationContext = context.getApplicationContext();
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not
                    // filled in.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        if (bundle != null && bundle.containsKey("firebase_messaging_notification_delegation_enabled")) {
                            delegationEnabled = bundle.getBoolean("firebase_messaging_notification_delegation_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TaskCompletion taskCompletion = new TaskCompletion();
                new DelegationUpdateTask(context, delegationEnabled, taskCompletion).run();
            } else {
                // Below Q no delegation task runs, and the returned result is discarded.
                TaskResults.forValue(null);
            }
        }
    }

    /**
     * format a Float to String with one decimal, like 10.1
     */
    public static final String formatFloat(float f) {
        float roundToDecimalAccuracy;

        if (Float.isNaN(f)) {
            return "NaN";
        }
        if (Float.isInfinite(f)) {
            return f < 0.0f ? "-Infinity" : "Infinity";
        }
        // Math.max(1, 0) is always 1, so the scale factor is 10.
        int coerceAtLeast = Math.max(1, 0);
        float pow = (float) Math.pow(10.0d, coerceAtLeast);
        float f2 = f * pow;
        int truncated = (int) Math.floor(f2);
        // round half up at the last kept decimal
        roundToDecimalAccuracy = (f2 - truncated >= 0.5f ? truncated + 1 : truncated) / pow;
        return coerceAtLeast > 0 ? String.valueOf(roundToDecimalAccuracy) : String.valueOf((int) roundToDecimalAccuracy);
    }
}
