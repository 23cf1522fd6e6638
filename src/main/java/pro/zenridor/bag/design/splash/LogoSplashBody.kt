package pro.zenridor.bag.design.splash

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.withFrameNanos

internal suspend fun logoSplashBody(
    time: MutableDoubleState,
    onReveal: () -> Unit,
    ready: () -> Boolean,
    onWarmed: () -> Unit,
    exit: MutableDoubleState,
    onDone: () -> Unit,
) {
    var last = withFrameNanos { it }

    // Waits until `count` consecutive frames arrive less than 25 ms apart.
    suspend fun awaitSmooth(count: Int) {
        var calm = 0
        while (calm < count) withFrameNanos { now ->
            calm = if (now - last < 25_000_000L) calm + 1 else 0; last = now
        }
    }

    // Advances the state by elapsed frame time, at most one 30 fps frame per step, up to `target`.
    suspend fun runTimeline(t: MutableDoubleState, target: Double) {
        while (t.doubleValue < target) withFrameNanos { now ->
            t.doubleValue = minOf(target, minOf((now - last) / 1_000_000_000.0, 1.0 / 30) + t.doubleValue); last = now
        }
    }

    // The timeline advances at most 1/30 s per frame, so a 100 ms stall adds only 0.033.
    awaitSmooth(2); runTimeline(time, 1.05); onReveal(); awaitSmooth(4)

    // The 3 s wait starts after four smooth frames.
    val deadline = last + 3_000_000_000L
    while (!ready() && last < deadline) {
        withFrameNanos { last = it }
    }
    onWarmed()

    // Takes a fresh frame time so the time spent in onWarmed is not counted.
    withFrameNanos { last = it }
    runTimeline(exit, 0.32)
    onDone()
}
