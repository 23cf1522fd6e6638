package pro.zenridor.bag.presentation.servers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.presentation.StandInScreenTest
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.presentation.UiVisibility
import pro.zenridor.bag.presentation.games.GamesScreen
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.presentation.multihop.MultihopScreen
import pro.zenridor.mobile.AppLister
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** Servers, Multihop and Games screens with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerScreensTest : StandInScreenTest() {
    @After fun down() { Mobile.setAppLister(null); UiVisibility.onScreen.value = false }

    /** Signed in with the logged e-mail code, free plan on, server list loaded as the status poll loads it. */
    private fun signedInWithServers() = runBlocking {
        core.signIn()
        api.enableFree(true)
        c.refresh()
        await { c.servers.value.size == 2 }
    }

    @Test fun pickCountryServerAutoProbeAndRefresh() {
        signedInWithServers()
        val vm = HomeViewModel(c)
        var picked = 0
        rule.setContent { ServersScreen(c, vm) { picked++ } }

        rule.onNodeWithText("Проверить пинг").performClick()
        // Both free nodes answer on this machine, so each country shows its measured latency.
        await { rule.onAllNodes(hasText(" мс", substring = true)).fetchSemanticsNodes().size == 2 }

        rule.onNodeWithText("Нидерланды").performClick()
        assertEquals(1, picked)
        assertEquals("country:NL", vm.ui.value.selectedServer?.name)
        vm.toggle()
        await { c.state.value is TunnelState.Connected && c.status.value?.profile == "\uD83C\uDDF3\uD83C\uDDF1 Free NL" }
        assertEquals("country:NL", c.status.value!!.pick)

        // The top-bar refresh reloads the list: a server added since shows up, and a pick switches to it.
        runBlocking { api.importProfile("Mine", "vless://id@192.0.2.7:443"); c.refreshServers() }
        waitForText("мой сервер")
        rule.onNodeWithText("Mine").performClick()
        await { c.status.value?.profile == "Mine" }
        assertEquals(ServerSelection.Server("Mine"), vm.ui.value.selection)

        rule.onNodeWithText("Автоматически").performClick()
        await { c.status.value?.profile == "\uD83C\uDDF3\uD83C\uDDF1 Free NL" }
        assertEquals("", c.status.value!!.pick)
        assertEquals(3, picked)
    }

    @Test fun multihopModeAndEntryAreSavedAndReadBack() {
        signedInWithServers()
        var shown by mutableStateOf(true)
        rule.setContent { if (shown) MultihopScreen(c) }
        waitForText("Никогда: напрямую")
        rule.onNodeWithText("Всегда").performClick()
        waitForText("Германия")
        rule.onNodeWithText("Германия").performScrollTo().performClick()
        await { CoreStandIn.settings().tunnel.multihopEntry == "\uD83C\uDDE9\uD83C\uDDEA Free DE" }
        assertEquals("always", CoreStandIn.settings().tunnel.multihop)

        // Opened again, the screen reads the mode back from the core.
        shown = false
        rule.waitForIdle()
        shown = true
        waitForText("Всегда: трафик сначала идёт на сервер входа")
        rule.onNodeWithText("Устройство  ›  вход  ›  выход  ›  интернет").assertExists()
    }

    @Test fun gameModeRescanAndRussiaDirectSplit() {
        signedInWithServers()
        var listed = "[]"
        Mobile.setAppLister(object : AppLister {
            override fun apps() = listed
            override fun icon(app: String) = ByteArray(0)
        })
        UiVisibility.onScreen.value = true
        rule.setContent { GamesScreen(c) }
        waitForText("Найдено игр: 0")

        // Installed after the first scan: only a rescan finds it.
        listed = """[{"id":"com.example.tanks","name":"Tanks","kind":"game"},{"id":"com.example.arena","name":"Arena","kind":"game"}]"""
        rule.onNodeWithText("Обновить").performClick()
        waitForText("Список обновлён · найдено игр: 2")
        rule.onNodeWithText("Сервер: Германия, Нидерланды").assertExists()

        rule.onNodeWithText("Игровой режим").performClick()
        waitForText("Включён")
        assertTrue(runBlocking { api.games() }.enabled)

        // The notice waits for the split settings, which the screen reads after the game list.
        waitForText("серверы в России")
        rule.onNodeWithText("Включить").performClick()
        await { runBlocking { api.split() }.let { it.enabled && it.russiaDirect } }
        await { rule.onAllNodesWithText("Включить").fetchSemanticsNodes().isEmpty() }
    }
}
