/*
 * Draws the home screen's live download-speed chart. An effect keyed on the speed appends each
 * sample to a remembered state list, trims it and starts a one-step slide, while a second effect
 * runs the one-time reveal. The Canvas reads the list, slide offset, reveal fraction and animated
 * scale on each frame to build and mask the curve.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlin.math.min
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.LocalLiteGraphics

/**
 * Scrolling chart of the most recent download-speed samples, drawn as a smoothed filled curve
 * in the brand colour. One sample is recorded each time [downBps] changes; when
 * [SpeedPreview] supplies fixed points, those are shown instead. The curve is revealed from
 * left to right on first show, and its vertical scale follows the largest visible sample
 * (at least 32000).
 */
@Composable
private fun SpeedGraph(
    downBps: Double,
    modifier: Modifier,
) {
    val preview = SpeedPreview
    val previewPoints = preview.points
    val down = preview.down ?: downBps
    val samples = remember { mutableStateListOf<Float>().apply { if (previewPoints != null) addAll(previewPoints) } }
    val liteGraphics = LocalLiteGraphics.current
    // Horizontal offset, in segments, that eases back to 0 after each new sample.
    val shift = remember { Animatable(0f) }
    LaunchedEffect(downBps) {
        if (previewPoints != null) return@LaunchedEffect
        samples.add(down.toFloat().coerceAtLeast(0f))
        // Keep at most 31 samples.
        while (samples.size > 31) samples.removeAt(0)
        // The slide runs only outside lite mode, with at least two samples and once the largest
        // kept sample reaches 4000; otherwise the new point just appears.
        val fast = (samples.maxOrNull() ?: 0f) >= 4000f
        if (liteGraphics || !fast || samples.size <= 1) return@LaunchedEffect
        // At 1 the newest point sits one step past the right edge; easing to 0 slides the whole
        // curve left into place.
        shift.snapTo(1f)
        shift.animateTo(0f, tween(500, easing = LinearEasing))
    }

    // With the 32000 floor, a 16000 sample sits half way up. Lite mode snaps the scale instead of
    // animating it.
    val scale by animateFloatAsState(
        (samples.maxOrNull() ?: 0f).coerceAtLeast(32000f),
        tween(if (liteGraphics) 0 else 900, easing = LinearEasing),
    )
    // Fraction of the width that is revealed.
    val reveal = remember { Animatable(if (!liteGraphics && previewPoints == null) 0f else 1f) }
    LaunchedEffect(Unit) {
        reveal.animateTo(1f, tween(700, easing = BagMotion.enter))
    }

    Canvas(
        modifier.graphicsLayer {
            // Offscreen compositing makes the DstIn mask below act only on this chart's pixels,
            // not on what is behind it.
            compositingStrategy = CompositingStrategy.Offscreen
            clip = true
        },
    ) {
        val count = samples.size
        val width = size.width
        val height = size.height
        // Dividing by 29 while keeping 31 samples puts the newest point at the right edge and the
        // oldest one step past the left, since x(0) = width - 30 * step = -step.
        val step = width / 29f
        val offset = shift.value * step

        fun x(index: Int): Float = width - (count - 1 - index) * step + offset

        fun y(value: Float): Float {
            val bottom = height - 2.dp.toPx()
            val level = (value / scale).coerceIn(0f, 1f)
            return bottom - (height - 5.dp.toPx()) * level
        }

        val line = Path()
        // With zero or one sample, one straight line runs from the baseline at the left to the
        // sample's height at the right.
        if (count < 2) {
            line.moveTo(0f, y(0f))
            line.lineTo(width, y(samples.firstOrNull() ?: 0f))
        } else {
            line.moveTo(min(x(0), 0f), y(samples[0]))
            for (i in 1 until count) {
                val startX = x(i - 1)
                val endX = x(i)
                val midX = (startX + endX) / 2f
                // Both control points sit at the midpoint x, so each sample has a flat tangent and
                // segments join without kinks.
                line.cubicTo(midX, y(samples[i - 1]), midX, y(samples[i]), endX, y(samples[i]))
            }
            // Ending one step past the right edge keeps the edge covered while the slide offset is
            // non-zero.
            line.lineTo(width + step, y(samples[count - 1]))
        }

        val fill = Path()
        fill.addPath(line)
        // The fill drops to the bottom and returns to the line's start, closing the area under the
        // curve.
        fill.lineTo(width + step, height)
        fill.lineTo(min(x(0), 0f), height)
        fill.close()

        clipRect(right = reveal.value * width) {
            drawPath(fill, Brush.verticalGradient(listOf(BagColors.brand.copy(alpha = 0.28f), Color.Transparent)))
            drawPath(
                line,
                BagColors.brand,
                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
        // Alpha mask over the whole chart: fades the left edge out and dims the right edge.
        drawRect(
            Brush.horizontalGradient(
                0f to Color.Transparent,
                0.18f to Color.Black,
                0.94f to Color.Black,
                1f to Color.Black.copy(alpha = 0.6f),
            ),
            blendMode = BlendMode.DstIn,
        )
    }
}
