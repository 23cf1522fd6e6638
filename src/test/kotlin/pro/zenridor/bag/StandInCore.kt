package pro.zenridor.bag

import android.app.Application
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/**
 * A fresh core stand-in for each test, with the real controller [c] and [api] over HTTP to it. Put it
 * after the compose rule (the highest order), so it starts and stops inside it as @Before/@After would.
 */
class StandInCore(consent: () -> Boolean = { true }, onStart: () -> Unit = {}) : ExternalResource() {
    val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val dir get() = ctx.filesDir.absolutePath
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val endpoint = AndroidCoreEndpoint(ctx, { onStart(); Mobile.startAPI(dir) }, consent)
    val api = BagApi(endpoint)
    val c = ApiTunnelController(api, endpoint, scope)

    override fun before() { CoreStandIn.reset(); Mobile.startAPI(dir) }
    override fun after() { scope.cancel() }

    fun loggedCode(email: String): String =
        File(ctx.filesDir, "core.log").readLines().last { "login code for $email" in it }.takeLast(6)

    /** Signs in with the code the core logs for [email]; gives the seconds before a resend. */
    suspend fun signIn(email: String = "user@mail.example"): Int =
        c.requestCode(email).also { c.verifyCode(email, loggedCode(email)) }

    /** Signs in with a new anonymous key and reads the status. */
    suspend fun signInAnon() { api.loginKey(api.signupAnon()!!); c.refresh() }
}

/** Waits for [done], running the main looper that view models and the screens' effects resume on. */
fun ComposeTestRule.await(done: () -> Boolean) = waitUntil(15_000) { ShadowLooper.idleMainLooper(); done() }

fun ComposeTestRule.shown(text: String, substring: Boolean = true) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String) = await { shown(text) }
