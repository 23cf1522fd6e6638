/*
 * Checks toTunnelState, which maps the core's Status to a TunnelState and resolves the profile
 * through a lookup that here knows only nl-1.
 */
package pro.zenridor.bag.domain

import org.junit.Assert.assertEquals
import org.junit.Test
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.l10n.L10n

class TunnelStateTest {
    private val de = "\uD83C\uDDE9\uD83C\uDDEA Berlin"
    private val known = BagServer("nl-1", "Нидерланды", "NL", "Нидерланды")

    /**
     * Any other profile resolves to null, so the state carries fallbackServer built from the
     * profile text, with the country taken from the flag in de.
     */
    private fun state(s: Status) = toTunnelState(s) { if (it == "nl-1") known else null }

    @Test fun statusToState() {
        // Set to Russian because the fallback's country name is expected in Russian.
        L10n.INSTANCE.lang = "ru"
        val fallback = BagServer(de, "Германия", "DE", "Германия")
        assertEquals(TunnelState.Connected(fallback, "t", 1, 2, false),
            state(Status(state = "connected", profile = de, since = "t", up = 1, down = 2)))
        // degraded, and switching with a known profile, both give Connected with zero counters and
        // the last flag true.
        assertEquals(TunnelState.Connected(known, "", 0, 0, true), state(Status(state = "degraded", profile = "nl-1")))
        assertEquals(TunnelState.Connecting(null, "racing"), state(Status(state = "racing")))
        assertEquals(TunnelState.Unknown, state(Status(state = "")))
        assertEquals(TunnelState.Waiting(true), state(Status(state = "offline", resuming = true, killSwitch = true)))
        assertEquals(TunnelState.Disconnected, state(Status(state = "offline", reason = "stopped")))
        // nodes_blocked is an error even while resuming, unlike plain offline with resuming, which
        // waits with the kill-switch flag.
        assertEquals(TunnelState.Error(BagConnectionError.NodesBlocked), state(Status(state = "offline", reason = "nodes_blocked", resuming = true)))
        assertEquals(TunnelState.Waiting(false), state(Status(state = "recovering", reason = "no_network")))
        assertEquals(TunnelState.Reconnecting(known, "lost"), state(Status(state = "recovering", profile = "nl-1", detail = "lost")))
        assertEquals(TunnelState.Connected(known, "", 0, 0, true), state(Status(state = "switching", profile = "nl-1")))
        assertEquals(TunnelState.Reconnecting(null, "d"), state(Status(state = "switching", detail = "d")))
        // fallbackServer keeps the raw text as the id but trims it for the name.
        assertEquals(BagServer(" My box", "My box", "", ""), fallbackServer(" My box"))
    }
}
