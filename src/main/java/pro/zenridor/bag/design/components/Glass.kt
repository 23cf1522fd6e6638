/*
 * Builds modifier chains that paint glass-style surfaces behind content. Each one can add a drop
 * shadow through glassLift, clips to the shape, then uses drawWithCache to build brushes, strokes
 * and the shape outline once per cache pass. It draws them in a fixed order, so later layers cover
 * earlier ones. BagColors.dark selects between dark and light alpha sets, and blend mixes an
 * optional tint into the base colour.
 */
package pro.zenridor.bag.design.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagColors
import kotlin.math.max

private val White = Color.White
private val Black = Color.Black

// Frosted glass surface: tinted gradient fill, top sheen and bottom tint wash,
// plus an optional shaded edge and rim highlight.
fun Modifier.bagGlass(
    shape: Shape,
    tint: Color? = null,
    shadow: Boolean = true,
    elevation: Dp = 6.dp,
): Modifier {
    // The shadow comes before the clip so it falls outside the clipped area; reversing the order
    // would hide it.
    return this
        .glassLift(shape, dp = elevation)
        .clip(shape)
        .drawWithCache {
            val dark = BagColors.dark
            val w = size.width
            val h = size.height
            // The tint is composited at 24% (dark) or 10% (light) alpha over glassTop, so only the
            // gradient start carries it.
            val top = if (tint != null) {
                blend(BagColors.glassTop, tint.copy(alpha = if (dark) 0.24f else 0.1f))
            } else {
                BagColors.glassTop
            }
            val topBrush = Brush.linearGradient(
                listOf(top, BagColors.glassBottom),
                start = Offset(0f, 0f), end = Offset(w * 0.45f, h),
            )
            val specAlpha = if (dark) 0.085f else 0.55f
            val specBrush = Brush.verticalGradient(
                0.0f to White.copy(alpha = specAlpha),
                0.42f to Color.Transparent,
                endY = h,
            )
            // The wash covers only the bottom 38% of the height, from stop 0.62 to the bottom
            // edge.
            val coolBrush = Brush.verticalGradient(
                0.62f to Color.Transparent,
                1.0f to (tint ?: BagColors.brand).copy(alpha = if (dark) 0.075f else 0.025f),
                endY = h,
            )
            // Pixels per dp, so stroke widths stay fixed in dp across densities: 2dp for the rim
            // and 5dp for the shade.
            val a = 1.dp.toPx()
            val rimBrush = Brush.linearGradient(
                0.0f to White.copy(alpha = if (dark) 0.34f else 1.0f),
                0.45f to White.copy(alpha = if (dark) 0.07f else 0.6f),
                1.0f to White.copy(alpha = if (dark) 0.13f else 0.3f),
                start = Offset(0f, 0f), end = Offset(w * 0.6f, h),
            )
            val shadowBrush = Brush.verticalGradient(
                0.55f to Color.Transparent,
                1.0f to Black.copy(alpha = if (dark) 0.38f else 0.07f),
                endY = h,
            )
            // Strokes are centred on the outline and the content is clipped to the shape, so only
            // their inner half shows, about 1dp of rim.
            val rimStroke = Stroke(width = 2.0f * a)
            val shadowStroke = Stroke(width = 5.0f * a)
            val outline = shape.createOutline(size, layoutDirection, this)
            onDrawBehind {
                drawOutline(outline, brush = topBrush)
                drawOutline(outline, brush = specBrush)
                drawOutline(outline, brush = coolBrush)
                // With shadow false both edge strokes are skipped, but glassLift still adds the
                // elevation shadow.
                if (shadow) {
                    drawOutline(outline, brush = shadowBrush, style = shadowStroke)
                    drawOutline(outline, brush = rimBrush, style = rimStroke)
                }
            }
        }
}

// Convex glass: two-colour fill with a glow from below, a top highlight and stroked edges.
fun Modifier.glassConvex(
    shape: Shape,
    rimA: Color, rimB: Color, shadowTint: Color,
    elevation: Dp = 8.dp, shadow: Boolean = true,
): Modifier {
    return this
        .glassLift(shape, dp = elevation, tint = if (shadow) shadowTint else Black)
        .clip(shape)
        .drawWithCache {
            val w = size.width
            val h = size.height
            val a = 1.dp.toPx()
            val base = Brush.verticalGradient(listOf(rimA, rimB))
            // The stop at 0.52, right after 0.5, cuts the highlight off sharply just below the
            // middle.
            val tophl = Brush.verticalGradient(
                0.0f to White.copy(alpha = 0.32f),
                0.5f to White.copy(alpha = 0.06f),
                0.52f to Color.Transparent,
                endY = h,
            )
            val rimStroke = Stroke(width = 4.0f * a)
            // The glow centre sits just below the bottom edge: for w = 200 and h = 60 it is at
            // (100, 63) with radius max(110, 60) = 110.
            val rim = Brush.radialGradient(
                listOf(shadowTint.copy(alpha = 0.42f), Color.Transparent),
                center = Offset(w / 2f, 1.05f * h), radius = max(w * 0.55f, h),
            )
            val hairStroke = Stroke(width = 2.0f * a)
            val hair = Brush.verticalGradient(
                0.0f to White.copy(alpha = 0.55f),
                0.5f to White.copy(alpha = 0.08f),
                1.0f to shadowTint.copy(alpha = 0.35f),
                endY = h,
            )
            val shade = Brush.verticalGradient(
                0.5f to Color.Transparent,
                1.0f to Black.copy(alpha = 0.3f),
                endY = h,
            )
            val outline = shape.createOutline(size, layoutDirection, this)
            onDrawBehind {
                drawOutline(outline, brush = base)
                drawOutline(outline, brush = rim)
                drawOutline(outline, brush = tophl)
                // Of this 4dp stroke, about 2dp shows inside the clip, darkening the lower edge
                // where the shade is opaque.
                drawOutline(outline, brush = shade, style = rimStroke)
                drawOutline(outline, brush = hair, style = hairStroke)
            }
        }
}

// Recessed well: filled shape with an inner top shadow and a lit bottom edge.
fun Modifier.glassInset(shape: Shape, fill: Color = BagColors.well): Modifier {
    // There is no glassLift here, so the well casts no shadow.
    return this.clip(shape).drawWithCache {
        val dark = BagColors.dark
        val a = 1.dp.toPx()
        val h = size.height
        // The fill fades to 60% of its own alpha at the bottom.
        val well = Brush.verticalGradient(
            listOf(fill, fill.copy(alpha = fill.alpha * 0.6f)),
        )
        val innerAlpha = if (dark) 0.45f else 0.10f
        val innerShadow = Brush.verticalGradient(
            0.0f to Black.copy(alpha = innerAlpha),
            0.5f to Color.Transparent,
            endY = h,
        )
        // Of the 6dp stroke, about 3dp shows inside the clip, shading the top part of the rim.
        val innerStroke = Stroke(width = 6.0f * a)
        val bottomAlpha = if (dark) 0.14f else 0.9f
        val bottomLight = Brush.verticalGradient(
            0.5f to Color.Transparent,
            1.0f to White.copy(alpha = bottomAlpha),
            endY = h,
        )
        val edgeStroke = Stroke(width = 2.0f * a)
        val outline = shape.createOutline(size, layoutDirection, this)
        onDrawBehind {
            drawOutline(outline, brush = well)
            drawOutline(outline, brush = innerShadow, style = innerStroke)
            drawOutline(outline, brush = bottomLight, style = edgeStroke)
        }
    }
}

// Composites [over] onto [base] (source-over, non-premultiplied channels).
private fun blend(base: Color, over: Color): Color {
    // This is source-over alpha. For example, white at alpha 1 under red at 0.1 gives outA 1, red
    // 1, and green and blue (0.9·1 + 0.1·0)/1 = 0.9.
    val outA = (1f - over.alpha) * base.alpha + over.alpha
    // When both inputs are fully transparent, returning early avoids dividing by zero.
    if (outA <= 0f) return Color.Transparent
    fun ch(b: Float, o: Float): Float =
        ((1f - over.alpha) * (base.alpha * b) + over.alpha * o) / outA
    return Color(
        ch(base.red, over.red),
        ch(base.green, over.green),
        ch(base.blue, over.blue),
        outA,
    )
}

// Soft drop shadow under the shape; skipped in lite mode or at zero elevation.
fun Modifier.glassLift(shape: Shape, dp: Dp, tint: Color = Black): Modifier {
    // Returning this unchanged adds no shadow at all, and the lite flag is read each time the
    // modifier is built.
    if (BagFx.INSTANCE.lite || dp <= 0.dp) return this
    return this.shadow(
        elevation = dp,
        shape = shape,
        clip = false,
        ambientColor = tint.copy(alpha = 0.5f),
        spotColor = tint.copy(alpha = 0.6f),
    )
}
