/*
 * Binds two fixed objects to one of two callbacks so that it can run as a UnaryFunction. Kind 0
 * treats first as a Rect and second as a Geo and calls wallTopDraw with a DrawScope argument. Any
 * other kind treats them as a CounterState and a ValueState and calls updateSmoothCounter with a
 * Long argument.
 */
package pro.zenridor.bag.design.splash;

import unnamed.CounterState;
import unnamed.DrawScope;
import unnamed.Rect;
import unnamed.UnaryFunction;
import unnamed.ValueState;

public final class TaggedPairMapper implements UnaryFunction {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaggedPairMapper(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object it) {
        int k = this.kind;
        Object f = this.first;
        Object s = this.second;

        switch (k) {
            case 0:
                return SplashSceneKt.wallTopDraw((Rect) f, (Geo) s, (DrawScope) it);
            default:
                return SplashSceneKt$LogoSplash$1$1.updateSmoothCounter((CounterState) f, (ValueState) s, (Long) it);
        }
    }
}
