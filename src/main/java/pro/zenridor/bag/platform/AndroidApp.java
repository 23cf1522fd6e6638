/*
 * Keeps one application Context in a volatile static field. It is null until setContext runs, and
 * callers here check for that.
 */
package pro.zenridor.bag.platform;

import android.content.Context;

/** Общий Context приложения для платформенного кода. */
public final class AndroidApp {

    public static final AndroidApp INSTANCE = new AndroidApp();

    private static volatile Context context;

    private AndroidApp() {}

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context c) {
        AndroidApp.context = c;
    }
}
