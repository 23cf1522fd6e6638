package pro.zenridor.bag.presentation

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.android.CoreSession
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.LanProxy
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.prefs.SharedPrefsStore
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** The shell (BagApp) with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The order values make the providers and activity-host rules wrap the compose rule.
     */
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createAndroidComposeRule<ComponentActivity>()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * SupervisorJob keeps one failing controller coroutine from cancelling the others; IO suits
     * calls that go over HTTP.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** The core comes up only once the test lets it. */
    @Volatile private var coreUp = true
    /**
     * The start lambda reads coreUp every time it runs. A start attempted while coreUp is false
     * does nothing, and a later start brings the core up.
     */
    private val endpoint = AndroidCoreEndpoint(ctx, { if (coreUp) Mobile.startAPI(ctx.filesDir.absolutePath) }, { true })
    private val controller = ApiTunnelController(BagApi(endpoint), endpoint, scope)

    @Before fun up() { CoreStandIn.reset() }
    /**
     * Cancelling the scope stops the controller's coroutines from outliving the test.
     */
    @After fun down() { scope.cancel() }

    private fun show() {
        // Lite graphics: instant swaps, and no matrix glyph bitmaps (LEGACY graphics can't make them).
        val prefs = UiPrefs(SharedPrefsStore(ctx), "ru", 1f).apply { chooseLite(true) }
        compose.setContent { BagApp(controller, HomeViewModel(controller), prefs, BagLayout.Phone) }
    }

    /**
     * Counts matching nodes, matching substrings by default and whole texts when whole is true.
     */
    private fun count(text: String, whole: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = !whole)).fetchSemanticsNodes().size

    private fun waitText(text: String, whole: Boolean = false) = compose.waitUntil(15_000) { count(text, whole) > 0 }

    /** Titles and tab labels are whole texts. */
    private fun waitCount(text: String, n: Int) = compose.waitUntil(15_000) { count(text, whole = true) == n }

    /**
     * Idles first so that pending composition settles, then presses back on the UI thread the way
     * the system would.
     */
    private fun back() = compose.waitForIdle().also { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } }

    private fun signedInHome() {
        // The signed-in tests create a CoreSession over the files directory before showing the
        // shell, and then expect to land on home.
        CoreSession(ctx.filesDir)
        show()
        waitText("Защита")
    }

    @Test fun firstConnectGoesThroughTheDisclosure() {
        CoreSession(ctx.filesDir)
        Mobile.setEstablisher(null)
        val prefs = UiPrefs(SharedPrefsStore(ctx), "ru", 1f).apply { chooseLite(true) }
        // A device that still needs the disclosure, so Connect must route through it instead of
        // connecting at once.
        val device = object : DevicePermissions { override val needsDisclosure = true }
        compose.setContent { BagApp(controller, HomeViewModel(controller), prefs, BagLayout.Phone, permissions = device) }
        waitText("Защита")
        compose.onNodeWithContentDescription("Подключить").performClick()
        waitText("Согласиться и подключить")
        compose.onNodeWithText("Согласиться и подключить").performScrollTo().performClick()
        compose.waitUntil(15_000) {
            // Runs work posted to the main looper inside each poll, so the connect started by the
            // tap can progress.
            shadowOf(Looper.getMainLooper()).idle()
            // Done once the core's brief reports connected.
            JSONObject(Mobile.brief()).optBoolean("connected")
        }
        // Agreeing must also have recorded the disclosure as seen.
        assertTrue(prefs.disclosureSeen)
    }

    @Test fun splashGivesWayToSignInWhenSignedOut() {
        // Keeps the core down so that the splash stays up.
        coreUp = false
        show()
        compose.onNodeWithText("Запускаю…").assertExists()
        // Later endpoint starts now succeed, and with no session the shell must move on to
        // sign-in.
        coreUp = true
        waitText("Вход по почте")
        compose.onNodeWithText("Запускаю…").assertDoesNotExist()
        compose.onNodeWithText("Защита").assertDoesNotExist()
    }

    @Test fun splashGivesWayToHomeWhenSignedIn() {
        signedInHome()
        compose.onNodeWithText("BAG").assertExists()
        compose.onNodeWithText("Вход по почте").assertDoesNotExist()
    }

    @Test fun tabsSwitch() {
        signedInHome()
        compose.onNodeWithText("Серверы").performClick()
        waitText("Автоматически")
        compose.onNodeWithText("BAG").assertDoesNotExist()
        compose.onNodeWithText("Настройки").performClick()
        // the large title and the tab
        waitCount("Настройки", 2)
        compose.onNodeWithText("Автоматически").assertDoesNotExist()
        compose.onNodeWithText("Защита").performClick()
        // whole = true counts only nodes whose entire text is the title.
        waitText("BAG", whole = true)
        compose.onNodeWithText("Настройки").assertExists()
    }

    @Test fun backPopsToHomeAndLeaveGuardAsksFirst() {
        signedInHome()
        compose.onNodeWithText("Настройки").performClick()
        waitCount("Настройки", 2)
        // Scrolls the settings list until the proxy entry is reachable.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Прокси для сети"))
        // a saved port, so the screen shows when it has loaded what is saved
        runBlocking { controller.api.updateSettings(SettingsUpdate(lanProxy = LanProxy(port = 10900))) }
        compose.onNodeWithText("Прокси для сети").performClick()
        // Seeing the saved port means the screen has loaded settings, so the toggle below counts
        // as an edit.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("10900")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Включить прокси").performClick()
        // Back with an unsaved change must raise the guard's question instead of leaving.
        back()
        waitText("Выйти без сохранения?")
        // still on the proxy screen with the edits
        compose.onNodeWithText("Включить прокси").assertExists()
        compose.onNodeWithText("Уйти").performClick()
        // The proxy screen is gone, and Settings shows again with its title and tab.
        waitCount("Включить прокси", 0)
        waitCount("Настройки", 2)
        back()
        waitText("BAG", whole = true)
        // Home is the root: nothing left to pop
        back()
        compose.onNodeWithText("BAG").assertExists()
    }
}
