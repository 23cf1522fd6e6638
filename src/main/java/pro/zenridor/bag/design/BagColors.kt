/*
 * Serves every colour role of the app through getters that each call p(), which reads
 * BagPalettes.current anew on every call. Nothing is cached, so a palette assigned to current
 * shows up on the next read. Most getters forward one field of the current BagPalette
 * unchanged; only line and well build a value here, from ink and the dark flag.
 */
package pro.zenridor.bag.design

import androidx.compose.ui.graphics.Color

/**
 * Theme-resolved colours.
 * Every value derives from [BagPalettes.current], so swapping the theme swaps the
 * whole app. Read these — never raw colours.
 */
object BagColors {
    /**
     * Single point of palette lookup; every getter goes through it, so routing colours to another
     * source means changing only this method.
     */
    private fun p(): BagPalette = BagPalettes.current

    val dark: Boolean get() = p().dark

    val vignette: Float get() = p().vignette

    val glow: Float get() = p().glow

    val background: Color get() = p().background

    val shade: Color get() = p().shade

    val aurora: Color get() = p().aurora

    val surface: Color get() = p().surface

    val surfaceRaised: Color get() = p().surfaceRaised

    val text: Color get() = p().text

    val hint: Color get() = p().hint

    val idle: Color get() = p().idle

    val ink: Color get() = p().ink

    /**
     * Not stored in any palette: built from the current ink with the fixed factor 0.08, so it
     * follows ink when the theme changes (white for brand and night, black for day).
     */
    val line: Color get() = ink.copy(alpha = 0.08f)

    /**
     * Both branches pass the same base, black; only the value named alpha depends on the theme,
     * 0.22 when dark is true (brand and night) and 0.045 for day.
     */
    val well: Color
        get() {
            val base: Color
            val alpha: Float
            if (dark) {
                base = Color.Black
                alpha = 0.22f
            } else {
                base = Color.Black
                alpha = 0.045f
            }
            return base.copy(alpha = alpha)
        }

    val brand: Color get() = p().brand

    val onBrand: Color get() = p().onBrand

    val warn: Color get() = p().warn

    val danger: Color get() = p().danger

    val blue: Color get() = p().blue

    val purple: Color get() = p().purple

    val teal: Color get() = p().teal

    val emeraldTop: Color get() = p().emeraldTop

    val emeraldBottom: Color get() = p().emeraldBottom

    val emeraldEdge: Color get() = p().emeraldEdge

    val onEmerald: Color get() = p().onEmerald

    val emeraldText: Color get() = p().emeraldText

    val glassTop: Color get() = p().glassTop

    val glassBottom: Color get() = p().glassBottom

    val glassEdgeTop: Color get() = p().glassEdgeTop

    val glassEdgeBottom: Color get() = p().glassEdgeBottom

    val switchOn: Color get() = p().switchOn

    // The same roles under the capitalised names some screens read; the JVM names keep them
    // apart from the getters above.
    @get:JvmName("getWarnRole") val Warn: Color get() = warn
    @get:JvmName("getBrandRole") val Brand: Color get() = brand
    @get:JvmName("getHintRole") val Hint: Color get() = hint
    @get:JvmName("getTextRole") val Text: Color get() = text
    @get:JvmName("getDangerRole") val Danger: Color get() = danger
    @get:JvmName("getTealRole") val Teal: Color get() = teal
    @get:JvmName("getBlueRole") val Blue: Color get() = blue
}
