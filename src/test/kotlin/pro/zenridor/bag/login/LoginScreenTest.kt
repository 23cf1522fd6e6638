package pro.zenridor.bag.login

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.presentation.StandInScreenTest
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.AndroidApp
import pro.zenridor.bag.presentation.BackSteps
import pro.zenridor.bag.presentation.LocalBackSteps
import pro.zenridor.bag.presentation.login.LoginScreen
import pro.zenridor.mobile.CoreStandIn

/** The sign-in screen with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : StandInScreenTest() {
    /**
     * qr chooses whether the screen opens on the device-code pane; tests that pass qr = true read
     * the code that pane displays.
     */
    private fun show(qr: Boolean = false) = rule.setContent { LoginScreen(c, qr) }

    /**
     * The tests rely on each step showing one editable field, since onNode fails when more than
     * one node matches.
     */
    private fun field() = rule.onNode(hasSetTextAction())

    /**
     * Scrolls first, so labels below the visible area can still be clicked.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun waitText(text: String) = waitForText(text)

    /**
     * Done once the controller's status reports loggedIn; a null status counts as not signed in.
     */
    private fun waitSignedIn() = await { c.status.value?.loggedIn == true }

    @Test fun emailCodeSubmitsItselfAndSignsIn() {
        show()
        // The leading space and the capitals are expected to be normalised, because the code is
        // looked up below under the trimmed, lowercase address.
        field().performTextInput(" User@Mail.Example")
        tap("Получить код")
        waitText("Введите код")
        // The retry-after seconds from the core hold the resend button back.
        rule.onNodeWithText("Отправить ещё раз через", substring = true).assertHasNoClickAction()
        // Only the code is typed, with no submit tap; the screen must send it by itself.
        field().performTextInput(core.loggedCode("user@mail.example"))
        waitSignedIn()
    }

    @Test fun wrongCodeShowsTheErrorAndClearsTheCells() {
        show()
        field().performTextInput("user@mail.example")
        tap("Получить код")
        waitText("Введите код")
        val right = core.loggedCode("user@mail.example")
        // Picks a six-digit code that surely differs from the logged one: if the core logged
        // 111111 the test types 222222, otherwise it types 111111.
        field().performTextInput(if (right == "111111") "222222" else "111111")
        waitText("Код не подошёл")
        // After the rejection, an input field with empty text must exist again.
        rule.onNode(hasSetTextAction() and hasText("")).assertExists()
        // assertNotEquals(true) also passes while the status is still null.
        assertNotEquals(true, c.status.value?.loggedIn)
    }

    @Test fun emptyOrMalformedEmailIsRefused() {
        show()
        rule.onNodeWithText("Получить код").assertHasNoClickAction()
        // The inputs are: no at-sign, no dot in the domain, a one-letter top level, and two
        // at-signs. The button must lack a click action for each of them.
        for (bad in listOf("user", "user@mail", "user@mail.x", "a@b@c.example")) {
            field().performTextClearance()
            field().performTextInput(bad)
            rule.onNodeWithText("Получить код").assertHasNoClickAction()
        }
        field().performTextClearance()
        field().performTextInput("user@mail.example")
        rule.onNodeWithText("Получить код").assertHasClickAction()
    }

    @Test fun backUnwindsTheCodeStepThenTheMode() {
        val steps = BackSteps()
        rule.setContent { CompositionLocalProvider(LocalBackSteps provides steps) { LoginScreen(c) } }
        // With nothing pushed, handle returns false, leaving back to the platform.
        rule.runOnIdle { assertFalse(steps.handle()) }
        tap("Войти по ключу")
        // Back from key mode returns to e-mail mode and reports that it consumed the press.
        rule.runOnIdle { assertTrue(steps.handle()) }
        rule.onNodeWithText("Вход по почте").assertExists()
        field().performTextInput("user@mail.example")
        tap("Получить код")
        waitText("Введите код")
        rule.runOnIdle { assertTrue(steps.handle()) }
        // Back from the code step keeps the e-mail mode and the typed address.
        rule.onNode(hasSetTextAction() and hasText("user@mail.example")).assertExists()
        // Once the code step and the mode are unwound, the steps have nothing left to handle.
        rule.runOnIdle { assertFalse(steps.handle()) }
    }

    @Test fun legalLinksOpenTheEnglishPagesOnlyForEnglish() {
        // The screen opens links through the app context; the finally block clears it so that
        // later tests don't inherit it.
        AndroidApp.INSTANCE.setContext(app)
        show()
        tap("Политика конфиденциальности")
        // Under Russian, the privacy link opens the page without a language suffix.
        assertEquals("https://provider.example/privacy", shadowOf(app).nextStartedActivity.dataString)
        // In English, tr gives the translated label to tap, and the terms page must carry the
        // English suffix; the finally block restores Russian.
        L10n.INSTANCE.setLang("en")
        try {
            tap(tr("Условия использования"))
            assertEquals("https://provider.example/terms/en", shadowOf(app).nextStartedActivity.dataString)
        } finally { L10n.INSTANCE.setLang("ru"); AndroidApp.INSTANCE.setContext(null) }
    }

    @Test fun signInWithKey() {
        val key = runBlocking { api.signupAnon()!! }
        show()
        tap("Войти по ключу")
        field().performTextInput("  $key ")
        // The same label is first the mode switch and then the submit button of key mode.
        tap("Войти по ключу")
        waitSignedIn()
    }

    @Test fun wrongKeyShowsTheError() {
        show()
        tap("Войти по ключу")
        // An arbitrary phrase that the test expects the core to reject.
        field().performTextInput("apple river stone")
        tap("Войти по ключу")
        waitText("неверный ключ")
        assertNotEquals(true, c.status.value?.loggedIn)
    }

    /** Waits for a device code on the screen, other than [old], and gives it. */
    private fun shownCode(old: String? = null): String {
        // A device code is taken to be eight uppercase hex characters.
        val code = Regex("[0-9A-F]{8}")
        // Matches a node whose text list holds a code of that shape other than old, so a
        // replacement code can be told apart from the first.
        val shown = SemanticsMatcher("a device code") { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { code.matches(it.text) && it.text != old }
        }
        // Polls for up to 15 seconds, because the code arrives from the core over HTTP.
        rule.waitUntil(15_000) { rule.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
        // Returns the first text of the matched node.
        return rule.onNode(shown).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
    }

    @Test fun qrDeviceLoginPollsUntilApproved() {
        show(qr = true)
        val text = shownCode()
        // The phone: an account that is signed in approves the code shown on the screen.
        runBlocking {
            // Signs in as a new anonymous account, approves the code read from the screen, then
            // logs that account out.
            api.loginKey(api.signupAnon()!!)
            api.approveDeviceLogin(text)
            api.logout()
        }
        // The screen's polling sees the approval, shows the confirmation, and the controller then
        // reports signed in.
        waitText("Вход подтверждён")
        waitSignedIn()
    }

    @Test fun anExpiredDeviceCodeStartsANewOne() {
        show(qr = true)
        val first = shownCode()
        // A restarted core knows the code no more: the poll gets 410 and the pane asks for a new code.
        CoreStandIn.reset()
        // Returns only once a code different from first is on screen.
        shownCode(old = first)
    }

    @Test fun anonymousSignupThenSignInWithItsKey() {
        show()
        tap("Войти без почты (ключ из 12 слов)")
        // Key creation stays disabled until the risk box below is ticked.
        rule.onNodeWithText("Создать ключ доступа").assertHasNoClickAction()
        tap("Я понимаю: потеряю ключ — потеряю аккаунт")
        tap("Создать ключ доступа")
        waitText("Сохраните ключ")
        // Sign-in stays disabled until the user confirms that the key is saved.
        rule.onNodeWithText("Войти").assertHasNoClickAction()
        tap("Ключ сохранён")
        tap("Войти")
        waitSignedIn()
    }
}
