/*
 * Spacing steps as floats, set once in the static block and read through INSTANCE getters.
 */
package pro.zenridor.bag.design;

/** 4dp base grid. */
public final class BagSpacing {
    public static final int $stable = 0;
    public static final BagSpacing INSTANCE;
    private static final float xs;
    private static final float s;
    private static final float m;
    private static final float l;
    private static final float xl;
    private static final float xxl;
    private static final float page;
    private static final float contentMaxWidth;

    private BagSpacing() {
    }

    public final float getXs_D9Ej5fM() {
        return xs;
    }

    public final float getS_D9Ej5fM() {
        return s;
    }

    public final float getM_D9Ej5fM() {
        return m;
    }

    public final float getL_D9Ej5fM() {
        return l;
    }

    public final float getXl_D9Ej5fM() {
        return xl;
    }

    public final float getXxl_D9Ej5fM() {
        return xxl;
    }

    public final float getPage_D9Ej5fM() {
        return page;
    }

    public final float getContentMaxWidth_D9Ej5fM() {
        return contentMaxWidth;
    }

    static {
        BagSpacing instance = new BagSpacing();
        INSTANCE = instance;
        // xs to xxl are 1, 2, 3, 4, 6 and 8 times the 4.0 base, so the scale skips the 5 and 7
        // steps (20 and 28).
        xs = 4.0F;
        s = 8.0F;
        m = 12.0F;
        l = 16.0F;
        xl = 24.0F;
        xxl = 32.0F;
        // page equals l at 16.0 but is a separate value, so each can change without the other;
        // contentMaxWidth of 520.0 is 130 times the base.
        page = 16.0F;
        contentMaxWidth = 520.0F;
    }
}
