/*
 * Holds the fixed geometry, timing and colours of a splash scene as static data, reached through
 * one shared instance. Walls and the mark rectangle are literals, and routes are built once in the
 * static block by packing integer point pairs into Offset values. Parting and trails are derived
 * from walls, routes and the mark, and getParting and getTrails read them through lazy holders.
 * createParting and createTrails run those two computations directly.
 */
package pro.zenridor.bag.design.splash;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ColorUtils;
import unnamed.Lazy;
import unnamed.Offset;
import unnamed.Pair;
import unnamed.Rect;
import unnamed.SynchronizedLazy;
import unnamed.TaggedProducer;

/**
 * Layout, timing and palette of the launch splash: the maze walls, traveller routes,
 * per-wall parting directions and colours.
 */
public final class SplashSpec {
    public static final SplashSpec INSTANCE = new SplashSpec();

    private SplashSpec() {}

    // ---- maze walls ----
    private static final List<Rect> walls = CollectionUtils.listOf(
            new Rect(8f, 40f,  38f, 50f),
            new Rect(62f, 30f, 92f, 42f),
            new Rect(20f, 70f, 34f, 104f),
            new Rect(66f, 64f, 82f, 94f),
            new Rect(38f, 128f, 64f, 138f),
            new Rect(6f, 140f, 32f, 152f),
            new Rect(70f, 120f, 94f, 134f),
            new Rect(30f, 168f, 70f, 178f),
            new Rect(40f, 22f, 58f, 30f)
    );

    public static final boolean WALLS = false;

    // ---- timing ----
    public static final float TAIL = 40f;
    public static final double DURATION = 2.0;
    public static final double TRAVEL = 0.80;
    public static final double EXIT_AT = 1.68;
    public static final double SECOND_WAVE = 0.26;
    public static final double LOGO_AT = 0.76;
    /**
     * Eight entries, the same count as the routes list.
     */
    private static final List<Double> delays = CollectionUtils.listOf(0.0, 0.05, 0.10, 0.14, 0.07, 0.18, 0.12, 0.21);

    // ---- 8 traveller routes (points as packed offsets) ----
    private static final List<List<Offset>> routes;

    // ---- per wall: 0 when clear of the widened mark, else -1/+1 by the side of its centre ----
    private static final Lazy partingLazy = new SynchronizedLazy(new TaggedProducer(9));

    // ---- each route passed through toEdge against the mark ----
    private static final Lazy trailsLazy = new SynchronizedLazy(new TaggedProducer(10));

    /**
     * Recomputes the list on every call, whereas getParting returns whatever partingLazy holds.
     */
    public static List createParting() {
        return computeParting();
    }

    public static List createTrails() {
        return computeTrails();
    }

    /**
     * Reads markRect, which static initialization assigns after the lazy fields, so this must run
     * only once class initialization has finished or markRect would still be null.
     */
    private static List<Float> computeParting() {
        Rect mark = markRect;
        // Widens the mark by 4 on each side, so (34, 92, 66, 108) becomes (30, 88, 70, 112).
        float mx = mark.left - 4f, my = mark.top - 4f, Mx = mark.right + 4f, My = mark.bottom + 4f;
        ArrayList<Float> result = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(walls, 10));
        for (Rect w : walls) {
            // Strict overlap on both axes, so a wall that only touches the widened edge counts as
            // clear. For example, wall (20, 70, 34, 104) hits because 20 < 70, 30 < 34, 70 < 112
            // and 88 < 104, while wall (8, 40, 38, 50) is clear because 88 is not below 50.
            boolean hit = (w.left < Mx) & (mx < w.right) & (w.top < My) & (my < w.bottom);
            // x of the wall's packed centre offset
            result.add(hit ? (Float.intBitsToFloat((int) (w.center() >> 32)) < 50f ? -1f : 1f) : 0f);
        }
        // One entry per wall in walls order, so index i describes walls.get(i).
        return result;
    }

    private static List<List<Offset>> computeTrails() {
        ArrayList<List<Offset>> result = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(routes, 10));
        // Keeps route order with one trail per route, each being what SplashSceneKt.toEdge returns
        // for that route and markRect.
        for (List<Offset> r : routes) {
            result.add(SplashSceneKt.toEdge(r, markRect));
        }
        return result;
    }

    private static final Rect markRect = new Rect(34f, 92f, 66f, 108f);

    // ---- palette (0xAARRGGBB) ----
    private static final long bgCenter = ColorUtils.fromArgb(0xFF0E5C43L);
    private static final long bgEdge   = ColorUtils.fromArgb(0xFF02120DL);
    private static final long wallFill = ColorUtils.fromArgb(0xFF02170FL);
    private static final long wallTop  = ColorUtils.fromArgb(0xFF0A3324L);
    private static final long wallSide = ColorUtils.fromArgb(0xFF020D09L);
    private static final long line     = ColorUtils.fromArgb(0xFF3DFFA0L);
    private static final long head     = ColorUtils.fromArgb(0xFFD9FFF0L);

    static {
        // Every step changes only x or only y. Each route starts outside the walls' span (x -5 or
        // 105, y -5 or 205) and ends at (50, 100), the midpoint of markRect's bounds.
        List<List<Pair>> tr = CollectionUtils.listOf(
                CollectionUtils.listOf(new Pair(-5, 60), new Pair(14, 60), new Pair(14, 112), new Pair(40, 112), new Pair(40, 100), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(70, -5), new Pair(70, 20), new Pair(60, 20), new Pair(60, 56), new Pair(50, 56), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(105, 52), new Pair(96, 52), new Pair(96, 104), new Pair(60, 104), new Pair(60, 100), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(22, 205), new Pair(22, 160), new Pair(36, 160), new Pair(36, 120), new Pair(46, 120), new Pair(46, 100), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(80, 205), new Pair(80, 150), new Pair(66, 150), new Pair(66, 116), new Pair(56, 116), new Pair(56, 100), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(15, -5), new Pair(15, 32), new Pair(44, 32), new Pair(44, 100), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(105, 140), new Pair(98, 140), new Pair(98, 110), new Pair(84, 110), new Pair(84, 100), new Pair(50, 100)),
                CollectionUtils.listOf(new Pair(-5, 124), new Pair(12, 124), new Pair(12, 134), new Pair(34, 134), new Pair(34, 112), new Pair(44, 112), new Pair(44, 100), new Pair(50, 100))
        );
        ArrayList<List<Offset>> converted = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(tr, 10));
        for (List<Pair> r : tr) {
            ArrayList<Offset> points = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(r, 10));
            for (Pair p : r) {
                // Each component goes through Number to int to float, so (50, 100) packs 50f in
                // the high word and 100f in the low word. The y bits are masked because a negative
                // y such as -5 has its sign bit set and would otherwise sign-extend over the x
                // word when widened to long.
                int x = ((Number) p.first).intValue();
                int y = ((Number) p.second).intValue();
                // x and y float bits packed into one long
                long packed = (long) Float.floatToRawIntBits(x) << 32
                        | Float.floatToRawIntBits(y) & 0xffffffffL;
                points.add(new Offset(packed));
            }
            converted.add(points);
        }
        // getRoutes returns this same list, which computeTrails also iterates.
        routes = converted;
    }

    /**
     * Each colour is the long that ColorUtils.fromArgb returns for the 0xAARRGGBB literal above.
     */
    public final long getBgCenter_0d7_KjU() {
        return bgCenter;
    }

    public final long getBgEdge_0d7_KjU() {
        return bgEdge;
    }

    public final List<Double> getDelays() {
        return delays;
    }

    public final long getHead_0d7_KjU() {
        return head;
    }

    public final long getLine_0d7_KjU() {
        return line;
    }

    public final Rect getMarkRect() {
        return markRect;
    }

    /**
     * Unchecked cast of the untyped lazy value, so a wrong element type would surface only where
     * an entry is read.
     */
    public final List<Float> getParting() {
        return (List) partingLazy.getValue();
    }

    public final List<List<Offset>> getRoutes() {
        return routes;
    }

    public final List<List<Offset>> getTrails() {
        return (List) trailsLazy.getValue();
    }

    public final long getWallFill_0d7_KjU() {
        return wallFill;
    }

    public final long getWallSide_0d7_KjU() {
        return wallSide;
    }

    public final long getWallTop_0d7_KjU() {
        return wallTop;
    }

    public final List<Rect> getWalls() {
        return walls;
    }
}
