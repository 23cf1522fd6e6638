/*
 * Fixed corner radii, plus two prebuilt corner shapes, all set once.
 */
package pro.zenridor.bag.design

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object BagRadius {
    val card: Dp = 22.dp
    val control: Dp = 12.dp

    // chip and plate have no prebuilt shape here.
    val chip: Dp = 999.dp
    val plate: Dp = 9.dp

    // The shapes are built from the literals 22 and 12, not from card and control, so
    // changing a radius leaves its shape unchanged unless both lines are edited.
    val cardShape: RoundedCornerShape = RoundedCornerShape(22.dp)
    val controlShape: RoundedCornerShape = RoundedCornerShape(12.dp)
}
