/*
 * Fills a Compose path directly on the underlying Android canvas with an anti-aliased solid paint,
 * optionally softened by a blur mask. Only AndroidPath instances can be drawn; any other Path type
 * reaches Preconditions.fail.
 */
package pro.zenridor.bag.design.splash;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import unnamed.AndroidCanvasKt;
import unnamed.AndroidPath;
import unnamed.ColorKt;
import unnamed.DrawCanvas;
import unnamed.DrawScope;
import unnamed.Path;
import unnamed.Preconditions;

public final class Blur_androidKt {
    public static final void blurredPath_9LQNqLg(DrawScope $this$blurredPath, Path path, long color, float radius) {
        DrawCanvas canvas = $this$blurredPath.getDrawContext().getCanvas();
        Paint paint$iv = new Paint(1);
        paint$iv.setColor(ColorKt.toArgb(color));
        paint$iv.setStyle(Paint.Style.FILL);
        // Blur mask filters are only applied from API 28 on.
        if (Build.VERSION.SDK_INT >= 28 && radius > 0.0f) {
            // The mask filter receives half the radius, so a radius of 24 blurs by 12. A radius of
            // 0 or less draws a sharp fill.
            paint$iv.setMaskFilter(new BlurMaskFilter(radius / 2.0f, BlurMaskFilter.Blur.NORMAL));
        }
        Canvas nc = AndroidCanvasKt.getNativeCanvas(canvas);
        if (path instanceof AndroidPath) {
            nc.drawPath(((AndroidPath) path).internalPath, paint$iv);
            return;
        }
        Preconditions.fail("Unable to obtain android.graphics.Path");
    }
}
