/*
 * Tests BagTileService in two ways. A tap must send ACTION_TOGGLE as a started-service intent
 * addressed to BagVpnService. onStartListening must set the tile to active or inactive according
 * to whether the core reports being connected.
 */
package pro.zenridor.bag.android

import android.service.quicksettings.Tile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.zenridor.mobile.Mobile

@RunWith(RobolectricTestRunner::class)
class BagTileServiceTest {
    private val tile = Robolectric.buildService(BagTileService::class.java).create().get()

    @Test
    fun tapSendsToggleToTheVpnService() {
        tile.onClick()
        // nextStartedService takes the oldest recorded startService intent, which here is the one
        // onClick sent.
        val sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(BagVpnService.ACTION_TOGGLE, sent.action)
        assertEquals(BagVpnService::class.java.name, sent.component?.className)
    }

    @Test
    fun tileShowsWhetherTheCoreIsConnected() {
        CoreSession(RuntimeEnvironment.getApplication().filesDir).connectBare()
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        // The shared core is disconnected directly, and the tile is asked to listen again so it
        // rereads the state.
        Mobile.disconnect()
        tile.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
    }
}
