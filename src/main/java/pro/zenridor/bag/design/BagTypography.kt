/*
 * Text styles exposed as getters: each read builds a new TextStyle, so colours follow whichever
 * palette is current at that moment.
 */
package pro.zenridor.bag.design

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object BagTypography {
    val title: TextStyle get() = TextStyle(color = BagColors.text, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.2.sp)

    val heading: TextStyle get() = TextStyle(color = BagColors.text, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)

    /**
     * body is the only 15 sp style with a set line height, 20 sp.
     */
    val body: TextStyle get() = TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp)

    val bodyStrong: TextStyle get() = TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)

    /**
     * section, label and hint use the hint colour rather than the text colour.
     */
    val section: TextStyle get() = TextStyle(color = BagColors.hint, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)

    val label: TextStyle get() = TextStyle(color = BagColors.hint, fontSize = 11.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)

    val hint: TextStyle get() = TextStyle(color = BagColors.hint, fontSize = 12.5.sp, lineHeight = 17.sp)

    /** The hint style under the capitalised name some screens read. */
    @get:JvmName("getHintStyle") val Hint: TextStyle get() = hint

    /**
     * mono sets only a size; with no colour given, Text falls back to the local content colour.
     */
    val mono: TextStyle get() = TextStyle(fontSize = 11.5.sp)
}
