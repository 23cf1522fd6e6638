/*
 * Binds a ValueState to one of three frame-time setters, each fed a Long argument. Kind 0 sets
 * LiteSplash frame time, kind 1 sets LogoSplash frame stamp, and any other kind sets LogoSplash
 * last frame.
 */
package pro.zenridor.bag.design.splash;

import unnamed.UnaryFunction;
import unnamed.ValueState;

public final class TaggedStateLongMapper implements UnaryFunction {
    public final int kind;
    public final ValueState state;

    /**
     * The constructor takes state before kind, the reverse of the field order.
     */
    public TaggedStateLongMapper(ValueState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object it) {
        int k = this.kind;
        ValueState s = this.state;

        switch (k) {
            case 0:
                return SplashSceneKt$LiteSplash$1$1.setFrameTime(s, (Long) it);
            case 1:
                return SplashSceneKt$LogoSplash$1$1.setFrameStamp(s, (Long) it);
            default:
                return SplashSceneKt$LogoSplash$1$1.setLastFrame(s, (Long) it);
        }
    }
}
