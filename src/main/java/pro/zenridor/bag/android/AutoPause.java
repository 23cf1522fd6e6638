/*
 * Pauses the tunnel through the onPause callback when a watched package comes to the foreground as
 * a fresh launch while the tunnel reports connected. It resumes through onResume when another app
 * takes the foreground or the pause outlives MAX_PAUSE_MS. start runs a daemon thread that polls
 * usage events every POLL_MS. The accessibility service feeds external and window through the
 * static current instance. The pause state (pausedFor, pausedAt, lastSeen) is changed only while
 * holding this object's monitor, so the poll thread and accessibility callbacks do not interleave.
 */
package pro.zenridor.bag.android;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import pro.zenridor.mobile.Mobile;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ставит туннель на паузу через [onPause], пока открыто одно из приложений
 * [PAUSE_APPS], и снимает паузу через [onResume], когда ушли в другое приложение
 * или пауза длится дольше 15 минут. Запуски ловим опросом событий UsageStats и
 * подсказками от спецвозможностей.
 */
public final class AutoPause {
    /**
     * If a package's previous foreground event was 11 minutes ago, the gap is 660000 ms, which is
     * at least 600000, so the event counts as a cold start.
     */
    private static final long COLD_GAP_MS = 10 * 60 * 1000L; // столько не видели — считаем свежим запуском
    /**
     * Compared strictly: a pause ends only once more than 900000 ms have passed since pausedAt.
     */
    private static final long MAX_PAUSE_MS = 15 * 60 * 1000L; // дольше — снимаем паузу
    private static final long POLL_MS = 500L;

    private final Context ctx;
    private final Function1 onPause;
    private final Function0 onResume;
    /**
     * Timestamp of the last foreground sighting per watched package, in wall-clock ms. A missing
     * entry reads as 0, so a package's first sighting always passes the cold-gap test.
     */
    private final HashMap<String, Long> lastSeen = new HashMap<>();
    /**
     * Start of the next queryEvents window. It begins at construction, so events from before this
     * instance existed are never seen.
     */
    private long since = System.currentTimeMillis();
    private final HashMap<String, String> launchers = new HashMap<>();
    /**
     * Null means not paused; otherwise it holds the package the pause is for.
     */
    private String pausedFor;
    private long pausedAt;
    /**
     * Volatile because start and stop write it from other threads while the poll loop reads it.
     */
    private volatile boolean running;

    private static final String TAG = "AutoPause";

    /**
     * The instance the accessibility service forwards events to. It is set by start and cleared by
     * stop.
     */
    private static volatile AutoPause current;

    public static final int $stable = 8;

    public AutoPause(Context ctx, Function1 onPause, Function0 onResume) {
        this.ctx = ctx;
        this.onPause = onPause;
        this.onResume = onResume;
    }

    public static final Companion Companion = new Companion(null);
    private static final List<String> PAUSE_APPS = CollectionsKt.listOf("ru.aeroflot", "ru.megafon.mlk");
    // переход в эти пакеты паузу не снимает
    private static final Set<String> NOT_LEAVING = SetsKt.setOf("com.android.systemui", "android");

    /**
     * Usage access as the companion checks it; Kotlin callers write AutoPause.allowed(ctx).
     */
    public static boolean allowed(Context ctx) {
        return Companion.allowed(ctx);
    }

    public static void startLambda(AutoPause pause) {
        start$lambda$0(pause);
    }

    public static void externalLambda(AutoPause pause, String pkg, boolean viaIcon) {
        external$lambda$0(pause, pkg, viaIcon);
    }

    /**
     * This is a cheap early filter under the lock. The real work runs on a new thread because
     * connected() queries the tunnel status, and the lambda checks pausedFor again, since it may
     * have changed by then.
     */
    public final synchronized void external(String pkg, boolean viaIcon) {
        if (pausedFor != null || !PAUSE_APPS.contains(pkg)) { return; }
        new Thread(() -> external$lambda$0(this, pkg, viaIcon)).start();
    }

    public final void start() {
        // Repeated calls while running do nothing, so only one poll thread is started per
        // instance.
        if (running) { return; }
        running = true;
        current = this;
        // Daemon, so the poll thread never keeps the process's JVM from exiting.
        Thread t = new Thread(() -> start$lambda$0(this), "autopause");
        t.setDaemon(true);
        t.start();
    }

    public final void stop() {
        // The loop notices this only after its current sleep, so it can run up to one more poll.
        running = false;
        // Cleared only if still this instance, so stopping an old instance does not unregister a
        // newer one.
        if (current == this) { current = null; }
    }

    private final void loop() {
        try {
            Object systemService = this.ctx.getSystemService("usagestats");
            UsageStatsManager usageStatsManager = (UsageStatsManager) systemService;
            while (this.running) {
                try {
                    // Without usage access no events are read, but a pause that has gone on too
                    // long is still ended.
                    if (Companion.allowed(this.ctx)) { check(usageStatsManager); } else { endLongPause(System.currentTimeMillis()); }
                } catch (Exception e) {
                    // A failed poll is only logged, and the loop continues on the next tick.
                    Log.w(TAG, "опрос", e);
                }
                // An InterruptedException from sleep reaches the outer catch and is rethrown,
                // which ends the thread.
                Thread.sleep(POLL_MS);
            }
        } catch (Throwable thrown) {
            // InterruptedException и прочее уходят наружу без обёртки
            throw sneakyThrow(thrown);
        }
    }

    private final synchronized void check(UsageStatsManager usm) {
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(this.since, now);
        // Moving since to now makes the next poll start where this one ended, so each event is
        // handled once.
        this.since = now;
        UsageEvents.Event ev = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(ev);
            if (ev.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                String pkg = ev.getPackageName();
                if (pkg == null) { continue; } // без имени пакета — пропускаем
                String paused = this.pausedFor;
                if (paused != null) {
                    // на паузе: снять, если ушли в другое приложение
                    if (!pkg.equals(paused) && !NOT_LEAVING.contains(pkg) && !pkg.equals(this.ctx.getPackageName())) {
                        resumeNow("уш" + "ли в " + pkg);
                    }
                } else {
                    // свежий запуск: открыта стартовая активность или приложение давно (COLD_GAP_MS) не видели
                    if (PAUSE_APPS.contains(pkg)) {
                        Long seen = this.lastSeen.get(pkg);
                        long seenAt = seen != null ? seen.longValue() : 0L;
                        // The sighting is recorded before the decision. A watched app coming back
                        // within 10 minutes through a non-launcher activity therefore does not
                        // pause again.
                        this.lastSeen.put(pkg, Long.valueOf(ev.getTimeStamp()));
                        // The event pauses if it opened the launcher activity, or if the gap since
                        // the last sighting is at least COLD_GAP_MS, and in both cases only if the
                        // tunnel reports connected. For example, an event at T with the last
                        // sighting at T-3 min and a non-launcher class does not pause.
                        if (((ev.getClassName() != null && Intrinsics.areEqual(ev.getClassName(), launcher(pkg)))
                                || ev.getTimeStamp() - seenAt >= COLD_GAP_MS) && connected()) {
                            String message = pkg + " запускается — туннель на паузе, пока он открыт" + " (событие "
                                    + (now - ev.getTimeStamp()) + " мс назад)";
                            Log.i(TAG, message);
                            this.pausedFor = pkg;
                            // pausedAt uses the poll time rather than the event time, so the
                            // 15-minute limit counts from detection.
                            this.pausedAt = now;
                            // onPause runs while the monitor is held.
                            this.onPause.invoke(pkg);
                        }
                    }
                }
            }
        }
        // Runs on every poll, even when no events arrived.
        endLongPause(now);
    }

    private final synchronized void endLongPause(long now) {
        if (this.pausedFor != null) {
            if (now - this.pausedAt > MAX_PAUSE_MS) {
                resumeNow("пауз" + "а дольше 15 мин");
            }
        }
    }

    /**
     * Reads the "connected" flag from the JSON that Mobile.brief() returns. A missing key gives
     * false, and any exception during the call or parsing also gives false.
     */
    private final boolean connected() {
        Object result;
        try {
            result = new JSONObject(Mobile.brief()).optBoolean("connected");
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }

    // имя стартовой активности пакета, с кешем
    private final String launcher(String pkg) {
        // A failed or absent lookup is stored as null, and then no class name can match the
        // launcher.
        String name = this.launchers.get(pkg);
        if (name == null) {
            Object className;
            try {
                Intent launchIntent = this.ctx.getPackageManager().getLaunchIntentForPackage(pkg);
                if (launchIntent != null) {
                    ComponentName component = launchIntent.getComponent();
                    className = component != null ? component.getClassName() : null;
                } else {
                    className = null;
                }
            } catch (Throwable e) {
                className = new Result.Failure(e);
            }
            name = (String) (className instanceof Result.Failure ? null : className);
            this.launchers.put(pkg, name);
        }
        return name;
    }

    private final synchronized void resumeNow(String reason) {
        Log.i(TAG, "пауза для " + this.pausedFor + " закончилась: " + reason);
        String paused = this.pausedFor;
        if (paused != null) {
            // Stamping lastSeen with the resume time makes the cold-gap test measure from the end
            // of the pause, not from the app's last event.
            this.lastSeen.put(paused, System.currentTimeMillis());
        }
        this.pausedFor = null;
        // onResume is invoked while the monitor is held.
        this.onResume.invoke();
    }

    // спецвозможности сообщили о смене окна: ушли из приложения на паузе — снимаем паузу
    public final synchronized void window(String pkg) {
        String paused = this.pausedFor;
        if (paused == null) { return; } // не на паузе — игнорируем
        if (pkg.equals(paused) || NOT_LEAVING.contains(pkg) || pkg.equals(this.ctx.getPackageName())) { return; }
        resumeNow("уш" + "ли в " + pkg);
    }

    private static final void external$lambda$0(AutoPause autoPause, String pkg, boolean viaIcon) {
        // The status check runs outside the lock, so a slow call does not block the poll thread.
        if (!autoPause.connected()) {
            return;
        }
        synchronized (autoPause) {
            // A pause may have started between external's filter and this point, so it is checked
            // again here.
            if (autoPause.pausedFor != null) {
                return;
            }
            Log.i(TAG, pkg + ": " + (viaIcon ? "нажат значок" : "окно") + " — туннель на паузе (спецвозможности)");
            autoPause.pausedFor = pkg;
            long currentTimeMillis = System.currentTimeMillis();
            autoPause.pausedAt = currentTimeMillis;
            autoPause.lastSeen.put(pkg, Long.valueOf(currentTimeMillis));
        }
        // onPause is called after releasing the lock, unlike the pause started in check.
        autoPause.onPause.invoke(pkg);
    }

    private static final void start$lambda$0(AutoPause autoPause) {
        autoPause.loop();
    }

    // Usage-stats access as AppOps reports it; unsafeCheckOpNoThrow replaces checkOpNoThrow from API 29.
    private static int checkUsageAccess(AppOpsManager appOps, int uid, String pkg) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, pkg);
        }
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, pkg);
    }

    /**
     * Type erasure turns the cast into a no-op, so a checked Throwable is thrown without being
     * declared or wrapped. The return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AutoPause getCurrent() {
            return current;
        }

        public final void setCurrent(AutoPause pause) {
            current = pause;
        }

        public final List<String> getPAUSE_APPS() {
            return PAUSE_APPS;
        }

        public final boolean allowed(Context ctx) {
            // The check uses this app's own uid and package name.
            Object systemService = ctx.getSystemService("appops");
            // Any other mode, including default, means no usage access.
            return checkUsageAccess((AppOpsManager) systemService, Process.myUid(), ctx.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
    }
}
