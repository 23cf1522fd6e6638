/*
 * Reports icon switching and masks as unavailable through constant false flags. applyAppIcon
 * ignores its choice and returns an empty string.
 */
package pro.zenridor.bag.platform;

/** Смена иконки на Android не поддерживается. */
public final class AppIcon_androidKt {

    private static final boolean appIconSupported = false;

    private static final boolean masksAllowed = false;

    public static final String applyAppIcon(AppIconChoice c) {
        return "";
    }

    public static final boolean getAppIconSupported() {
        return appIconSupported;
    }

    public static final boolean getMasksAllowed() {
        return masksAllowed;
    }
}
