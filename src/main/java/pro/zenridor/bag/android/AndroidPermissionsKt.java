/*
 * Reports whether the device declares the leanback feature, as Android TV devices do, by asking
 * the package manager.
 */
package pro.zenridor.bag.android;

import android.content.Context;

public final class AndroidPermissionsKt {

    public static final boolean isTv(Context context) {
        return context.getPackageManager().hasSystemFeature("android.software.leanback");
    }
}
