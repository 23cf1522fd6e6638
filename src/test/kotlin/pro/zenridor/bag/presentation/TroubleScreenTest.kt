/*
 * Checks TroubleScreen and the troubleKind classifier under Robolectric. Two tests render the
 * screen with one message string and check which heading and buttons appear. The third calls
 * troubleKind directly with a message, a desktop flag and an optional firewall name. The rules
 * apply in their declared order: ManifestProviders, then ComponentActivityHost, then the compose
 * rule that launches a ComponentActivity.
 */
package pro.zenridor.bag.presentation

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders

@RunWith(RobolectricTestRunner::class)
class TroubleScreenTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun showsTheTroubleAndRetryCallsBack() {
        // Counts retry callbacks, so one click must produce exactly one call.
        var retries = 0
        // Not a desktop: a core that does not answer is network trouble here.
        rule.setContent { TroubleScreen("Служба BAG не отвечает") { retries++ } }
        rule.onNodeWithText("Наши системы сейчас работают нестабильно").assertExists()
        rule.onNodeWithText("Повторить").performClick()
        assertEquals(1, retries)
    }

    @Test
    fun accessTroubleHasNoRetry() {
        // This message is treated as access trouble, which has its own heading and no retry
        // button.
        rule.setContent { TroubleScreen("BAG установил другой пользователь") {} }
        rule.onNodeWithText("Нет доступа к BAG").assertExists()
        rule.onNodeWithText("Повторить").assertDoesNotExist()
    }

    @Test
    fun kindsRankAccessThenFirewallThenService() {
        // Ranking with the same other inputs: an administrator message is Access even when a
        // firewall is named. A not-answering core with a firewall is Firewall. A not-running core
        // stays Service. Without a firewall, a not-answering core is Service. An empty message off
        // the desktop is Network.
        assertEquals(Trouble.Access, troubleKind("Может только администратор", desktop = true, firewall = "Kaspersky"))
        assertEquals(Trouble.Firewall, troubleKind("Служба BAG не отвечает", desktop = true, firewall = "Kaspersky"))
        assertEquals(Trouble.Service, troubleKind("Служба BAG не запущена", desktop = true, firewall = "Kaspersky"))
        assertEquals(Trouble.Service, troubleKind("Служба BAG не отвечает", desktop = true))
        assertEquals(Trouble.Network, troubleKind("", desktop = false))
    }
}
