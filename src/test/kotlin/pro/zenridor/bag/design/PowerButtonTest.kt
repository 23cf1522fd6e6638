package pro.zenridor.bag.design

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.design.components.PowerButton

@RunWith(RobolectricTestRunner::class)
class PowerButtonTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createComposeRule()

    @Test fun tapCallsOnClick() {
        var taps = 0
        compose.setContent {
            // All flags false gives the button's plain idle, disconnected form.
            PowerButton(connected = false, busy = false, off = false, warning = false, onClick = { taps++ })
        }
        // The button is found by its content description, so a change to that label breaks this
        // lookup.
        compose.onNodeWithContentDescription("Подключить").performClick()
        // Exactly one tap must produce exactly one onClick call.
        assertEquals(1, taps)
    }
}
