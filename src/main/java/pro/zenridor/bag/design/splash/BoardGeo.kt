package pro.zenridor.bag.design.splash

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import kotlin.math.max

/**
 * Maps SplashSpec routes into one target size, once, at construction.
 */
internal class BoardGeo(size: Size) {
    // The 100 x 200 design space is scaled to cover the size and centred.
    val s = max(size.width / 100f, size.height / 200f)
    val ox = (size.width - 100f * s) / 2f
    val oy = (size.height - 200f * s) / 2f
    val routes: List<List<Offset>> = SplashSpec.routes.map { r -> r.map { map(it) } }

    fun map(p: Offset): Offset = Offset(p.x * s + ox, p.y * s + oy)
}
