package pro.zenridor.bag.tunnel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.StandInCore
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** The controller over BagApi and real HTTP to the core (its stand-in, started through Mobile.startAPI). */
@RunWith(RobolectricTestRunner::class)
class ApiTunnelControllerTest {
    /**
     * Raised by the rule's onStart for each core start; failedStatusPollsCountTowardRestart
     * expects 0 until the third failed poll and 1 after it.
     */
    private var starts = 0
    @get:Rule val core = StandInCore(onStart = { starts++ })

    private val ctx = core.ctx
    private val scope = core.scope
    private val endpoint = core.endpoint
    private val api = core.api
    private val c = core.c

    private suspend fun signIn() {
        assertEquals(60, core.signIn())
        // The sign-in goes straight to the core, so the controller must refresh before its status
        // shows loggedIn.
        c.refresh()
    }

    @Test fun signInWithLoggedCodeThenConnect() = runBlocking {
        signIn()
        assertTrue(c.status.value!!.loggedIn)
        // Unpaid: nothing to connect to until the free plan is on.
        val refused = c.connect(ServerSelection.Auto).exceptionOrNull() as ApiException
        assertEquals("no_subscription", refused.reason)
        assertTrue(api.enableFree(true).active)
        assertTrue(c.connect(ServerSelection.Auto).isSuccess)
        assertTrue(c.state.value is TunnelState.Connected)
        assertTrue(c.status.value!!.connected)
        assertTrue(JSONObject(Mobile.brief()).getBoolean("connected"))
    }

    @Test fun countryPickConnectsToThatCountry() = runBlocking {
        signIn()
        api.enableFree(true)
        c.reloadServers()
        assertTrue(c.connect(ServerSelection.Country("DE")).isSuccess)
        assertEquals("country:DE", c.status.value!!.pick)
        assertEquals("DE", (c.state.value as TunnelState.Connected).server.countryCode)
    }

    @Test fun refusedConsentDoesNotConnect() = runBlocking {
        signIn()
        api.enableFree(true)
        // The controller's endpoint is built with a callback that returns false, so connect fails
        // before the core is asked and the core stays disconnected.
        val denied = ApiTunnelController(api, AndroidCoreEndpoint(ctx, {}, { false }), scope)
        assertEquals("vpn_not_permitted", denied.connect(ServerSelection.Auto).exceptionOrNull()!!.message)
        assertFalse(api.status().connected)
    }

    @Test fun disconnect() = runBlocking {
        signIn()
        api.enableFree(true)
        c.connect(ServerSelection.Auto).getOrThrow()
        assertTrue(c.disconnect().isSuccess)
        assertEquals(TunnelState.Disconnected, c.state.value)
        assertFalse(c.status.value!!.connected)
        assertFalse(JSONObject(Mobile.brief()).getBoolean("connected"))
    }

    @Test fun wrongCodeIsAnError() = runBlocking {
        val email = "user@mail.example"
        c.requestCode(email)
        // Chooses a code that cannot match: if the logged code were "000000" it sends "111111",
        // otherwise "000000".
        val wrong = if (core.loggedCode(email) == "000000") "111111" else "000000"
        val e = runCatching { c.verifyCode(email, wrong) }.exceptionOrNull() as ApiException
        assertTrue(e.status in 400..499)
        c.refresh()
        assertFalse(c.status.value!!.loggedIn)
    }

    @Test fun unauthorizedDropsTheToken() = runBlocking {
        // An endpoint holding a stale token until it is told to drop it.
        val stale = object : CoreEndpoint {
            var token = "stale"
            var dropped = 0
            override suspend fun address() = endpoint.address()
            override suspend fun token() = token
            // Each drop swaps in the real token, so the retry after a drop can pass.
            override suspend fun invalidateToken() { dropped++; token = endpoint.token() }
        }
        val sc = ApiTunnelController(BagApi(stale), stale, scope)
        sc.refresh()
        assertTrue(stale.dropped > 0)
        // The refresh that hit 401 leaves no status behind.
        assertEquals(null, sc.status.value)
        val drops = stale.dropped
        sc.refresh()
        // With the real token in place, a second refresh drops nothing.
        assertEquals(drops, stale.dropped)
        assertTrue(sc.status.value != null)
    }

    @Test fun failedStatusPollsCountTowardRestart() = runBlocking {
        c.refresh()
        assertFalse(c.state.value is TunnelState.Unknown)
        Mobile.stopAPI()
        // Two failures with the API stopped stay below the restart threshold.
        c.refresh(); c.refresh()
        assertEquals(0, starts)
        c.refresh()
        // Third failure: the synthetic recovering status and one restart, which brings the core back.
        assertEquals(1, starts)
        assertEquals("recovering", c.status.value!!.state)
        assertEquals("service_down", c.status.value!!.error)
        c.refresh()
        // The restart raised the controller's service epoch from 0 to 1, and the first good poll
        // clears the error.
        assertEquals(1, c.serviceEpoch.value)
        assertEquals(null, c.lastError.value)
    }

    /** Runs the main looper until [done] holds (the view model works on the main thread). */
    private fun await(done: () -> Boolean) {
        // Gives up after 10 s; each round turns the main looper, then sleeps 10 ms so HTTP threads
        // can answer.
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            ShadowLooper.idleMainLooper(); Thread.sleep(10)
        }
    }

    @Test fun homeButtonConnectsThenDisconnects() {
        runBlocking { signIn(); api.enableFree(true) }
        val vm = HomeViewModel(c)
        vm.toggle()
        await { c.state.value is TunnelState.Connected }
        Thread.sleep(750); ShadowLooper.idleMainLooper() // past the tap debounce, connect finished
        vm.toggle()
        await { c.state.value == TunnelState.Disconnected }
        assertFalse(JSONObject(Mobile.brief()).getBoolean("connected"))
    }

    @Test fun aNewerPickKeepsHomeBusyWhileItsSwitchRuns() {
        runBlocking { signIn(); api.enableFree(true); c.reloadServers(); c.connect(ServerSelection.Auto).getOrThrow() }
        val vm = HomeViewModel(c)
        val watch = CoroutineScope(Dispatchers.Main).launch { vm.ui.collect {} }
        // The core answers nothing while this holds its lock: both switches are under way.
        synchronized(CoreStandIn) {
            vm.select(ServerSelection.Country("DE"))
            vm.select(ServerSelection.Country("NL"))
            // About 300 ms of main-looper turns while both switch requests wait on the lock.
            repeat(30) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
            assertTrue(vm.ui.value.busy)
        }
        await { !vm.ui.value.busy }
        // Once the lock is released, the later pick, NL, is the one the core ends on.
        assertEquals("country:NL", c.status.value!!.pick)
        watch.cancel()
    }

    @Test fun pollingStoppedDuringAStatusRequestShowsNoError() {
        runBlocking { signIn() }
        // The core answers nothing while this holds its lock: the poll's status request waits.
        synchronized(CoreStandIn) {
            c.startPolling(); Thread.sleep(200)
            // The status request is still blocked when polling stops; once the lock is freed its
            // outcome must not surface as lastError.
            c.stopPolling(); Thread.sleep(200)
        }
        assertEquals(null, c.lastError.value)
    }
}
