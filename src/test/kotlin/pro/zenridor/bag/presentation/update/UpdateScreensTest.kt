package pro.zenridor.bag.presentation.update

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.android.StoreUpdates
import pro.zenridor.bag.platform.AppUpdates
import pro.zenridor.bag.presentation.StandInScreenTest
import pro.zenridor.mobile.CoreStandIn

/** The update card and the required-update screen with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateScreensTest : StandInScreenTest() {
    @After fun noInstaller() { AppUpdates.installFile = null }

    @Test fun cardDownloadsAndInstallsAndRequiredUpdateCoversUntilSkipped() {
        StoreUpdates.attach(Robolectric.buildActivity(ComponentActivity::class.java).get())
        CoreStandIn.publish("9.9.0")
        runBlocking { c.loginKey(api.signupAnon()!!); c.refresh() }
        var skipped by mutableStateOf(false)
        rule.setContent {
            val status by c.status.collectAsState()
            val info = status?.update ?: return@setContent
            val flow = UpdateFlow.of(c.api)
            Column { if (info.available) UpdateBanner(info, flow) }
            // As the app shell shows it: over everything while signed in, until skipped for the session.
            info.takeIf { it.required && status?.loggedIn == true && !skipped }?.let { UpdateRequiredScreen(it, flow) { skipped = true } }
        }

        waitForText("Доступна новая версия 9.9.0.")
        rule.onNodeWithText("Обновить").performClick()
        // The core downloads; once the status says the package is ready, the asked-for install hands it to the installer.
        var installer: Intent? = null
        await { runBlocking { c.refresh() }; installer = installer ?: shadowOf(app).nextStartedActivity; installer != null }
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertEquals("content", installer!!.data?.scheme)
        rule.onNodeWithText("Обновление 9.9.0 скачано.").assertExists()

        CoreStandIn.publish("9.9.1", min = "9.9.1")
        runBlocking { c.refresh() }
        waitForText("Нужно обновить BAG")
        rule.onNodeWithText("Версия 0.0 больше не поддерживается. Обновите до 9.9.1, чтобы подключаться.").assertExists()
        rule.onNodeWithText("Позже").performClick()
        runBlocking { c.refresh() }
        rule.waitForIdle()
        rule.onNodeWithText("Нужно обновить BAG").assertDoesNotExist()
        rule.onNodeWithText("Обновите BAG до 9.9.1: эта версия больше не поддерживается.").assertExists()
    }

    @Test fun anAskedInstallIsNotCancelledWhenTheScreenRecomposes() {
        val gate = kotlinx.coroutines.CompletableDeferred<Unit>()
        var started = false
        var installed: String? = null
        AppUpdates.installFile = { path, _ -> started = true; gate.await(); installed = path; path }
        CoreStandIn.publish("9.9.0", min = "9.9.0")
        runBlocking { c.loginKey(api.signupAnon()!!); c.refresh() }
        val flow = UpdateFlow.of(c.api)
        rule.setContent {
            val status by c.status.collectAsState()
            status?.update?.let { UpdateRequiredScreen(it, flow) {} }
        }
        // Asked as the button asks, but here to its end: a request the ended test left under way would end in the
        // process-wide flow as an error ("left the composition") and take the next test's card title.
        runBlocking { flow.start(c.status.value!!.update!!) }
        await { runBlocking { c.refresh() }; started }
        // The installer is still at work while the screen recomposes.
        rule.waitForIdle()
        gate.complete(Unit)
        await { installed != null }
        assertEquals(null, flow.error)
    }
}
