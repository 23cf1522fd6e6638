/*
 * Runs HomeScreen under Robolectric. The core rule supplies the context, API and tunnel
 * controller, a fake DevicePermissions counts crash clears and VPN-settings opens, and UI prefs
 * live in memory. Each test taps on-screen texts, then uses waitFor until the view model's work
 * shows up in the UI, the controller status, the clipboard, a started activity or the core log.
 * up() and down() set and reset the process-wide flags the screen reads, so tests do not leak into
 * each other.
 */
package pro.zenridor.bag.home

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.StandInCore
import pro.zenridor.bag.await
import pro.zenridor.bag.shown
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.platform.AndroidApp
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.FeaturesKt.setPayLinksAllowed
import pro.zenridor.bag.prefs.MemoryPrefsStore
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.UiVisibility
import pro.zenridor.bag.presentation.home.HomeScreen
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.presentation.home.OwnUi
import pro.zenridor.bag.presentation.notices.NoticesStore
import pro.zenridor.bag.presentation.own.OwnServerScreen
import pro.zenridor.bag.tunnel.DemoMode
import pro.zenridor.mobile.Mobile

/** Home against the core stand-in, through BagApi, the controller and HomeViewModel as the app joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeScreenTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createComposeRule()
    /**
     * consent is read through a lambda each time the core asks, so a test can refuse and later
     * grant VPN consent.
     */
    @get:Rule(order = 3) val core = StandInCore(consent = { consent })

    private val ctx = core.ctx
    private var consent = true
    private val api = core.api
    private val controller = core.c
    /**
     * JUnit builds a new test instance for each test, so each test starts with empty prefs.
     */
    private val prefs = UiPrefs(MemoryPrefsStore(), "ru", 1f)
    /**
     * Lazy, so HomeViewModel is first built when a test shows the screen or touches vm.
     */
    private val vm by lazy { HomeViewModel(controller) }

    private var crash: String? = null
    private var cleared = 0
    private var vpnSettings = 0
    /**
     * crash is what the screen reads as the last UI crash. Clearing it counts in cleared, and
     * opening VPN settings counts in vpnSettings.
     */
    private val permissions = object : DevicePermissions {
        override fun uiCrash() = crash
        override fun clearUiCrash() { cleared++; crash = null }
        override val canOpenVpnSettings get() = true
        override fun openVpnSettings() { vpnSettings++ }
    }

    /**
     * Gives AndroidApp the test context, marks the UI as on screen and signs in anonymously before
     * any screen is shown.
     */
    @Before fun up() {
        AndroidApp.INSTANCE.setContext(ctx)
        UiVisibility.onScreen.value = true
        runBlocking { core.signInAnon() }
    }

    /**
     * Resets the shared on-screen flag, demo scene and pay-link switch that some tests change.
     */
    @After fun down() {
        UiVisibility.onScreen.value = false
        DemoMode.scene.value = null
        setPayLinksAllowed(false)
    }

    /**
     * Shows HomeScreen with the shared view model, controller, permissions and prefs. Only the
     * callbacks and the notices store that tests check are parameters.
     */
    private fun show(
        onServers: () -> Unit = {},
        store: NoticesStore? = null,
        onNotice: () -> Unit = {},
        onOwn: (Int) -> Unit = {},
    ) = compose.setContent {
        HomeScreen(vm, false, controller, { vm.toggle() }, onServers, permissions, {}, store, onNotice, prefs, onOwn)
    }

    private fun shown(text: String, substring: Boolean = true) = compose.shown(text, substring)

    // The view model resumes on the main looper, which Robolectric runs only when told to.
    private fun waitFor(what: () -> Boolean) = compose.await(what)

    /**
     * Reads core.log from the files directory, where the crash tests look for bug-report lines.
     */
    private fun coreLog() = File(ctx.filesDir, "core.log").readText()

    // The view model takes no second tap within 700 ms of the first.
    private fun pause() = Thread.sleep(750)

    @Test fun powerButtonConnectsAfterConsentAndDisconnects() {
        // The free plan is enabled and consent refused before the screen appears, so the first tap
        // meets a refusal.
        runBlocking { api.enableFree(true) }
        consent = false
        show()
        assertTrue(shown("Не защищено", substring = false))
        compose.onNodeWithContentDescription("Подключить").performClick()
        // Consent refused: the way to Android's VPN settings is offered.
        waitFor { shown("разрешите подключение") }
        compose.onNodeWithText("Настройки VPN").performClick()
        assertEquals(1, vpnSettings)
        pause()
        consent = true
        compose.onNodeWithContentDescription("Подключить").performClick()
        waitFor { shown("Защищено", substring = false) }
        assertTrue(controller.status.value!!.connected)
        // The server, the session timer and the traffic row follow the core's status.
        waitFor { shown("в сети") }
        assertTrue(shown("Нидерланды"))
        assertTrue(shown("Б/с"))
        pause()
        compose.onNodeWithContentDescription("Отключить").performClick()
        waitFor { shown("Не защищено", substring = false) }
        assertFalse(controller.status.value!!.connected)
        // The server card offers the server the tunnel was last up on.
        assertTrue(shown("В прошлый раз: Нидерланды"))
    }

    /**
     * Tapping the server card, labelled Автоматически here, calls onServers exactly once.
     */
    @Test fun serverCardOpensServers() {
        var opened = 0
        show(onServers = { opened++ })
        compose.onNodeWithText("Автоматически").performClick()
        assertEquals(1, opened)
    }

    @Test fun ownServerConnectsAndItsAddressCopies() {
        // Imports an own profile from a link whose host is the address copied at the end.
        runBlocking { api.importProfile("Мой VPS", "vless://u@10.1.2.3:443") }
        // As App does: a tap on the own server opens its details.
        val details = mutableStateOf(false)
        // The id is stored in OwnUi.selected before details flips, so it is already set when
        // OwnServerScreen is composed.
        compose.setContent {
            if (details.value) OwnServerScreen(controller, vm)
            else HomeScreen(vm, false, controller, { vm.toggle() }, {}, permissions, {}, null, {}, prefs) { id ->
                OwnUi.INSTANCE.selected = id
                details.value = true
            }
        }
        waitFor { shown("Мой VPS") }
        compose.onNodeWithText("Подключиться").performClick()
        waitFor { controller.status.value!!.connected }
        assertEquals("Мой VPS", controller.status.value!!.profile)
        // Connected: the row says so and offers no connect button.
        waitFor { shown("Подключён") && !shown("Подключиться") }
        compose.onNodeWithText("Подключён").performClick()
        waitFor { shown("Адрес") }
        // Taps the clickable node beside the Адрес label. The clipboard must then hold the host
        // from the imported link, and the copied text is confirmed on screen.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Адрес"))).performClick()
        val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("10.1.2.3", clip.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(shown("Скопировано: Адрес"))
    }

    @Test fun freePlanTurnsOnAndItsNudgeOpensTheCabinetOrWaits() {
        // Pay links are allowed so the nudge's button can open the cabinet page; down() switches
        // them off again.
        setPayLinksAllowed(true)
        show()
        waitFor { shown("Включить бесплатно: 5 ГБ в неделю") }
        // The pill may come from the plan an earlier card cached; the tap waits for the card's own
        // first fetch (stored in prefs), whose older answer would otherwise land after the enable.
        waitFor { prefs.freePlanJson.isNotEmpty() }
        compose.onNodeWithText("Включить бесплатно: 5 ГБ в неделю").performClick()
        waitFor { shown("Бесплатный щедрый тариф") }
        // Near the limit (the app's demo scene for it): no trial from billing, so the nudge sells.
        DemoMode.scene.value = "free-near"
        waitFor { shown("Оформить подписку") }
        compose.onNodeWithText("Оформить подписку").performClick()
        waitFor { shadowOf(ctx).peekNextStartedActivity() != null }
        assertEquals("https://app.example/cabinet", shadowOf(ctx).nextStartedActivity.dataString)
        // Не сейчас hides the nudge and stores a snooze time for near that lies in the future.
        compose.onNodeWithText("Не сейчас").performClick()
        waitFor { !shown("Оформить подписку") }
        assertTrue(prefs.nudgeSnoozedUntil("near") > System.currentTimeMillis())
    }

    @Test fun crashReportIsSent() {
        // Set before show() so the crash notice is offered.
        crash = "java.lang.IllegalStateException: boom"
        show()
        waitFor { shown("закрылось с ошибкой") }
        compose.onNodeWithText("Отправить отчёт").performClick()
        // Waits until the crash is cleared once and both the sending text and the notice are gone.
        // The core log then holds the first bug report with the automatic crash text.
        waitFor { cleared == 1 && !shown("Отправляю отчёт") && !shown("закрылось с ошибкой") }
        assertEquals(1, cleared)
        assertTrue(coreLog().contains("bug report 1: Автоматический отчёт о падении"))
    }

    @Test fun crashNoticeDismissedWithoutReport() {
        crash = "java.lang.IllegalStateException: boom"
        show()
        waitFor { shown("закрылось с ошибкой") }
        compose.onNodeWithText("Не отправлять").performClick()
        waitFor { !shown("закрылось с ошибкой") }
        assertEquals(1, cleared)
        // Only the dismissal reaches the core, without the automatic report's text.
        waitFor { coreLog().contains("bug report 1: ") }
        assertFalse(coreLog().contains("Автоматический отчёт о падении"))
    }

    @Test fun noticesCardOpensNotices() {
        // Adds a notice in the core and loads it into the store before the screen is shown, so the
        // card is there from the start.
        Mobile.addNotice("n1", "Новые серверы", "Добавили два сервера", "info")
        val store = NoticesStore(api, prefs)
        runBlocking { store.refresh(false) }
        var opened = 0
        show(store = store, onNotice = { opened++ })
        compose.onNodeWithText("Подробнее").performClick()
        assertEquals(1, opened)
        // Скрыть hides the card and records n1 in prefs.homeShown.
        compose.onNodeWithText("Скрыть").performClick()
        waitFor { !shown("Новые серверы") }
        assertTrue("n1" in prefs.homeShown)
    }
}
