/*
 * Renders a FlagBadge for a known lower-case code, a FlagBadge for an unknown code and a
 * FlagCircle with an empty code in one Column, then checks which text labels appear.
 */
package pro.zenridor.bag.design.components

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost

@RunWith(RobolectricTestRunner::class)
class FlagTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val compose = createComposeRule()

    /** A known code is painted (no label, any case); an unknown one shows its code, an empty one "?". */
    @Test fun unknownCodesShowTheirLabel() {
        compose.setContent {
            Column {
                FlagBadge("se")
                FlagBadge(code = "xk")
                FlagCircle("")
            }
        }
        // A painted flag has no text node, so the upper-cased code must be absent for "se" but
        // present for "xk".
        compose.onNodeWithText("SE").assertDoesNotExist()
        compose.onNodeWithText("XK").assertExists()
        compose.onNodeWithText("?").assertExists()
    }
}
