package pro.zenridor.bag.android;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Foreground start with a service type, which Android 14 (API 34) requires. A VPN service is
 * exempt from the foreground-service limits: type systemExempted (declared in the manifest).
 */
final class ForegroundApi {
    private static final int NOTIFICATION_ID = 1;

    private ForegroundApi() {}

    static void startForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
    }
}
