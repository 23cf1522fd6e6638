/*
 * Shared motion constants: three integer durations and five easing curves, all created once in the
 * static block and read through INSTANCE getters.
 */
package pro.zenridor.bag.design;

import androidx.compose.animation.core.CubicBezierEasing;

public final class BagMotion {
    public static final int $stable = 0;
    public static final BagMotion INSTANCE;
    /**
     * Durations rise from fast to slow as 120, 300 and 500; they are plain ints with no unit
     * attached here.
     */
    public static final int fast = 120;
    public static final int normal = 300;
    public static final int slow = 500;
    private static final CubicBezierEasing standard;
    private static final CubicBezierEasing emphasized;
    private static final CubicBezierEasing exit;
    private static final CubicBezierEasing enter;
    private static final CubicBezierEasing move;

    private BagMotion() {
    }

    public final CubicBezierEasing getStandard() {
        return standard;
    }

    public final CubicBezierEasing getEmphasized() {
        return emphasized;
    }

    public final CubicBezierEasing getExit() {
        return exit;
    }

    public final CubicBezierEasing getEnter() {
        return enter;
    }

    public final CubicBezierEasing getMove() {
        return move;
    }

    static {
        BagMotion instance = new BagMotion();
        INSTANCE = instance;
        standard = new CubicBezierEasing(0.2F, 0.0F, 0.0F, 1.0F);
        emphasized = new CubicBezierEasing(0.05F, 0.7F, 0.1F, 1.0F);
        // exit and enter are built with identical control values but as separate objects, so
        // retuning one leaves the other unchanged.
        exit = new CubicBezierEasing(0.23F, 1.0F, 0.32F, 1.0F);
        enter = new CubicBezierEasing(0.23F, 1.0F, 0.32F, 1.0F);
        move = new CubicBezierEasing(0.65F, 0.0F, 0.35F, 1.0F);
    }
}
