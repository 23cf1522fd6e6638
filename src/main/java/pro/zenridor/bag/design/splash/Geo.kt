package pro.zenridor.bag.design.splash

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import kotlin.math.max

/**
 * Holds the mapped trails with their lengths and reusable paths for one target size.
 */
internal class Geo(size: Size) {
    // The 100 x 200 design space is scaled to cover the size and centred.
    val s = max(size.width / 100f, size.height / 200f)
    val ox = (size.width - 100f * s) / 2f
    val oy = (size.height - 200f * s) / 2f

    // center is design point (50, 100), the middle of the design space, in target pixels.
    // unitCenter keeps it unmapped.
    val center = map(Offset(50f, 100f))

    // Geo maps SplashSpec trails, while BoardGeo maps its routes. Both store the result in
    // routes.
    val routes: List<List<Offset>> = SplashSpec.trails.map { r -> r.map { map(it) } }

    // lengths are measured on the mapped routes. unitLengths below measure the unmapped
    // trails.
    val lengths: List<Float> = routes.map { length(it) }
    val walls: List<Rect> = emptyList()
    val unitLengths: List<Float> = SplashSpec.trails.map { length(it) }
    val unitCenter = Offset(50f, 100f)

    // Two empty Paths per route are created here once. An empty trail list gives empty path
    // lists.
    val segPaths: List<Path> = List(routes.size * 2) { Path() }
    val fullPaths: List<Path> = List(routes.size * 2) { Path() }

    fun map(p: Offset): Offset = Offset(p.x * s + ox, p.y * s + oy)
}
