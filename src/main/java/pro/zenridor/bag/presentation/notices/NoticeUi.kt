/*
 * Converts one Notice into ready-to-draw fields: the title is passed through tr, level picks the
 * icon and tint, and a null agoText result becomes an empty string.
 */
package pro.zenridor.bag.presentation.notices

import androidx.compose.ui.graphics.Color
import pro.zenridor.bag.data.api.Notice
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.domain.agoText
import pro.zenridor.bag.l10n.L10nKt.tr

/** How a [Notice] is drawn: from its [Notice.level]/[Notice.id] to an icon, a tint
 *  and presentation strings. */
internal data class NoticeUi(
    val title: String,
    val text: String,
    val url: String,
    val icon: BagIcons,
    val tint: Color,
    val ago: String,
    val unread: Boolean,
) {
    companion object {
        /**
         * The unread flag looks only at seen, so a dismissed but unseen notice still counts as
         * unread here.
         */
        fun of(n: Notice) = NoticeUi(
            title = tr(n.title),
            text = n.text,
            url = n.url,
            icon = when {
                // Level is checked before the id, so a "warn" notice whose id starts with "local-"
                // still gets Warning, not Laptop.
                n.level == "security" -> BagIcons.Shield
                n.level == "warn" -> BagIcons.Warning
                n.id.startsWith("local-") -> BagIcons.Laptop
                else -> BagIcons.Info
            },
            tint = when (n.level) {
                "security" -> BagColors.danger
                "warn" -> BagColors.warn
                else -> BagColors.brand
            },
            ago = agoText(n.at) ?: "",
            unread = !n.seen,
        )
    }
}
