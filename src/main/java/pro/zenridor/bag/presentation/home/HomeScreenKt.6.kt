/*
 * Draws two home-screen cards: one for the operator-restricted special mode, with an optional
 * daily quota, and one for the speed test. SpecialModeCard works out an exhausted flag and an
 * accent color from SpecialQuota. Both values steer its wording, colors and progress bar.
 * SpeedCard lets non-null SpeedPreview values replace the speeds it is given, then passes them to
 * two SpeedCardCell calls. The cells use RowScope weight, so they must sit in a Row. All visible
 * text goes through tr or trf, so each phrase is also a translation key.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zenridor.bag.data.api.SpecialQuota
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagProgressBar
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.domain.dayMonthText
import pro.zenridor.bag.domain.formatBytes
import pro.zenridor.bag.domain.formatBytesLeft
import pro.zenridor.bag.domain.formatSpeed
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.l10n.trf

/** Карточка особого режима: причина ограничения и, если есть лимит, остаток квоты с полосой. */
@Composable
private fun SpecialModeCard(quota: SpecialQuota?) {
    // A null quota counts as not exhausted. The card then shows the generic restriction text in
    // the warn color and skips the quota block.
    val exhausted = quota != null && quota.exhausted
    val accent = if (exhausted) BagColors.danger else BagColors.warn
    val shape = RoundedCornerShape(22.dp)
    // This spacer is emitted before the card's own Column. The card therefore always brings a 12dp
    // gap above itself in the hosting layout.
    Spacer(Modifier.height(12.dp))
    Column(
        Modifier
            .fillMaxWidth()
            .bagGlass(shape, accent)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(accent.copy(alpha = 0.16f))
                    .border(1.dp, accent.copy(alpha = 0.3f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                BagIcon(BagIcons.Antenna, 19.dp, accent)
            }
            Spacer(Modifier.width(12.dp))
            // The weight lets the title column take the width left after the 36dp icon circle and
            // the 12dp spacer.
            Column(Modifier.weight(1f)) {
                Text(
                    tr("Особый режим"),
                    color = BagColors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    tr(if (exhausted) "Лимит на сегодня исчерпан" else "Интернет ограничен оператором"),
                    color = accent,
                    fontSize = 13.sp,
                    fontWeight = if (exhausted) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
        // The hint about sites and messengers appears only when the quota is exhausted, under the
        // red status line.
        if (exhausted) {
            Spacer(Modifier.height(8.dp))
            Text(
                tr("Сайты и мессенджеры откроются, когда лимит обновится."),
                color = BagColors.hint,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
        // The quota block needs a positive limit. This also keeps the limit / 10 threshold and the
        // progress-bar division away from zero.
        if (quota != null && quota.limitBytes > 0L) {
            // Clamped so overuse shows nothing left instead of a negative amount. With limit 1000
            // and used 1200, left is 0.
            val left = (quota.limitBytes - quota.usedBytes).coerceAtLeast(0L)
            // Меньше десятой части лимита — подсвечиваем цветом режима.
            val low = exhausted || left < quota.limitBytes / 10L
            // An empty result hides the reset label in the row below.
            val resets = dayMonthText(quota.resetsAt)
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                // When exhausted, the text reports the whole limit as used, whatever usedBytes
                // holds. Otherwise it shows the remaining amount against the limit.
                val usage = if (exhausted) {
                    trf("Использовано {limit}", "limit" to formatBytes(quota.limitBytes))
                } else {
                    trf(
                        "Осталось {left} из {limit}",
                        "left" to formatBytesLeft(left),
                        "limit" to formatBytes(quota.limitBytes)
                    )
                }
                // The weight pushes the optional reset date to the right edge, aligned on the text
                // bottoms.
                Text(
                    usage,
                    Modifier.weight(1f),
                    color = if (low) accent else BagColors.text,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (resets.isNotEmpty()) {
                    Text(
                        trf("обновится {date}", "date" to resets),
                        color = BagColors.hint,
                        fontSize = 12.sp
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // The fill is used over limit, clamped to 0..1. Used 300 of 1000 gives 0.3, and used
            // 1500 gives 1.0. The bar takes the accent color when low and the brand color
            // otherwise.
            BagProgressBar(
                (quota.usedBytes.toFloat() / quota.limitBytes).coerceIn(0f, 1f),
                if (low) accent else BagColors.brand,
                Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Спидтест: загрузка и отдача, справа таймер сессии или щит, ниже по желанию график.
 * Значения из [SpeedPreview], если они заданы, заменяют переданные.
 */
@Composable
private fun SpeedCard(
    up: Double,
    down: Double,
    showGraph: Boolean = true,
    sessionTime: String? = null
) {
    // A non-null preview value wins over the parameter, separately for upload and download.
    val shownUp = SpeedPreview.up ?: up
    val shownDown = SpeedPreview.down ?: down
    BagCard(
        Modifier.fillMaxWidth(),
        cornerRadius = 26.dp
    ) {
        Column(Modifier.padding(start = 18.dp, top = 12.dp, end = 18.dp, bottom = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Download comes first, in the brand color; upload follows in teal. The two cells
                // share the row's free width.
                SpeedCardCell(BagIcons.ArrowDown, BagColors.brand, tr("Загрузка"), shownDown)
                SpeedCardCell(BagIcons.ArrowUp, BagColors.teal, tr("Отдача"), shownUp)
                Spacer(Modifier.width(8.dp))
                // A session time shows a small brand-colored dot before the timer. Without one, a
                // shield icon fills the same spot.
                if (sessionTime != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(BagColors.brand)
                        )
                        Spacer(Modifier.width(6.dp))
                        SessionTimer(
                            sessionTime,
                            TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                            true,
                            true
                        )
                    }
                } else {
                    BagIcon(BagIcons.Shield, 24.dp, BagColors.brand, true)
                }
            }
            // The spacer and the 30dp graph appear only together, so hiding the graph also drops
            // its top gap.
            if (showGraph) {
                Spacer(Modifier.height(6.dp))
            }
            if (showGraph) {
                SpeedGraph(down, Modifier.fillMaxWidth().height(30.dp))
            }
        }
    }
}

/** Одна сторона спидтеста: значок с меткой, под ними скорость. */
@Composable
private fun RowScope.SpeedCardCell(icon: BagIcons, color: Color, label: String, speed: Double) {
    // The RowScope receiver provides weight, so this cell can only be placed inside a Row, as
    // SpeedCard does.
    Column(Modifier.weight(1f).width(118.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BagIcon(icon, 15.dp, color)
            Spacer(Modifier.width(5.dp))
            Text(
                label,
                color = color,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // The speed text sets no color, so it takes the default Text color rather than the cell's
        // accent.
        Spacer(Modifier.height(2.dp))
        // Цифры одинаковой ширины, чтобы значение не прыгало при обновлении.
        Text(
            formatSpeed(speed),
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = TextStyle(fontFeatureSettings = "tnum")
        )
    }
}
