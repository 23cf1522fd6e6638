package pro.zenridor.bag.android

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import pro.zenridor.mobile.Mobile

/** The core stand-in as a signed-in user on the free plan sees it: its API in [dir], servers to use. */
internal class CoreSession(private val dir: File) {
    init {
        Mobile.startAPI(dir.absolutePath)
        val key = JSONObject(post("signup/anon", "{}")).getString("words")
        post("login", JSONObject().put("key", key).toString())
        post("free", """{"enabled":true}""")
    }

    fun post(path: String, body: String): String {
        val api = JSONObject(File(dir, "api.json").readText())
        val conn = URL("http://127.0.0.1:${api.getInt("port")}/api/$path").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("X-Bag-Token", api.getString("token"))
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.inputStream.use { it.readBytes().decodeToString() }
    }

    /** Connected with no VPN service to build a tunnel (the core then only keeps its state). */
    fun connectBare() {
        Mobile.setEstablisher(null)
        Mobile.resume(true)
        await("connect") { connected() }
    }

    /** An AutoPause wired as BagVpnService wires it (a pause disconnects, its end reconnects), noting each call in [seen]. */
    fun autoPause(ctx: android.content.Context, seen: MutableList<String>) = AutoPause(ctx,
        { app: Any? -> seen += "pause $app"; Mobile.disconnect() }, { seen += "resume"; Mobile.resume(true) })

    fun connected() = JSONObject(Mobile.brief()).optBoolean("connected")

    /** The app acts on the core from its own threads: wait until [done] holds. */
    fun await(what: String, done: () -> Boolean) {
        repeat(100) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("$what never happened: ${Mobile.brief()}")
    }
}
