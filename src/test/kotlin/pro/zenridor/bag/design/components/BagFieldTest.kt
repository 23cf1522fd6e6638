package pro.zenridor.bag.design.components

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ApplicationProvider

@RunWith(RobolectricTestRunner::class)
class BagFieldTest {
    // createComposeRule() starts a bare ComponentActivity, which no manifest here declares.
    @get:Rule(order = 0) val host = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    @get:Rule(order = 1) val rule = createComposeRule()

    /** Typing reaches onValueChange; the placeholder shows only while the value is empty. */
    @Test fun typingCallsOnValueChange() {
        val seen = mutableListOf<String>()
        rule.setContent {
            var text by remember { mutableStateOf("") }
            BagField(value = text, onValueChange = { seen += it; text = it }, label = "Почта", placeholder = "name@example.com")
        }
        rule.onNodeWithText("name@example.com").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("ab")
        rule.waitForIdle()
        assertEquals("ab", seen.last())
        rule.onNodeWithText("name@example.com").assertDoesNotExist()
    }
}
