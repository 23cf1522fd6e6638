/*
 * Stand-in for the device's part of VpnService.Builder (registered for every Robolectric run): Robolectric has no VPN (and its libcore
 * lacks the address parsing the real Builder does), so this Builder checks what Android checks
 * (addresses and routes parse, listed apps are installed) and establishes one end of a pipe: a real
 * descriptor the core can own. Robolectric's libcore can't detach a raw descriptor: DetachableFd
 * hands out the one Robolectric's ParcelFileDescriptor keeps.
 */
package pro.zenridor.bag.android;

import android.content.pm.PackageManager;
import android.net.IpPrefix;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject private VpnService.Builder real;

    private VpnService.Builder checked(String address, int prefix, int max) {
        try {
            InetAddress a = InetAddress.getByName(address);
            if (prefix < 0 || prefix > (a.getAddress().length == 4 ? 32 : 128) || prefix > max) {
                throw new IllegalArgumentException("Bad prefix length " + prefix);
            }
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Bad address " + address);
        }
        return real;
    }

    private VpnService.Builder installed(String pkg) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(pkg, 0);
        return real;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return checked(address, prefixLength, 128);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return checked(address, prefixLength, 128);
    }

    @Implementation
    protected VpnService.Builder excludeRoute(IpPrefix prefix) {
        return real;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return checked(address, 0, 0);
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String pkg) throws PackageManager.NameNotFoundException {
        return installed(pkg);
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String pkg) throws PackageManager.NameNotFoundException {
        return installed(pkg);
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        return ParcelFileDescriptor.createPipe()[0];
    }

    @Implements(ParcelFileDescriptor.class)
    public static class DetachableFd extends ShadowParcelFileDescriptor {
        @Implementation
        protected int detachFd() {
            return getFd();
        }
    }
}
