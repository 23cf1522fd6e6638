/*
 * Adapts three frame-time callbacks to one UnaryFunction, choosing by kind. Kind 0 calls
 * LiteSplash unitTime, kind 1 calls LiteSplash passTime, and any other kind calls LogoSplash
 * passTime, each casting its argument to Long.
 */
package pro.zenridor.bag.design.splash;

import unnamed.UnaryFunction;

public final class TaggedLongMapper implements UnaryFunction {
    public final int kind;

    public TaggedLongMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object it) {
        int k = this.kind;
        switch (k) {
            case 0:
                return SplashSceneKt$LiteSplash$1$1.unitTime((Long) it);
            case 1:
                return SplashSceneKt$LiteSplash$1$1.passTime((Long) it);
            default:
                return SplashSceneKt$LogoSplash$1$1.passTime((Long) it);
        }
    }
}
