@file:JvmName("QrCodeKt")

package pro.zenridor.bag.design.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.data.api.QrMatrix

private const val QUIET = 4

/**
 * Draws matrix on a white square with corners rounded by 14. size defaults to 220.
 */
@Composable
fun BagQrCode(matrix: QrMatrix, size: Dp = 220.dp, modifier: Modifier = Modifier) {
    Box(
        modifier.size(size).fillMaxSize().clip(RoundedCornerShape(14.dp)).background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        // The draw callback is rebuilt only when matrix changed; recomposing with the same matrix
        // reuses it.
        Canvas(Modifier.size(size)) {
            // Four blank modules of quiet zone are kept on every side.
            val cell = this.size.width / (matrix.size + 8).toFloat()
            // Half a pixel is added so neighbouring dark modules overlap without hairline gaps. For
            // width 220 and a 21-module matrix, cell is 220 / 29, about 7.59.
            val side = 0.5f + cell
            val sz = Size(side, side)
            matrix.rows.forEachIndexed { row, it3 ->
                // Each row is drawn only as far as its own string, so uneven rows draw no extra
                // modules.
                it3.forEachIndexed { col, ch ->
                    // Only '1' draws a dark module, and any other character leaves the cell white.
                    // Module (0, 0) lands at (4 * cell, 4 * cell).
                    if (ch == '1') {
                        drawRect(Color(0xFF0B0F14), Offset((col + 4) * cell, (row + 4) * cell), sz)
                    }
                }
            }
        }
    }
}
