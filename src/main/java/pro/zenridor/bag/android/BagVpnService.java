/*
 * Runs the VPN service and bridges Android with the Mobile core. onCreate registers this object
 * with Mobile for protecting sockets, building the tunnel, listing apps and showing notices, sends
 * device and timezone details, starts the core API and resumes the tunnel. The core calls
 * establish, which builds the tun interface from core settings, hands the detached descriptor back
 * and moves the service to the foreground. A network callback tracks non-VPN networks, sets the
 * underlying network and sends debounced fingerprints and network facts to the core. Notification
 * refreshes run on the main looper; network reports run on a private handler thread.
 */
package pro.zenridor.bag.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.RouteInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.zenridor.bag.domain.BagServer;
import pro.zenridor.bag.domain.TunnelStateKt;
import pro.zenridor.bag.l10n.L10n;
import pro.zenridor.bag.l10n.L10nKt;
import pro.zenridor.bag.platform.Features_androidKt;
import pro.zenridor.mobile.AppLister;
import pro.zenridor.mobile.Establisher;
import pro.zenridor.mobile.Mobile;
import pro.zenridor.mobile.Notifier;
import pro.zenridor.mobile.Protector;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * One instance serves all four core callback interfaces; onCreate hands it to Mobile before the
 * core API starts.
 */
public final class BagVpnService extends VpnService
        implements Protector, Establisher, AppLister, Notifier {
    private static final String TAG = "bag";
    private static final String CHANNEL = "bag_vpn";
    /**
     * Used instead of CHANNEL when Mobile.hideNotification() is true; it is created with minimum
     * importance.
     */
    private static final String CHANNEL_MIN = "bag_vpn_min";
    /**
     * The same id is used for the foreground start and for every later notify, so updates replace
     * the one notification.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * The IPv4 address gets a /30 prefix, and the IPv6 address gets /126 only when the core does
     * not report IPv4-only mode.
     */
    private static final int MTU = 1420;
    private static final String ADDR4 = "172.19.0.1";
    private static final String ADDR6 = "fdfe:dcba:9876::1";

    /**
     * Created on first use by the synchronized getAutoPause, so onCreate and onDestroy share the
     * same instance.
     */
    private AutoPause autoPause;

    /**
     * Started in the constructor so that netHandler has a looper. It runs debounced network
     * reports and fact pushes off the main thread, and onDestroy quits it.
     */
    private final HandlerThread netThread = new HandlerThread("bag-net");
    private final Handler netHandler;
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Kept so that onDestroy can unregister the same callback object.
     */
    private ConnectivityManager.NetworkCallback netCallback;
    /**
     * Starts as null, so the first checkLockdown result never equals it and always triggers a
     * push.
     */
    private Boolean lastLockdown;

    /**
     * Stops tick from being posted twice. It is set in startTicking and cleared whenever tick
     * stops rescheduling itself.
     */
    private boolean ticking;
    // Обновляет уведомление каждые 5 секунд, пока экран включён или туннель не поднят.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With the screen off and the tunnel up, polling stops; the screen-on broadcast starts
            // it again.
            if (!screenOn && lastUp) {
                ticking = false;
                return;
            }
            // False means the tunnel is down and the foreground notification has been removed, so
            // polling ends until startForegroundCompat or the screen-on broadcast restarts it.
            if (updateNotification()) {
                ui.postDelayed(this, 5000L);
                return;
            }
            ticking = false;
        }
    };
    /**
     * The last connected state seen; it decides when the tile is refreshed and whether polling may
     * continue with the screen off.
     */
    private boolean lastUp;
    private boolean screenOn = true;
    /**
     * Key of the content last posted; clearing it forces the next update to repost even when the
     * counters have not changed.
     */
    private String lastNotice = "";
    // Пока экран включён, раз в 15 секунд проверяет режим блокировки без VPN.
    private final Runnable lockWatch = new Runnable() {
        @Override
        public void run() {
            checkLockdown();
            if (screenOn) ui.postDelayed(this, 15000L);
        }
    };
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only delivers SCREEN_ON and SCREEN_OFF, so any action other than
            // SCREEN_OFF means the screen is on.
            screenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            Mobile.setInteractive(screenOn);
            if (screenOn) {
                // Cancels any pending tick, resets the guard and clears the key so that polling
                // restarts from scratch with a fresh post.
                ui.removeCallbacks(tick);
                ticking = false;
                lastNotice = "";
                startTicking();
            }
            // lockWatch is always cancelled first and reposted only when the screen is on, so it
            // pauses while the screen is off.
            ui.removeCallbacks(lockWatch);
            if (screenOn) ui.post(lockWatch);
        }
    };

    /**
     * Handled in onStartCommand; ACTION_STOP and ACTION_NEXT are also the targets of the
     * notification buttons.
     */
    public static final String ACTION_TOGGLE = "pro.zenridor.bag_app.TOGGLE";
    public static final String ACTION_CONNECT = "pro.zenridor.bag_app.CONNECT";
    public static final String ACTION_STOP = "pro.zenridor.bag_app.STOP";
    // Следующий сервер: кнопка «Сменить страну» в уведомлении.
    public static final String ACTION_NEXT = "pro.zenridor.bag_app.NEXT";

    /**
     * Runs before onCreate, so netHandler is ready before watchNetwork or any network callback
     * uses it.
     */
    public BagVpnService() {
        netThread.start();
        netHandler = new Handler(netThread.getLooper());
    }

    /**
     * The first callback receives an app value and disconnects the core; the second resumes the
     * tunnel as an explicit request.
     */
    private synchronized AutoPause getAutoPause() {
        if (autoPause == null) {
            autoPause = new AutoPause(this, app -> {
                Mobile.disconnect();
                return Unit.INSTANCE;
            }, () -> {
                resume(true);
                return Unit.INSTANCE;
            });
        }
        return autoPause;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The anonymous IntentFilter subclass adds SCREEN_OFF next to SCREEN_ON in its
        // initializer.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON) {{
            addAction(Intent.ACTION_SCREEN_OFF);
        }});
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Broadcasts only report changes, so the starting screen state is read from PowerManager.
        screenOn = pm.isInteractive();
        Mobile.setInteractive(screenOn);
        if (screenOn) ui.post(lockWatch);
        // The callbacks are set before startAPI and resume, so the core can reach them as soon as
        // it starts working.
        Mobile.setProtector(this);
        Mobile.setEstablisher(this);
        Mobile.setAppLister(this);
        Mobile.setNotifier(this);
        String device = Features_androidKt.androidMarketName(this);
        String androidId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) androidId = "";
        String vendor = android.os.Build.MANUFACTURER;
        // If the market name already starts with the manufacturer (case-insensitive), it is used
        // unchanged; otherwise the capitalized manufacturer is prefixed, e.g. vendor "acme" with
        // device "X1" gives "Acme X1", while device "ACME X1" stays as it is.
        String name = device.regionMatches(true, 0, vendor, 0, vendor.length())
                ? device
                : (vendor.length() > 0
                        ? Character.toUpperCase(vendor.charAt(0)) + vendor.substring(1)
                        : vendor) + " " + device;
        Mobile.setDeviceInfo(androidId, name, android.os.Build.VERSION.RELEASE);
        Mobile.setTV(AndroidPermissionsKt.isTv(this));
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        // The offset is the current one, including daylight saving, converted from milliseconds to
        // seconds, e.g. UTC+3 gives 10800.
        Mobile.setTimezone(tz.getID(),
                tz.getOffset(System.currentTimeMillis()) / 1000);
        // A failure is only logged; onStartCommand calls startAPI again on every start command.
        try {
            Mobile.startAPI(getFilesDir().getAbsolutePath());
            Log.i(TAG, "ядро " + Mobile.version() + ": API на 127.0.0.1:" +
                    Mobile.apiPort());
        } catch (Exception e) {
            Log.e(TAG, "API ядра не поднялось", e);
        }
        // Network watching starts before resume, so the first fingerprint and facts are already
        // queued when the core reconnects; resume(false) marks the attempt as not user-requested.
        watchNetwork();
        checkStateCa();
        getAutoPause().start();
        resume(false);
    }

    @Override
    public void onDestroy() {
        // Teardown follows the reverse order of setup: auto-pause, main-looper work, the screen
        // receiver (an unregister error is ignored), the network callback, and pending network
        // work, before the core is stopped.
        getAutoPause().stop();
        ui.removeCallbacks(tick);
        ui.removeCallbacks(lockWatch);
        try {
            unregisterReceiver(screenReceiver);
        } catch (Throwable ignored) {}
        ConnectivityManager.NetworkCallback callback = netCallback;
        if (callback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .unregisterNetworkCallback(callback);
        }
        // Drops any pending networkChanged or fact push so that none reaches the core after
        // Mobile.stop.
        netHandler.removeCallbacksAndMessages(null);
        netThread.quitSafely();
        Mobile.stop();
        Mobile.stopAPI();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        // Called when the system takes the VPN away. The core is disconnected, the notification is
        // removed and lockdown is rechecked after 300 ms.
        Mobile.disconnect();
        stopForeground(STOP_FOREGROUND_REMOVE);
        ui.postDelayed(() -> checkLockdown(), 300L);
        super.onRevoke();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Mobile.startAPI(getFilesDir().getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "API ядра не поднялось", e);
        }
        String action = intent != null ? intent.getAction() : null;
        // A sticky restart delivers a null intent, which also refreshes the CA state and starts
        // Push.
        if (action == null) {
            checkStateCa();
            Push.INSTANCE.start(this);
        }
        // A null action becomes "" and falls to the default branch, resuming as a non-explicit
        // attempt.
        switch (action != null ? action : "") {
            // The system starts the service with this action for always-on VPN, which is treated
            // as an explicit connect.
            case VpnService.SERVICE_INTERFACE:
                resume(true);
                break;
            case ACTION_STOP:
                Mobile.disconnect();
                stopForeground(STOP_FOREGROUND_REMOVE);
                BagTileService.Companion.refresh(this);
                break;
            case ACTION_TOGGLE: {
                // If the summary cannot be read, the tunnel counts as down, so the toggle
                // connects.
                boolean up = false;
                try {
                    up = new org.json.JSONObject(Mobile.brief())
                            .optBoolean("connected");
                } catch (Throwable ignored) {}
                if (up) {
                    Mobile.disconnect();
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    BagTileService.Companion.refresh(this);
                } else {
                    resume(true);
                }
                break;
            }
            case ACTION_CONNECT:
                resume(true);
                break;
            case ACTION_NEXT:
                // Смена сервера блокирует, поэтому не на главном потоке.
                new Thread(() -> {
                    try {
                        Mobile.next();
                    } catch (Exception e) {
                        Log.w(TAG, "смена сервера не удалась", e);
                    }
                    // The notification is refreshed on the main thread whether or not the switch
                    // succeeded.
                    ui.post(() -> updateNotification());
                }).start();
                break;
            default:
                resume(false);
        }
        // Asks the system to restart the service after it is killed; that restart reaches the
        // null-action branch.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind refreshes the facts. Only the VpnService interface gets the platform binder;
        // any other bind gets a bare Binder with no methods.
        pushNetFacts();
        if (VpnService.SERVICE_INTERFACE
                .equals(intent != null ? intent.getAction() : null))
            return super.onBind(intent);
        return new android.os.Binder();
    }

    @Override
    public void notice(String kind, String title, String body, String url) {
        NewsNotifications.INSTANCE.show(this, kind, title, body, url);
    }

    @Override
    public void settingsChanged() {
        // The core may call this from its own thread, so the notification rebuild is posted to the
        // main looper.
        ui.post(() -> updateNotification());
    }

    // Отпечаток сети: сама сеть, интерфейс и шлюз маршрута по умолчанию.
    String fingerprint(Network net, LinkProperties props) {
        // The result has the form netId|interface|gateway, e.g. "100|wlan0|" when there is no
        // default-route gateway; a missing field becomes an empty string.
        String gw = "";
        if (props != null && props.getRoutes() != null) {
            for (RouteInfo route : props.getRoutes()) {
                // Only the first default route counts; the loop stops there even if that route has
                // no gateway.
                if (route.isDefaultRoute()) {
                    InetAddress g = route.getGateway();
                    if (g != null) {
                        String host = g.getHostAddress();
                        if (host != null) gw = host;
                    }
                    break;
                }
            }
        }
        String iface = props != null ? props.getInterfaceName() : null;
        return net + "|" + (iface != null ? iface : "") + "|" + gw;
    }

    private void watchNetwork() {
        final ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // NOT_VPN keeps this service's own tunnel and other VPNs out of the tracked set.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        // Все доступные сети, кроме VPN, в порядке появления.
        java.util.LinkedHashSet<Network> ours = new java.util.LinkedHashSet<>();
        // Сеть, на которой сейчас идёт туннель.
        final Ref.ObjectRef<Network> current = new Ref.ObjectRef<>();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network net) {
                ours.add(net);
                // Each newly available network becomes the current one right away, so the most
                // recent arrival wins.
                useNetwork(current, BagVpnService.this, cm, net);
                pushNetFacts();
            }

            @Override
            public void onLinkPropertiesChanged(Network net, LinkProperties props) {
                // Link changes on networks other than the one carrying the tunnel only refresh
                // facts.
                if (net.equals(current.element))
                    reportNetwork(fingerprint(net, props));
                pushNetFacts();
            }

            /**
             * Пропала текущая сеть: переходим на первую проверенную из оставшихся,
             * а если таких нет - на последнюю появившуюся.
             */
            @Override
            public void onLost(Network net) {
                ours.remove(net);
                if (net.equals(current.element)) {
                    // Candidates are searched in arrival order, so the oldest validated network is
                    // preferred.
                    Network alt = ours.stream().filter(n -> {
                        NetworkCapabilities caps = cm.getNetworkCapabilities(n);
                        return caps != null && caps.hasCapability(
                                NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    }).findFirst().orElse(null);
                    // The reduction keeps the last element, i.e. the most recently added remaining
                    // network.
                    if (alt == null) alt = ours.stream().reduce((first, second) -> second).orElse(null);
                    Log.i(TAG, "сеть " + net + " пропала, дальше: " +
                            (alt != null ? alt : "сети нет"));
                    // When no network remains, alt is null: the underlying networks are cleared
                    // and an empty fingerprint is reported.
                    useNetwork(current, BagVpnService.this, cm, alt);
                }
                pushNetFacts();
            }

            @Override
            public void onCapabilitiesChanged(Network net, NetworkCapabilities caps) {
                // Capability changes such as validation only refresh facts; they never switch the
                // current network.
                pushNetFacts();
            }
        };
        cm.registerNetworkCallback(request, callback);
        netCallback = callback;
    }

    /**
     * Делает сеть базовой для туннеля и сообщает ядру её отпечаток.
     */
    static final void useNetwork(Ref.ObjectRef<Network> current, BagVpnService service, ConnectivityManager manager, Network net) {
        // Static, so the service is passed explicitly; a null network passes null to
        // setUnderlyingNetworks, which leaves the choice to the system default.
        current.element = net;
        service.setUnderlyingNetworks(net != null ? new Network[]{net} : null);
        String fp = "";
        if (net != null) {
            fp = service.fingerprint(net, manager.getLinkProperties(net));
        }
        service.reportNetwork(fp);
    }

    // Сообщает ядру о смене сети с задержкой, частые события схлопываются.
    void reportNetwork(String fp) {
        // Every pending callback on netHandler is cleared before the new report is scheduled, e.g.
        // three changes within 250 ms send only the last fingerprint.
        netHandler.removeCallbacksAndMessages(null);
        netHandler.postDelayed(() -> Mobile.networkChanged(fp), 250L);
    }

    private void checkLockdown() {
        boolean lockdown;
        try {
            // The always-on and lockdown queries exist only from API 29; any error counts as no
            // lockdown.
            lockdown = Build.VERSION.SDK_INT >= 29 && isAlwaysOn() && isLockdownEnabled();
        } catch (Throwable e) {
            lockdown = false;
        }
        // Facts are pushed only when the lockdown state changes, not on every 15-second check.
        if (!Boolean.valueOf(lockdown).equals(lastLockdown)) {
            lastLockdown = lockdown;
            netHandler.post(() -> pushNetFacts());
        }
    }

    // Передаёт ядру сведения о лучшей сети, Private DNS, других VPN и операторе.
    void pushNetFacts() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            String privateDns = "off";
            String transport = "";
            String privateDnsHost = "";
            boolean validated = false;
            boolean captive = false;
            boolean otherVpn = false;
            // One pass over all networks: any VPN transport sets otherVpn, and among internet
            // networks the best one is kept.
            for (Network net : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(net);
                if (caps == null) continue;
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    otherVpn = true;
                } else if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    String kind;
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        kind = "wifi";
                    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        kind = "ethernet";
                    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        kind = "cellular";
                    } else {
                        kind = "other";
                    }
                    boolean ok = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    // Проверенная сеть лучше непроверенной, Wi-Fi и кабель лучше мобильной.
                    if (transport.isEmpty() || ok && !validated || ok == validated && transport.equals("cellular")
                            && (kind.equals("wifi") || kind.equals("ethernet"))) {
                        // Captive-portal and private DNS values come only from the chosen network,
                        // so they are overwritten together with transport.
                        captive = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
                        if (Build.VERSION.SDK_INT >= 28) {
                            LinkProperties lp = cm.getLinkProperties(net);
                            String host = lp != null ? lp.getPrivateDnsServerName() : null;
                            // A strict hostname gives "hostname", active private DNS without a
                            // name gives "opportunistic", and anything else gives "off"; below API
                            // 28 the value stays "off".
                            privateDns = host != null ? "hostname"
                                    : lp != null && lp.isPrivateDnsActive() ? "opportunistic" : "off";
                            privateDnsHost = host == null ? "" : host;
                        }
                        transport = kind;
                        validated = ok;
                    }
                }
            }
            PowerManager pm = getSystemService(PowerManager.class);
            // Lockdown is recomputed here without its own catch, so an error from it skips the
            // whole push through the outer handler.
            JSONObject facts = new JSONObject().put("transport", transport).put("validated", validated)
                    .put("captive", captive).put("privateDns", privateDns).put("privateDnsHost", privateDnsHost)
                    .put("otherVpn", otherVpn)
                    .put("batteryFree", pm != null && pm.isIgnoringBatteryOptimizations(getPackageName()))
                    .put("lockdown", Build.VERSION.SDK_INT >= 29 && isAlwaysOn() && isLockdownEnabled());
            // Telephony has its own try, so a failure drops only mccMnc and carrier.
            try {
                TelephonyManager tm = getSystemService(TelephonyManager.class);
                String operator = tm != null ? tm.getNetworkOperator() : null;
                facts.put("mccMnc", operator != null ? operator : "");
                String carrier = tm != null ? tm.getNetworkOperatorName() : null;
                facts.put("carrier", carrier != null ? carrier : "");
            } catch (Throwable ignored) {}
            Mobile.setNetFacts(facts.toString());
        } catch (Throwable e) {
            Log.w(TAG, "сведения о сети", e);
        }
    }

    private void checkStateCa() {
        // Checking the CA may block, so it runs on a new thread and the result goes to the core.
        new Thread(() -> Mobile.setStateCA(StateCa.INSTANCE.installed())).start();
    }

    /**
     * explicit is true for user or system connect requests and false for automatic restarts;
     * Mobile.resume blocks, so it runs on a new thread.
     */
    private void resume(boolean explicit) {
        new Thread(() -> {
            try {
                Mobile.resume(explicit);
            } catch (Exception e) {
                Log.w(TAG, "подключение после перезапуска не удалось", e);
            }
        }).start();
    }

    private void startForegroundCompat() {
        applyUiLanguage();
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Both channels are created on every call, after applyUiLanguage, so their names follow
        // the current UI language.
        nm.createNotificationChannel(new NotificationChannel(
                CHANNEL, L10nKt.tr("Туннель"),
                NotificationManager.IMPORTANCE_LOW));
        nm.createNotificationChannel(new NotificationChannel(
                CHANNEL_MIN, L10nKt.tr("Туннель (свёрнуто)"),
                NotificationManager.IMPORTANCE_MIN));
        JSONObject s = null;
        try {
            JSONObject b = new JSONObject(Mobile.brief());
            // The summary is used only when the tunnel is connected; otherwise the placeholder
            // "connecting" notification is built.
            if (b.optBoolean("connected")) s = b;
        } catch (Throwable ignored) {}
        Notification notification = buildNotification(s);
        // lastNotice is cleared and lastUp is set before polling starts, so the first update
        // reposts and a tunnel that is already up keeps the gating logic correct.
        lastNotice = "";
        lastUp = s != null;
        // From API 34 the start goes through ForegroundApi; older versions call startForeground
        // directly.
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundApi.startForeground(this, notification);
        } else startForeground(NOTIFICATION_ID, notification);
        startTicking();
    }

    private void startTicking() {
        // Does nothing while a tick is pending, or while the screen is off with the tunnel up.
        if (ticking || !screenOn && lastUp) return;
        ticking = true;
        // The first refresh comes 2 seconds after start; after that tick reschedules itself every
        // 5 seconds.
        ui.postDelayed(tick, 2000);
    }

    /**
     * Обновляет уведомление по сводке ядра; false - туннель не поднят.
     */
    private boolean updateNotification() {
        JSONObject s;
        // An unreadable summary returns true, so polling continues and the notification is not
        // removed.
        try { s = new JSONObject(Mobile.brief()); }
        catch (Exception e) { return true; }
        boolean up = s.optBoolean("connected");
        // The tile is refreshed only when the connected state changes.
        if (up != lastUp) {
            lastUp = up;
            BagTileService.Companion.refresh(this);
        }
        if (!up) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            return false;
        }
        // Уведомление перестраивается при смене профиля, настройки или каждые 10 КБ.
        String key = s.optString("profile") + "|" + (s.optLong("down") / (10 * 1024)) +
                "|" + (s.optLong("up") / (10 * 1024)) + "|" + Mobile.hideNotification();
        if (!key.equals(lastNotice)) {
            lastNotice = key;
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.notify(NOTIFICATION_ID, buildNotification(s));
        }
        return true;
    }

    private Notification buildNotification(JSONObject s) {
        applyUiLanguage();
        // Request codes 0, 1 and 2 keep the three PendingIntents apart so that none replaces
        // another.
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent stop = PendingIntent.getService(this, 1,
                new Intent(this, BagVpnService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent next = PendingIntent.getService(this, 2,
                new Intent(this, BagVpnService.class).setAction(ACTION_NEXT),
                PendingIntent.FLAG_IMMUTABLE);
        boolean quiet = Mobile.hideNotification();
        Notification.Builder builder = new Notification.Builder(
                this, quiet ? CHANNEL_MIN : CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_bag)
                .setContentIntent(open)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SERVICE)
                .addAction(new Notification.Action.Builder(null,
                        translate("Сменить страну"), next).build())
                .addAction(new Notification.Action.Builder(null,
                        translate("Отключить"), stop).build());
        String profile = s != null ? s.optString("profile") : "";
        String code = profile != null ? profile : "";
        // With no connected summary or an empty profile, the title is "BAG" and the text is the
        // connecting message.
        if (s == null || code.isEmpty()) {
            return builder.setContentTitle("BAG")
                    .setContentText(translate("Подключаюсь…"))
                    .build();
        }
        long since = s.optLong("since");
        // A positive since value makes the notification show a running chronometer from that
        // moment.
        if (since > 0) builder.setWhen(since).setShowWhen(true)
                .setUsesChronometer(true);
        // Без расширенного режима вместо профиля показывается страна сервера.
        boolean advanced = "true".equals(getSharedPreferences("ui", 4)
                .getString("advanced", null));
        if (!advanced) {
            BagServer fb = TunnelStateKt.fallbackServer(code);
            // The server's country is shown, or its label if the country is empty.
            code = fb.getCountry().isEmpty() ? fb.getLabel() : fb.getCountry();
        }
        return builder.setContentTitle(code)
                .setContentText(L10nKt.trf(
                        "Загрузка {down} · отдача {up}",
                        new Pair[]{
                                new Pair("down", bytes(s.optLong("down"))),
                                new Pair("up", bytes(s.optLong("up")))}))
                .build();
    }

    private String translate(String s) {
        return L10nKt.tr(s);
    }

    private void applyUiLanguage() {
        String mode = getSharedPreferences("ui", 4)
                .getString("language", null);
        // A missing preference falls back to "system", and the device language is passed along for
        // that case.
        L10n.INSTANCE.apply(mode != null ? mode : "system",
                Locale.getDefault().getLanguage());
    }

    /**
     * Units are binary. Gigabytes and megabytes get one decimal, kilobytes are truncated, e.g.
     * 1536 gives "1 KB" and 1572864 gives "1.5 MB"; units are Russian when the UI language is ru.
     */
    private String bytes(long n) {
        boolean ru = "ru".equals(L10n.INSTANCE.getLang());
        if (n >= 1L << 30) return String.format("%.1f %s", n / (1024.0 * 1024
                * 1024), ru ? "ГБ" : "GB");
        if (n >= 1L << 20) return String.format("%.1f %s", n / (1024.0 * 1024),
                ru ? "МБ" : "MB");
        if (n >= 1L << 10) return (n >> 10) + " " + (ru ? "КБ" : "KB");
        return n + " " + (ru ? "Б" : "B");
    }

    // --- Protector -----------------------------------------------------------

    @Override
    public boolean protect(long fd) {
        // The core passes descriptors as long. They are narrowed to int for VpnService.protect,
        // which lets the socket bypass the tunnel.
        return protect((int) fd);
    }

    // --- AppLister -----------------------------------------------------------

    @Override
    public String apps() throws JSONException {
        // Returns a JSON array of {id, name, kind} for every launchable app except this one.
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Приложения, открывающие веб-ссылки, считаются браузерами.
        Set<String> browsers = new LinkedHashSet<>();
        // MATCH_ALL includes every handler of an https view intent, not only the default one.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com")), PackageManager.MATCH_ALL)) {
            browsers.add(info.activityInfo.packageName);
        }
        JSONArray out = new JSONArray();
        HashSet<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            String pkg = app.packageName;
            // seen.add drops duplicate packages that have several launcher activities.
            if (!getPackageName().equals(pkg) && seen.add(pkg)) {
                String kind;
                if (browsers.contains(pkg)) {
                    kind = "browser";
                } else {
                    // Browser takes precedence; otherwise the game category maps to "game", the
                    // social category to "messenger", and anything else to "other".
                    kind = app.category == ApplicationInfo.CATEGORY_GAME ? "game"
                            : app.category == ApplicationInfo.CATEGORY_SOCIAL ? "messenger" : "other";
                }
                out.put(new JSONObject().put("id", pkg).put("name", info.loadLabel(pm).toString())
                        .put("kind", kind));
            }
        }
        return out.toString();
    }

    @Override
    public byte[] icon(String pkg) {
        try {
            Drawable drawable = getPackageManager().getApplicationIcon(pkg);
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, 96, 96);
            drawable.draw(canvas);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    // --- Establisher ---------------------------------------------------------

    @Override
    public long establish() {
        // Returns the tun descriptor, or -1 when building fails or the builder returns null.
        ParcelFileDescriptor pfd = null;
        try {
            VpnService.Builder b = new VpnService.Builder()
                    .setSession("BAG")
                    .setMtu(MTU)
                    .addAddress(ADDR4, 30);
            if (!Mobile.iPv4Only()) b.addAddress(ADDR6, 126);
            routes(b);
            JSONArray dns = new JSONArray(Mobile.dnsServers());
            for (int i = 0; i < dns.length(); i++) b.addDnsServer(dns.getString(i));

            // Allowed and disallowed apps cannot be mixed on one builder, so whitelist mode and
            // exclusion mode are separate branches.
            if (Mobile.whitelistTelegramOnly()) {
                onlyTelegram(b);
            } else {
                b.addDisallowedApplication(getPackageName());
                // The LinkedHashSet merges user-chosen, fixed and auto-pause apps without
                // duplicates.
                Set<String> direct = new LinkedHashSet<>(directApps());
                direct.addAll(ALWAYS_DIRECT);
                direct.addAll(AutoPause.Companion.getPAUSE_APPS());
                for (String pkg : direct) {
                    // Packages that are not installed are skipped instead of aborting the whole
                    // build.
                    try { b.addDisallowedApplication(pkg); }
                    catch (PackageManager.NameNotFoundException ignored) {}
                }
            }
            pfd = b.establish();
        } catch (Exception e) {
            Log.e(TAG, "establish", e);
        }
        // Builder.establish returns null when the app has no VPN consent; the core then receives
        // -1.
        if (pfd == null) return -1;
        // The service enters the foreground only after the interface exists.
        startForegroundCompat();
        // detachFd hands ownership of the descriptor to the core, so pfd will not close it.
        return pfd.detachFd();
    }

    /** В туннель идут только приложения из белого списка. */
    private void onlyTelegram(VpnService.Builder b) throws JSONException {
        // Each listed package that is installed is allowed; missing ones are skipped.
        JSONArray allow = new JSONArray(Mobile.whitelistApps());
        boolean added = false;
        for (int i = 0; i < allow.length(); i++) {
            try {
                b.addAllowedApplication(allow.getString(i));
                added = true;
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        // Ни одного приложения из списка нет: иначе в туннель пошло бы всё.
        if (!added) {
            // Any error here is ignored, and establish still proceeds.
            try { b.addAllowedApplication("com.android.shell"); }
            catch (Throwable ignored) {}
        }
    }

    private void routes(VpnService.Builder b) throws UnknownHostException, JSONException {
        // Without LAN access, both IPv4 and IPv6 default routes send all traffic through the
        // tunnel.
        if (!Mobile.lanAllowed()) {
            b.addRoute("0.0.0.0", 0).addRoute("::", 0);
            return;
        }
        // From API 33, excludeRoute can remove the core's LAN subnets from the full routes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // API 33 и выше: весь трафик в туннель, локальные подсети исключаются.
            b.addRoute("0.0.0.0", 0).addRoute("::", 0);
            JSONArray carved = new JSONArray(Mobile.lanExcluded());
            for (int i = 0; i < carved.length(); i++)
                b.excludeRoute(ipPrefix(carved.getString(i)));
            return;
        }
        // Older versions receive an explicit route list in "address/prefix" form from the core
        // instead of exclusions.
        JSONArray routes = new JSONArray(Mobile.lanRoutes());
        for (int i = 0; i < routes.length(); i++) {
            String cidr = routes.getString(i);
            String[] parts = cidr.split("/");
            b.addRoute(parts[0], Integer.parseInt(parts[1]));
        }
    }

    private IpPrefix ipPrefix(String cidr) throws UnknownHostException {
        String[] parts = cidr.split("/");
        // The part before the slash is an address literal, parsed with InetAddress.getByName.
        return new IpPrefix(InetAddress.getByName(parts[0]), Integer.parseInt(parts[1]));
    }

    /** Приложения из apps.json, которые идут мимо туннеля. */
    private List<String> directApps() {
        try {
            String text = new String(Files.readAllBytes(
                    new File(getFilesDir(), "apps.json").toPath()), StandardCharsets.UTF_8);
            JSONArray arr = new JSONObject(text).optJSONArray("direct");
            if (arr == null) arr = new JSONArray();
            List<String> out = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                String pkg = arr.getString(i);
                if (!pkg.equals(getPackageName())) out.add(pkg);
            }
            return out;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /** Приложения, которые всегда идут мимо туннеля. */
    private final List<String> ALWAYS_DIRECT = Arrays.asList(
            "ru.oneme.app",
            "ru.fns.lkfl",
            "com.gnivts.selfemployed",
            "ru.rostel",
            "ru.altarix.mos.pgu",
            "ru.raiffeisennews");
}
