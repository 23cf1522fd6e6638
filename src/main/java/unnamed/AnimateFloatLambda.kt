/*
 * Returns a float for delta: magnitudes up to 1 pass straight through, while larger ones run an
 * animation whose accumulated value becomes the result.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.math.absoluteValue

class AnimateFloatLambda(
    private val delta: Float,
    private val it: bj0,
    private val callBack: a42
) {
    suspend operator fun invoke(scope: xe0): Float = if (delta.absoluteValue > 1f) {
        val agg = j83()
        // Seeded with delta, so the result is delta unless the animation changes it.
        agg.f = delta
        val progress = j83()
        val animatable = a15.a(delta, 28)
        // Cancellation is caught, not rethrown.
        try {
            d40.c(
                animatable,
                xh0(it.a, iz4.a, animatable.g.value, animatable.h),
                Long.MIN_VALUE,
                kb(progress, callBack, agg, it, 2),
            )
        } catch (e: CancellationException) {
            // On cancellation the result is read back from the animation state.
            agg.f = (animatable.f.b.invoke(animatable.h) as Number).toFloat()
        }
        agg.f
    } else {
        delta
    }
}
