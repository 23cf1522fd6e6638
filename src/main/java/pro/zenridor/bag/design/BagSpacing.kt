/*
 * Spacing steps, set once and read as Dp.
 */
package pro.zenridor.bag.design

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 4dp base grid. */
object BagSpacing {
    // xs to xxl are 1, 2, 3, 4, 6 and 8 times the 4 base, so the scale skips the 5 and 7
    // steps (20 and 28).
    val xs: Dp = 4.dp
    val s: Dp = 8.dp
    val m: Dp = 12.dp
    val l: Dp = 16.dp
    val xl: Dp = 24.dp
    val xxl: Dp = 32.dp

    // page equals l at 16 but is a separate value, so each can change without the other;
    // contentMaxWidth of 520 is 130 times the base.
    val page: Dp = 16.dp
    val contentMaxWidth: Dp = 520.dp
}
