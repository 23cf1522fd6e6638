/*
 * Paints a screen background from a cached, quarter-resolution aurora gradient with a seeded dot
 * texture on top, and lets descendants repaint that same background beneath themselves.
 * BoardBackground owns one Backdrop, records its root position and size, and publishes it through
 * LocalBackdrop. BackdropFade and scrollTopFade shift the drawing by the gap between their own
 * root position and the backdrop's, so the pixels line up with the real background. They then mask
 * it with a gradient. When the accent changes, mix runs from 0 to 1 and drawBackdrop lays the new
 * aurora over the old one at that alpha.
 */
package pro.zenridor.bag.design.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import pro.zenridor.bag.design.BagColors
import kotlin.math.max
import kotlin.random.Random

/**
 * Shared drawing state. origin, size, from and to are snapshot state, so draw blocks that read
 * them redraw on change. board and strong are plain fields and trigger nothing.
 */
class Backdrop {
    internal var board: ImageBitmap? = null
    /**
     * The key holds the accent, strong, the whole-pixel size and the current BagColors background
     * and glow, so a theme change misses and renders afresh.
     */
    private val cache = HashMap<String, ImageBitmap>()
    internal val mix = Animatable(1f)
    internal var origin by mutableStateOf(Offset.Zero)
    internal var size by mutableStateOf(Size.Zero)
    internal var strong = false
    internal var from by mutableStateOf<Color?>(null)
    internal var to by mutableStateOf<Color?>(null)

    internal fun aurora(accent: Color, size: Size, density: DrawScope): ImageBitmap {
        val key = "$accent|$strong|${size.width.toInt()}x${size.height.toInt()}|${BagColors.background}|${BagColors.glow}"
        cache[key]?.let { return it }
        // Once seven bitmaps are held, the next miss empties the cache before adding, so it never
        // holds more than seven.
        if (cache.size > 6) {
            cache.clear()
        }
        // Rendered at a quarter of the requested size, never below one pixel.
        // A 1080 x 2400 request renders at 270 x 600.
        val dim = Size((size.width / 4f).coerceAtLeast(1f), (size.height / 4f).coerceAtLeast(1f))
        val bmp = ImageBitmap(dim.width.toInt().coerceAtLeast(1), dim.height.toInt().coerceAtLeast(1))
        // Draws onto the bitmap's own canvas at the reduced size, borrowing density and layout
        // direction from the caller's scope.
        CanvasDrawScope().draw(density, density.layoutDirection, Canvas(bmp), dim) {
            drawAurora(accent, strong, dim)
        }
        cache[key] = bmp
        return bmp
    }
}

val LocalBackdrop = staticCompositionLocalOf<Backdrop?> { null }

@Composable
fun BoardBackground(
    accent: Color,
    strong: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Created once with to already set and from null, so the first frames show the accent at full
    // strength without a fade.
    val backdrop = remember { Backdrop().apply { to = accent } }
    // Assigned on every recomposition; the new value only shows once a later aurora call builds a
    // key containing it.
    backdrop.strong = strong

    LaunchedEffect(accent) {
        // Skips the first launch, because to was seeded with this accent; a newer accent cancels a
        // running fade.
        if (backdrop.to == accent) return@LaunchedEffect
        // Cross-fade from whichever colour is currently dominant.
        backdrop.from = if (backdrop.mix.value >= 0.5f) backdrop.to else backdrop.from
        backdrop.to = accent
        backdrop.mix.snapTo(0f)
        backdrop.mix.animateTo(1f, tween(700))
    }

    Box(
        modifier
            .background(BagColors.background)
            .onGloballyPositioned {
                // Root coordinates let descendants compute how far to shift the backdrop so it
                // lines up with this box.
                backdrop.origin = it.positionInRoot()
                backdrop.size = it.size.toSize()
            }
    ) {
        Spacer(
            Modifier
                .fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithCache {
                    // This block reruns when the size changes, so the dot bitmap is rebuilt for
                    // each new size; children draw board only after it is set.
                    val geo = BoardGeo(size)
                    backdrop.board = picture(size) { drawBoard(geo) }
                    // Reading mix, from and to here makes every animation frame redraw the
                    // background.
                    onDrawBehind { drawBackdrop(backdrop, size) }
                }
        )
        CompositionLocalProvider(LocalBackdrop provides backdrop) {
            content()
        }
    }
}

/** Redraws the enclosing backdrop under this element, masked by a vertical gradient. */
@Composable
fun BackdropFade(modifier: Modifier = Modifier, bottom: Boolean = true) {
    // Outside a BoardBackground nothing is drawn.
    val backdrop = LocalBackdrop.current ?: return
    var origin by remember { mutableStateOf(Offset.Zero) }
    Spacer(
        modifier
            .onGloballyPositioned { origin = it.positionInRoot() }
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .drawWithCache {
                // With bottom set, the redrawn backdrop goes from invisible at the top to opaque
                // at the bottom; otherwise the reverse.
                val mask = if (bottom) {
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.55f to Color.Black.copy(alpha = 0.7f),
                        1f to Color.Black,
                    )
                } else {
                    Brush.verticalGradient(
                        0f to Color.Black,
                        0.45f to Color.Black.copy(alpha = 0.7f),
                        1f to Color.Transparent,
                    )
                }
                onDrawBehind {
                    // Example: element at root y 800, backdrop at y 100, so the drawing moves up
                    // 700 px and the backdrop's row 700 lands on the element's top edge.
                    val offset = origin - backdrop.origin
                    clipRect {
                        translate(-offset.x, -offset.y) {
                            drawBackdrop(backdrop, backdrop.size)
                        }
                    }
                    // DstIn keeps the backdrop only as far as the mask is opaque; the offscreen
                    // layer keeps that blend inside this element.
                    drawRect(mask, blendMode = BlendMode.DstIn)
                }
            }
    )
}

/**
 * Three layers: a faint brand wash fading out by 60% of the height, an accent glow centred at 27%
 * of the height, and a dark vignette. Alphas are scaled by BagColors.glow; strong with glow 1
 * gives a centre alpha of 0.24.
 */
private fun DrawScope.drawAurora(accent: Color, strong: Boolean, size: Size) {
    val extent = max(size.width, size.height)
    val glow = BagColors.glow
    drawRect(
        Brush.verticalGradient(
            listOf(BagColors.brand.copy(alpha = 0.035f * glow), Color.Transparent),
            endY = size.height * 0.6f,
        ),
        size = size,
    )
    drawRect(
        Brush.radialGradient(
            listOf(
                accent.copy(alpha = (if (strong) 0.24f else 0.13f) * glow),
                accent.copy(alpha = (if (strong) 0.08f else 0.04f) * glow),
                Color.Transparent,
            ),
            Offset(size.width * 0.5f, size.height * 0.27f),
            0.62f * extent,
        ),
        size = size,
    )
    // Vignette
    drawRect(
        Brush.radialGradient(
            listOf(Color.Transparent, Color.Black.copy(alpha = BagColors.vignette * 0.8f)),
            Offset(size.width / 2f, size.height * 0.4f),
            extent * 0.85f,
        ),
        size = size,
    )
}

private fun DrawScope.drawBackdrop(backdrop: Backdrop, size: Size) {
    drawRect(BagColors.background, size = size)
    // The quarter-scale aurora is stretched back to full size; Low filtering smooths the upscale.
    val imageSize = IntSize(size.width.toInt(), size.height.toInt())
    val mix = backdrop.mix.value
    val from = backdrop.from
    // The outgoing aurora is drawn at full strength only while the fade is unfinished.
    if (from != null && mix < 1f) {
        drawImage(
            backdrop.aurora(from, size, this),
            dstSize = imageSize,
            filterQuality = FilterQuality.Low,
        )
    }
    val to = backdrop.to
    if (to != null) {
        // Before any accent change from is null, so the aurora shows fully whatever mix holds.
        drawImage(
            backdrop.aurora(to, size, this),
            dstSize = imageSize,
            alpha = if (backdrop.from == null) 1f else mix,
            filterQuality = FilterQuality.Low,
        )
    }
    // Dots go on top, at the bitmap's own size.
    backdrop.board?.let { drawImage(it) }
}

/** Scatters a fixed pseudo-random pattern of faint light and dark dots over the area. */
private fun DrawScope.drawBoard(geo: BoardGeo) {
    // A fixed seed yields the same pattern on every rebuild.
    val random = Random(23)
    val light = ArrayList<Offset>()
    val dark = ArrayList<Offset>()
    var y = 0f
    while (y < size.height) {
        // Rows sit 3 px apart; each row starts 0 to 3 px in and steps 3 to 6 px.
        var x = random.nextFloat() * 3f
        while (x < size.width) {
            // A light dot and a dark dot each have a 1 in 9 chance at every step; the rest stay
            // empty.
            when (random.nextInt(9)) {
                0 -> light.add(Offset(x, y))
                1 -> dark.add(Offset(x, y))
            }
            x += random.nextFloat() * 3f + 3f
        }
        y += 3f
    }
    // A light theme weakens both, for example white dots at 0.022 × 0.6 = 0.0132 alpha.
    val strength = if (BagColors.dark) 1f else 0.6f
    drawPoints(light, PointMode.Points, Color.White.copy(alpha = 0.022f * strength))
    drawPoints(dark, PointMode.Points, Color.Black.copy(alpha = strength * 0.06f))
}

fun Modifier.fadingVerticalScroll(): Modifier = composed {
    val state = rememberScrollState()
    // Placing the fade before verticalScroll draws it over the visible viewport, not over the
    // scrolling content.
    scrollTopFade(state).verticalScroll(state)
}

/** Fades the backdrop in over the top [height] of the content once it has been scrolled. */
fun Modifier.scrollTopFade(state: ScrollableState, height: Dp = 24.dp): Modifier = composed {
    val backdrop = LocalBackdrop.current ?: return@composed this
    // derivedStateOf recomposes only when the can-scroll-back flag flips, not on every scroll
    // offset.
    val scrolled by remember(state) { derivedStateOf { state.canScrollBackward } }
    val alpha = animateFloatAsState(if (scrolled) 1f else 0f, tween(180))
    var origin by remember { mutableStateOf(Offset.Zero) }
    onGloballyPositioned { origin = it.positionInRoot() }
        .drawWithContent {
            drawContent()
            val fade = alpha.value
            // Near-zero fades skip the layer work.
            if (fade <= 0.01f) return@drawWithContent
            val fadeHeight = height.toPx().coerceAtMost(size.height)
            // The fresh layer holds only the backdrop strip, so DstIn masks that strip and leaves
            // the content beneath untouched.
            drawIntoCanvas { it.saveLayer(Rect(0f, 0f, size.width, fadeHeight), Paint()) }
            val offset = origin - backdrop.origin
            clipRect(0f, 0f, size.width, fadeHeight) {
                translate(-offset.x, -offset.y) {
                    drawBackdrop(backdrop, backdrop.size)
                }
            }
            // At full fade the strip is solid backdrop at the top, 60% halfway down and clear at
            // the bottom.
            drawRect(
                Brush.verticalGradient(
                    0f to Color.Black.copy(alpha = fade),
                    0.5f to Color.Black.copy(alpha = fade * 0.6f),
                    1f to Color.Transparent,
                    endY = fadeHeight,
                ),
                size = Size(size.width, fadeHeight),
                blendMode = BlendMode.DstIn,
            )
            // Restoring composites the masked strip over the content.
            drawIntoCanvas { it.restore() }
        }
}
