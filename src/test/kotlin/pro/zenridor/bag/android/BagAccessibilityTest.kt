/*
 * Drives BagAccessibility with synthetic window-state events and checks the result through a
 * CoreSession wired to a started AutoPause. A listed app's window must pause the connection. A
 * system UI window must leave the pause alone, and a different ordinary app must resume it.
 */
package pro.zenridor.bag.android

import android.view.accessibility.AccessibilityEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BagAccessibilityTest {
    @Test
    fun windowOfAListedAppPausesAndLeavingItResumes() {
        val ctx = RuntimeEnvironment.getApplication()
        val core = CoreSession(ctx.filesDir)
        // connectBare returns only once the core reports connected, so the pause below starts from
        // a known state.
        core.connectBare()
        val seen = mutableListOf<String>()
        val pause = core.autoPause(ctx, seen)
        pause.start()
        val service = Robolectric.buildService(BagAccessibility::class.java).create().get()
        // Only the package name is set, and the event type is one the service's accessibility XML
        // asks for.
        fun window(pkg: String) = service.onAccessibilityEvent(
            AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
        try {
            window("ru.megafon.mlk")
            core.await("pause") { !core.connected() }
            // System UI over the app doesn't end the pause; another app does.
            window("com.android.systemui")
            window("com.example.mail")
            core.await("resume") { core.connected() }
            // seen records calls in order, so this one check covers both points: the system UI
            // window added nothing, and exactly one resume followed the pause.
            assertEquals(listOf("pause ru.megafon.mlk", "resume"), seen.toList())
        } finally {
            pause.stop()
        }
    }
}
