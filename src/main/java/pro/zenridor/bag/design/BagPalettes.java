/*
 * Builds three fixed palettes once in the static block and keeps the active one in a mutable state
 * value that starts at brand. getCurrent and setCurrent read and write that state, and BagColors
 * reads through getCurrent on every colour lookup. resolve only maps a mode string to one of the
 * three palettes; a caller has to pass its result to setCurrent for the theme to change.
 */
package pro.zenridor.bag.design;

import unnamed.Color;
import unnamed.ColorFactory;
import unnamed.MutableValueState;
import unnamed.StateFactory;

/** Themes to choose from. The atmosphere values (aurora, vignette, glow) are part of
 *  each theme, so they change together with [BagColors]. */
public final class BagPalettes {
    public static final int $stable = 0;
    public static final BagPalettes INSTANCE = new BagPalettes();
    private static final BagPalette brand;
    private static final BagPalette night;
    private static final BagPalette day;
    /**
     * Only setCurrent writes this state, so it holds either the initial brand or the last value
     * passed there.
     */
    private static final MutableValueState state;

    private BagPalettes() {
    }

    public final BagPalette getBrand() {
        return brand;
    }

    public final BagPalette getNight() {
        return night;
    }

    public final BagPalette getDay() {
        return day;
    }

    /** The palette every colour resolves from. Initialised to brand. */
    public final BagPalette getCurrent() {
        return (BagPalette)state.getValue();
    }

    public final void setCurrent(BagPalette value) {
        state.setValue(value);
    }

    /** Map a mode and the system dark flag to a concrete palette. Unknown ids fall back to brand. */
    public final BagPalette resolve(String mode, boolean systemDark) {
        // Matching is by exact, case-sensitive literal; a null mode throws NullPointerException
        // from the string switch. Trace: ("auto", true) gives night, ("auto", false) gives day,
        // and "brand" or "Night" fall to the default and give brand.
        switch (mode) {
            case "auto":
                return systemDark ? night : day;
            case "night":
                return night;
            case "day":
                return day;
            default:
                return brand;
        }
    }

    static {
        BagPalette palette;
        // Brand palette: the 0.0F glow is overridden, because defaults 536870912 sets the
        // 0x20000000 bit and BagPalette stores 1.0F instead.
        palette = new BagPalette("brand", true, ColorFactory.argb(4282638198L), ColorFactory.argb(4278784523L), ColorFactory.argb(4278652941L), ColorFactory.argb(4279114261L), ColorFactory.argb(4279575323L), ColorFactory.argb(4293982195L), ColorFactory.argb(4287603610L), ColorFactory.argb(4294945088L), ColorFactory.argb(4294924890L), ColorFactory.argb(4283345151L), ColorFactory.argb(4289756415L), ColorFactory.argb(4281714881L), ColorFactory.argb(4279970082L), ColorFactory.argb(4280065646L), ColorFactory.argb(4278934079L), ColorFactory.argb(4284474286L), ColorFactory.argb(4293525492L), ColorFactory.argb(4283615637L), Color.b(0.16F, ColorFactory.argb(4282367875L)), Color.b(0.55F, ColorFactory.argb(4279120677L)), Color.b(0.16F, Color.c), Color.b(0.04F, Color.c), ColorFactory.argb(4280461415L), Color.c, Color.b, ColorFactory.argb(4278925875L), 0.4F, 0.0F, 536870912, null);
        brand = palette;
        // Night reuses brand's values for brand, onBrand, warn, danger, blue, purple, teal, the
        // emerald roles and switchOn, and differs in the base surfaces, text, hint, idle, glass,
        // aurora and both floats; it uses the form without defaults, so glow stays 0.35F.
        palette = new BagPalette("night", true, ColorFactory.argb(4282638198L), ColorFactory.argb(4278784523L), ColorFactory.argb(4278980112L), ColorFactory.argb(4279638300L), ColorFactory.argb(4280230695L), ColorFactory.argb(4294112501L), ColorFactory.argb(4287995299L), ColorFactory.argb(4294945088L), ColorFactory.argb(4294924890L), ColorFactory.argb(4283345151L), ColorFactory.argb(4289756415L), ColorFactory.argb(4281714881L), ColorFactory.argb(4280559660L), ColorFactory.argb(4280065646L), ColorFactory.argb(4278934079L), ColorFactory.argb(4284474286L), ColorFactory.argb(4293525492L), ColorFactory.argb(4283615637L), Color.b(0.075F, Color.c), Color.b(0.7F, ColorFactory.argb(4279638300L)), Color.b(0.12F, Color.c), Color.b(0.03F, Color.c), ColorFactory.argb(4280461415L), Color.c, Color.b, ColorFactory.argb(4279902246L), 0.35F, 0.35F, null);
        night = palette;
        // Day is the only palette with dark false, which makes BagColors.getWell take its 0.045
        // branch.
        palette = new BagPalette("day", false, ColorFactory.argb(4279673938L), Color.c, ColorFactory.argb(4294243831L), Color.c, ColorFactory.argb(4293783538L), ColorFactory.argb(4279309336L), ColorFactory.argb(4284442224L), ColorFactory.argb(4291982336L), ColorFactory.argb(4292425270L), ColorFactory.argb(4280056793L), ColorFactory.argb(4286468054L), ColorFactory.argb(4279473551L), ColorFactory.argb(4292467937L), ColorFactory.argb(4280266360L), ColorFactory.argb(4279139412L), ColorFactory.argb(4286310588L), Color.c, ColorFactory.argb(4279143002L), Color.b(0.96F, Color.c), Color.b(0.9F, Color.c), Color.b(0.06F, Color.b), Color.b(0.05F, Color.b), ColorFactory.argb(4280461415L), Color.b, ColorFactory.argb(4279309336L), ColorFactory.argb(4293191660L), 0.0F, 0.12F, null);
        day = palette;
        // Created after all three palettes so that brand is already assigned when it becomes the
        // initial value.
        state = StateFactory.mutableOf(brand);
    }
}
