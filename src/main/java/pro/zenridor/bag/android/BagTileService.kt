package pro.zenridor.bag.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.util.Log
import org.json.JSONObject
import pro.zenridor.mobile.Mobile

/**
 * The Quick Settings tile: shows whether the tunnel is up and toggles it through [BagVpnService]
 * (ACTION_TOGGLE). It runs in the core's process, so it reads the state from the core itself.
 */
class BagTileService : TileService() {

    override fun onStartListening() {
        super.onStartListening()
        val tile = qsTile ?: return
        tile.state = if (connected()) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.updateTile()
    }

    override fun onClick() {
        super.onClick()
        try {
            startService(Intent(this, BagVpnService::class.java).setAction(BagVpnService.ACTION_TOGGLE))
        } catch (e: IllegalStateException) {
            Log.w("bag", "служба не запустилась", e)
        }
    }

    private fun connected(): Boolean =
        runCatching { JSONObject(Mobile.brief()).optBoolean("connected") }.getOrDefault(false)

    companion object {
        /** Asks the system to redraw the tile, e.g. after the tunnel went up or down. */
        fun refresh(ctx: Context) {
            runCatching {
                requestListeningState(ctx, ComponentName(ctx, BagTileService::class.java))
            }
        }
    }
}
