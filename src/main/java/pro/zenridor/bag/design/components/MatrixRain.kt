/*
 * Draws a rain of falling characters across the whole canvas, faded out around a point just above
 * its centre. rememberMatrixGlyphs turns each character into a bitmap once, in a bright head set
 * and a dimmed body set. Those bitmaps come either from that call or from a set shared through
 * LocalMatrixGlyphs. A frame loop moves each Column down by its speed and bumps a frame counter.
 * The Canvas reads that counter so it redraws each frame, and it rebuilds the column list whenever
 * the width or the column count changes. The loop moves nothing until the Canvas has recorded a
 * height, so a draw pass must run first.
 */
package pro.zenridor.bag.design.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import kotlin.math.sqrt
import kotlin.random.Random

private const val GLYPHS = "BAG0123456789アイウエオカキクケコ<>/=+*"

/**
 * Caps the number of drawn columns; wider screens space their columns further apart instead of
 * adding more.
 */
private const val MAX_COLS = 32
/**
 * Grid cell size in dp; the Canvas multiplies it by density to get pixels.
 */
private const val CELL = 16f

/**
 * One falling trail: x and y are pixel positions of its head, speed is in pixels per second, len
 * is the number of glyphs, and seed shifts which glyphs it shows.
 */
private class Column(
    val x: Float,
    var y: Float,
    val speed: Float,
    val len: Int,
    var seed: Int,
)

data class MatrixGlyphs(
    internal val head: List<ImageBitmap>,
    internal val body: List<ImageBitmap>,
    internal val opacity: Float,
)

/**
 * When a MatrixGlyphs is provided here, MatrixRain uses it and ignores its own color and opacity
 * arguments.
 */
val LocalMatrixGlyphs = staticCompositionLocalOf<MatrixGlyphs?> { null }

@Composable
fun MatrixRain(
    color: Color,
    opacity: Float = 0.45f,
    modifier: Modifier = Modifier,
) {
    val glyphs = LocalMatrixGlyphs.current ?: rememberMatrixGlyphs(color, opacity)

    // The fixed seed gives the same column layout and speeds every time the composable is created.
    val rng = remember { Random(7) }
    val cols = remember { mutableListOf<Column>() }
    var frame by remember { mutableLongStateOf(0L) }
    var sizeH by remember { mutableLongStateOf(0L) }
    var sizeW by remember { mutableLongStateOf(0L) }

    LaunchedEffect(Unit) {
        var lastNanos = 0L
        while (true) {
            withFrameNanos { nanos ->
                val dt = if (lastNanos == 0L) 0f else (nanos - lastNanos) / 1_000_000_000f
                lastNanos = nanos
                // Gaps of a quarter second or more are skipped, so a resumed animation does not
                // jump.
                if (dt > 0f && dt < 0.25f && sizeH > 0L) {
                    val h = sizeH.toFloat()
                    for (col in cols) {
                        col.y += col.speed * dt
                        // A column restarts once its head is len * CELL * 3 past the bottom, at a
                        // random height up to a quarter screen above the top, with a new seed.
                        if (col.y - col.len * CELL * 3f > h) {
                            col.y = -rng.nextFloat() * h * 0.25f
                            col.seed = rng.nextInt(1 shl 30)
                        }
                    }
                    // Bump a frame tick so the Canvas invalidates each animation frame.
                    frame += 1
                }
            }
        }
    }

    Canvas(modifier.fillMaxSize()) {
        val cell = CELL * density
        val w = size.width
        val h = size.height
        val totalCols = (w / cell).toInt()
        // For example, 70 fitting columns give stride (70+32)/32 = 3 and renderedCount (71+2)/3 =
        // 24; with 25 fitting columns, stride is 1 and renderedCount is 26.
        val stride = maxOf(1, (totalCols + MAX_COLS) / MAX_COLS)
        val renderedCount = (totalCols + 1 + stride - 1) / stride

        if (cols.size != renderedCount || sizeW != w.toLong()) {
            cols.clear()
            repeat(renderedCount) { c ->
                val x = c * stride * cell + ((stride - 1) * cell) / 2f
                cols.add(
                    Column(
                        x = x,
                        y = rng.nextFloat() * h,
                        speed = (70f + rng.nextFloat() * 150f) * density,
                        len = 6 + rng.nextInt(8),
                        seed = rng.nextInt(1 shl 30),
                    ),
                )
            }
            sizeW = w.toLong()
            sizeH = h.toLong()
        }

        // Reading the frame tick subscribes this draw pass to the animation.
        frame

        val cx = w / 2f
        val cy = h * 0.4f
        val innerR = size.minDimension * 0.3f
        val outerR = size.minDimension * 0.62f
        val vigOpacity = glyphs.opacity

        for (col in cols) {
            val head = (col.y / cell).toInt()
            // The fraction of a cell the head has passed, used to fade the tail smoothly between
            // rows.
            val subY = col.y / cell - head
            for (i in 0 until col.len) {
                val yi = col.y - i * cell
                if (yi < -cell || yi > h) continue

                val dx = col.x - cx
                val dy = yi - cy
                val dist = sqrt(dx * dx + dy * dy)
                // vig is 0 inside innerR, rises linearly to 1 at outerR, and hides glyphs near the
                // centre.
                val vig = ((dist - innerR) / (outerR - innerR)).coerceIn(0f, 1f)
                if (vig <= 0.03f) continue

                val baseAlpha = 1f - (i + subY) / col.len
                // The head is boosted to 1.9 and capped at 1 when drawn; at vig 1 and opacity 0.45
                // it draws at 0.855.
                val alpha = (if (i == 0) 1.9f else 0.25f + baseAlpha * 0.85f) * vig * vigOpacity
                if (alpha < 0.02f) continue

                // head - i is the absolute row, so each row keeps its glyph while the trail slides
                // through it; mod keeps the index at 0 to 28 even above the top.
                val gi = ((head - i) * 7 + col.seed).mod(29)
                val glyph = if (i == 0) glyphs.head[gi] else glyphs.body[gi]

                drawGlyph(glyph, col.x, yi, alpha.coerceAtMost(1f))
            }
        }
    }
}

private fun DrawScope.drawGlyph(
    glyph: ImageBitmap,
    x: Float,
    y: Float,
    alpha: Float,
) {
    drawImage(glyph, topLeft = androidx.compose.ui.geometry.Offset(x, y), alpha = alpha)
}

@Composable
fun rememberMatrixGlyphs(color: Color, opacity: Float = 0.45f): MatrixGlyphs {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Builds two bitmaps per character and rebuilds them only when color, opacity, measurer or
    // density change.
    return remember(color, opacity, measurer, density) {
        val head = (0 until GLYPHS.length).map { i ->
            bakeGlyph(measurer, color, density, GLYPHS[i], dim = false)
        }
        val body = (0 until GLYPHS.length).map { i ->
            bakeGlyph(measurer, color, density, GLYPHS[i], dim = true)
        }
        MatrixGlyphs(head = head, body = body, opacity = opacity)
    }
}

// Rasterizes a single glyph into a bitmap so frames draw images instead of laying out text.
private fun bakeGlyph(
    measurer: TextMeasurer,
    color: Color,
    density: Density,
    char: Char,
    dim: Boolean,
): ImageBitmap {
    val text = char.toString()
    val style = TextStyle(
        color = if (dim) lerp(color, Color.Gray, 0.55f) else color,
        fontSize = 12.sp,
        fontWeight = if (dim) FontWeight.SemiBold else FontWeight.Normal,
        fontFamily = FontFamily.Monospace,
    )
    val layout = measurer.measure(text, style, density = density)
    // Forced to at least 1 pixel because an ImageBitmap needs a positive size.
    val width = layout.size.width.coerceAtLeast(1)
    val height = layout.size.height.coerceAtLeast(1)
    val image = ImageBitmap(width, height)
    CanvasDrawScope().draw(
        density,
        LayoutDirection.Ltr,
        androidx.compose.ui.graphics.Canvas(image),
        Size(width.toFloat(), height.toFloat()),
    ) {
        drawText(layout)
    }
    return image
}
