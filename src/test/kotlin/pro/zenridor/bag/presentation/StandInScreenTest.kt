package pro.zenridor.bag.presentation

import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Rule
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.StandInCore
import pro.zenridor.bag.await
import pro.zenridor.bag.waitForText

/** Base of screen tests against a fresh core stand-in: the compose rule, the real controller and BagApi over HTTP. */
abstract class StandInScreenTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val rule = createComposeRule()
    @get:Rule(order = 3) val core = StandInCore()

    protected val app = core.ctx
    protected val api = core.api
    protected val c = core.c

    protected fun await(done: () -> Boolean) = rule.await(done)

    protected fun waitForText(text: String) = rule.waitForText(text)
}
