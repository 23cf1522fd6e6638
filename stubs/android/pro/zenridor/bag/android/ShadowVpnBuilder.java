/*
 * Stand-in for the device's part of VpnService.Builder (registered for every Robolectric run): Robolectric has no VPN (and its libcore
 * lacks the address parsing the real Builder does), so this Builder checks what Android checks
 * (addresses and routes parse, listed apps are installed), establishes nothing before the user
 * has given the VPN consent (VpnService.prepare still asks), and then establishes one end of a
 * pipe: a real descriptor the core can own; the other end is where the device's apps send their
 * traffic ({@link #appsSend}). Robolectric's libcore can't detach a raw descriptor: DetachableFd
 * hands out the one Robolectric's ParcelFileDescriptor keeps, so every tunnel stays referenced.
 */
package pro.zenridor.bag.android;

import android.content.pm.PackageManager;
import android.net.IpPrefix;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** Every tunnel established in this process, the core's end first (kept: the core holds their raw descriptors). */
    private static final List<ParcelFileDescriptor[]> tunnels = new ArrayList<>();

    /** The newest tunnel's IPv4 address and DNS server: where the apps' packets come from and their lookups go. */
    public static volatile String tunnelAddress = "", tunnelDns = "";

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
        if (address.contains(".")) tunnelAddress = address;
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
        if (address.contains(".")) tunnelDns = address;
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
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) return null;
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        synchronized (tunnels) {
            tunnels.add(pipe);
        }
        return pipe[0];
    }

    /** Where the device's apps write what they send through the newest tunnel; null before any. */
    public static OutputStream appsSend() {
        synchronized (tunnels) {
            return tunnels.isEmpty() ? null : new FileOutputStream(tunnels.get(tunnels.size() - 1)[1].getFileDescriptor());
        }
    }

    @Implements(ParcelFileDescriptor.class)
    public static class DetachableFd extends ShadowParcelFileDescriptor {
        @Implementation
        protected int detachFd() {
            return getFd();
        }
    }
}
