@file:JvmName("Blur_androidKt")

package pro.zenridor.bag.design.splash

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.os.Build
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb

/**
 * Paint flag 1 turns on anti-aliasing. The blur radius is halved for BlurMaskFilter, and a
 * radius of 0 or less draws a sharp fill.
 */
fun DrawScope.blurredPath(path: Path, color: Color, radius: Float) {
    val canvas = drawContext.canvas
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = color.toArgb()
    paint.style = Paint.Style.FILL
    // Blur mask filters are only applied from API 28 on.
    if (Build.VERSION.SDK_INT >= 28 && radius > 0f) {
        paint.maskFilter = BlurMaskFilter(radius / 2f, BlurMaskFilter.Blur.NORMAL)
    }
    // A Path that is not backed by android.graphics.Path throws instead of being drawn.
    canvas.nativeCanvas.drawPath(path.asAndroidPath(), paint)
}
