/*
 * Drives BagField and BagDialog in Robolectric through the Compose test rule and records each
 * callback into a list, so the assertions check both which callbacks fired and in what order. The
 * activity host rule is applied before the Compose rule, as their order values fix.
 */
package pro.zenridor.bag.design.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost

@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val rule = createComposeRule()

    /** Typing reaches onValueChange; the placeholder shows only while the value is empty. */
    @Test fun typingCallsOnValueChange() {
        // Collects every value passed to onValueChange. The same lambda writes it back into the
        // remembered state, so the field shows what was typed and the placeholder can disappear.
        val seen = mutableListOf<String>()
        rule.setContent {
            var text by remember { mutableStateOf("") }
            BagField(value = text, onValueChange = { seen += it; text = it }, label = "Почта", placeholder = "name@example.com")
        }
        rule.onNodeWithText("name@example.com").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("ab")
        rule.waitForIdle()
        // Typing "ab" into an empty field gives "ab" as the last value, which holds only because
        // each change is fed back into text.
        assertEquals("ab", seen.last())
        rule.onNodeWithText("name@example.com").assertDoesNotExist()
    }

    /** The confirm button calls onConfirm and the default «Отмена» calls onDismiss; while busy it calls nothing. */
    @Test fun buttonsCallTheirCallbacks() {
        val calls = mutableListOf<String>()
        // Created outside setContent so that setting it later recomposes the dialog with busy on.
        var busy by mutableStateOf(false)
        rule.setContent {
            BagDialog(
                tone = BagTone.Danger, title = "Отвязать?", message = "Текст", confirmText = "Отвязать",
                onConfirm = { calls += "confirm" }, onDismiss = { calls += "dismiss" }, busy = busy,
                disclosure = listOf("строка"),
            )
        }
        rule.onNodeWithText("строка").assertExists()
        rule.onNodeWithText("Отвязать").performClick()
        rule.onNodeWithText("Отмена").performClick()
        // One tap on each button gives exactly confirm and then dismiss, in tap order.
        assertEquals(listOf("confirm", "dismiss"), calls)
        busy = true
        rule.onNodeWithText("Отмена").performClick()
        assertEquals(listOf("confirm", "dismiss"), calls)
    }
}
