/*
 * Shared motion constants: three integer durations and five easing curves, all created once in the
 * static block and read through INSTANCE getters.
 */
package pro.zenridor.bag.design;

import unnamed.BezierEasing;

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
    private static final BezierEasing standard;
    private static final BezierEasing emphasized;
    private static final BezierEasing exit;
    private static final BezierEasing enter;
    private static final BezierEasing move;

    private BagMotion() {
    }

    public final BezierEasing getStandard() {
        return standard;
    }

    public final BezierEasing getEmphasized() {
        return emphasized;
    }

    public final BezierEasing getExit() {
        return exit;
    }

    public final BezierEasing getEnter() {
        return enter;
    }

    public final BezierEasing getMove() {
        return move;
    }

    static {
        BagMotion instance = new BagMotion();
        INSTANCE = instance;
        standard = new BezierEasing(0.2F, 0.0F, 0.0F, 1.0F);
        emphasized = new BezierEasing(0.05F, 0.7F, 0.1F, 1.0F);
        // exit and enter are built with identical control values but as separate objects, so
        // retuning one leaves the other unchanged.
        exit = new BezierEasing(0.23F, 1.0F, 0.32F, 1.0F);
        enter = new BezierEasing(0.23F, 1.0F, 0.32F, 1.0F);
        move = new BezierEasing(0.65F, 0.0F, 0.35F, 1.0F);
    }
}
