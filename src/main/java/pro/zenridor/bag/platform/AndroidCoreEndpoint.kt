package pro.zenridor.bag.platform

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pro.zenridor.bag.tunnel.CoreEndpoint

/** Finds the local core through the api.json file it writes into the
 *  app's files directory; restarting clears that file and starts the
 *  core again. */
internal class AndroidCoreEndpoint(
    private val context: Context,
    private val startCore: () -> Unit,
    private val askVpnConsent: suspend () -> Boolean,
) : CoreEndpoint {

    override suspend fun ensureRunning() {
        // An existing api.json is taken to mean the core is up, so startCore runs only while the
        // file is absent.
        if (!File(context.filesDir, "api.json").exists()) startCore()
    }

    private suspend fun info(): JSONObject = withContext(Dispatchers.IO) {
        val file = File(context.filesDir, "api.json")
        // Throws IllegalStateException until the core has written the file; each call re-reads it
        // from disk.
        if (!file.exists()) error("Служба ещё поднимается")
        JSONObject(file.readText())
    }

    override suspend fun address(): String = "127.0.0.1:" + info().getInt("port")
    override suspend fun token(): String = info().getString("token")

    override suspend fun invalidateToken() {
        super.invalidateToken()
    }

    override suspend fun prepare(): Boolean = askVpnConsent()

    /** Deletes the api.json file first so the stale endpoint is not
     *  picked up, then starts the core again. */
    override suspend fun restart() {
        withContext(Dispatchers.IO) { File(context.filesDir, "api.json").delete() }
        startCore()
    }
}
