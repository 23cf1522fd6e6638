// Waits in src/test/pending until BagVpnService joins the build (its notification opens
// MainActivity); then it moves to src/test/kotlin (surefire then needs
// --add-opens java.base/java.io=ALL-UNNAMED for ShadowVpnBuilder.DetachableFd).
package pro.zenridor.bag.android

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BagTileServiceTest {
    @Test
    fun tapSendsToggleToTheVpnService() {
        Robolectric.buildService(BagTileService::class.java).create().get().onClick()
        val sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(BagVpnService.ACTION_TOGGLE, sent.action)
        assertEquals(BagVpnService::class.java.name, sent.component?.className)
    }
}
