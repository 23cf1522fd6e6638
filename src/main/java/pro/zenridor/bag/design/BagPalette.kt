/*
 * Holds one theme as immutable values: an id, a dark flag, twenty-six colour roles and two floats
 * for vignette and glow. BagPalettes builds the brand, night and day instances and BagColors reads
 * them through the getters. Only glow has a default (1.0), which brand relies on.
 */
package pro.zenridor.bag.design

import androidx.compose.ui.graphics.Color

/**
 * The app-shell colour roles for one theme.
 */
class BagPalette(
    /**
     * Label given by BagPalettes ("brand", "night", "day"); BagPalettes.resolve matches its mode
     * string by literal, never by reading this field.
     */
    val id: String,
    /**
     * True for brand and night, false for day; BagColors.well picks its value from this flag
     * rather than from any colour field.
     */
    val dark: Boolean,
    val brand: Color,
    val onBrand: Color,
    val background: Color,
    val surface: Color,
    val surfaceRaised: Color,
    val text: Color,
    val hint: Color,
    val warn: Color,
    val danger: Color,
    val blue: Color,
    val purple: Color,
    val teal: Color,
    val idle: Color,
    /**
     * The emerald and glass groups each hold top and bottom colours plus edge roles; they are
     * stored independently, so nothing keeps a top and its bottom in step.
     */
    val emeraldTop: Color,
    val emeraldBottom: Color,
    val emeraldEdge: Color,
    val onEmerald: Color,
    val emeraldText: Color,
    val glassTop: Color,
    val glassBottom: Color,
    val glassEdgeTop: Color,
    val glassEdgeBottom: Color,
    /**
     * switchOn is the only colour role given the same literal in all three palettes BagPalettes
     * builds.
     */
    val switchOn: Color,
    /**
     * Besides its getter, ink feeds BagColors.line, which combines it with 0.08, so changing
     * ink also moves the line colour.
     */
    val ink: Color,
    val shade: Color,
    val aurora: Color,
    /**
     * Neither float is range-checked; the palettes use 0.4, 0.35 and 0.0 for vignette and end with
     * 1.0, 0.35 and 0.12 for glow (brand, night, day).
     */
    val vignette: Float,
    /** Left out by brand, so brand's glow is 1.0. */
    val glow: Float = 1.0f,
)
