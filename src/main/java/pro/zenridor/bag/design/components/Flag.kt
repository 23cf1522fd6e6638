/*
 * Draws small country flags from two-letter codes, either as a 3:2 rounded rectangle (FlagBadge)
 * or clipped to a circle (FlagCircle). Both upper-case the code and check it against known. A
 * known code is painted with drawFlag on a Canvas; any other code gets a dark fill with the code
 * as text, or "?" when the code is empty. drawFlag works in the Canvas's pixel size and uses local
 * helpers for crossed and striped flags and custom shapes for the rest. known and the when
 * branches must list the same codes.
 */
@file:JvmName("FlagKt")

package pro.zenridor.bag.design.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale


private val White = Color.White
private val Black = Color.Black

/**
 * Only codes in this set reach drawFlag. Every code here has a branch there, so a code added here
 * alone would draw just the outline.
 */
private val known = setOf(
    "SE", "FI", "DK", "NO", "DE", "NL", "EE", "RU", "LV", "LT", "AT", "PL", "FR", "IT",
    "AM", "CZ", "TR", "JP", "CH", "US", "GB", "BE", "IE", "HU", "BG", "RO", "UA", "LU", "ES", "ID", "MC",
)

private val unusedRect = Rect.Zero

/**
 * size falls back to 30 when not given; the code is upper-cased before lookup and drawing.
 */
@Composable
fun FlagBadge(code: String, size: Dp = 30.dp) {
    // Locale.ROOT keeps the upper-casing the same under any device locale, so a lower-case "tr"
    // still matches.
    val upper = code.uppercase(Locale.ROOT)
    // The badge keeps a 3:2 shape: the default 30 gives 30 by 20.
    val height = size * 2f / 3f
    Box(Modifier.size(size, height).clip(RoundedCornerShape(4.dp)), contentAlignment = Alignment.Center) {
        if (upper in known) {
            Canvas(Modifier.size(size, height)) { drawFlag(upper) }
        } else {
            Canvas(Modifier.size(size, height)) { drawRect(Color(0xFF2A3B33)) }
            // The text size is 0.36 of the size value taken as sp, so 30 gives 10.8 sp.
            Text(
                if (upper.isEmpty()) "?" else upper, color = White.copy(alpha = 0.7f),
                fontSize = (0.36f * size.value).sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * size falls back to 44 when not given. The content is clipped to a circle with a faint white
 * border.
 */
@Composable
fun FlagCircle(country: String, size: Dp = 44.dp) {
    val upper = country.uppercase(Locale.ROOT)
    val shape = CircleShape
    val border = White
    Box(
        Modifier.size(size).clip(shape).border(1.dp, border.copy(alpha = 0.14f), shape),
        contentAlignment = Alignment.Center,
    ) {
        // requiredSize ignores the square constraint of the Box, so the default 44 gives a 66 by
        // 44 flag, keeping 3:2, centred so both sides are cut evenly.
        if (upper in known) {
            // the flag is drawn wider than the circle and clipped to it
            Canvas(Modifier.requiredSize(size * 1.5f, size)) { drawFlag(upper) }
        } else {
            Canvas(Modifier.size(size)) { drawRect(Color(0xFF2A3B33)) }
            // The text is 0.3 of the size value in sp, so 44 gives 13.2 sp.
            Text(
                if (upper.isEmpty()) "?" else upper, color = border.copy(alpha = 0.75f),
                fontSize = (0.3f * size.value).sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Paints the flag for an upper-case code over the whole DrawScope; a code with no branch paints
 * only the final outline.
 */
private fun DrawScope.drawFlag(country: String) {
    val w = size.width
    val h = size.height

    // The helpers take h and w as parameters, which shadow the outer values. The arm is h / 6
    // thick, the upright starts at 0.31 of the width and the bar is centred, so h = 20 gives an
    // arm of about 3.33 starting at y 8.33.
    fun nordic(h: Float, w: Float, background: Color, cross: Color) {
        drawRect(background)
        val t = h / 6f
        drawRect(cross, Offset(0.31f * w, 0f), Size(t, h))
        drawRect(cross, Offset(0f, (h - t) / 2f), Size(w, t))
    }

    // Each stripe is half a pixel taller than its share so that no seams show between stripes.
    fun stripesH(h: Float, w: Float, colors: List<Color>) {
        // The stripe height is h over the colour count, so 20 split in three is about 6.67 each.
        // Stripes are drawn top to bottom, so each one covers the previous stripe's extra half
        // pixel.
        val stripe = h / colors.size
        colors.forEachIndexed { index, color ->
            drawRect(color, Offset(0f, index * stripe), Size(w, 0.5f + stripe))
        }
    }

    // The vertical counterpart: each stripe is w over the count wide, plus half a pixel, drawn
    // left to right.
    fun stripesV(w: Float, h: Float, colors: List<Color>) {
        val stripe = w / colors.size
        colors.forEachIndexed { index, color ->
            drawRect(color, Offset(index * stripe, 0f), Size(0.5f + stripe, h))
        }
    }

    when (country) {
        "SE" -> nordic(h, w, Color(0xFF006AA7), Color(0xFFFECC02))
        "FI" -> nordic(h, w, White, Color(0xFF003580))
        "DK" -> nordic(h, w, Color(0xFFC8102E), White)
        "NO" -> nordic(h, w, Color(0xFFBA0C2F), White)
        "DE" -> stripesH(h, w, listOf(Black, Color(0xFFDD0000), Color(0xFFFFCE00)))
        "NL" -> stripesH(h, w, listOf(Color(0xFFAE1C28), White, Color(0xFF21468B)))
        "EE" -> stripesH(h, w, listOf(Color(0xFF0072CE), Black, White))
        "RU" -> stripesH(h, w, listOf(White, Color(0xFF0039A6), Color(0xFFD52B1E)))
        "LV" -> stripesH(h, w, listOf(Color(0xFF9E3039), White, Color(0xFF9E3039)))
        "LT" -> stripesH(h, w, listOf(Color(0xFFFDB913), Color(0xFF006A44), Color(0xFFC1272D)))
        "AT" -> stripesH(h, w, listOf(Color(0xFFED2939), White, Color(0xFFED2939)))
        "PL" -> stripesH(h, w, listOf(White, Color(0xFFDC143C)))
        "FR" -> stripesV(w, h, listOf(Color(0xFF0055A4), White, Color(0xFFEF4135)))
        "IT" -> stripesV(w, h, listOf(Color(0xFF009246), White, Color(0xFFCE2B37)))
        "AM" -> stripesH(h, w, listOf(Color(0xFFD90012), Color(0xFF0033A0), Color(0xFFF2A800)))
        "CZ" -> {
            stripesH(h, w, listOf(White, Color(0xFFD7141A)))
            // The triangle runs from both left corners to the centre point, so it reaches halfway
            // across, over the two stripes.
            val triangle = Path().apply {
                moveTo(0f, 0f)
                lineTo(w / 2f, h / 2f)
                lineTo(0f, h)
                close()
            }
            drawPath(triangle, Color(0xFF11457E))
        }
        "UA" -> stripesH(h, w, listOf(Color(0xFF0057B7), Color(0xFFFFD700)))
        "RO" -> stripesV(w, h, listOf(Color(0xFF002B7F), Color(0xFFFCD116), Color(0xFFCE1126)))
        "HU" -> stripesH(h, w, listOf(Color(0xFFCD2A3E), White, Color(0xFF436F4D)))
        "BG" -> stripesH(h, w, listOf(White, Color(0xFF00966E), Color(0xFFD62612)))
        "TR" -> {
            // The crescent is a white disc at 0.38 of the width, partly covered by a smaller disc
            // in the field colour at 0.44; both are centred vertically.
            drawRect(Color(0xFFE30A17))
            val midY = h / 2f
            drawCircle(White, h * 0.28f, Offset(0.38f * w, midY))
            drawCircle(Color(0xFFE30A17), h * 0.22f, Offset(w * 0.44f, midY))
        }
        "CH" -> {
            drawRect(Color(0xFFD52B1E))
            // The arm is h / 5 thick and three arms long, so h = 20 gives a 4 by 12 upright and a
            // 12 by 4 bar, both centred.
            val arm = h / 5f
            val armLength = arm * 3f
            drawRect(White, Offset((w - arm) / 2f, (h - armLength) / 2f), Size(arm, armLength))
            drawRect(White, Offset((w - armLength) / 2f, (h - arm) / 2f), Size(armLength, arm))
        }
        "US" -> {
            // Seven stripes, with even indices in the first colour and odd ones white, so the
            // first and last stripe share a colour.
            stripesH(h, w, List(7) { i -> if (i % 2 == 0) Color(0xFFB22234) else White })
            // The canton is 40% of the width and 4/7 of the height, which covers exactly the
            // top four stripes.
            drawRect(Color(0xFF3C3B6E), Offset.Zero, Size(w * 0.4f, h * 4f / 7f))
        }
        "GB" -> {
            drawRect(Color(0xFF012169))
            // A white cross h / 5 thick, then a red cross half as thick drawn on top, both
            // centred.
            val whiteWidth = h / 5f
            drawRect(White, Offset((w - whiteWidth) / 2f, 0f), Size(whiteWidth, h))
            drawRect(White, Offset(0f, (h - whiteWidth) / 2f), Size(w, whiteWidth))
            val redWidth = whiteWidth / 2f
            drawRect(Color(0xFFC8102E), Offset((w - redWidth) / 2f, 0f), Size(redWidth, h))
            drawRect(Color(0xFFC8102E), Offset(0f, (h - redWidth) / 2f), Size(w, redWidth))
        }
        "BE" -> stripesV(w, h, listOf(Black, Color(0xFFFAE042), Color(0xFFED2939)))
        "IE" -> stripesV(w, h, listOf(Color(0xFF169B62), White, Color(0xFFFF883E)))
        "JP" -> {
            drawRect(White)
            drawCircle(Color(0xFFBC002D), h * 0.3f, Offset(w / 2f, h / 2f))
        }
        "LU" -> stripesH(h, w, listOf(Color(0xFFEF3340), White, Color(0xFF00A3E0)))
        "ES" -> stripesH(h, w, listOf(Color(0xFFAA151B), Color(0xFFF1BF00), Color(0xFFF1BF00), Color(0xFFAA151B)))
        "ID", "MC" -> stripesH(h, w, listOf(Color(0xFFCE1126), White))
        else -> {}
    }
    // Drawn after every branch, including the empty one, as a 1 px stroke of black at 26% alpha.
    drawRect(Black.copy(alpha = 0.26f), style = Stroke(1f))
}
