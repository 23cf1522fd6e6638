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
