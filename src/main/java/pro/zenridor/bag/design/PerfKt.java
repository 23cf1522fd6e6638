/*
 * Exposes a lite-graphics flag as a dynamic composition local with a default lambda, plus a direct
 * check that always returns false.
 */
package pro.zenridor.bag.design;

import unnamed.DynamicCompositionLocal;
import unnamed.FlagDefaultLambda;
import unnamed.ProvidableCompositionLocal;

public final class PerfKt {
    private static final ProvidableCompositionLocal LocalLiteGraphics = new DynamicCompositionLocal(new FlagDefaultLambda(18));

    public static final boolean isLiteGraphics() {
        return false;
    }

    public static final ProvidableCompositionLocal getLocalLiteGraphics() {
        return LocalLiteGraphics;
    }
}
