/*
 * Holds one theme as immutable values: an id, a dark flag, twenty-six colour roles as packed longs
 * and two floats for vignette and glow. BagPalettes builds the brand, night and day instances and
 * BagColors reads them through the getters. Both public constructors end in the private one: the
 * marker form forwards unchanged, while the defaults form first settles glow and then calls the
 * marker form.
 */
package pro.zenridor.bag.design;

import unnamed.ConstructorMarker;

/**
 * The app-shell colour roles for one theme.
 */
public final class BagPalette {
    public static final int $stable = 0;
    /**
     * Label given by BagPalettes ("brand", "night", "day"); BagPalettes.resolve matches its mode
     * string by literal, never by reading this field.
     */
    private final String id;
    /**
     * True for brand and night, false for day; BagColors.getWell picks its value from this flag
     * rather than from any colour field.
     */
    private final boolean dark;
    private final long brand;
    private final long onBrand;
    private final long background;
    private final long surface;
    private final long surfaceRaised;
    private final long text;
    private final long hint;
    private final long warn;
    private final long danger;
    private final long blue;
    private final long purple;
    private final long teal;
    private final long idle;
    /**
     * The emerald and glass groups each hold top and bottom colours plus edge roles; they are
     * stored independently, so nothing keeps a top and its bottom in step.
     */
    private final long emeraldTop;
    private final long emeraldBottom;
    private final long emeraldEdge;
    private final long onEmerald;
    private final long emeraldText;
    private final long glassTop;
    private final long glassBottom;
    private final long glassEdgeTop;
    private final long glassEdgeBottom;
    /**
     * switchOn is the only colour role given the same literal in all three palettes BagPalettes
     * builds.
     */
    private final long switchOn;
    /**
     * Besides its getter, ink feeds BagColors.getLine, which combines it with 0.08, so changing
     * ink also moves the line colour.
     */
    private final long ink;
    private final long shade;
    private final long aurora;
    /**
     * Neither float is range-checked; the palettes use 0.4, 0.35 and 0.0 for vignette and end with
     * 1.0, 0.35 and 0.12 for glow (brand, night, day).
     */
    private final float vignette;
    private final float glow;

    /**
     * Forwards every argument unchanged to the private constructor; marker is never read and only
     * tells this signature apart from the private one.
     */
    public BagPalette(String id, boolean dark, long brand, long onBrand, long background, long surface, long surfaceRaised, long text, long hint, long warn, long danger, long blue, long purple, long teal, long idle, long emeraldTop, long emeraldBottom, long emeraldEdge, long onEmerald, long emeraldText, long glassTop, long glassBottom, long glassEdgeTop, long glassEdgeBottom, long switchOn, long ink, long shade, long aurora, float vignette, float glow, ConstructorMarker marker) {
        this(id, dark, brand, onBrand, background, surface, surfaceRaised, text, hint, warn, danger, blue, purple, teal, idle, emeraldTop, emeraldBottom, emeraldEdge, onEmerald, emeraldText, glassTop, glassBottom, glassEdgeTop, glassEdgeBottom, switchOn, ink, shade, aurora, vignette, glow);
    }

    /** Default-argument form: bit 0x20000000 of {@code defaults} means glow was left out and becomes 1.0. */
    public BagPalette(String id, boolean dark, long brand, long onBrand, long background, long surface, long surfaceRaised, long text, long hint, long warn, long danger, long blue, long purple, long teal, long idle, long emeraldTop, long emeraldBottom, long emeraldEdge, long onEmerald, long emeraldText, long glassTop, long glassBottom, long glassEdgeTop, long glassEdgeBottom, long switchOn, long ink, long shade, long aurora, float vignette, float glow, int defaults, ConstructorMarker marker) {
        // Only glow can be defaulted. Trace for brand: BagPalettes passes glow 0.0F with defaults
        // 536870912, which is 0x20000000, so the test is true and the stored glow is 1.0F; with
        // any defaults lacking that bit, such as 0, the passed glow is kept. Other bits in
        // defaults are ignored.
        this(id, dark, brand, onBrand, background, surface, surfaceRaised, text, hint, warn, danger, blue, purple, teal, idle, emeraldTop, emeraldBottom, emeraldEdge, onEmerald, emeraldText, glassTop, glassBottom, glassEdgeTop, glassEdgeBottom, switchOn, ink, shade, aurora, vignette, (defaults & 0x20000000) != 0 ? 1.0F : glow, null);
    }

    /**
     * Plain field assignment with no validation, so any long or float is stored as given; the
     * String id is kept as the same reference.
     */
    private BagPalette(String id, boolean dark, long brand, long onBrand, long background, long surface, long surfaceRaised, long text, long hint, long warn, long danger, long blue, long purple, long teal, long idle, long emeraldTop, long emeraldBottom, long emeraldEdge, long onEmerald, long emeraldText, long glassTop, long glassBottom, long glassEdgeTop, long glassEdgeBottom, long switchOn, long ink, long shade, long aurora, float vignette, float glow) {
        this.id = id;
        this.dark = dark;
        this.brand = brand;
        this.onBrand = onBrand;
        this.background = background;
        this.surface = surface;
        this.surfaceRaised = surfaceRaised;
        this.text = text;
        this.hint = hint;
        this.warn = warn;
        this.danger = danger;
        this.blue = blue;
        this.purple = purple;
        this.teal = teal;
        this.idle = idle;
        this.emeraldTop = emeraldTop;
        this.emeraldBottom = emeraldBottom;
        this.emeraldEdge = emeraldEdge;
        this.onEmerald = onEmerald;
        this.emeraldText = emeraldText;
        this.glassTop = glassTop;
        this.glassBottom = glassBottom;
        this.glassEdgeTop = glassEdgeTop;
        this.glassEdgeBottom = glassEdgeBottom;
        this.switchOn = switchOn;
        this.ink = ink;
        this.shade = shade;
        this.aurora = aurora;
        this.vignette = vignette;
        this.glow = glow;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getDark() {
        return this.dark;
    }

    public final long getBackground_0d7_KjU() {
        return this.background;
    }

    public final long getShade_0d7_KjU() {
        return this.shade;
    }

    public final long getAurora_0d7_KjU() {
        return this.aurora;
    }

    public final long getSurface_0d7_KjU() {
        return this.surface;
    }

    public final long getSurfaceRaised_0d7_KjU() {
        return this.surfaceRaised;
    }

    public final long getText_0d7_KjU() {
        return this.text;
    }

    public final long getHint_0d7_KjU() {
        return this.hint;
    }

    public final long getInk_0d7_KjU() {
        return this.ink;
    }

    public final long getIdle_0d7_KjU() {
        return this.idle;
    }

    public final long getBrand_0d7_KjU() {
        return this.brand;
    }

    public final long getOnBrand_0d7_KjU() {
        return this.onBrand;
    }

    public final long getWarn_0d7_KjU() {
        return this.warn;
    }

    public final long getDanger_0d7_KjU() {
        return this.danger;
    }

    public final long getBlue_0d7_KjU() {
        return this.blue;
    }

    public final long getPurple_0d7_KjU() {
        return this.purple;
    }

    public final long getTeal_0d7_KjU() {
        return this.teal;
    }

    public final long getEmeraldTop_0d7_KjU() {
        return this.emeraldTop;
    }

    public final long getEmeraldBottom_0d7_KjU() {
        return this.emeraldBottom;
    }

    public final long getEmeraldEdge_0d7_KjU() {
        return this.emeraldEdge;
    }

    public final long getOnEmerald_0d7_KjU() {
        return this.onEmerald;
    }

    public final long getEmeraldText_0d7_KjU() {
        return this.emeraldText;
    }

    public final long getGlassTop_0d7_KjU() {
        return this.glassTop;
    }

    public final long getGlassBottom_0d7_KjU() {
        return this.glassBottom;
    }

    public final long getGlassEdgeTop_0d7_KjU() {
        return this.glassEdgeTop;
    }

    public final long getGlassEdgeBottom_0d7_KjU() {
        return this.glassEdgeBottom;
    }

    public final long getSwitchOn_0d7_KjU() {
        return this.switchOn;
    }

    public final float getVignette() {
        return this.vignette;
    }

    /**
     * Returns the settled glow, so for brand this is 1.0F, not the 0.0F written at the call site.
     */
    public final float getGlow() {
        return this.glow;
    }
}
