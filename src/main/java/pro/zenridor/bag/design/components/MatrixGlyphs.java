/*
 * Immutable bundle of two ImageBitmap lists, body and head, with an opacity value. The constructor
 * narrows the wildcard list types by cast and stores the given lists without copying, so later
 * changes the caller makes to them stay visible through the getters.
 */
package pro.zenridor.bag.design.components;

import java.util.List;

import unnamed.ImageBitmap;

public final class MatrixGlyphs {
    public static final int $stable;
    private final List<ImageBitmap> body;
    private final List<ImageBitmap> head;
    private final float opacity;

    static {
        $stable = 0;
    }

    public MatrixGlyphs(List<? extends ImageBitmap> body, List<? extends ImageBitmap> head, float opacity) {
        this.body = (List<ImageBitmap>) body;
        this.head = (List<ImageBitmap>) head;
        this.opacity = opacity;
    }

    public final List<ImageBitmap> getBody$bag_client_shared() {
        return this.body;
    }

    public final List<ImageBitmap> getHead$bag_client_shared() {
        return this.head;
    }

    public final float getOpacity$bag_client_shared() {
        return this.opacity;
    }
}
