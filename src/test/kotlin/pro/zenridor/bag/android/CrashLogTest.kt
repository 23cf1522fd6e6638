/*
 * Checks that an uncaught exception on a thread is recorded and offered by
 * AndroidPermissions.uiCrash, and that clearUiCrash removes it so the next read is null.
 */
package pro.zenridor.bag.android

import android.app.Activity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
    @Test
    fun aCrashIsOfferedOnceAndCleared() {
        // BagApplication installed CrashLog when the test's application started.
        Thread { throw IllegalStateException("boom in the UI") }.apply { start(); join() }
        val device = AndroidPermissions(Robolectric.buildActivity(Activity::class.java).get(), {})
        val crash = device.uiCrash()
        // The crash text doubles as the assertion message, so a failure shows what was actually
        // recorded.
        assertTrue(crash, crash!!.contains("IllegalStateException: boom in the UI"))
        device.clearUiCrash()
        assertNull(device.uiCrash())
    }
}
