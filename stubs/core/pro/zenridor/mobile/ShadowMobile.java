/*
 * Stand-in for the native Go core: a Robolectric shadow of pro.zenridor.mobile.Mobile (registered
 * for every run in robolectric.properties). The natives the app calls are answered by CoreStandIn,
 * a small in-memory core with a local HTTP API; nothing here reaches the network.
 */
package pro.zenridor.mobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Mobile.class)
public class ShadowMobile {
    private static CoreStandIn core() {
        return CoreStandIn.INSTANCE;
    }

    @Implementation
    protected static void _init() {
    }

    @Implementation
    protected static void setDeviceInfo(String model, String manufacturer, String osVersion) {
        core().setDevice(model, manufacturer, osVersion);
    }

    @Implementation
    protected static void setNotifier(Notifier notifier) {
        core().setNotifier(notifier);
    }

    @Implementation
    protected static boolean addNotice(String id, String title, String text, String kind) {
        return core().addNotice(id, title, text, kind, "");
    }

    @Implementation
    protected static void setAppLister(AppLister lister) {
        core().setAppLister(lister);
    }

    @Implementation
    protected static void setProtector(Protector protector) {
        core().setProtector(protector);
    }

    @Implementation
    protected static void setEstablisher(Establisher establisher) {
        core().setEstablisher(establisher);
    }

    @Implementation
    protected static void setTV(boolean tv) {
        core().setTv(tv);
    }

    @Implementation
    protected static void setTimezone(String zone, long offset) {
        core().setZone(zone);
    }

    @Implementation
    protected static void setInteractive(boolean interactive) {
        core().setInteractive(interactive);
    }

    @Implementation
    protected static void setStateCA(boolean enabled) {
        core().setStateCa(enabled);
    }

    @Implementation
    protected static void networkChanged(String network) {
        core().setNetwork(network);
    }

    @Implementation
    protected static void setNetFacts(String facts) {
        core().setNetFacts(facts);
    }

    @Implementation
    protected static void startAPI(String dir) throws Exception {
        core().startApi(dir);
    }

    @Implementation
    protected static void stopAPI() {
        core().stopApi();
    }

    @Implementation
    protected static long apiPort() {
        return core().port();
    }

    @Implementation
    protected static String apiToken() {
        return core().getToken();
    }

    @Implementation
    protected static String version() {
        return CoreStandIn.VERSION;
    }

    @Implementation
    protected static void resume(boolean explicit) {
        core().resume(explicit);
    }

    @Implementation
    protected static void start(long fd, String settings) {
        core().start(fd);
    }

    @Implementation
    protected static void disconnect() {
        core().disconnect();
    }

    @Implementation
    protected static void stop() {
        core().disconnect();
    }

    @Implementation
    protected static String next() {
        return core().next();
    }

    @Implementation
    protected static String brief() {
        return core().brief();
    }

    @Implementation
    protected static String status() {
        return core().statusJson();
    }

    @Implementation
    protected static boolean hideNotification() {
        return core().settings().getHideNotification();
    }

    @Implementation
    protected static boolean iPv4Only() {
        return core().settings().getTunnel().getIpMode().equals("ipv4");
    }

    @Implementation
    protected static String dnsServers() {
        return "[\"" + Mobile.VirtualDNS + "\"]";
    }

    @Implementation
    protected static boolean whitelistMode() {
        return false;
    }

    @Implementation
    protected static boolean whitelistTelegramOnly() {
        return false;
    }

    @Implementation
    protected static String whitelistApps() {
        return "[]";
    }

    @Implementation
    protected static boolean lanAllowed() {
        return core().settings().getLanAllowed();
    }

    @Implementation
    protected static String lanExcluded() {
        return CoreStandIn.LAN;
    }

    @Implementation
    protected static String lanRoutes() {
        return CoreStandIn.LAN;
    }
}
