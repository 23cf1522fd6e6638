/*
 * Runs a splash exit on frame time: it waits one frame, reveals, and polls readiness each frame
 * for up to three seconds. It then fades to zero over 220 ms and signals completion.
 */
package pro.zenridor.bag.design.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.withFrameNanos

internal suspend fun liteSplashBody(
    onReveal: () -> Unit,
    ready: () -> Boolean,
    fade: Animatable<Float, AnimationVector1D>,
    onDone: () -> Unit,
) {
    withFrameNanos { }
    onReveal()
    var frame = withFrameNanos { it }
    // Three seconds in nanoseconds, counted from the first frame after reveal.
    val deadline = frame + 3_000_000_000L

    // Wait until ready, but no longer than 3 seconds of frame time.
    while (!ready() && frame < deadline) {
        withFrameNanos { frame = it }
    }

    fade.animateTo(0f, tween(220))
    onDone()
}
