/*
 * Startup hook: it calls CrashLog.install and Push.init for every process. Only in the process
 * whose name equals the package name, it also cancels RefreshWorker's periodic job and ignores any
 * failure from that.
 */
package pro.zenridor.bag.android;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class BagApplication extends Application {
    public static final int $stable = 8;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashLog.INSTANCE.install(this);
        Push.INSTANCE.init(this);
        if (Intrinsics.areEqual(CrashLog.INSTANCE.processName(this), getPackageName())) {
            try {
                // Any exception here is swallowed, so a failed cancel never stops startup.
                RefreshWorker.Companion.cancelPeriodic(this);
            } catch (Throwable e) {
            }
        }
    }
}
