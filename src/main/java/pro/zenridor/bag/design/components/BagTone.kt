package pro.zenridor.bag.design.components

import androidx.compose.ui.graphics.Color
import pro.zenridor.bag.design.BagColors

/**
 * The tone of a dialog: its default icon and its colour, which is read from BagColors at call
 * time, so it follows the theme.
 */
enum class BagTone(val icon: BagIcons) {
    Info(BagIcons.Info),
    Warning(BagIcons.Warning),
    Danger(BagIcons.XCircle);

    val color: Color
        get() = when (this) {
            Info -> BagColors.brand
            Warning -> BagColors.warn
            Danger -> BagColors.danger
        }
}
