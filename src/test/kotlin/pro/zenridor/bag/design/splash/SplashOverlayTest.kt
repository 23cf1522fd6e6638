/*
 * Runs SplashOverlay on a paused Compose clock with a core that never reports ready, recording the
 * reveal and finish callbacks to check when each one fires.
 */
package pro.zenridor.bag.design.splash

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost

@RunWith(RobolectricTestRunner::class)
class SplashOverlayTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val compose = createComposeRule()

    /** The scene reveals the app, waits for the core while it isn't ready, but no longer than 3 s. */
    @Test fun waitsForTheCoreAtMostThreeSeconds() {
        val events = mutableListOf<String>()
        // With auto-advance off, time moves only through advanceTimeBy, so each check sees a known
        // elapsed time.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            SplashOverlay(ColorPainter(Color.Red), { events += "reveal" }, isCoreReady = { false }, onFinished = { events += "done" })
        }
        compose.mainClock.advanceTimeBy(2_500)
        assertEquals(listOf("reveal"), events)
        // At 3500 ms in total the core is still not ready and finishing has not happened; by 6500
        // ms it has, even though the core never became ready.
        compose.mainClock.advanceTimeBy(1_000)
        assertFalse("done" in events)
        compose.mainClock.advanceTimeBy(3_000)
        assertTrue("done" in events)
    }
}
