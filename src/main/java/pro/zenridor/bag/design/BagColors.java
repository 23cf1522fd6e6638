/*
 * Serves every colour role of the app through getters that each call p(), which reads
 * BagPalettes.INSTANCE.getCurrent() anew on every call. Nothing is cached, so a palette set with
 * setCurrent shows up on the next read. Most getters forward one field of the current BagPalette
 * unchanged; only getLine and getWell build a value here, from ink and the dark flag.
 */
package pro.zenridor.bag.design;

import unnamed.Color;

/**
 * Theme-resolved colours.
 * Every value derives from [BagPalettes.current], so swapping the theme swaps the
 * whole app. Read these — never raw colours.
 */
public final class BagColors {
    public static final int $stable = 0;
    /**
     * Sole instance; the private constructor keeps others from being made, and the object holds no
     * state of its own.
     */
    public static final BagColors INSTANCE = new BagColors();

    private BagColors() {
    }

    /**
     * Single point of palette lookup; every getter goes through it, so routing colours to another
     * source means changing only this method.
     */
    private BagPalette p() {
        return BagPalettes.INSTANCE.getCurrent();
    }

    public final boolean getDark() {
        return p().getDark();
    }

    public final float getVignette() {
        return p().getVignette();
    }

    public final float getGlow() {
        return p().getGlow();
    }

    public final long getBackground_0d7_KjU() {
        return p().getBackground_0d7_KjU();
    }

    public final long getShade_0d7_KjU() {
        return p().getShade_0d7_KjU();
    }

    public final long getAurora_0d7_KjU() {
        return p().getAurora_0d7_KjU();
    }

    public final long getSurface_0d7_KjU() {
        return p().getSurface_0d7_KjU();
    }

    public final long getSurfaceRaised_0d7_KjU() {
        return p().getSurfaceRaised_0d7_KjU();
    }

    public final long getText_0d7_KjU() {
        return p().getText_0d7_KjU();
    }

    public final long getHint_0d7_KjU() {
        return p().getHint_0d7_KjU();
    }

    public final long getIdle_0d7_KjU() {
        return p().getIdle_0d7_KjU();
    }

    public final long getInk_0d7_KjU() {
        return p().getInk_0d7_KjU();
    }

    /**
     * Not stored in any palette: built from the current ink with the fixed factor 0.08, so it
     * follows ink when the theme changes (Color.c for brand and night, Color.b for day).
     */
    public final long getLine_0d7_KjU() {
        return Color.b(0.08F, this.getInk_0d7_KjU());
    }

    /**
     * Both branches pass the same base, Color.b; only the value named alpha depends on the theme,
     * 0.22 when getDark() is true (brand and night) and 0.045 for day.
     */
    public final long getWell_0d7_KjU() {
        long base;
        float alpha;
        if (this.getDark()) {
            base = Color.b;
            alpha = 0.22F;
        } else {
            base = Color.b;
            alpha = 0.045F;
        }

        return Color.b(alpha, base);
    }

    public final long getBrand_0d7_KjU() {
        return p().getBrand_0d7_KjU();
    }

    public final long getOnBrand_0d7_KjU() {
        return p().getOnBrand_0d7_KjU();
    }

    public final long getWarn_0d7_KjU() {
        return p().getWarn_0d7_KjU();
    }

    public final long getDanger_0d7_KjU() {
        return p().getDanger_0d7_KjU();
    }

    public final long getBlue_0d7_KjU() {
        return p().getBlue_0d7_KjU();
    }

    public final long getPurple_0d7_KjU() {
        return p().getPurple_0d7_KjU();
    }

    public final long getTeal_0d7_KjU() {
        return p().getTeal_0d7_KjU();
    }

    public final long getEmeraldTop_0d7_KjU() {
        return p().getEmeraldTop_0d7_KjU();
    }

    public final long getEmeraldBottom_0d7_KjU() {
        return p().getEmeraldBottom_0d7_KjU();
    }

    public final long getEmeraldEdge_0d7_KjU() {
        return p().getEmeraldEdge_0d7_KjU();
    }

    public final long getOnEmerald_0d7_KjU() {
        return p().getOnEmerald_0d7_KjU();
    }

    public final long getEmeraldText_0d7_KjU() {
        return p().getEmeraldText_0d7_KjU();
    }

    public final long getGlassTop_0d7_KjU() {
        return p().getGlassTop_0d7_KjU();
    }

    public final long getGlassBottom_0d7_KjU() {
        return p().getGlassBottom_0d7_KjU();
    }

    public final long getGlassEdgeTop_0d7_KjU() {
        return p().getGlassEdgeTop_0d7_KjU();
    }

    public final long getGlassEdgeBottom_0d7_KjU() {
        return p().getGlassEdgeBottom_0d7_KjU();
    }

    public final long getSwitchOn_0d7_KjU() {
        return p().getSwitchOn_0d7_KjU();
    }
}
