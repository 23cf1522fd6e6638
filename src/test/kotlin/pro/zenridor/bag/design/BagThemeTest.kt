/*
 * Renders BagTheme under a night configuration and checks which palette the chosen name makes
 * BagPalettes.current, and the Material scheme built from it. "auto" follows night mode and "day"
 * forces the light palette. The name lives in Compose state, so changing it recomposes the same
 * content. Because current is global, the test restores brand afterwards.
 */
package pro.zenridor.bag.design

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders

@RunWith(RobolectricTestRunner::class)
class BagThemeTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val rule = createComposeRule()

    /**
     * BagPalettes.current is process-wide, and other tests expect it at brand.
     */
    @After fun back() { BagPalettes.current = BagPalettes.brand }

    /** "auto" under a night configuration makes night current, and its colours drive the scheme;
     *  "day" there takes the light branch. */
    @Config(qualifiers = "night")
    @Test fun autoFollowsNightModeIntoTheScheme() {
        // Assigned from inside the theme on every composition, so it holds the scheme of the
        // latest one.
        var scheme: ColorScheme? = null
        // Compose state: assigning a new name recomposes BagTheme with it.
        var name by mutableStateOf("auto")
        rule.setContent { BagTheme(name) { scheme = MaterialTheme.colorScheme } }
        rule.waitForIdle()
        val night = BagPalettes.night
        assertSame(night, BagPalettes.current)
        assertEquals(night.brand, scheme!!.primary)
        assertEquals(night.text, scheme!!.onSurface)
        // outline is the hint colour at 35% alpha.
        assertEquals(night.hint.copy(alpha = 0.35f), scheme!!.outline)
        // Colours read through BagColors follow the current palette; line is ink at 0.08.
        assertEquals(night.ink.copy(alpha = 0.08f), BagColors.line)
        name = "day"
        // waitForIdle lets the recomposition caused by the name change finish before current and
        // the scheme are read.
        rule.waitForIdle()
        assertSame(BagPalettes.day, BagPalettes.current)
        assertEquals(BagPalettes.day.brand, scheme!!.primary)
        // surfaceVariant comes from the palette's surfaceRaised colour.
        assertEquals(BagPalettes.day.surfaceRaised, scheme!!.surfaceVariant)
    }
}
