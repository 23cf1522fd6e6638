package pro.zenridor.bag.tools

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.presentation.UiVisibility
import pro.zenridor.bag.presentation.bugreport.BugReportScreen
import pro.zenridor.bag.presentation.connections.ConnectionsScreen
import pro.zenridor.bag.presentation.doctor.DoctorScreen
import pro.zenridor.bag.presentation.logs.LogsScreen
import pro.zenridor.bag.presentation.support.SupportScreen
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** Logs, Connections, Doctor, Bug report and Support against the core stand-in, over BagApi and the controller. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ToolScreensTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val dir get() = ctx.filesDir.absolutePath
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val endpoint = AndroidCoreEndpoint(ctx, { Mobile.startAPI(dir) }, { true })
    private val api = BagApi(endpoint)
    private val controller = ApiTunnelController(api, endpoint, scope)

    @Before fun up() {
        CoreStandIn.reset()
        Mobile.startAPI(dir)
        UiVisibility.onScreen.value = true
        runBlocking { api.loginKey(api.signupAnon()!!); controller.refresh() }
    }

    @After fun down() {
        UiVisibility.onScreen.value = false
        scope.cancel()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(what: () -> Boolean) = compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); what() }

    private fun clip() = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun connectAndVisit(vararg urls: String) = runBlocking {
        api.enableFree(true)
        controller.connect(ServerSelection.Auto).getOrThrow()
        urls.forEach { api.fetchBytes(it) }
    }

    @Test fun logsListSearchCopyAndClear() {
        connectAndVisit("https://news.example.com/a", "https://shop.example.org/b")
        var lines = emptyList<String>()
        compose.setContent { LogsScreen(controller) { lines = it } }
        waitFor { shown("example.com") && shown("example.org") }
        assertTrue(lines.any { "shop.example.org" in it })
        compose.onNode(hasSetTextAction()).performTextInput("shop")
        waitFor { !shown("example.com") }
        compose.onNodeWithText("shop.example.org").performClick()
        assertEquals("shop.example.org :443 Тоннель", clip())
        assertTrue(shown("Скопировано: shop.example.org"))
        runBlocking { controller.clearLogs() }
        waitFor { shown("Ничего не нашлось") }
    }

    @Test fun connectionsListRefreshes() {
        connectAndVisit()
        compose.setContent { ConnectionsScreen(controller) }
        waitFor { shown("Сейчас соединений нет") }
        runBlocking { api.fetchBytes("https://video.example.net/") }
        waitFor { shown("video.example.net") && shown("Соединений: 1") }
        runBlocking { controller.disconnect() }
        waitFor { shown("Туннель выключен") }
    }

    @Test fun doctorFixIsGoneOnTheNextCheck() {
        compose.setContent { DoctorScreen(controller) }
        waitFor { shown("нет подписки") }
        assertEquals(2, compose.onAllNodesWithText("Исправить").fetchSemanticsNodes().size)
        // The plan's finding comes first: its fix turns the free plan on.
        compose.onAllNodesWithText("Исправить")[0].performClick()
        waitFor { shown("Тариф: исправлено") }
        compose.onNodeWithText("Проверить соединение").performClick()
        waitFor { !shown("Проверяю") && shown("Туннель") }
        assertFalse(shown("нет подписки"))
        assertEquals(1, compose.onAllNodesWithText("Исправить").fetchSemanticsNodes().size)
    }

    @Test fun bugReportWithoutLogsIsSentWithLogsUndeliveredIsCopied() {
        compose.setContent {
            var round by remember { mutableIntStateOf(0) }
            key(round) { BugReportScreen(controller, onDone = { round++ }) }
        }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Не открываются сайты")
        compose.onNodeWithText("Журнал и диагностика").performClick()
        compose.onNodeWithText("Отправить").performClick()
        waitFor { shown("Номер обращения: bug-1") }
        assertTrue(File(ctx.filesDir, "core.log").readLines().any { it.endsWith("bug report 1: Не открываются сайты") })

        compose.onNodeWithText("Готово").performClick()
        Mobile.networkChanged("")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Второй отчёт")
        compose.onNodeWithText("Отправить").performClick()
        waitFor { shown("Сайт не принял отчёт") }
        compose.onNodeWithText("Скопировать отчёт").performClick()
        assertTrue(clip().startsWith("Второй отчёт\n"))
        // With logs: the core's log is in it.
        assertTrue("bug report 1: Не открываются сайты" in clip())
        assertTrue(shown("Скопировано"))
    }

    @Test fun supportChatSendsRefreshesAndCopiesTheCode() {
        compose.setContent { SupportScreen(controller) }
        waitFor { shown("Напишите, что случилось") }
        compose.onNode(hasSetTextAction()).performTextInput("Не работает Telegram")
        compose.onNodeWithText("Отправить").performClick()
        waitFor { shown("Не работает Telegram") && !shown("Напишите, что случилось") }
        // Another device of the account writes: the chat brings it in.
        runBlocking { api.sendSupport("И ещё вопрос", "c-other") }
        waitFor { shown("И ещё вопрос") }

        compose.onNodeWithText("Код для поддержки в Telegram").performClick()
        waitFor { shown("действует 10 мин") }
        compose.onNodeWithText("Код для поддержки в Telegram").performClick()
        assertTrue(Regex("\\d{6}").matches(clip()))
        waitFor { shown("Скопировано") }
    }
}
