package pro.zenridor.bag.login

import android.app.Application
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.AndroidApp
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.presentation.BackSteps
import pro.zenridor.bag.presentation.LocalBackSteps
import pro.zenridor.bag.presentation.login.LoginScreen
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** The sign-in screen with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val dir get() = ctx.filesDir.absolutePath
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val endpoint = AndroidCoreEndpoint(ctx, { Mobile.startAPI(dir) }, { true })
    private val api = BagApi(endpoint)
    private val controller = ApiTunnelController(api, endpoint, scope)

    @Before fun up() { CoreStandIn.reset(); Mobile.startAPI(dir) }
    @After fun down() { scope.cancel() }

    private fun show(qr: Boolean = false) = compose.setContent { LoginScreen(controller, qr) }

    private fun field() = compose.onNode(hasSetTextAction())

    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun waitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitSignedIn() = compose.waitUntil(10_000) { controller.status.value?.loggedIn == true }

    private fun loggedCode(email: String): String =
        File(ctx.filesDir, "core.log").readLines().last { "login code for $email" in it }.takeLast(6)

    @Test fun emailCodeSubmitsItselfAndSignsIn() {
        show()
        field().performTextInput(" User@Mail.Example")
        tap("Получить код")
        waitText("Введите код")
        // The retry-after seconds from the core hold the resend button back.
        compose.onNodeWithText("Отправить ещё раз через", substring = true).assertHasNoClickAction()
        field().performTextInput(loggedCode("user@mail.example"))
        waitSignedIn()
    }

    @Test fun wrongCodeShowsTheErrorAndClearsTheCells() {
        show()
        field().performTextInput("user@mail.example")
        tap("Получить код")
        waitText("Введите код")
        val right = loggedCode("user@mail.example")
        field().performTextInput(if (right == "111111") "222222" else "111111")
        waitText("Код не подошёл")
        compose.onNode(hasSetTextAction() and hasText("")).assertExists()
        assertNotEquals(true, controller.status.value?.loggedIn)
    }

    @Test fun emptyOrMalformedEmailIsRefused() {
        show()
        compose.onNodeWithText("Получить код").assertHasNoClickAction()
        for (bad in listOf("user", "user@mail", "user@mail.x", "a@b@c.example")) {
            field().performTextClearance()
            field().performTextInput(bad)
            compose.onNodeWithText("Получить код").assertHasNoClickAction()
        }
        field().performTextClearance()
        field().performTextInput("user@mail.example")
        compose.onNodeWithText("Получить код").assertHasClickAction()
    }

    @Test fun backUnwindsTheCodeStepThenTheMode() {
        val steps = BackSteps()
        compose.setContent { CompositionLocalProvider(LocalBackSteps provides steps) { LoginScreen(controller) } }
        compose.runOnIdle { assertFalse(steps.handle()) }
        tap("Войти по ключу")
        compose.runOnIdle { assertTrue(steps.handle()) }
        compose.onNodeWithText("Вход по почте").assertExists()
        field().performTextInput("user@mail.example")
        tap("Получить код")
        waitText("Введите код")
        compose.runOnIdle { assertTrue(steps.handle()) }
        // Back from the code step keeps the e-mail mode and the typed address.
        compose.onNode(hasSetTextAction() and hasText("user@mail.example")).assertExists()
        compose.runOnIdle { assertFalse(steps.handle()) }
    }

    @Test fun legalLinksOpenTheEnglishPagesOnlyForEnglish() {
        AndroidApp.INSTANCE.setContext(ctx)
        show()
        tap("Политика конфиденциальности")
        assertEquals("https://provider.example/privacy", shadowOf(ctx as Application).nextStartedActivity.dataString)
        L10n.INSTANCE.setLang("en")
        try {
            tap(tr("Условия использования"))
            assertEquals("https://provider.example/terms/en", shadowOf(ctx as Application).nextStartedActivity.dataString)
        } finally { L10n.INSTANCE.setLang("ru"); AndroidApp.INSTANCE.setContext(null) }
    }

    @Test fun signInWithKey() {
        val key = runBlocking { api.signupAnon()!! }
        show()
        tap("Войти по ключу")
        field().performTextInput("  $key ")
        tap("Войти по ключу")
        waitSignedIn()
    }

    @Test fun wrongKeyShowsTheError() {
        show()
        tap("Войти по ключу")
        field().performTextInput("apple river stone")
        tap("Войти по ключу")
        waitText("неверный ключ")
        assertNotEquals(true, controller.status.value?.loggedIn)
    }

    /** Waits for a device code on the screen, other than [old], and gives it. */
    private fun shownCode(old: String? = null): String {
        val code = Regex("[0-9A-F]{8}")
        val shown = SemanticsMatcher("a device code") { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { code.matches(it.text) && it.text != old }
        }
        compose.waitUntil(15_000) { compose.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(shown).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
    }

    @Test fun qrDeviceLoginPollsUntilApproved() {
        show(qr = true)
        val text = shownCode()
        // The phone: an account that is signed in approves the code shown on the screen.
        runBlocking {
            api.loginKey(api.signupAnon()!!)
            api.approveDeviceLogin(text)
            api.logout()
        }
        waitText("Вход подтверждён")
        waitSignedIn()
    }

    @Test fun anExpiredDeviceCodeStartsANewOne() {
        show(qr = true)
        val first = shownCode()
        // A restarted core knows the code no more: the poll gets 410 and the pane asks for a new code.
        CoreStandIn.reset()
        shownCode(old = first)
    }

    @Test fun anonymousSignupThenSignInWithItsKey() {
        show()
        tap("Войти без почты (ключ из 12 слов)")
        compose.onNodeWithText("Создать ключ доступа").assertHasNoClickAction()
        tap("Я понимаю: потеряю ключ — потеряю аккаунт")
        tap("Создать ключ доступа")
        waitText("Сохраните ключ")
        compose.onNodeWithText("Войти").assertHasNoClickAction()
        tap("Ключ сохранён")
        tap("Войти")
        waitSignedIn()
    }
}
