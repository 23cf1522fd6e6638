package pro.zenridor.bag.design

import androidx.compose.ui.graphics.Color

/** Colour tokens under the names some screens read; each follows the current palette. */
object BagTokens {
    /** The faintest ink, for trailing marks: the hint colour. */
    val InkTertiary: Color get() = BagColors.hint
}
