/*
 * Draws an animated splash screen in Compose and drives it with a scene clock measured in timeline
 * units. SplashOverlay owns the clock: a LaunchedEffect advances a double state frame by frame,
 * pauses at fixed points for smooth frames and for readiness, and calls onReveal, onWarmed and
 * onFinished in that order. SplashScene reads the clock only inside graphics-layer and draw
 * lambdas, so each frame redraws without recomposing. The background and the wall tops are
 * rendered once into bitmaps through drawWithCache and picture, and drawFrame then composites them
 * with rising walls, moving trails, glow and a ring. The polyline helpers length, point, sub and
 * toEdge measure and cut the trail routes, and lite mode replaces the whole scene with a fading
 * logo.
 */
package pro.zenridor.bag.design.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Converts elapsed real seconds into timeline units: at 1.4 the 2.0-unit timeline takes about 1.43
 * s of smooth frames, not counting the waits.
 */
private const val SPEED = 1.4

/**
 * Shows the logo centered on a flat background. Once a first frame has been dispatched it calls
 * onReveal, then waits for ready for up to three seconds, fades out over 220 ms and calls onDone.
 */
@Composable
private fun LiteSplash(logo: Painter, onReveal: () -> Unit, ready: () -> Boolean, onDone: () -> Unit) {
    val fade = remember { Animatable(1f) }
    LaunchedEffect(Unit) {
        // Suspends until the first frame so onReveal fires only after the splash has begun
        // rendering.
        withFrameNanos { }
        onReveal()
        var last = withFrameNanos { it }
        // Wait for readiness, but never longer than three seconds.
        val deadline = last + 3_000_000_000L
        // Polls once per frame and measures the deadline with frame timestamps; if ready() is
        // already true the loop never runs.
        while (!ready() && last < deadline) withFrameNanos { last = it }
        fade.animateTo(0f, tween(220))
        onDone()
    }
    Box(
        Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = fade.value }
            .drawBehind { drawRect(SplashSpec.bgEdge) },
        contentAlignment = Alignment.Center,
    ) {
        val intrinsic = logo.intrinsicSize
        var aspect = 1f
        // A zero or unspecified (NaN) height fails this test, so the aspect stays 1 and the logo
        // is treated as square.
        if (intrinsic.height > 0f) aspect = intrinsic.width / intrinsic.height
        // A logo wider than 1.3:1 keeps its aspect at 132 dp wide, so 2:1 gives 132x66 dp; any
        // other logo becomes an 88 dp square with rounded corners.
        if (aspect > 1.3f) {
            Image(logo, null, Modifier.size(132.dp, (132f / aspect).dp))
        } else {
            Image(logo, null, Modifier.size(88.dp).clip(RoundedCornerShape(20.dp)))
        }
    }
}

/**
 * Either delegates to LiteSplash or runs the full timeline and renders SplashScene with the shared
 * clock state.
 */
@Composable
fun SplashOverlay(
    logo: Painter,
    onReveal: () -> Unit,
    onWarmed: () -> Unit = {},
    isCoreReady: () -> Boolean = { true },
    lite: Boolean = false,
    onFinished: () -> Unit,
) {
    val ready = isCoreReady
    val onDone = onFinished
    if (lite) {
        LiteSplash(logo, onReveal, ready, onDone)
        return
    }
    // Scene time in timeline units, remembered across recompositions and written only by the
    // effect below.
    val time = remember { mutableDoubleStateOf(0.0) }
    LaunchedEffect(Unit) {
        // Both local helpers and the readiness loop share last, and each frame updates it so the
        // next delta is measured from the latest frame.
        var last = withFrameNanos { it }

        // Waits until the given number of consecutive frames arrive less than 25 ms apart.
        suspend fun awaitSmooth(frames: Int) {
            var smooth = 0
            // Any frame arriving 25 ms or more after the previous one resets the count, so the
            // required frames must be consecutive.
            while (smooth < frames) withFrameNanos { now ->
                smooth = if (now - last < 25_000_000L) smooth + 1 else 0
                last = now
            }
        }

        // Advances the scene clock up to target, capping each step at one 30 fps frame.
        suspend fun runTo(target: Double) {
            while (time.doubleValue < target) withFrameNanos { now ->
                val current = time.doubleValue
                // A 16.7 ms frame advances 0.0167 x 1.4 = 0.023 units, and a 100 ms hitch is
                // capped at 1/30 x 1.4 = 0.047; the outer min stops the clock exactly at target.
                time.doubleValue = min(target, min((now - last) / 1e9, 1.0 / 30.0) * SPEED + current)
                last = now
            }
        }

        // The sequence is: 3 smooth frames, play to 1.68 (where SplashScene starts zooming out),
        // reveal, 4 smooth frames, wait up to 3 s for readiness, warm, then finish.
        awaitSmooth(3)
        runTo(1.68)
        onReveal()
        awaitSmooth(4)
        val deadline = last + 3_000_000_000L
        while (!ready() && last < deadline) withFrameNanos { last = it }
        onWarmed()
        // Resets last after the wait so the first step of runTo measures one frame rather than the
        // whole wait.
        withFrameNanos { last = it }
        // The span from 1.68 to 2.0 is the zoom-and-fade; at 2.0 the scene alpha reaches 0, and
        // only then is onDone called.
        runTo(2.0)
        onDone()
    }
    SplashScene(time, logo)
}

@Composable
fun SplashScene(time: State<Double>, logo: Painter) {
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .graphicsLayer {
                // Zoom out and fade during the final part of the timeline.
                val k = easeInOut(clamp((time.value - 1.68) / (2.0 - 1.68))).toFloat()
                // At t = 1.84 the progress is 0.5, which eases to 0.5, so the scale is 1.04 and
                // the alpha 0.5.
                scaleX = 0.08f * k + 1f
                scaleY = scaleX
                alpha = 1f - k
            },
    ) {
        Spacer(
            Modifier
                .fillMaxSize()
                .drawWithCache {
                    // The cache block reads no clock state, so the bitmaps are rebuilt only when
                    // the size changes; time is read only in onDrawBehind.
                    val geo = Geo(size)
                    val base = picture(size) { drawBackground(geo) }
                    // Each wall top gets a bitmap of its own size, and the translation moves the
                    // wall's top-left corner to the bitmap origin. The list order matches
                    // geo.walls, because drawFrame looks them up as tops[i].
                    val tops = geo.walls.map { wall ->
                        picture(wall.size) {
                            translate(-wall.left, -wall.top) {
                                drawWallTop(wall, geo.s)
                            }
                        }
                    }
                    onDrawBehind { drawFrame(geo, time.value, base, tops) }
                },
        )
        // Sets dp per layout unit from the larger ratio; for example, 400x800 dp gives 4 and
        // 600x800 dp gives 6.
        val scale = max(maxWidth.value / 100f, maxHeight.value / 200f)
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(Modifier, contentAlignment = Alignment.Center) {
                Spacer(
                    Modifier
                        .size((44f * scale).dp)
                        .graphicsLayer {
                            val t = time.value
                            val appear = clamp((t - 0.76) / 0.3)
                            // The halo appears over 0.3 units from t = 0.76 and dims to half
                            // strength between 1.3 and 1.8; at t = 1.55 its alpha is 1 x (1 - 0.5
                            // x 0.5) = 0.75.
                            alpha = ((1.0 - clamp((t - 1.3) / 0.5) * 0.5) * appear).toFloat()
                        }
                        .drawBehind {
                            drawCircle(
                                Brush.radialGradient(
                                    listOf(SplashSpec.line.copy(alpha = 0.55f), Color.Transparent),
                                ),
                            )
                        },
                )
                val intrinsic = logo.intrinsicSize
                // Uses the same aspect rule as LiteSplash, so a zero or NaN height counts as
                // square.
                val aspect = if (intrinsic.height > 0f) intrinsic.width / intrinsic.height else 1f
                val wide = aspect > 1.3f
                Box(
                    Modifier
                        .size(
                            (if (wide) 34f * scale else 22f * scale).dp,
                            (if (wide) 34f * scale / aspect else 22f * scale).dp,
                        )
                        .graphicsLayer {
                            val since = time.value - 0.76
                            // Because spring is 0 before 0.76, the logo starts at 40% scale and
                            // then overshoots past full size before settling at 1, while alpha
                            // rises from 0 to 1 over the first 0.1 units.
                            val pop = max(0.001, spring(since) * 0.6 + 0.4).toFloat()
                            scaleX = pop
                            scaleY = pop
                            alpha = clamp(since / 0.1).toFloat()
                            if (!wide) {
                                shape = RoundedCornerShape((5f * scale).dp)
                                clip = true
                            }
                        },
                ) {
                    Image(logo, null, Modifier.fillMaxSize())
                }
            }
        }
    }
}

/**
 * Restricts a value to 0..1 and turns time offsets divided by durations into progress.
 */
private fun clamp(v: Double): Double = min(max(v, 0.0), 1.0)

// Distance from a point to the nearest edge of a rectangle, zero inside it.
private fun distance(p: Offset, r: Rect): Float {
    // dx is how far p lies left of the left edge or right of the right edge, and it is zero when p
    // lies between them.
    val dx = max(max(r.left - p.x, 0f), p.x - r.right)
    return hypot(dx, max(max(r.top - p.y, 0f), p.y - r.bottom))
}

/**
 * Draws the static background into the cached base bitmap: a flat fill, a radial vignette around
 * geo.center, then the grid.
 */
private fun DrawScope.drawBackground(geo: Geo) {
    drawRect(SplashSpec.bgEdge)
    drawRect(
        Brush.radialGradient(
            listOf(SplashSpec.bgCenter.copy(alpha = 0.85f), SplashSpec.bgEdge),
            geo.center,
            max(size.width, size.height) * 0.55f,
        ),
    )
    // Faint grid aligned to the scene origin.
    val step = 10f * geo.s
    // Starting at ox % step lines the grid up with the scene origin; for example, ox = 37 with
    // step 10 draws lines at 7, 17, 27 and so on.
    var x = geo.ox % step
    while (x < size.width) {
        drawLine(SplashSpec.line.copy(alpha = 0.04f), Offset(x, 0f), Offset(x, size.height), 0.5f)
        x += step
    }
    var y = geo.oy % step
    while (y < size.height) {
        drawLine(SplashSpec.line.copy(alpha = 0.04f), Offset(0f, y), Offset(size.width, y), 0.5f)
        y += step
    }
}

/**
 * Composites one frame at time t in this order: base, glow, walls, trails in two passes, then the
 * ring. Every wall and trail index must have a matching entry in the SplashSpec and geo arrays.
 */
private fun DrawScope.drawFrame(geo: Geo, t: Double, base: ImageBitmap, tops: List<ImageBitmap>) {
    // The base fades in over the first 0.15 units on top of a flat fill, so no uncovered pixels
    // show.
    val fadeIn = clamp(t / 0.15).toFloat()
    if (fadeIn < 1f) drawRect(SplashSpec.bgEdge)
    drawImage(base, alpha = fadeIn)
    val sinceReveal = t - 0.76
    val glowIn = clamp(sinceReveal / 0.4)
    // The glow ramps in over 0.4 units after the 0.76 reveal and ramps out between 1.3 and 1.9.
    val glow = ((1.0 - clamp((t - 1.3) / 0.6)) * glowIn).toFloat()
    if (glow > 0f) {
        drawRect(
            Brush.radialGradient(
                listOf(SplashSpec.bgCenter.copy(alpha = glow * 0.5f), Color.Transparent),
                geo.center,
                max(size.width, size.height) * 0.65f,
            ),
        )
    }
    // Settle eases from 0 to 1 between t = 1.2 and 1.65, flattening each wall's depth to 30% and
    // reducing its fade by 35%.
    val settle = easeInOut(clamp((t - 1.2) / 0.45)).toFloat()
    val s = geo.s
    val corner = CornerRadius(1.2f * s)
    geo.walls.forEachIndexed { i, wall ->
        val rise = wallRise(t - i * 0.03)
        if (rise > 0.001) {
            val grown = min(rise, 1.0).toFloat()
            // wallRise peaks near 1.12, so the height is capped at 1.08 for a small bounce, while
            // grown is capped at 1 for alpha and depth.
            val height = (wall.bottom - wall.top) * min(rise, 1.08).toFloat()
            // Walls slide sideways by parting[i] x 7 units; the movement starts at t = 0.71 and
            // completes at 1.06.
            val part = SplashSpec.parting[i] * 7f * s * easeOut(clamp((sinceReveal + 0.05) / 0.35)).toFloat()
            val left = wall.left + part
            val r = Rect(left, wall.bottom - height, wall.right + part, wall.bottom)
            val depth = (1f - 0.7f * settle) * (1.3f * s * grown)
            val fade = (1f - settle * 0.35f) * grown

            // How close a moving trail head currently is to this wall.
            var lit = 0f
            for (j in 0 until SplashSpec.trails.size) {
                // Each trail head moves for 0.8 units from its delay, and only heads still moving
                // light walls. The distance is taken in SplashSpec's unit coordinates, so a head 3
                // units from the wall gives lit 0.5 and one 6 or more away gives 0.
                val p = clamp((t - SplashSpec.delays[j]) / 0.8)
                if (p > 0.0 && p < 1.0) {
                    val headAt = point(SplashSpec.trails[j], easeInOut(p).toFloat() * geo.unitLengths[j])
                    lit = max(lit, 1f - clamp(distance(headAt, SplashSpec.walls[i]) / 6.0).toFloat())
                }
            }

            // Draws the drop shadow, offset half a unit right and 0.9 units plus the depth
            // downward.
            drawRoundRect(
                Color.Black.copy(alpha = fade * 0.35f),
                r.topLeft + Offset(s * 0.5f, 0.9f * s + depth),
                r.size,
                corner,
            )
            // Skips the side face once the extrusion is half a pixel or less.
            if (depth > 0.5f) {
                drawRoundRect(
                    Brush.verticalGradient(listOf(SplashSpec.wallSide, Color.Black), r.bottom, r.bottom + depth),
                    r.topLeft + Offset(0f, depth),
                    r.size,
                    corner,
                    alpha = fade,
                )
            }
            // Stretches the cached full-height top vertically to the current height, anchored at
            // r.top so it ends at the wall bottom; rise 0.5 draws it at half height.
            withTransform({
                translate(left, r.top)
                scale(1f, height / (wall.bottom - wall.top), Offset.Zero)
            }) {
                drawImage(tops[i], alpha = fade)
            }
            if (lit > 0f) {
                drawRoundRect(
                    SplashSpec.line.copy(alpha = 0.14f * lit * fade),
                    r.topLeft,
                    r.size,
                    corner,
                    style = Stroke(s * 3.2f),
                )
            }
            // With no light and no glow at full fade the outline alpha is 0.26, and it is capped
            // at 1 when light and glow add up.
            val edge = ((lit * 0.5f + (0.45f * glow + 0.26f)) * fade).coerceAtMost(1f)
            drawRoundRect(SplashSpec.line.copy(alpha = edge), r.topLeft, r.size, corner, style = Stroke(1f))

            // Shine sweeping across the wall, delayed by its distance from the unit center.
            val sweep = clamp((sinceReveal - distance(geo.unitCenter, SplashSpec.walls[i]) * 0.012) / 0.5).toFloat()
            if (sweep > 0f && sweep < 1f) {
                val band = s * 7f
                // The band center travels from band left of the wall to band right of it, so the
                // shine enters and leaves fully outside the wall.
                val x = (2f * band + (r.right - left)) * easeInOut(sweep.toDouble()).toFloat() + (left - band)
                drawRoundRect(
                    Brush.horizontalGradient(
                        listOf(Color.Transparent, Color.White.copy(alpha = fade * 0.13f), Color.Transparent),
                        x - band,
                        x + band,
                    ),
                    r.topLeft,
                    r.size,
                    corner,
                )
            }
        }
    }
    // Pass 0 draws the main trails, and pass 1 draws thinner echoes delayed by 0.26 plus (j % 3) x
    // 0.04, which for j = 4 is 0.30. Path caches are indexed by routes.size x pass + j so each
    // pass/route pair reuses its own Path objects.
    for (pass in 0 until 2) {
        geo.routes.forEachIndexed { j, route ->
            val p = clamp((t - (SplashSpec.delays[j] + if (pass == 0) 0.0 else j % 3 * 0.04 + 0.26)) / 0.8)
            if (p > 0.0) {
                trail(
                    route,
                    geo.lengths[j],
                    p,
                    geo.s,
                    pass == 0,
                    geo.segPaths[geo.routes.size * pass + j],
                    geo.fullPaths[geo.routes.size * pass + j],
                )
            }
        }
    }
    // After the reveal a ring grows from 12 to 72 units over 0.6 units while its alpha falls from
    // 0.55 to 0.
    val ring = clamp(sinceReveal / 0.6)
    if (ring > 0.0 && ring < 1.0) {
        drawCircle(
            SplashSpec.line.copy(alpha = ((1.0 - ring) * 0.55).toFloat()),
            (60.0 * easeOut(ring) + 12.0).toFloat() * geo.s,
            geo.center,
            style = Stroke(2f),
        )
    }
}

/**
 * Draws one wall top in scene coordinates, once per size, into its cached bitmap: a gradient fill,
 * clipped brickwork and a top highlight.
 */
private fun DrawScope.drawWallTop(wall: Rect, s: Float) {
    val radius = 1.2f * s
    val corner = CornerRadius(radius)
    val top = wall.top
    val bottom = wall.bottom
    val right = wall.right
    val left = wall.left
    drawRoundRect(
        Brush.verticalGradient(listOf(SplashSpec.wallTop, SplashSpec.wallFill), top, bottom),
        wall.topLeft,
        wall.size,
        corner,
    )
    val clip = Path()
    clip.addRoundRect(RoundRect(wall, corner))
    // The clip keeps brick lines inside the rounded corners.
    clipPath(clip) {
        // Brick pattern: horizontal courses, then staggered joints.
        val color = SplashSpec.line.copy(alpha = 0.09f)
        val row = 2.6f * s
        val brick = 5.2f * s
        // Course lines go every 2.6 units upward from the bottom and stay strictly below the top
        // edge.
        var ly = bottom - row
        while (ly > top) {
            drawLine(color, Offset(left, ly), Offset(right, ly), s * 0.3f)
            ly -= row
        }
        var y = bottom
        var n = 0
        // Runs one row past the top so the partial top course also gets joints, with max clamping
        // them at the top. Odd rows shift by half a brick to stagger them.
        while (y > top - row) {
            var x = left + if (n % 2 == 0) 0f else brick / 2f
            while (x < right) {
                drawLine(color, Offset(x, y), Offset(x, max(top, y - row)), s * 0.3f)
                x += brick
            }
            y -= row
            n++
        }
    }
    // The highlight is inset by the corner radius so it does not overshoot the rounded corners.
    drawLine(
        Color.White.copy(alpha = 0.14f),
        Offset(left + radius, top + 0.6f),
        Offset(right - radius, top + 0.6f),
        1f,
    )
}

/**
 * Cubic ease-in-out: 0 maps to 0, 0.5 to 0.5 and 1 to 1, while 0.25 maps to 0.0625 and 0.75 to
 * 0.9375.
 */
private fun easeInOut(t: Double): Double {
    if (t < 0.5) return 4.0 * t * t * t
    return 1.0 - (-2.0 * t + 2.0).pow(3.0) / 2.0
}

/**
 * Cubic ease-out: 0.5 maps to 0.875.
 */
private fun easeOut(t: Double): Double = 1.0 - (1.0 - t).pow(3.0)

/**
 * Sums the segment lengths; an empty list or a single point gives 0.
 */
fun length(points: List<Offset>): Float =
    points.zipWithNext().sumOf { (a, b) -> hypot(b.x - a.x, b.y - a.y).toDouble() }.toFloat()

// Renders the given drawing once into a bitmap of at least 1x1 pixels.
fun CacheDrawScope.picture(size: Size, draw: DrawScope.() -> Unit): ImageBitmap {
    // Truncates the size and forces at least one pixel per side, because the bitmap needs positive
    // dimensions.
    val bitmap = ImageBitmap(max(size.width.toInt(), 1), max(size.height.toInt(), 1))
    // Passes the cache scope's own density and layout direction so dp conversions match on-screen
    // drawing.
    CanvasDrawScope().draw(this, layoutDirection, Canvas(bitmap), size, draw)
    return bitmap
}

// Point at the given distance along the polyline, or its last point past the end.
fun point(points: List<Offset>, distance: Float): Offset {
    // With points (0,0), (10,0), (10,10) and distance 15, the first segment uses 10 and the
    // remaining 5 lands at (10,5). A zero-length segment yields its start point, and an empty list
    // throws in last().
    var rest = distance
    for (i in 0 until points.size - 1) {
        val a = points[i]
        val b = points[i + 1]
        val len = hypot(b.x - a.x, b.y - a.y)
        if (rest <= len) {
            var k = 0f
            if (len != 0f) k = rest / len
            return Offset((b.x - a.x) * k + a.x, (b.y - a.y) * k + a.y)
        }
        rest -= len
    }
    return points.last().let { it }
}

/**
 * Damped oscillation 1 - cos(11t)e^(-7t): it is 0 for t <= 0, peaks near 1.135 at t close to 0.29
 * and settles at 1.
 */
private fun spring(t: Double): Double {
    if (t <= 0.0) return 0.0
    val decay = exp(-7.0 * t)
    return 1.0 - cos(11.0 * t) * decay
}

// Fills path with the part of the polyline between the distances from and to.
fun sub(points: List<Offset>, from: Float, to: Float, path: Path = Path()): Path {
    // Resetting lets the caller's cached Path be refilled every frame.
    path.reset()
    if (to <= from) return path
    val start = point(points, from)
    path.moveTo(start.x, start.y)
    var walked = 0f
    for (i in 0 until points.size - 1) {
        val a = points[i]
        var b = points[i + 1]
        val next = hypot(b.x - a.x, b.y - a.y) + walked
        // Only segments that overlap from..to are added, and the segment that crosses to ends at
        // the point at to. The start point lies on the first added segment, so lineTo continues
        // the line without a gap.
        if (next > from && walked < to) {
            if (next > to) b = point(points, to)
            path.lineTo(b.x, b.y)
        }
        if (next >= to) return path
        walked = next
    }
    return path
}

// Cuts the polyline at the first point where it enters the rectangle.
internal fun toEdge(points: List<Offset>, rect: Rect): List<Offset> {
    val out = arrayListOf(points[0])
    for (i in 1 until points.size) {
        val a = points[i - 1]
        val b = points[i]
        if (!rect.contains(b)) {
            out.add(b)
            continue
        }
        // k is the smallest fraction along a to b at which the segment meets an edge within the
        // rectangle's span. For a = (0,5), b = (10,5) and x from 4 to 8, k is 0.4, giving (4,5);
        // if no crossing is found, b itself is added.
        var k = 1f
        if (b.x != a.x) {
            for (edge in listOf(rect.left, rect.right)) {
                val f = (edge - a.x) / (b.x - a.x)
                val y = (b.y - a.y) * f + a.y
                if (0f <= f && f <= 1f && y <= rect.bottom && rect.top <= y) k = min(k, f)
            }
        }
        if (b.y != a.y) {
            for (edge in listOf(rect.top, rect.bottom)) {
                val f = (edge - a.y) / (b.y - a.y)
                val x = (b.x - a.x) * f + a.x
                if (0f <= f && f <= 1f && x <= rect.right && rect.left <= x) k = min(k, f)
            }
        }
        out.add(Offset((b.x - a.x) * k + a.x, (b.y - a.y) * k + a.y))
        break
    }
    return out
}

/**
 * Draws one route up to the eased distance for p: main trails add a faint line of the whole path
 * so far, then a three-width glow, a gradient core toward the head and, until p reaches 1, a
 * glowing tip.
 */
private fun DrawScope.trail(
    points: List<Offset>,
    length: Float,
    p: Double,
    s: Float,
    main: Boolean,
    segPath: Path,
    fullPath: Path,
) {
    val round = { w: Float -> Stroke(width = w, cap = StrokeCap.Round, join = StrokeJoin.Round) }
    val reach = easeInOut(p).toFloat() * length
    // Tails are 40 units long for main trails and 24 for echoes.
    val tail = 40f * s * (if (main) 1f else 0.6f)
    // Over the last 10% of p the fade shrinks the tail and dims the trail; at p = 0.95 the tail is
    // half length at half strength.
    val fade = 1f - clamp((p - 0.9) / 0.1).toFloat()
    val from = max(0f, reach - tail * fade)
    val seg = sub(points, from, reach, segPath)
    if (main) {
        drawPath(sub(points, 0f, reach, fullPath), SplashSpec.line.copy(alpha = 0.22f), style = Stroke(1.2f))
    }
    val strength = (if (main) 1f else 0.7f) * fade
    // Stacking widths 3.4, 2.0 and 1.0 with rising alpha forms a soft glow around a bright core.
    drawPath(seg, SplashSpec.line.copy(alpha = 0.1f * strength), style = round(3.4f * s))
    drawPath(seg, SplashSpec.line.copy(alpha = 0.22f * strength), style = round(2.0f * s))
    drawPath(seg, SplashSpec.line.copy(alpha = 0.6f * strength), style = round(1.0f * s))
    drawPath(
        seg,
        Brush.linearGradient(
            listOf(SplashSpec.line.copy(alpha = 0f), SplashSpec.head.copy(alpha = fade)),
            point(points, from),
            point(points, reach),
        ),
        style = round(0.5f * s),
    )
    if (p < 1.0) {
        val tip = point(points, reach)
        val glowRadius = s * 2.6f
        drawCircle(
            Brush.radialGradient(listOf(SplashSpec.line.copy(alpha = strength), Color.Transparent), tip, glowRadius),
            glowRadius,
            tip,
        )
        drawCircle(Color.White.copy(alpha = fade), 0.8f * s, tip)
    }
}

// Back-out easing over 0.4 time units, overshooting before settling at 1.
private fun wallRise(t: Double): Double {
    if (t <= 0.0) return 0.0
    val x = min(t / 0.4, 1.0) - 1.0
    // At t = 0.2, x is -0.5 and the value is 0.475 - 0.3625 + 1 = 1.1125. The peak of about 1.12
    // occurs near x = -0.44, and from t = 0.4 on the value stays 1.
    return 1.9 * x * x + (2.9 * x * x * x + 1.0)
}
