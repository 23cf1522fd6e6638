/*
 * Keeps the drawing state of an animated backdrop and renders cached aurora bitmaps. Origin, size
 * and the from and to colours live in snapshot state so that readers observe changes to them.
 * board and strong are plain fields, and mix is an Animatable starting at 1. aurora_4YllKtM builds
 * a string key from its inputs and returns a cached bitmap on a match; otherwise it draws a
 * quarter-size bitmap through BoardBackgroundKt and stores it.
 */
package pro.zenridor.bag.design.splash;

import java.util.HashMap;

import pro.zenridor.bag.design.BagColors;

import unnamed.AndroidCanvas;
import unnamed.AndroidImageBitmap;
import unnamed.Animatable;
import unnamed.AnimatableKt;
import unnamed.CanvasDrawScope;
import unnamed.CanvasFactory;
import unnamed.Color;
import unnamed.ColorFormat;
import unnamed.Density;
import unnamed.DrawCanvas;
import unnamed.DrawParams;
import unnamed.DrawScope;
import unnamed.ImageBitmap;
import unnamed.ImageBitmapKt;
import unnamed.LayoutDirection;
import unnamed.MutableState;
import unnamed.Offset;
import unnamed.Size;
import unnamed.SnapshotStateKt;

public final class Backdrop {
    public static final int $stable = 8;
    /**
     * Plain field: assigning it is not tracked as snapshot state, unlike origin, size, from and
     * to.
     */
    private ImageBitmap board;
    /**
     * Holds aurora bitmaps by key. It is cleared whole before an insert once it holds more than
     * six, so it never exceeds seven entries.
     */
    private final HashMap<String, ImageBitmap> cache = new HashMap<>();
    private final Animatable mix = AnimatableKt.Animatable(1.0f);
    private final MutableState originState = SnapshotStateKt.mutableStateOf(new Offset(0L));
    private final MutableState sizeState = SnapshotStateKt.mutableStateOf(new Size(0L));
    /**
     * Not snapshot state, but it is read into the cache key, so flipping it makes the next aurora
     * call render a fresh bitmap.
     */
    private boolean strong;
    private final MutableState fromState = SnapshotStateKt.mutableStateOf(null);
    private final MutableState toState = SnapshotStateKt.mutableStateOf(null);

    public final ImageBitmap getBoard$bag_client_shared() {
        return this.board;
    }

    public final Color getFrom_QN2ZGVo$bag_client_shared() {
        return (Color) this.fromState.getValue();
    }

    public final Animatable getMix$bag_client_shared() {
        return this.mix;
    }

    public final long getOrigin_F1C5BW0$bag_client_shared() {
        return ((Offset) this.originState.getValue()).packedValue;
    }

    public final long getSize_NH_jbRc$bag_client_shared() {
        return ((Size) this.sizeState.getValue()).packedValue;
    }

    public final boolean getStrong$bag_client_shared() {
        return this.strong;
    }

    public final Color getTo_QN2ZGVo$bag_client_shared() {
        return (Color) this.toState.getValue();
    }

    public final void setBoard$bag_client_shared(ImageBitmap board) {
        this.board = board;
    }

    public final void setFrom_Y2TPw74$bag_client_shared(Color color) {
        this.fromState.setValue(color);
    }

    public final void setOrigin_k_4lQ0M$bag_client_shared(long newOrigin) {
        this.originState.setValue(new Offset(newOrigin));
    }

    public final void setSize_uvyYCjk$bag_client_shared(long newSize) {
        this.sizeState.setValue(new Size(newSize));
    }

    public final void setStrong$bag_client_shared(boolean z) {
        this.strong = z;
    }

    public final void setTo_Y2TPw74$bag_client_shared(Color color) {
        this.toState.setValue(color);
    }

    public final ImageBitmap aurora_4YllKtM$bag_client_shared(long origin, long size, DrawScope density) {
        String originText = ColorFormat.format(origin);
        boolean strong = this.strong;
        int widthBits = (int) (size >> 32);
        int heightBits = (int) (size & 4294967295L);
        BagColors colors = BagColors.INSTANCE;
        // Width and height enter the key truncated to ints, so 1080.6 by 2400.2 and 1080 by 2400
        // share one bitmap. The current background colour and glow are also part of the key, so a
        // change in either misses the cache.
        String key = originText + "|" + strong + "|" + ((int) Float.intBitsToFloat(widthBits)) + "x" + ((int) Float.intBitsToFloat(heightBits)) + "|" + ColorFormat.format(colors.getBackground_0d7_KjU()) + "|" + colors.getGlow();
        ImageBitmap it = this.cache.get(key);
        if (it != null) {
            return it;
        }
        if (this.cache.size() > 6) {
            this.cache.clear();
        }
        // Rendered at a quarter of the requested size, never below one pixel.
        float width = Float.intBitsToFloat(widthBits) / 4.0f;
        float scaledWidth = width < 1.0f ? 1.0f : width;
        float height = Float.intBitsToFloat(heightBits) / 4.0f;
        // A NaN dimension passes these float checks unchanged, then casts to 0 below and is raised
        // to 1.
        float scaledHeight = !(height < 1.0f) ? height : 1.0f;
        long dim = (long) Float.floatToRawIntBits(scaledWidth) << 32 | Float.floatToRawIntBits(scaledHeight) & 0xffffffffL;
        // Pixel sizes are the truncated scaled values, never less than 1. For example, a 1080 by
        // 2400 request gives a 270 by 600 bitmap.
        int dimPx$iv = (int) Float.intBitsToFloat((int) (dim >> 32));
        if (dimPx$iv < 1) {
            dimPx$iv = 1;
        }
        int dimPx$iv2 = (int) Float.intBitsToFloat((int) (dim & 0xffffffffL));
        if (dimPx$iv2 < 1) {
            dimPx$iv2 = 1;
        }
        AndroidImageBitmap bmp = ImageBitmapKt.ImageBitmap(dimPx$iv, dimPx$iv2, 0, 28);
        CanvasDrawScope bds = new CanvasDrawScope();
        LayoutDirection layoutDirection = density.getLayoutDirection();
        AndroidCanvas canvas$iv = CanvasFactory.forImage(bmp);
        // The fresh scope's density, layout direction, canvas and size are pointed at the bitmap,
        // using the caller's density and direction. After drawing, all four are restored. The
        // canvas save and restore keep any transforms from drawAurora inside this call.
        DrawParams params = bds.drawParams;
        Density previousDensity$iv = params.density;
        LayoutDirection previousLayoutDirection$iv = params.layoutDirection;
        DrawCanvas previousCanvas$iv = params.canvas;
        long previousSize$iv = params.size;
        params.density = density;
        params.layoutDirection = layoutDirection;
        params.canvas = canvas$iv;
        params.size = dim;
        canvas$iv.save();
        BoardBackgroundKt._access$drawAurora_3qE6Ttw(bds, origin, this.strong, dim);
        canvas$iv.restore();
        params.density = previousDensity$iv;
        params.layoutDirection = previousLayoutDirection$iv;
        params.canvas = previousCanvas$iv;
        params.size = previousSize$iv;
        // Later calls with an equal key return this same bitmap object.
        this.cache.put(key, bmp);
        return bmp;
    }
}
