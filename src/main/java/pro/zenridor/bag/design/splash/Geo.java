/*
 * Precomputes screen geometry for the splash trails, using the same cover-and-centre mapping of
 * the 100 by 200 design space as BoardGeo. The constructor fixes scale and origin before any
 * mapping. It then derives the mapped centre, the mapped trails and their lengths, the lengths of
 * the unmapped trails, and two empty Path objects per trail in each of segPaths and fullPaths.
 * Everything is built once per size, and walls is the empty list.
 */
package pro.zenridor.bag.design.splash;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionsKt;
import unnamed.ConstructorMarker;
import unnamed.EmptyList;
import unnamed.Offset;
import unnamed.Path;
import unnamed.PathsKt;
import unnamed.Wall;

final class Geo {
    private final float originX;
    private final float originY;
    private final List<List<Offset>> routes;
    private final float scale;
    private final long center;
    private final List<Float> lengths;
    private final List<Wall> walls;
    private final List<Float> unitLengths;
    private final long unitCenter;
    private final List<Path> segPaths;
    private final List<Path> fullPaths;

    private Geo(long j) {
        int widthBits = (int) (j >> 32);
        int heightBits = (int) (j & 0xffffffffL);
        // The 100 x 200 design space is scaled to cover the size and centred.
        this.scale = Math.max(Float.intBitsToFloat(widthBits) / 100.0f, Float.intBitsToFloat(heightBits) / 200.0f);
        this.originX = (Float.intBitsToFloat(widthBits) - (100.0f * this.scale)) / 2.0f;
        this.originY = (Float.intBitsToFloat(heightBits) - (200.0f * this.scale)) / 2.0f;
        // The design centre (50, 100) always lands in the middle of the size: 50 * scale + (W -
        // 100 * scale) / 2 = W / 2, and likewise H / 2 for y.
        this.center = map_MK_Hz9U((long) Float.floatToRawIntBits(50.0f) << 32 | Float.floatToRawIntBits(100.0f) & 0xffffffffL);
        Iterable trails = SplashSpec.INSTANCE.getTrails();
        ArrayList<List<Offset>> destination$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(trails, 10));
        for (Object item$iv$iv : trails) {
            List<Offset> $this$map$iv = (List<Offset>) item$iv$iv;
            ArrayList<Offset> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
            for (Offset point : $this$map$iv) {
                mapped.add(new Offset(map_MK_Hz9U(point.packedValue)));
            }
            destination$iv$iv.add(mapped);
        }
        this.routes = destination$iv$iv;
        // lengths is index-aligned with routes and is measured by SplashSceneKt.length on the
        // mapped points.
        ArrayList<Float> destination$iv$iv2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.routes, 10));
        for (List<Offset> route : this.routes) {
            destination$iv$iv2.add(Float.valueOf(SplashSceneKt.length(route)));
        }
        this.lengths = destination$iv$iv2;
        this.walls = EmptyList.INSTANCE;
        // unitLengths measures the same trails before mapping, so it is index-aligned with lengths
        // but in design units.
        Iterable $this$map$iv3 = SplashSpec.INSTANCE.getTrails();
        ArrayList<Float> destination$iv$iv3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault($this$map$iv3, 10));
        for (Object item$iv$iv3 : $this$map$iv3) {
            destination$iv$iv3.add(Float.valueOf(SplashSceneKt.length((List) item$iv$iv3)));
        }
        this.unitLengths = destination$iv$iv3;
        // unitCenter stays in design coordinates and does not depend on the size.
        this.unitCenter = (long) Float.floatToRawIntBits(50.0f) << 32 | Float.floatToRawIntBits(100.0f) & 0xffffffffL;
        // Two paths per route, created empty. For example, three trails give six in segPaths and
        // another six in fullPaths.
        int segCount = this.routes.size() * 2;
        ArrayList<Path> destination$iv$iv$iv = new ArrayList<>(segCount);
        for (int i = 0; i < segCount; i++) {
            destination$iv$iv$iv.add(PathsKt.Path());
        }
        this.segPaths = destination$iv$iv$iv;
        int fullCount = this.routes.size() * 2;
        ArrayList<Path> destination$iv$iv$iv2 = new ArrayList<>(fullCount);
        for (int i2 = 0; i2 < fullCount; i2++) {
            destination$iv$iv$iv2.add(PathsKt.Path());
        }
        this.fullPaths = destination$iv$iv$iv2;
    }

    /**
     * Public constructor: the marker is ignored.
     */
    public Geo(long j, ConstructorMarker constructorMarker) {
        this(j);
    }

    public final long getCenter_F1C5BW0() {
        return this.center;
    }

    public final List<Path> getFullPaths() {
        return this.fullPaths;
    }

    public final List<Float> getLengths() {
        return this.lengths;
    }

    public final float getOx() {
        return this.originX;
    }

    public final float getOy() {
        return this.originY;
    }

    public final List<List<Offset>> getRoutes() {
        return this.routes;
    }

    public final float getS() {
        return this.scale;
    }

    public final List<Path> getSegPaths() {
        return this.segPaths;
    }

    public final long getUnitCenter_F1C5BW0() {
        return this.unitCenter;
    }

    public final List<Float> getUnitLengths() {
        return this.unitLengths;
    }

    public final List<Wall> getWalls() {
        return this.walls;
    }

    /**
     * Same mapping as in BoardGeo: the design point is multiplied by scale and shifted by the
     * origin, with x packed in the high 32 bits and y in the low.
     */
    public final long map_MK_Hz9U(long p) {
        float x = Float.intBitsToFloat((int) (p >> 32)) * this.scale + this.originX;
        float y = Float.intBitsToFloat((int) (p & 0xffffffffL)) * this.scale + this.originY;
        return Float.floatToRawIntBits(y) & 0xffffffffL | (long) Float.floatToRawIntBits(x) << 32;
    }
}
