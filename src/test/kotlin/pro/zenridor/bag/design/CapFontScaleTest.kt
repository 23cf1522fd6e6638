/*
 * Checks that CapFontScale caps the font scale it hands its content at 1.3 and keeps the screen
 * density, while a scale below the cap passes through unchanged.
 */
package pro.zenridor.bag.design

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.Density
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost

@RunWith(RobolectricTestRunner::class)
class CapFontScaleTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val rule = createComposeRule()

    /** A system scale above 1.3 is laid out at 1.3 with the screen density kept; 1.15 passes through. */
    @Test fun capsTheFontScaleOnly() {
        // Keyed by the input font scale, each entry holding the Density its content saw.
        val seen = mutableMapOf<Float, Density>()
        rule.setContent {
            for (scale in listOf(2.0f, 1.15f)) {
                // Each input runs under its own Density(3f, scale), so both cases come from one
                // composition.
                CompositionLocalProvider(LocalDensity provides Density(3f, scale)) {
                    CapFontScale { seen[scale] = LocalDensity.current }
                }
            }
        }
        rule.waitForIdle()
        // 2.0 is over the cap, so the content sees 1.3 while density stays 3.
        assertEquals(1.3f, seen.getValue(2.0f).fontScale)
        assertEquals(3f, seen.getValue(2.0f).density)
        assertEquals(1.15f, seen.getValue(1.15f).fontScale)
    }
}
