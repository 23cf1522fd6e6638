package pro.zenridor.bag.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowVpnService
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.tunnel.ApiTunnelController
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

    @Test fun consentGivenAfterTheScreenIsRecreatedStillConnects() {
        CoreStandIn.reset(); Mobile.startAPI(app.filesDir.absolutePath)
        val c = (MainActivity::class.java.getDeclaredField("shared").apply { isAccessible = true }.get(null) as Pair<*, *>).first as ApiTunnelController
        runBlocking {
            c.requestCode("me@mail.example")
            c.verifyCode("me@mail.example", File(app.filesDir, "core.log").readLines().last { "login code" in it }.takeLast(6))
            c.api.enableFree(true)
        }
        ShadowVpnService.setPrepareResult(Intent("consent"))
        val connect = CoroutineScope(Dispatchers.Main.immediate).async { c.connect(ServerSelection.Auto) }
        var asked: ShadowActivity.IntentForResult? = null
        compose.waitUntil(10_000) { asked = shadowOf(compose.activity).nextStartedActivityForResult; asked != null }
        // The screen turns while Android shows the consent dialog; the answer reaches the new activity.
        compose.activityRule.scenario.recreate()
        // (the new activity starts the service anew; the core writes its api.json again)
        Mobile.startAPI(app.filesDir.absolutePath)
        ShadowVpnService.setPrepareResult(null)
        compose.runOnUiThread { shadowOf(compose.activity).callOnActivityResult(asked!!.requestCode, Activity.RESULT_OK, null) }
        compose.waitUntil(10_000) {
            shadowOf(compose.activity).lastRequestedPermission?.let { r ->
                shadowOf(app).grantPermissions(*r.requestedPermissions)
                compose.activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            connect.isCompleted
        }
        assertEquals(null, connect.getCompleted().exceptionOrNull())
        assertTrue(c.status.value!!.connected)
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
