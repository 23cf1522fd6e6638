package pro.zenridor.bag.design.splash

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color

/**
 * Layout, timing and palette of the launch splash: the maze walls, traveller routes,
 * per-wall parting directions and colours.
 */
object SplashSpec {
    // ---- maze walls ----
    val walls: List<Rect> = listOf(
        Rect(8f, 40f, 38f, 50f),
        Rect(62f, 30f, 92f, 42f),
        Rect(20f, 70f, 34f, 104f),
        Rect(66f, 64f, 82f, 94f),
        Rect(38f, 128f, 64f, 138f),
        Rect(6f, 140f, 32f, 152f),
        Rect(70f, 120f, 94f, 134f),
        Rect(30f, 168f, 70f, 178f),
        Rect(40f, 22f, 58f, 30f),
    )

    const val WALLS = false

    // ---- timing ----
    const val TAIL = 40f
    const val DURATION = 2.0
    const val TRAVEL = 0.80
    const val EXIT_AT = 1.68
    const val SECOND_WAVE = 0.26
    const val LOGO_AT = 0.76

    /**
     * Eight entries, the same count as the routes.
     */
    val delays: List<Double> = listOf(0.0, 0.05, 0.10, 0.14, 0.07, 0.18, 0.12, 0.21)

    // ---- 8 traveller routes ----
    // Integer points in the walls' units. Starts at -5, 105 or 205 lie outside every wall's
    // span (x 6..94, y 22..178).
    val routes: List<List<Offset>> = listOf(
        listOf(-5 to 60, 14 to 60, 14 to 112, 40 to 112, 40 to 100, 50 to 100),
        listOf(70 to -5, 70 to 20, 60 to 20, 60 to 56, 50 to 56, 50 to 100),
        listOf(105 to 52, 96 to 52, 96 to 104, 60 to 104, 60 to 100, 50 to 100),
        listOf(22 to 205, 22 to 160, 36 to 160, 36 to 120, 46 to 120, 46 to 100, 50 to 100),
        listOf(80 to 205, 80 to 150, 66 to 150, 66 to 116, 56 to 116, 56 to 100, 50 to 100),
        listOf(15 to -5, 15 to 32, 44 to 32, 44 to 100, 50 to 100),
        listOf(105 to 140, 98 to 140, 98 to 110, 84 to 110, 84 to 100, 50 to 100),
        listOf(-5 to 124, 12 to 124, 12 to 134, 34 to 134, 34 to 112, 44 to 112, 44 to 100, 50 to 100),
    ).map { r -> r.map { (x, y) -> Offset(x.toFloat(), y.toFloat()) } }

    // ---- per wall: 0 when clear of the widened mark, else -1/+1 by the side of its centre ----
    /**
     * markRect is declared further down and set in textual order, so this must not run while the
     * object is still being set up; the lazy holder defers it.
     */
    val parting: List<Float> by lazy {
        val mark = markRect
        // Widened by 4 per side: mark (34,92,66,108) gives the box 30..70 by 88..112.
        val mx = mark.left - 4f
        val my = mark.top - 4f
        val bigX = mark.right + 4f
        val bigY = mark.bottom + 4f
        walls.map { w ->
            // Strict comparisons, so a wall only touching the box stays 0. The side threshold 50
            // is the mark's centre x. Wall (20,70,34,104) overlaps with centre x 27, giving -1;
            // (66,64,82,94) gives +1; (38,128,64,138) starts below 112, giving 0.
            val hit = (w.left < bigX) and (mx < w.right) and (w.top < bigY) and (my < w.bottom)
            if (hit) (if (w.center.x < 50f) -1f else 1f) else 0f
        }
    }

    // ---- each route passed through toEdge against the mark ----
    /**
     * Needs both routes and markRect, so it may only run after the object is set up, which the
     * lazy holder ensures.
     */
    val trails: List<List<Offset>> by lazy { routes.map { toEdge(it, markRect) } }

    /**
     * Centre is (50, 100), the point every route ends at.
     */
    val markRect = Rect(34f, 92f, 66f, 108f)

    // ---- palette (0xAARRGGBB) ----
    val bgCenter = Color(0xFF0E5C43)
    val bgEdge = Color(0xFF02120D)
    val wallFill = Color(0xFF02170F)
    val wallTop = Color(0xFF0A3324)
    val wallSide = Color(0xFF020D09)
    val line = Color(0xFF3DFFA0)
    val head = Color(0xFFD9FFF0)
}
