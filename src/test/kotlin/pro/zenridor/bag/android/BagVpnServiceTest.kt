package pro.zenridor.bag.android

import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowVpnService
import pro.zenridor.mobile.Mobile

@RunWith(RobolectricTestRunner::class)
class BagVpnServiceTest {
    /**
     * One controller per test instance: each test calls create(), and down() destroys whatever was
     * created.
     */
    private val controller = Robolectric.buildService(BagVpnService::class.java)

    // The core stand-in is one per process: the service's watchers must not outlive the test.
    @After fun down() { controller.destroy() }

    @Test
    fun eachActionMovesTheCore() {
        val service = controller.create().get()
        val core = CoreSession(service.filesDir)
        // CoreSession's sign-up or an earlier test may have left the core in some state, so the
        // test starts from disconnected.
        Mobile.disconnect()
        ShadowVpnService.setPrepareResult(null)  // the user has given the VPN consent
        fun command(action: String) = service.onStartCommand(Intent(action), 0, 1)
        // Reads the selected profile from the core's brief JSON. A different value after
        // ACTION_NEXT shows another server was picked.
        fun profile() = JSONObject(Mobile.brief()).getString("profile")

        command(BagVpnService.ACTION_CONNECT)
        core.await("connect") { core.connected() }
        // Up in the foreground, with the switch and stop actions.
        assertEquals(2, shadowOf(service).lastForegroundNotification.actions.size)
        val first = profile()
        command(BagVpnService.ACTION_NEXT)
        core.await("next server") { profile() != first }
        command(BagVpnService.ACTION_STOP)
        core.await("stop") { !core.connected() }
        // TOGGLE is sent twice starting from disconnected. The first must connect and the second
        // disconnect, so the action inverts whatever the current state is.
        command(BagVpnService.ACTION_TOGGLE)
        core.await("toggle on") { core.connected() }
        command(BagVpnService.ACTION_TOGGLE)
        core.await("toggle off") { !core.connected() }
        // The bare VpnService interface action, with no app-specific action, must also connect and
        // leave a non-empty profile.
        command(VpnService.SERVICE_INTERFACE)
        core.await("always-on start") { core.connected() }
        assertNotEquals("", profile())
    }

    @Test
    fun aNewNetworkAndItsLossAreReportedToTheCore() {
        val service = controller.create().get()
        // The expected report below is this network's string form followed by two '|' characters.
        val net = ShadowNetwork.newInstance(7)
        val callbacks = shadowOf(service.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // The report waits 250 ms on the service's network thread.
        fun reported(): String {
            // Idling each looper on the bag-net thread by 300 ms runs the report that waits 250 ms
            // there. Without this, status would still show the old value.
            ShadowLooper.getAllLoopers().filter { it.thread.name == "bag-net" }.forEach { shadowOf(it).idleFor(Duration.ofMillis(300)) }
            return JSONObject(Mobile.status()).optString("network")
        }
        callbacks.forEach { it.onAvailable(net) }
        assertEquals("$net||", reported())
        // With no other network left the core is told there is none.
        callbacks.forEach { it.onLost(net) }
        // After onLost for the only network, the core's network string must be empty.
        assertEquals("", reported())
    }
}
