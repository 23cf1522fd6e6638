package pro.zenridor.bag.presentation

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.shadows.ShadowLooper
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** Base of screen tests against a fresh core stand-in: the compose rule, the real controller and BagApi over HTTP. */
abstract class StandInScreenTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val rule = createComposeRule()

    protected val app = ApplicationProvider.getApplicationContext<Application>()
    private val dir get() = app.filesDir.absolutePath
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val endpoint = AndroidCoreEndpoint(app, { Mobile.startAPI(dir) }, { true })
    protected val api = BagApi(endpoint)
    protected val c = ApiTunnelController(api, endpoint, scope)

    @Before fun startCore() { CoreStandIn.reset(); Mobile.startAPI(dir) }
    @After fun stopScope() { scope.cancel() }

    /** Waits for [done], running the main looper that the screens' effects resume on. */
    protected fun await(done: () -> Boolean) = rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); done() }

    protected fun waitForText(text: String) = await { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}
