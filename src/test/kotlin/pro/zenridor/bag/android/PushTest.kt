/*
 * Checks that Push.start without a Firebase configuration does not throw. Instead it must log a
 * warning carrying an IllegalStateException under the push tag.
 */
package pro.zenridor.bag.android

import android.util.Log
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun withoutFirebaseTheTokenFailureIsOnlyLogged() {
        // No Firebase configuration here: BagApplication's init started nothing, and start fails softly.
        Push.start(RuntimeEnvironment.getApplication())
        // ShadowLog keeps every Log call, so both the level and the attached throwable can be
        // checked.
        assertTrue(ShadowLog.getLogsForTag("push").any { it.type == Log.WARN && it.throwable is IllegalStateException })
    }
}
