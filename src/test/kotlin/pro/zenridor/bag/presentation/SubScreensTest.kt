package pro.zenridor.bag.presentation

import android.content.ClipData
import android.content.ClipboardManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.StandInCore
import pro.zenridor.bag.await
import pro.zenridor.bag.waitForText
import pro.zenridor.bag.android.AndroidPermissions
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.platform.PlatformBackHandler
import pro.zenridor.bag.presentation.apps.AppsScreen
import pro.zenridor.bag.presentation.dns.DnsScreen
import pro.zenridor.bag.presentation.import_.ImportScreen
import pro.zenridor.bag.presentation.lanproxy.LanProxyScreen
import pro.zenridor.bag.presentation.overrides.OverridesScreen
import pro.zenridor.bag.presentation.split.SplitScreen
import pro.zenridor.mobile.AppLister
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** The settings sub-screens with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class SubScreensTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<ComponentActivity>()
    @get:Rule(order = 3) val core = StandInCore()

    private val ctx = core.ctx
    private val api = core.api
    private val c = core.c

    /**
     * The lister is global in Mobile; clearing it keeps it from reaching other tests.
     */
    @After fun down() { Mobile.setAppLister(null) }

    private fun await(done: () -> Boolean) = rule.await(done)

    private fun waitForText(text: String) = rule.waitForText(text)

    /** Clickable nodes without text or input: the icon buttons. */
    private val iconButtons = SemanticsMatcher("icon button") {
        // A click action without Text or SetText picks out icon-only buttons and leaves out
        // labelled buttons and fields.
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config && SemanticsActions.SetText !in it.config
    }

    /**
     * Returns the editable text of the i-th input field, in semantics order, or null if it has
     * none.
     */
    private fun fieldText(i: Int = 0) =
        rule.onAllNodes(hasSetTextAction())[i].fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text

    @Test fun appsSearchAndSwitchAnAppInAndOut() {
        val names = listOf("Telegram", "Browser", "Maps", "Camera", "Mail", "Notes", "Music", "Photos", "Clock")
        val iconsAsked = ConcurrentHashMap.newKeySet<String>()
        Mobile.setAppLister(object : AppLister {
            // A JSON array of id/name objects with ids built from the lowercased names; for
            // example, Clock becomes org.example.clock.
            override fun apps() = names.joinToString(",", "[", "]") { """{"id":"org.example.${it.lowercase()}","name":"$it"}""" }
            // Returns no icon bytes, and records each request so the test can see which rows
            // asked.
            override fun icon(app: String) = ByteArray(0).also { iconsAsked += app }
        })
        rule.setContent { AppsScreen(c) }
        waitForText("Clock")
        // An uppercase query: the filter must match regardless of case and leave only the rows
        // that contain it.
        rule.onNode(hasSetTextAction()).performTextInput("TELE")
        // The Clock row disappearing shows that the filter took effect.
        await { rule.onAllNodesWithText("Clock").fetchSemanticsNodes().isEmpty() }
        // Each listed row asks the core for its icon, and the core asks the device's lister.
        await { "org.example.telegram" in iconsAsked }

        rule.onNodeWithText("Telegram").performClick()
        // Tapping the row makes that app direct in the core; its id must be the only direct one.
        await { runBlocking { api.apps() }.apps.filter { it.direct }.map { it.id } == listOf("org.example.telegram") }
        waitForText("1 приложение напрямую")
        rule.onNodeWithText("Telegram").performClick()
        // A second tap switches it back, leaving no direct apps.
        await { runBlocking { api.apps() }.apps.none { it.direct } }
    }

    @Test fun splitModesEntriesAndReadOnlyList() {
        // Toggling shown unmounts and remounts SplitScreen, so it loads again from the core.
        var shown by mutableStateOf(true)
        rule.setContent { if (shown) SplitScreen(c) }
        waitForText("Российские сайты напрямую")
        // Turns split on, then the Russian-sites switch; the core must hold both.
        rule.onNodeWithText("Включить").performClick()
        rule.onNodeWithText("Российские сайты напрямую").performClick()
        await { runBlocking { api.split() }.let { it.enabled && it.russiaDirect } }

        val field = rule.onNode(hasSetTextAction())
        // The field cuts a full address down to its host: scheme, www, path and query are dropped
        // and letters are lowercased.
        field.performTextInput("https://www.Example.com/news?id=1")
        assertEquals("example.com", fieldText())
        // The IME action submits the entry.
        field.performImeAction()
        // The core refuses an address whose prefix does not fit; the screen shows why and keeps the core's list.
        field.performTextInput("10.0.0.0/33")
        rule.onAllNodes(iconButtons)[2].performClick() // after the two switches: the plus
        waitForText("неверный адрес")
        // No node may show the refused address, which means the field was cleared as well as the
        // entry kept out of the list.
        await { rule.onAllNodesWithText("10.0.0.0/33").fetchSemanticsNodes().isEmpty() }
        field.performTextInput("10.0.0.0/8")
        field.performImeAction()
        // Only the valid entries are saved, one domain and one range.
        await { runBlocking { api.split() }.let { it.domains == listOf("example.com") && it.cidrs == listOf("10.0.0.0/8") } }

        // The icon button whose parent also holds the example.com text is that row's remove
        // button.
        rule.onAllNodes(iconButtons and hasParent(hasAnyChild(hasText("example.com"))))[0].performScrollTo().performClick()
        await { runBlocking { api.split() }.domains.isEmpty() }

        shown = false
        rule.waitForIdle()
        shown = true
        waitForText("От BAG")
        // After the reload, the saved range must appear in two places on the screen.
        assertEquals(2, rule.onAllNodesWithText("10.0.0.0/8").fetchSemanticsNodes().size)
    }

    @Test fun dnsBlockerResolverAndCustomServersAreSavedAndReadBack() {
        var shown by mutableStateOf(true)
        rule.setContent { if (shown) DnsScreen(c) }
        waitForText("Трекеры")
        rule.onNodeWithText("Трекеры").performClick()
        // Choosing the trackers option stores 2 in the core's dnsBlock.
        await { CoreStandIn.settings().tunnel.dnsBlock == 2 }
        rule.onNodeWithText("Google 8.8.8.8").performScrollTo().performClick()
        await { CoreStandIn.settings().tunnel.dns == "google" }
        rule.onNodeWithText("Свой DNS-сервер").performScrollTo().performClick()
        // The spaces around the list must be trimmed before saving, while the inner separator is
        // kept.
        rule.onNode(hasSetTextAction()).performTextInput(" 1.1.1.1, 9.9.9.9 ")
        rule.onNodeWithText("Сохранить").performScrollTo().performClick()
        await { CoreStandIn.settings().tunnel.let { it.dns == "custom" && it.dnsCustom == "1.1.1.1, 9.9.9.9" } }

        shown = false
        rule.waitForIdle()
        shown = true
        // The reloaded screen shows the notice that blocking does not apply with a custom server.
        waitForText("Блокировка не работает, если указан свой DNS-сервер.")
        rule.onNodeWithText("1.1.1.1, 9.9.9.9").assertExists()
        // The blocker level survives the switch to custom DNS.
        assertEquals(2, CoreStandIn.settings().tunnel.dnsBlock)
    }

    @Test fun lanProxyFillsCredentialsAsksBeforeLeavingAndSaves() {
        var saved = 0
        rule.setContent {
            val steps = remember { BackSteps() }
            CompositionLocalProvider(LocalBackSteps provides steps) {
                // Back reaches the screen's steps only while a step is active, so the leave guard
                // can catch the press.
                PlatformBackHandler(steps.active) { steps.handle() }
                // saved counts calls to the screen's done callback.
                LanProxyScreen(c) { saved++ }
            }
        }
        // Save takes clicks once the settings have loaded.
        await { rule.onAllNodes(hasText("Сохранить") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // Enabling the proxy fills in generated credentials.
        rule.onNodeWithText("Включить прокси").performClick()
        // Field 0 is the port, 1 the user and 2 the password. The user name is bag followed by
        // four digits.
        await { fieldText(1).orEmpty().matches(Regex("bag\\d{4}")) }
        val user = fieldText(1)!!
        val pass = fieldText(2)!!
        // The password is ten characters drawn from lowercase letters and the digits 2 to 9.
        assertTrue(pass.matches(Regex("[a-z2-9]{10}")))
        // Replacing the port leaves an unsaved edit for the guard to catch.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("1080")

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("Выйти без сохранения?")
        // Staying keeps the edits on screen so they can still be saved.
        rule.onNodeWithText("Остаться").performClick()
        rule.onNodeWithText("Сохранить").performScrollTo().performClick()
        await { saved == 1 }
        val lp = CoreStandIn.settings().lanProxy
        // The core must hold the enabled flag, the typed port and the generated credentials.
        assertEquals(listOf(true, 1080, user, pass), listOf(lp.enabled, lp.port, lp.user, lp.pass))
    }

    @Test fun overridesPasteOrPickAFileImportThenClearAll() {
        var done = 0
        // The file picker is a lambda returning one line of overrides; done counts calls to the
        // screen's done callback.
        rule.setContent { OverridesScreen(c, AndroidPermissions(rule.activity, {}, pickFile = { "b.example 192.0.2.2" })) { done++ } }
        waitForText("Переопределений нет")
        rule.runOnUiThread {
            // One host with two addresses, put on the clipboard from the UI thread.
            ctx.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "a.example 192.0.2.1 192.0.2.9"))
        }
        // Pasting fills the field from the clipboard, and the import then adds one override.
        rule.onNodeWithText("Вставить из буфера").performClick()
        rule.onNodeWithText("Импортировать").performScrollTo().performClick()
        waitForText("Всего переопределений: 1")
        rule.onNodeWithText("Импортировать файл").performScrollTo().performClick()
        // Picking a file puts its text into the same field.
        assertEquals("b.example 192.0.2.2", fieldText())
        rule.onNodeWithText("Импортировать").performScrollTo().performClick()
        waitForText("Всего переопределений: 2")
        // The first override listed holds both pasted addresses, in order.
        assertEquals(listOf("192.0.2.1", "192.0.2.9"), runBlocking { api.overrides() }.first().ips)
        rule.onNodeWithText("Готово").performScrollTo().performClick()
        // Done fires once and the screen stays composed, so the clear-all step can follow.
        assertEquals(1, done)

        rule.onNodeWithText("Удалить все переопределения").performScrollTo().performClick()
        // Confirms the removal.
        rule.onNodeWithText("Удалить").performScrollTo().performClick()
        waitForText("Переопределений нет")
        assertTrue(runBlocking { api.overrides() }.isEmpty())
    }

    @Test fun importAConfThenRemoveItAfterConfirming() {
        runBlocking { core.signIn() }
        var back = 0
        rule.setContent { ImportScreen(c) { back++ } }
        waitForText("Пока ничего")
        // A minimal config with an interface and a peer section; the preview below must show its
        // protocol and endpoint.
        val conf = "[Interface]\nPrivateKey = a\nAddress = 10.8.0.2/32\nJc = 4\n\n[Peer]\nPublicKey = b\nEndpoint = vpn.example.net:51820\n"
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(conf)
        waitForText("AmneziaWG · vpn.example.net:51820")
        rule.onNode(hasText("Добавить") and hasClickAction()).performScrollTo().performClick()
        waitForText("Добавлено: vpn.example.net")
        // The imported server appears in the controller's list as own, named after the endpoint
        // host, with protocol awg.
        await { c.servers.value.any { it.own && it.name == "vpn.example.net" && it.protocol == "awg" } }

        // The test relies on the single imported entry's remove control being the only icon button
        // on screen.
        rule.onNode(iconButtons).performScrollTo().performClick()
        waitForText("Удалить «vpn.example.net»?")
        rule.onNodeWithText("Удалить").performScrollTo().performClick()
        // After the confirmation, no own server is left.
        await { c.servers.value.none { it.own } }
        waitForText("Пока ничего")
        rule.onNodeWithText("Готово").performScrollTo().performClick()
        // Done fires the back callback exactly once.
        assertEquals(1, back)
    }
}
