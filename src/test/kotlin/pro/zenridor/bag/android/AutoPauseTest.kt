package pro.zenridor.bag.android

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoPauseTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<String>()

    /** Usage access in [mode], the core connected, and a started AutoPause that notes its calls in [seen]. */
    private fun connectedWithAutoPause(mode: Int): Pair<CoreSession, AutoPause> {
        shadowOf(ctx.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.packageName, mode)
        val core = CoreSession(ctx.filesDir)
        core.connectBare()
        return core to core.autoPause(ctx, seen).also { it.start() }
    }

    @Test
    fun pausesWhileAListedAppIsInFront() {
        val (core, pause) = connectedWithAutoPause(AppOpsManager.MODE_ALLOWED)
        val usage = shadowOf(ctx.getSystemService(UsageStatsManager::class.java))
        // Under the poller's lock: its window can't move past the event's time before the event is there.
        fun front(pkg: String) = synchronized(pause) { usage.addEvent(EventBuilder.buildEvent().setPackage(pkg)
            .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build()) }
        try {
            front("ru.aeroflot")
            core.await("pause") { !core.connected() }
            front("ru.aeroflot")
            Thread.sleep(700)
            front("com.example.mail")
            core.await("resume") { core.connected() }
            assertEquals(listOf("pause ru.aeroflot", "resume"), seen.toList())
        } finally {
            pause.stop()
        }
    }

    /** Robolectric's clock stands in for the wall clock that AutoPause reads, so a quarter of an hour can pass. */
    @Test @Config(instrumentedPackages = ["pro.zenridor.bag.android.AutoPause"])
    fun aPauseFromAccessibilityEndsAfterFifteenMinutesWithoutUsageAccess() {
        val (core, pause) = connectedWithAutoPause(AppOpsManager.MODE_IGNORED)
        try {
            pause.external("ru.aeroflot", true)
            core.await("pause") { !core.connected() }
            ShadowSystemClock.advanceBy(Duration.ofMinutes(16))
            core.await("resume") { core.connected() }
            assertEquals(listOf("pause ru.aeroflot", "resume"), seen.toList())
        } finally {
            pause.stop()
        }
    }
}
