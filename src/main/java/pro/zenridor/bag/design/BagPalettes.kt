/*
 * Builds three fixed palettes once and keeps the active one in a mutable state value that starts
 * at brand. current reads and writes that state, and BagColors reads through current on every
 * colour lookup. resolve only maps a mode string to one of the three palettes; a caller has to
 * assign its result to current for the theme to change.
 */
package pro.zenridor.bag.design

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/** Themes to choose from. The atmosphere values (aurora, vignette, glow) are part of
 *  each theme, so they change together with [BagColors]. */
object BagPalettes {
    // Brand palette: glow is left out, so BagPalette stores its default 1.0.
    val brand: BagPalette = BagPalette("brand", true, Color(0xFF43DF76), Color(0xFF09120B), Color(0xFF07100D), Color(0xFF0E1A15), Color(0xFF15231B), Color(0xFFF0F7F3), Color(0xFF8FA39A), Color(0xFFFFA940), Color(0xFFFF5A5A), Color(0xFF4EA8FF), Color(0xFFB07CFF), Color(0xFF35C8C1), Color(0xFF1B2922), Color(0xFF1C9E6E), Color(0xFF0B5A3F), Color(0xFF5FE3AE), Color(0xFFE9FFF4), Color(0xFF52C995), Color(0xFF3FBF83).copy(alpha = 0.16f), Color(0xFF0E3325).copy(alpha = 0.55f), Color.White.copy(alpha = 0.16f), Color.White.copy(alpha = 0.04f), Color(0xFF22A867), Color.White, Color.Black, Color(0xFF0B3A33), 0.4f)

    // Night reuses brand's values for brand, onBrand, warn, danger, blue, purple, teal, the
    // emerald roles and switchOn, and differs in the base surfaces, text, hint, idle, glass,
    // aurora and both floats; glow is given, so it stays 0.35.
    val night: BagPalette = BagPalette("night", true, Color(0xFF43DF76), Color(0xFF09120B), Color(0xFF0C0E10), Color(0xFF16191C), Color(0xFF1F2327), Color(0xFFF2F4F5), Color(0xFF959DA3), Color(0xFFFFA940), Color(0xFFFF5A5A), Color(0xFF4EA8FF), Color(0xFFB07CFF), Color(0xFF35C8C1), Color(0xFF24282C), Color(0xFF1C9E6E), Color(0xFF0B5A3F), Color(0xFF5FE3AE), Color(0xFFE9FFF4), Color(0xFF52C995), Color.White.copy(alpha = 0.075f), Color(0xFF16191C).copy(alpha = 0.7f), Color.White.copy(alpha = 0.12f), Color.White.copy(alpha = 0.03f), Color(0xFF22A867), Color.White, Color.Black, Color(0xFF1A2026), 0.35f, 0.35f)

    // Day is the only palette with dark false, which makes BagColors.well take its 0.045
    // branch.
    val day: BagPalette = BagPalette("day", false, Color(0xFF16A452), Color.White, Color(0xFFF4F5F7), Color.White, Color(0xFFEDEFF2), Color(0xFF111418), Color(0xFF5F6670), Color(0xFFD27400), Color(0xFFD93636), Color(0xFF1C7BD9), Color(0xFF7E4FD6), Color(0xFF13958F), Color(0xFFD9DCE1), Color(0xFF1FAE78), Color(0xFF0E7C54), Color(0xFF7BE8BC), Color.White, Color(0xFF0E8A5A), Color.White.copy(alpha = 0.96f), Color.White.copy(alpha = 0.9f), Color.Black.copy(alpha = 0.06f), Color.Black.copy(alpha = 0.05f), Color(0xFF22A867), Color.Black, Color(0xFF111418), Color(0xFFE4E7EC), 0.0f, 0.12f)

    /**
     * The palette every colour resolves from. Initialised to brand (declared after all three
     * palettes, so brand is already assigned). Only its setter writes the state, so it holds either
     * the initial brand or the last value assigned.
     */
    var current: BagPalette by mutableStateOf(brand)

    /** Map a mode and the system dark flag to a concrete palette. Unknown ids fall back to brand. */
    fun resolve(mode: String, systemDark: Boolean): BagPalette =
        // Matching is by exact, case-sensitive literal. Trace: ("auto", true) gives night,
        // ("auto", false) gives day, and "brand" or "Night" fall to the default and give brand.
        when (mode) {
            "auto" -> if (systemDark) night else day
            "night" -> night
            "day" -> day
            else -> brand
        }
}
