/*
 * Checks how Nav, BackSteps and LeaveGuard share system back when wired as the shell wires them,
 * using a three-screen stack with a guard on the top screen. Presses go through the activity's
 * back dispatcher. The first press opens the guard's question, the next one closes it, and
 * confirming leave pops one screen. Without a guard, back pops straight to the root.
 */
package pro.zenridor.bag.presentation

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.PlatformBackHandler

@RunWith(RobolectricTestRunner::class)
class NavTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * The guard's question, passed through tr just as the screen renders it.
     */
    private val question = tr("\u0412\u044b\u0439\u0442\u0438 \u0431\u0435\u0437 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f? \u0412\u0432\u0435\u0434\u0451\u043d\u043d\u043e\u0435 \u043f\u0440\u043e\u043f\u0430\u0434\u0451\u0442.")

    private fun back() {
        // Presses back on the UI thread, then idles so the handler and the recomposition finish
        // before any assertion.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test
    fun backPopsAndLeaveGuardAsksBeforeLeavingEdits() {
        val nav = Nav(Screen.Home)
        nav.go(Screen.Settings)
        nav.go(Screen.BugReport)
        // Wired the way BagApp wires it: the newest enabled step takes back, else the stack pops.
        rule.setContent {
            val steps = remember { BackSteps() }
            // Confirming leave in the guard pops the stack.
            steps.leave = remember { { nav.pop() } }
            // A pending back step wins; the stack pops only when no step consumes the press.
            val handleBack: () -> Boolean = remember { { steps.handle() || nav.pop() } }
            CompositionLocalProvider(LocalBackSteps provides steps) {
                // Enabled while there is a screen to pop or a step to handle; at the root with no
                // step, the platform gets back.
                PlatformBackHandler(nav.canPop || steps.active) { handleBack() }
                Column {
                    Text(nav.current.name)
                    // Only the top screen holds unsaved edits.
                    if (nav.current == Screen.BugReport) LeaveGuard(true)
                }
            }
        }
        back()
        rule.onNodeWithText(question).assertExists()
        assertEquals(Screen.BugReport, nav.current)
        back() // a second back only hides the question
        rule.onNodeWithText(question).assertDoesNotExist()
        assertEquals(Screen.BugReport, nav.current)
        back()
        // Taps the guard's leave button, which pops to Settings.
        rule.onNodeWithText(tr("\u0423\u0439\u0442\u0438")).performClick()
        rule.onNodeWithText(Screen.Settings.name).assertExists()
        back() // no guard on Settings: back pops straight to Home
        assertEquals(Screen.Home, nav.current)
        // Home is the root, so pop reports false.
        assertEquals(false, nav.pop())
    }
}
