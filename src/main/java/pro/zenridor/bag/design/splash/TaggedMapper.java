/*
 * Wraps one of two draw callbacks as a UnaryFunction that takes a DrawScope. Kind 0 draws a
 * BoardGeo payload, and any other kind passes the payload as a Geo to backgroundDraw, so payload
 * must match the chosen kind's cast.
 */
package pro.zenridor.bag.design.splash;

import unnamed.DrawScope;
import unnamed.UnaryFunction;

public final class TaggedMapper implements UnaryFunction {
    public final int kind;
    public final Object payload;

    public TaggedMapper(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object it) {
        int k = this.kind;
        Object p = this.payload;

        switch (k) {
            case 0:
                return BoardBackgroundKt.drawBoardGeo((BoardGeo) p, (DrawScope) it);
            default:
                return SplashSceneKt.backgroundDraw((Geo) p, (DrawScope) it);
        }
    }
}
