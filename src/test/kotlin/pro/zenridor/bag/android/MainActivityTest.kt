package pro.zenridor.bag.android

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** MainActivity as the app starts it, with the stand-in core behind BagVpnService. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ru")
class MainActivityTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private var service: ServiceController<BagVpnService>? = null

    @After fun down() {
        freshProcess()
        service?.destroy()
        // The core stand-in is one per process: it must not call this service from later tests.
        Mobile.setNotifier(null); Mobile.setAppLister(null); Mobile.setProtector(null); Mobile.setEstablisher(null)
    }

    /** The service starts the app asked Android for since the last call. */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    @Test fun troubleShowsWhenTheCoreDoesNotAnswerAndItsRetryRestartsIt() {
        CoreStandIn.reset()
        // The core left its api.json behind, but nothing answers on that port any more.
        val api = File(app.filesDir, "api.json")
        api.writeText("""{"port":${ServerSocket(0).use { it.localPort }},"token":"gone"}""")
        compose.waitUntil(20_000) { compose.mainClock.advanceTimeBy(500); shown("Повторить") }
        started()
        assertTrue(api.exists())

        compose.onNodeWithText("Повторить").performClick()
        val again = mutableListOf<Intent>()
        compose.waitUntil(10_000) { again += started(); again.isNotEmpty() }
        assertFalse(api.exists())
        // (the status polls may ask again while api.json is missing)
        assertEquals(setOf(BagVpnService::class.java.name), again.map { it.component?.className }.toSet())

        // Android creates the service and hands it the start command: the core comes back.
        service = Robolectric.buildService(BagVpnService::class.java, again[0]).create()
        compose.runOnUiThread { service?.get()?.onStartCommand(again[0], 0, 1) }
        compose.waitUntil(20_000) { shown("Вход по почте") }
        assertFalse(shown("Повторить"))
    }
}

/**
 * MainActivity keeps its controller and the splash mark for the life of the process; Robolectric runs
 * the next test in the same one: forget them, as a new process would.
 */
internal fun freshProcess() {
    for (name in listOf("shared", "current", "splashShown")) {
        MainActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, if (name == "splashShown") false else null)
    }
}
