package pro.zenridor.bag.tools

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pro.zenridor.bag.presentation.StandInScreenTest
import pro.zenridor.bag.shown
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.Visit
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.presentation.UiVisibility
import pro.zenridor.bag.presentation.bugreport.BugReportScreen
import pro.zenridor.bag.presentation.connections.ConnectionsScreen
import pro.zenridor.bag.presentation.doctor.DoctorScreen
import pro.zenridor.bag.presentation.logs.LogsScreen
import pro.zenridor.bag.presentation.logs.siteOf
import pro.zenridor.bag.presentation.support.SupportScreen
import pro.zenridor.mobile.Mobile

/** Logs, Connections, Doctor, Bug report and Support against the core stand-in, over BagApi and the controller. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ToolScreensTest : StandInScreenTest() {
    @Before fun up() {
        UiVisibility.onScreen.value = false // until show(): another class may leave it on
        runBlocking { core.signInAnon() }
    }

    @After fun down() {
        UiVisibility.onScreen.value = false
    }

    /**
     * Shows a screen that polls while on screen, and only then reports the UI on screen: its first poll
     * starts once the screen is laid out. The test rule resumes a screen's effects on the thread that
     * answers (the HTTP client's), so a reply that lands in the middle of the first layout can be lost
     * to it; the support chat's first poll, which no later poll repeats, then never shows.
     */
    private fun show(content: @Composable () -> Unit) {
        rule.setContent(content)
        rule.waitForIdle()
        UiVisibility.onScreen.value = true
    }

    private fun shown(text: String) = rule.shown(text)

    private fun waitFor(what: () -> Boolean) = await(what)

    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun connectAndVisit(vararg urls: String) = runBlocking {
        api.enableFree(true)
        c.connect(ServerSelection.Auto).getOrThrow()
        urls.forEach { api.fetchBytes(it) }
    }

    @Test fun logsListSearchCopyAndClear() {
        connectAndVisit("https://news.example.com/a", "https://shop.example.org/b")
        var lines = emptyList<String>()
        show { LogsScreen(c) { lines = it } }
        waitFor { shown("example.com") && shown("example.org") }
        assertTrue(lines.any { "shop.example.org" in it })
        rule.onNode(hasSetTextAction()).performTextInput("shop")
        waitFor { !shown("example.com") }
        rule.onNodeWithText("shop.example.org").performClick()
        assertEquals("shop.example.org :443 Тоннель", clip())
        assertTrue(shown("Скопировано: shop.example.org"))
        runBlocking { c.clearLogs() }
        waitFor { shown("Ничего не нашлось") }
    }

    @Test fun siteJoinsSubdomainsAndKeepsListedSecondLevels() {
        assertEquals("example.co.uk", siteOf(Visit(host = "api.example.co.uk")))
        assertEquals("example.com", siteOf(Visit(host = "API.Example.com.")))
        assertEquals("", siteOf(Visit(addr = "10.1.2.3")))
    }

    @Test fun connectionsListRefreshes() {
        connectAndVisit()
        show { ConnectionsScreen(c) }
        waitFor { shown("Сейчас соединений нет") }
        runBlocking { api.fetchBytes("https://video.example.net/") }
        waitFor { shown("video.example.net") && shown("Соединений: 1") }
        runBlocking { c.disconnect() }
        waitFor { shown("Туннель выключен") }
    }

    @Test fun doctorFixIsGoneOnTheNextCheck() {
        rule.setContent { DoctorScreen(c) }
        waitFor { shown("нет подписки") }
        assertEquals(2, rule.onAllNodesWithText("Исправить").fetchSemanticsNodes().size)
        // The plan's finding comes first: its fix turns the free plan on.
        rule.onAllNodesWithText("Исправить")[0].performClick()
        waitFor { shown("Тариф: исправлено") }
        rule.onNodeWithText("Проверить соединение").performClick()
        waitFor { !shown("Проверяю") && shown("Туннель") }
        assertFalse(shown("нет подписки"))
        assertEquals(1, rule.onAllNodesWithText("Исправить").fetchSemanticsNodes().size)
    }

    @Test fun staleDoctorReportIsCheckedAgainInsteadOfFixed() {
        rule.setContent { DoctorScreen(c) }
        waitFor { shown("нет подписки") }
        runBlocking { api.doctor() } // another check: the screen's report is stale now
        rule.onAllNodesWithText("Исправить")[0].performClick()
        waitFor { rule.onAllNodesWithText("Исправить").fetchSemanticsNodes().size == 2 }
        // 409: no note of a fix, the plan is still off.
        assertFalse(shown("Тариф:"))
        assertFalse(runBlocking { api.freePlan() }.active)
        // The new check's report carries the core's epoch: the fix goes through.
        rule.onAllNodesWithText("Исправить")[0].performClick()
        waitFor { shown("Тариф: исправлено") }
    }

    @Test fun bugReportWithoutLogsIsSentWithLogsUndeliveredIsCopied() {
        rule.setContent {
            var round by remember { mutableIntStateOf(0) }
            key(round) { BugReportScreen(c, onDone = { round++ }) }
        }
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Не открываются сайты")
        rule.onNodeWithText("Журнал и диагностика").performClick()
        rule.onNodeWithText("Отправить").performClick()
        waitFor { shown("Номер обращения: bug-1") }
        assertTrue(File(app.filesDir, "core.log").readLines().any { it.endsWith("bug report 1: Не открываются сайты") })

        rule.onNodeWithText("Готово").performClick()
        Mobile.networkChanged("")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Второй отчёт")
        rule.onNodeWithText("Отправить").performClick()
        waitFor { shown("Сайт не принял отчёт") }
        rule.onNodeWithText("Скопировать отчёт").performClick()
        assertTrue(clip().startsWith("Второй отчёт\n"))
        // With logs: the core's log is in it.
        assertTrue("bug report 1: Не открываются сайты" in clip())
        assertTrue(shown("Скопировано"))
    }

    @Test fun supportChatSendsRefreshesAndCopiesTheCode() {
        show { SupportScreen(c) }
        waitFor { shown("Напишите, что случилось") }
        rule.onNode(hasSetTextAction()).performTextInput("Не работает Telegram")
        rule.onNodeWithText("Отправить").performClick()
        waitFor { shown("Не работает Telegram") && !shown("Напишите, что случилось") }
        // Another device of the account writes: the chat brings it in.
        runBlocking { api.sendSupport("И ещё вопрос", "c-other") }
        waitFor { shown("И ещё вопрос") }

        rule.onNodeWithText("Код для поддержки в Telegram").performClick()
        waitFor { shown("действует 10 мин") }
        rule.onNodeWithText("Код для поддержки в Telegram").performClick()
        assertTrue(Regex("\\d{6}").matches(clip()))
        waitFor { shown("Скопировано") }
    }

    @Test fun failedSupportSendPutsTheTextBack() {
        show { SupportScreen(c) }
        waitFor { shown("Напишите, что случилось") }
        Mobile.stopAPI()
        rule.onNode(hasSetTextAction()).performTextInput("Не работает Telegram")
        rule.onNodeWithText("Отправить").performClick()
        // The pending bubble goes, the text is back in the composer, the hint shows again.
        waitFor { shown("Напишите, что случилось") }
        assertEquals(listOf("Не работает Telegram"), rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.EditableText].text })
        assertEquals(1, rule.onAllNodesWithText("Не работает Telegram").fetchSemanticsNodes().size)
    }
}
