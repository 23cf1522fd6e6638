/*
 * Draws vector icons from per-kind path strings laid out on a 24-unit grid. BagIcon scales a
 * Canvas by width/24, and drawIcon then paints up to three optional layers: a tone fill, a line
 * stroke and a detail stroke. Each kind's paths are parsed on first use and cached file-wide.
 */
package pro.zenridor.bag.design.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIconPathsKt.getIconPaths
import java.util.HashMap

/** Draws a [BagIcons] glyph from its 24×24 path data, scaled to [size]. */
@Composable
fun BagIcon(
    kind: BagIcons,
    size: Dp = 22.dp,
    tint: Color = BagColors.text,
    tinted: Boolean = false,
    modifier: Modifier = Modifier,
    tone: Boolean = true,
) {
    Canvas(modifier = modifier.size(size)) {
        // Path data is authored on a 24-unit grid.
        val s = this.size.width / 24f
        scale(s, s, pivot = Offset.Zero) {
            drawIcon(kind, tint, tinted, tone)
        }
    }
}

private val parsed = HashMap<BagIcons, ParsedIcon>()
/**
 * The width is in grid units because drawing happens inside scale: a 48px canvas gives s = 2, so
 * strokes render 3.6px wide.
 */
private val iconStroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)

/**
 * A null layer string gives a null Path, and drawIcon then skips that layer.
 */
private fun parse(s: String?): Path? = if (s == null) null else PathParser().parsePathString(s).toPath()

private fun parsedIcon(kind: BagIcons): ParsedIcon = parsed.getOrPut(kind) {
    // getValue throws NoSuchElementException when the path table has no entry for kind.
    val data = getIconPaths().getValue(kind)
    ParsedIcon(parse(data.tone), parse(data.line), parse(data.detail))
}

private fun DrawScope.drawIcon(
    kind: BagIcons,
    color: Color,
    tinted: Boolean,
    tone: Boolean = true,
) {
    val p = parsedIcon(kind)
    // A luminance above 0.5 picks a fixed dark colour, and anything else picks white, for detail
    // drawn over the tone fill.
    val detail = if (color.luminance() > 0.5f) Color(0xFF09120B) else Color.White
    if (tinted && tone) {
        p.tone?.let { drawPath(it, color, style = Fill) }
    }
    p.line?.let { drawPath(it, color, style = iconStroke) }
    p.detail?.let {
        // The contrast colour is used only when a tone fill was painted beneath; otherwise the
        // tint keeps the detail visible on the background.
        drawPath(it, if (tinted && tone && p.tone != null) detail else color, style = iconStroke)
    }
}
