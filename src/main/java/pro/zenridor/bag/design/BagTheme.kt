/*
 * Sets up the app theme. BagTheme picks a palette from the name and the night mode, stores it in
 * BagPalettes.current, and builds a Material color scheme and the Inter font family. It then nests
 * the content colour, the capped font scale and the default text style around the content, in that
 * order. CapFontScale can also be used on its own to stop text growing past MAX_FONT_SCALE.
 */
@file:JvmName("BagThemeKt")

package pro.zenridor.bag.design

import android.content.res.Configuration
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import org.jetbrains.compose.resources.Font
import pro.zenridor.bag.res.Font0_commonMainKt.getInter_bold
import pro.zenridor.bag.res.Font0_commonMainKt.getInter_medium
import pro.zenridor.bag.res.Font0_commonMainKt.getInter_regular
import pro.zenridor.bag.res.Font0_commonMainKt.getInter_semibold
import pro.zenridor.bag.res.Res

/**
 * Upper bound on the font scale that CapFontScale lets through; larger system settings are clamped
 * to it.
 */
const val MAX_FONT_SCALE = 1.3f

/**
 * A static local: reads are not tracked, so providing a new value recomposes the whole subtree
 * below it. Reads where nothing is provided get defaultLayout().
 */
val LocalBagLayout: ProvidableCompositionLocal<BagLayout> = staticCompositionLocalOf { defaultLayout() }

fun defaultLayout(): BagLayout = BagLayout.Phone

/**
 * Resolves the palette for the name and the current night mode, then wraps content in
 * MaterialTheme with that color scheme and the Inter family.
 */
@Composable
fun BagTheme(paletteName: String = "brand", content: @Composable () -> Unit) {
    // 48 and 32 are the night-mode mask and the night-yes value of Configuration.uiMode, so this
    // is true only when night mode is on.
    val dark = (LocalConfiguration.current.uiMode and 48) == 32
    val palette = BagPalettes.resolve(paletteName, dark)
    // The shared palette is assigned only when it differs, so recompositions with the same palette
    // leave it untouched.
    if (BagPalettes.current != palette) {
        BagPalettes.current = palette
    }
    // The family is built on every composition; it is not remembered.
    val interFamily = interFamily()
    // The color scheme is rebuilt only when the palette changes.
    val scheme = remember(palette) { schemeOf(palette) }
    MaterialTheme(colorScheme = scheme) { brandContent(interFamily, content) }
}

@Composable
private fun brandContent(fontFamily: FontFamily, content: @Composable () -> Unit) {
    // The content colour is provided outside the font-scale and text-style providers, so both of
    // them and the content see it.
    CompositionLocalProvider(LocalContentColor provides BagColors.text) { fontScaleContent(fontFamily, content) }
}

@Composable
private fun fontScaleContent(fontFamily: FontFamily, content: @Composable () -> Unit) {
    CapFontScale { textStyleContent(fontFamily, content) }
}

@Composable
private fun textStyleContent(fontFamily: FontFamily, content: @Composable () -> Unit) {
    ProvideTextStyle(TextStyle(color = BagColors.text, fontFamily = fontFamily), content)
}

@Composable
fun CapFontScale(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    // At or below the cap the density is left as it is. A scale of 1.5 becomes 1.3 while
    // density.density is kept, so only text shrinks.
    if (density.fontScale <= MAX_FONT_SCALE) {
        content()
    } else {
        // Keep the screen density but clamp the font scale.
        CompositionLocalProvider(LocalDensity provides Density(density.density, MAX_FONT_SCALE), content = content)
    }
}

@Composable
fun interFamily(): FontFamily {
    val font = Res.font.INSTANCE
    // Four weights of one family; Compose picks the file whose weight matches the requested
    // FontWeight.
    return FontFamily(
        Font(getInter_regular(font), FontWeight.Normal),
        Font(getInter_medium(font), FontWeight.Medium),
        Font(getInter_semibold(font), FontWeight.SemiBold),
        Font(getInter_bold(font), FontWeight.Bold),
    )
}

/**
 * Roles not set here keep the library defaults. The outline is the hint colour at 35% alpha.
 */
private fun schemeOf(bagPalette: BagPalette): ColorScheme = if (bagPalette.dark) {
    darkColorScheme(
        primary = bagPalette.brand, onPrimary = bagPalette.onBrand,
        background = bagPalette.background, onBackground = bagPalette.text,
        surface = bagPalette.surface, onSurface = bagPalette.text,
        surfaceVariant = bagPalette.surfaceRaised, onSurfaceVariant = bagPalette.hint,
        surfaceTint = bagPalette.brand, error = bagPalette.danger,
        outline = bagPalette.hint.copy(alpha = 0.35f),
    )
} else {
    // Unlike the dark branch, surfaceTint is not set here, so the light scheme keeps its default
    // tint.
    lightColorScheme(
        primary = bagPalette.brand, onPrimary = bagPalette.onBrand,
        background = bagPalette.background, onBackground = bagPalette.text,
        surface = bagPalette.surface, onSurface = bagPalette.text,
        surfaceVariant = bagPalette.surfaceRaised, onSurfaceVariant = bagPalette.hint,
        error = bagPalette.danger, outline = bagPalette.hint.copy(alpha = 0.35f),
    )
}
