/*
 * Stand-in for the Lottie library compottie (io.github.alexzhirkevich:compottie). Its Android build
 * is not served, and its desktop build draws through Skia, which Robolectric lacks. Only the members
 * the app calls are here: LottieComposition.parse and rememberLottiePainter(composition, progress).
 * The painter draws the shape layers' ellipses and rectangles with their solid fills; a keyframed
 * value holds the last keyframe at or before the frame.
 */
package io.github.alexzhirkevich.compottie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.painter.Painter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** A parsed Lottie animation: its canvas, its frame span and its layers. */
class LottieComposition private constructor(
    val width: Float,
    val height: Float,
    val frameRate: Float,
    val startFrame: Float,
    val endFrame: Float,
    private val layers: List<JsonObject>,
) {
    companion object {
        /** Parses a Lottie JSON document; throws on malformed JSON or missing required fields. */
        fun parse(jsonString: String): LottieComposition {
            val root = Json.parseToJsonElement(jsonString).jsonObject
            fun num(key: String) = root.getValue(key).jsonPrimitive.float
            return LottieComposition(
                num("w"), num("h"), num("fr"), num("ip"), num("op"),
                root["layers"]?.jsonArray.orEmpty().map { it.jsonObject },
            )
        }
    }

    internal fun DrawScope.drawFrame(frame: Float) {
        // Lottie lists the top layer first: draw from the bottom up.
        for (layer in layers.asReversed()) {
            if (layer["ty"]?.jsonPrimitive?.int != 4) continue
            val inPoint = layer["ip"]?.jsonPrimitive?.float ?: startFrame
            val outPoint = layer["op"]?.jsonPrimitive?.float ?: endFrame
            if (frame < inPoint || frame >= outPoint) continue
            val ks = layer["ks"]?.jsonObject
            val position = value(ks?.get("p"), frame, listOf(0f, 0f))
            val anchor = value(ks?.get("a"), frame, listOf(0f, 0f))
            val scale = value(ks?.get("s"), frame, listOf(100f, 100f))
            val opacity = value(ks?.get("o"), frame, listOf(100f))[0] / 100f
            withTransform({
                translate(position[0], position[1])
                scale(scale[0] / 100f, scale[1] / 100f, Offset.Zero)
                translate(-anchor[0], -anchor[1])
            }) {
                drawShapes(layer["shapes"]?.jsonArray.orEmpty(), frame, opacity)
            }
        }
    }

    // A fill paints every ellipse and rectangle listed before it in the same group.
    private fun DrawScope.drawShapes(items: List<JsonElement>, frame: Float, opacity: Float) {
        val shapes = mutableListOf<JsonObject>()
        for (item in items.map { it.jsonObject }) {
            when (item["ty"]?.jsonPrimitive?.content) {
                "gr" -> drawShapes(item["it"]?.jsonArray.orEmpty(), frame, opacity)
                "el", "rc" -> shapes += item
                "fl" -> {
                    val c = value(item["c"], frame, listOf(0f, 0f, 0f, 1f))
                    val alpha = value(item["o"], frame, listOf(100f))[0] / 100f * opacity
                    val color = Color(c[0], c[1], c[2], (c.getOrElse(3) { 1f } * alpha).coerceIn(0f, 1f))
                    for (shape in shapes) {
                        val p = value(shape["p"], frame, listOf(0f, 0f))
                        val s = value(shape["s"], frame, listOf(0f, 0f))
                        val topLeft = Offset(p[0] - s[0] / 2f, p[1] - s[1] / 2f)
                        if (shape["ty"]?.jsonPrimitive?.content == "el") {
                            drawOval(color, topLeft, Size(s[0], s[1]))
                        } else {
                            val r = value(shape["r"], frame, listOf(0f))[0]
                            drawRoundRect(color, topLeft, Size(s[0], s[1]), CornerRadius(r, r))
                        }
                    }
                }
            }
        }
    }

    // {"a":0,"k":v} is static; {"a":1,"k":[{"t":..,"s":v},..]} holds the last keyframe at or before frame.
    private fun value(prop: JsonElement?, frame: Float, default: List<Float>): List<Float> {
        val k = (prop as? JsonObject)?.get("k") ?: return default
        if (prop["a"]?.jsonPrimitive?.int == 1 && k is JsonArray) {
            val keys = k.map { it.jsonObject }
            val key = keys.lastOrNull { (it["t"]?.jsonPrimitive?.float ?: 0f) <= frame } ?: keys.firstOrNull()
            return key?.get("s")?.let(::floats) ?: default
        }
        return floats(k)
    }

    private fun floats(e: JsonElement): List<Float> =
        if (e is JsonArray) e.map { it.jsonPrimitive.float } else listOf(e.jsonPrimitive.float)
}

/**
 * A painter that draws [composition] at [progress] (0..1 of its frame span), scaled to the space it
 * is given. A null composition draws nothing.
 */
@Composable
fun rememberLottiePainter(composition: LottieComposition?, progress: () -> Float): Painter {
    val painter = remember(composition) { LottiePainter(composition) }
    painter.progress = progress
    return painter
}

private class LottiePainter(private val composition: LottieComposition?) : Painter() {
    var progress: () -> Float = { 0f }

    override val intrinsicSize: Size =
        if (composition == null) Size.Unspecified else Size(composition.width, composition.height)

    override fun DrawScope.onDraw() {
        val c = composition ?: return
        val frame = c.startFrame + (c.endFrame - c.startFrame) * progress().coerceIn(0f, 1f)
        withTransform({ scale(size.width / c.width, size.height / c.height, Offset.Zero) }) {
            with(c) { drawFrame(frame) }
        }
    }
}
