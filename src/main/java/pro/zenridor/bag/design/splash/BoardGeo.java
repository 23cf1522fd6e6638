/*
 * Maps the splash routes from a 100 by 200 design space onto a packed width and height. The
 * private constructor computes scale and origin first, because map_MK_Hz9U reads them. It then
 * maps every point of every SplashSpec route once, and getRoutes returns the result.
 */
package pro.zenridor.bag.design.splash;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionsKt;
import unnamed.ConstructorMarker;
import unnamed.Offset;

final class BoardGeo {
    private final float originX;
    private final float originY;
    private final List<List<Offset>> routes;
    private final float scale;

    private BoardGeo(long j) {
        int widthBits = (int) (j >> 32);
        int heightBits = (int) (j & 0xffffffffL);
        // The 100 x 200 design space is scaled to cover the size and centred.
        scale = Math.max(Float.intBitsToFloat(widthBits) / 100.0f, Float.intBitsToFloat(heightBits) / 200.0f);
        // Worked case: 1080 by 1920 gives scale max(10.8, 9.6) = 10.8, originX 0 and originY (1920
        // - 2160) / 2 = -120. The design therefore overflows the top and bottom by 120 each.
        originX = (Float.intBitsToFloat(widthBits) - (100.0f * scale)) / 2.0f;
        originY = (Float.intBitsToFloat(heightBits) - (200.0f * scale)) / 2.0f;
        Iterable $this$map$iv = SplashSpec.INSTANCE.getRoutes();
        ArrayList<List<Offset>> destination$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
        for (Object item$iv$iv : $this$map$iv) {
            List<Offset> $this$map$iv2 = (List<Offset>) item$iv$iv;
            ArrayList<Offset> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault($this$map$iv2, 10));
            for (Offset point : $this$map$iv2) {
                mapped.add(new Offset(map_MK_Hz9U(point.packedValue)));
            }
            destination$iv$iv.add(mapped);
        }
        routes = destination$iv$iv;
    }

    /**
     * Public constructor: the marker argument is ignored and only the size is used.
     */
    public BoardGeo(long j, ConstructorMarker constructorMarker) {
        this(j);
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

    /**
     * Scales both design coordinates and adds the origin, then repacks with x in the high 32 bits.
     * In the case above, (50, 100) maps to (540, 960).
     */
    public final long map_MK_Hz9U(long p) {
        float x = Float.intBitsToFloat((int) (p >> 32)) * this.scale + this.originX;
        float y = Float.intBitsToFloat((int) (p & 0xffffffffL)) * this.scale + this.originY;
        return Float.floatToRawIntBits(y) & 0xffffffffL | (long) Float.floatToRawIntBits(x) << 32;
    }
}
