/*
 * Stand-in for gomobile's go.Seq (the Java side of the Go core's binding), which can't be had
 * here: the Go core is replaced by stubs/core (ShadowMobile). Only the members the binding
 * classes call: touch, trackGoRef, incGoRef and the Proxy interface. It keeps the Java proxies
 * by reference number, as the real one does, so nothing is collected while the core holds it.
 */
package go;

import java.util.HashMap;
import java.util.Map;

public final class Seq {
    private static final Map<Integer, Proxy> refs = new HashMap<>();
    private static final Map<Integer, Integer> counts = new HashMap<>();

    private Seq() {
    }

    /** A Java object standing for a Go object, known by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    /** Loads the class; the real one also loads the native library, which this stand-in has not. */
    public static void touch() {
    }

    public static synchronized void trackGoRef(int refnum, Proxy obj) {
        refs.put(refnum, obj);
    }

    public static synchronized void incGoRef(int refnum, Proxy obj) {
        refs.put(refnum, obj);
        counts.merge(refnum, 1, Integer::sum);
    }
}
