/*
 * Static native entry points into the Go library behind the go.Seq binding, covering tunnel start
 * and stop, settings queries, callback registration and status reports. Loading the class runs
 * Seq.touch and then _init, and the binding's record classes touch this class first, so any first
 * use sets up the library. Java code registers its Notifier, AppLister, Protector and Establisher
 * implementations through the setters. The nested proxy classes go the other way, wrapping Go-side
 * implementations of the same interfaces by refnum so their native methods run them.
 */
package pro.zenridor.mobile;

import go.Seq;

public abstract class Mobile {
   /**
    * As a static final String constant, its value is compiled into the code that reads it.
    */
   public static final String VirtualDNS = "172.19.0.2";

   private Mobile() {
   }

   private static native void _init();

   public static native void setDeviceInfo(String model, String manufacturer, String osVersion);

   public static native void setNotifier(Notifier notifier);

   public static native boolean addNotice(String id, String title, String text, String kind);

   public static native boolean hideNotification();

   public static native void setAppLister(AppLister lister);

   public static native void setProtector(Protector protector);

   public static native long tunnelFD();

   public static native void setTunnelUp(boolean up);

   public static native void setEstablisher(Establisher establisher);

   public static native void networkChanged(String network);

   public static native boolean whitelistMode();

   public static native String whitelistApps();

   public static native boolean whitelistTelegramOnly();

   public static native boolean lanAllowed();

   public static native String lanExcluded();

   public static native void setNetFacts(String facts);

   public static native boolean specialActive();

   public static native void setSpecialActive(boolean active);

   public static native String telegramRoutes();

   public static native String prepareTunnel(String settings, boolean force);

   public static native void cancelPrepare();

   public static native void startPrepared(long fd, String settings);

   public static native void resume(boolean enabled);

   public static native void disconnect();

   public static native void stop();

   public static native void start(long fd, String settings);

   public static native void setSubscription(String subscription, String contentType);

   public static native void pushToken(String token);

   public static native void startAPI(String address);

   public static native void stopAPI();

   public static native void setInteractive(boolean interactive);

   public static native boolean interactive();

   public static native String dnsServers();

   public static native String version();

   public static native boolean isTV();

   public static native void setTV(boolean tv);

   /**
    * The trailing underscore is there because switch is a Java keyword and cannot name a method.
    */
   public static native void switch_(String target);

   public static native void setTimezone(String zone, long offset);

   public static native void setStateDir(String dir);

   public static native void setJournal(String path, boolean enabled);

   public static native boolean iPv4Only();

   public static native long apiPort();

   public static native void setMemoryLimit(long limit);

   public static native void setProbeParallel(long parallel);

   public static native boolean verbose();

   public static native void setStateCA(boolean enabled);

   public static native String lanRoutes();

   public static native String ownJSON();

   public static native String status();

   public static native String brief();

   public static native String historyJSON();

   public static native String connectionsJSON();

   public static native void clearSiteHistory();

   public static native String next();

   public static native String apiToken();

   /**
    * Has no body: calling it only forces this class to initialize, which runs the static block
    * below once.
    */
   public static void touch() {
   }

   static {
      // Seq.touch is called before _init, the first native call this class makes.
      Seq.touch();
      _init();
   }

   /**
    * Wraps a Go-side Establisher under its refnum; establish runs natively, and trackGoRef ties
    * this Java object to that reference.
    */
   public static final class proxyEstablisher implements Seq.Proxy, Establisher {
      private final int refnum;

      public final native long establish();

      public proxyEstablisher(int refnum) {
         this.refnum = refnum;
         Seq.trackGoRef(refnum, this);
      }

      /**
       * As in every proxy here, incRefnum raises the Go-side count and returns the refnum for
       * passing the object back across the binding.
       */
      public final int incRefnum() {
         Seq.incGoRef(this.refnum, this);
         return this.refnum;
      }
   }

   /**
    * Same pattern for Notifier: both callback methods forward to native code.
    */
   public static final class proxyNotifier implements Seq.Proxy, Notifier {
      private final int refnum;

      public final native void notice(String id, String title, String text, String kind);

      public final native void settingsChanged();

      public proxyNotifier(int refnum) {
         this.refnum = refnum;
         Seq.trackGoRef(refnum, this);
      }

      public final int incRefnum() {
         Seq.incGoRef(this.refnum, this);
         return this.refnum;
      }
   }

   /**
    * Same pattern for AppLister; unlike the interface method, the native apps declares no
    * JSONException.
    */
   public static final class proxyAppLister implements Seq.Proxy, AppLister {
      private final int refnum;

      public final native String apps();

      public final native byte[] icon(String app);

      public proxyAppLister(int refnum) {
         this.refnum = refnum;
         Seq.trackGoRef(refnum, this);
      }

      public final int incRefnum() {
         Seq.incGoRef(this.refnum, this);
         return this.refnum;
      }
   }

   /**
    * Same pattern for Protector; protect's boolean comes from the Go side.
    */
   public static final class proxyProtector implements Seq.Proxy, Protector {
      private final int refnum;

      public final native boolean protect(long fd);

      public proxyProtector(int refnum) {
         this.refnum = refnum;
         Seq.trackGoRef(refnum, this);
      }

      public final int incRefnum() {
         Seq.incGoRef(this.refnum, this);
         return this.refnum;
      }
   }
}
