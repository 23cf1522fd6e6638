/*
 * Checks that DisclosureScreen changes its buttons with the again flag. Both callbacks append to
 * one list, so the order of entries shows which button called which callback. Because again is
 * Compose state, assigning it recomposes the content already set, with no second setContent.
 */
package pro.zenridor.bag.presentation.disclosure

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost

@RunWith(RobolectricTestRunner::class)
class DisclosureScreenTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun firstTimeAsksToAgreeAgainOnlyInforms() {
        val taps = mutableListOf<String>()
        var again by mutableStateOf(false)
        rule.setContent { DisclosureScreen(again, { taps += "accept" }, { taps += "decline" }) }
        // Each button is scrolled into view before the click. Decline is tapped first so the list
        // order proves the mapping.
        rule.onNodeWithText("Не сейчас").performScrollTo().performClick()
        rule.onNodeWithText("Согласиться и подключить").performScrollTo().performClick()
        assertEquals(listOf("decline", "accept"), taps)
        again = true
        // Once again is true, only one button is left, and it calls the accept callback.
        rule.onNodeWithText("Не сейчас").assertDoesNotExist()
        rule.onNodeWithText("Понятно").performScrollTo().performClick()
        assertEquals("accept", taps.last())
    }
}
