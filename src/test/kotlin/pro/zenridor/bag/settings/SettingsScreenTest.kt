/*
 * Renders SettingsScreen against the core started by Mobile.startAPI, with a real BagApi and
 * ApiTunnelController, after signIn creates a new anonymous account. Tests find rows through row,
 * which scrolls the list first. They then check a UiPrefs read again from the same
 * MemoryPrefsStore, the controller status or a fresh api call. show passes seventeen navigation
 * callbacks that record a screen name in opened. The language and the pay-link flag are
 * process-wide, so down resets them and cancels the scope.
 */
package pro.zenridor.bag.settings

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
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
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.platform.AndroidApp
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.FeaturesKt
import pro.zenridor.bag.platform.Permissions
import pro.zenridor.bag.prefs.MemoryPrefsStore
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.settings.SettingsScreen
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** The Settings tab against the stand-in core, signed in with a fresh key account. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Prefs live only in memory. A new UiPrefs over this store shows what the screen actually
     * persisted.
     */
    private val store = MemoryPrefsStore()
    private val prefs = UiPrefs(store, "ru", 1f)
    private val opened = mutableListOf<String>()
    /**
     * SupervisorJob stops one failed child from cancelling the controller's other work. down
     * cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val endpoint = AndroidCoreEndpoint(app, { Mobile.startAPI(app.filesDir.path) }, { true })
    private val api = BagApi(endpoint)
    /**
     * The controller shares the api and endpoint, so its status and direct api calls read the same
     * core.
     */
    private val controller = ApiTunnelController(api, endpoint, scope)

    @Before fun signIn() {
        // Context, language and a reset core are set up before startAPI and sign-in, so each test
        // starts from the same core state.
        AndroidApp.INSTANCE.setContext(app)
        L10n.INSTANCE.lang = "ru"
        CoreStandIn.reset()
        Mobile.startAPI(app.filesDir.path)
        runBlocking {
            // refresh fills controller.status with the signed-in state before any test reads it.
            api.loginKey(api.signupAnon()!!)
            controller.refresh()
        }
    }

    @After fun down() {
        // Stops the controller's coroutines so they do not outlive the test.
        scope.cancel()
        // The language and the pay-link switch are process-wide: leave them as the other tests expect.
        L10n.INSTANCE.lang = "ru"
        FeaturesKt.setPayLinksAllowed(false)
    }

    private fun show(permissions: DevicePermissions = object : DevicePermissions {}) {
        // The order of names must match SettingsScreen's callback parameters. The go entries are
        // passed by position, so reordering either list breaks rowsOpenTheirScreens.
        val names = listOf(
            "Logs", "Connections", "Apps", "Split", "Doctor", "DisclosureAgain", "LanProxy", "Import", "Games",
            "BugReport", "Invite", "LinkTv", "Devices", "Dns", "Multihop", "Overrides", "Support",
        )
        // The trailing Unit gives each lambda the type () -> Unit that the screen's parameters
        // take.
        val go = names.map { name -> { opened += name; Unit } }
        compose.setContent {
            SettingsScreen(
                controller, prefs, permissions,
                go[0], go[1], go[2], go[3], go[4], go[5], go[6], go[7], go[8],
                go[9], go[10], go[11], go[12], go[13], go[14], go[15], go[16],
            )
        }
        // Waits for the first composition to finish before any test looks for rows.
        compose.waitForIdle()
    }

    /** Scrolls the list to the row with this text and returns it. */
    private fun row(text: String): SemanticsNodeInteraction {
        // Scrolls the row into the list first, because onNodeWithText cannot find a row that is
        // not yet laid out.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return compose.onNodeWithText(text)
    }

    // Generous: the machine may be busy with other builds.
    private fun waitFor(what: () -> Boolean) = compose.waitUntil(20_000) { what() }

    /** Sheets and dialogs open a frame later: tap once the text is there. */
    private fun tapShown(text: String) {
        // Waits for exactly one match, because onNodeWithText fails on zero nodes and on more than
        // one.
        waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText(text).performClick()
    }

    /** Taps a row until its dialog is up (a tap while the list still settles may miss), then the dialog's [button]. */
    private fun confirmVia(rowText: String, button: String) {
        waitFor {
            // Taps the row only while the button is absent, and runCatching absorbs a failed tap
            // while the list moves. The loop ends when exactly one button is shown.
            if (compose.onAllNodesWithText(button).fetchSemanticsNodes().isEmpty()) runCatching { row(rowText).performClick() }
            compose.onAllNodesWithText(button).fetchSemanticsNodes().size == 1
        }
        compose.onNodeWithText(button).performClick()
    }

    /** Opens the tunnel options; they stay open for the whole process once opened. */
    private fun openTunnelOptions() {
        // If the Мультиплекс row can be found, the options are already open, so the header is
        // tapped only when they are not.
        if (runCatching { row("Мультиплекс") }.isFailure) row("Настройки туннеля").performClick()
    }

    @Test fun themeLanguageScaleAndLiteAreRemembered() {
        show()
        row("Тема").performClick()
        tapShown("Ночь")
        row("Масштаб").performClick()
        tapShown("125 %")
        row("Упростить анимацию").performClick()
        row("Язык").performClick()
        tapShown("English")
        compose.waitForIdle()
        // The language change takes effect at once, process-wide.
        assertEquals("en", L10n.INSTANCE.lang)
        // A new UiPrefs over the same store reads back what was saved. For example, "125 %" is
        // stored as 1.25f.
        val again = UiPrefs(store, "ru", 1f)
        assertEquals("night", again.theme)
        assertEquals(1.25f, again.scale)
        assertEquals(true, again.lite)
        assertEquals("en", again.language)
    }

    @Test fun appIconSheetStoresTheChoice() {
        show()
        row("Иконка приложения").performClick()
        tapShown("Белая")
        compose.waitForIdle()
        // The "Белая" choice is stored under the value "mono".
        assertEquals("mono", UiPrefs(store, "ru", 1f).appIcon)
    }

    @Test fun tunnelOptionsAreSavedAndReadBack() {
        show()
        openTunnelOptions()
        // The IP mode is changed first and mux second, so the read-back proves the second save
        // kept the first change.
        row("Протокол IP").performClick()
        tapShown("Только IPv4")
        // The row shows the new mode (the sheet is closed by then).
        waitFor { compose.onAllNodes(hasText("Только IPv4")).fetchSemanticsNodes().isNotEmpty() }
        // Each save sends the whole tunnel as the screen has it, so the first change stays.
        row("Мультиплекс").performClick()
        // Read back from the core.
        waitFor { runBlocking { api.settings().tunnel.let { it.mux && it.ipMode == "ipv4" } } }
    }

    @Test fun telemetryToggleReachesTheCore() {
        show()
        // Reads the starting value so the test passes whichever way telemetry starts.
        val before = runBlocking { api.status().telemetry }
        row("Статистика качества связи").performClick()
        // Waits for the controller's status to flip, then confirms the same value with a direct
        // api call.
        waitFor { controller.status.value?.telemetry == !before }
        assertEquals(!before, runBlocking { api.status().telemetry })
    }

    @Test fun rowsOpenTheirScreens() {
        show()
        val rows = listOf(
            "Журнал" to "Logs", "Активные подключения" to "Connections", "Приложения мимо туннеля" to "Apps",
            "Сайты мимо туннеля" to "Split", "Проверить и починить" to "Doctor", "Как работает туннель" to "DisclosureAgain",
            "Прокси для сети" to "LanProxy", "Игровой режим" to "Games", "Сообщить о проблеме" to "BugReport",
            "Пригласить друга" to "Invite", "Подключить другое устройство" to "LinkTv", "Устройства" to "Devices",
            "Чат с поддержкой" to "Support",
        )
        // The advanced rows exist only after the tunnel options are opened.
        openTunnelOptions()
        val advanced = listOf(
            "DNS в туннеле" to "Dns", "Многократный переход" to "Multihop", "Мои подключения" to "Import",
            "Переопределение IP-адресов" to "Overrides",
        )
        for ((text, screen) in rows + advanced) {
            row(text).performClick()
            // The row text is the assertion message, so a failure names the row.
            assertEquals(text, screen, opened.last())
        }
        // There are 13 plain rows and 4 advanced rows, 17 distinct names, so every callback was
        // reached.
        assertEquals(17, opened.toSet().size)
    }

    @Test fun subscriptionCardShowsTheFreeAccountAndRenewOpensTheCabinet() {
        // Set before show so the screen composes with pay links allowed. down switches it back
        // off.
        FeaturesKt.setPayLinksAllowed(true)
        show()
        waitFor { controller.status.value?.subscription != null }
        row("Подписка BAG").assertExists()
        row("Продлить").performClick()
        var started: Intent? = null
        // nextStartedActivity is null until an activity starts. also keeps the intent once one
        // does.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals("https://app.example/cabinet", started!!.dataString)
    }

    @Test fun permissionsCardAsksForNotificationsUntilAllowed() {
        var allowed = false
        show(object : DevicePermissions {
            // load reads allowed on every call, so after the request the card sees notifications
            // as allowed.
            override suspend fun load() = Permissions(notifications = allowed)
            override suspend fun requestNotifications() { allowed = true }
        })
        row("Разрешить уведомления").performClick()
        // The card row disappears once notifications are allowed.
        waitFor { compose.onAllNodes(hasText("Разрешить уведомления")).fetchSemanticsNodes().isEmpty() }
        assertTrue(allowed)
    }

    @Test fun logOutSignsOut() {
        show()
        // The sign-out goes through a confirmation dialog. Success is checked on the controller
        // and then on the core.
        confirmVia("Выйти из аккаунта", "Выйти")
        waitFor { controller.status.value?.loggedIn == false }
        assertFalse(runBlocking { api.status().loggedIn })
    }

    @Test fun deleteAndResetAskFirstAndCanBeCancelled() {
        // Puts a non-default theme and autoConnect in place, so the reset has something to undo.
        prefs.chooseTheme("night")
        runBlocking { api.updateSettings(pro.zenridor.bag.data.api.SettingsUpdate(autoConnect = true)) }
        show()
        // Cancel leaves the theme unchanged.
        confirmVia("Сбросить настройки", "Отмена")
        assertEquals("night", prefs.theme)
        confirmVia("Сбросить настройки", "Сбросить")
        // The reset restores the theme to "brand" and turns autoConnect off on the core.
        waitFor { prefs.theme == "brand" && runBlocking { !api.settings().autoConnect } }

        confirmVia("Удалить аккаунт", "Отмена")
        // Cancelling the delete keeps the account signed in.
        assertTrue(runBlocking { api.status().loggedIn })
        // Only the final confirm signs the account out.
        confirmVia("Удалить аккаунт", "Удалить навсегда")
        waitFor { controller.status.value?.loggedIn == false }
    }
}
