package pro.zenridor.bag.presentation.notices

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.presentation.StandInScreenTest
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** The notices screen with its store and the real BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class NoticesScreenTest : StandInScreenTest() {
    /** The notices as the core holds them: id to (seen, dismissed). */
    private fun core() = runBlocking { api.notices() }.associate { it.id to (it.seen to it.dismissed) }

    @Test fun tabsMarkSeenDismissRestoreAndClearTheArchive() {
        Mobile.addNotice("works", "Плановые работы", "Сервер перезагрузится ночью", "info")
        Mobile.addNotice("login", "Новый вход", "В аккаунт вошли с нового устройства", "security")
        val store = NoticesStore(api)
        runBlocking { store.refresh(false) }
        rule.setContent { NoticesScreen(store) }

        // After a moment on screen every active notice is seen, on the core too.
        await { core().values.all { it.first } }
        assertEquals(setOf(false), core().values.map { it.second }.toSet())

        // The check of a row archives only that notice.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("Новый вход"))).performClick()
        await { core()["login"]?.second == true }
        assertEquals(false, core()["works"]?.second)

        rule.onNodeWithText("Прочитать все").performClick()
        await { core().values.all { it.second } }
        rule.onNodeWithText("Новых нет").assertExists()

        rule.onNodeWithText("Прочитанные").performClick()
        rule.onAllNodesWithText("Вернуть")[0].performClick()
        await { core().values.count { !it.second } == 1 }

        // Clearing asks first; then the archive is gone from the core and the restored one stays.
        rule.onNodeWithText("Очистить").performClick()
        rule.onNodeWithText("Удалить").performClick()
        await { core().size == 1 }
        assertEquals(false, core().values.single().second)
        rule.onNodeWithText("Прочитанных нет").assertExists()
    }
}
