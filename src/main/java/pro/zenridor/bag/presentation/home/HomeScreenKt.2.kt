/*
 * Renders two small home-screen pieces with Compose: a free-plan traffic line with an optional
 * "Без лимита" button, and a game status line showing ping quality. FreePlanUsage formats the
 * remaining and limit byte counts into one localized label. When pay links are allowed, its button
 * launches loadFreePlan(controller) in the caller's scope. GameLine collects text parts from a
 * GameStatus and joins them with " · ". It draws nothing at all when no parts result.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.FreePlan
import pro.zenridor.bag.data.api.GameStatus
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.bagClickable
import pro.zenridor.bag.domain.formatBytes
import pro.zenridor.bag.domain.formatBytesLeft
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.l10n.trf
import pro.zenridor.bag.platform.payLinksAllowed
import pro.zenridor.bag.tunnel.ApiTunnelController

// Последний показанный карточкой бесплатный план.
private var lastFreePlan: FreePlan? = null

/** Остаток бесплатного трафика и, если можно, кнопка «Без лимита». */
@Composable
private fun ColumnScope.FreePlanUsage(
    left: Long,
    plan: FreePlan,
    scope: CoroutineScope,
    controller: ApiTunnelController,
) {
    val leftStr = formatBytesLeft(left)
    val limitStr = formatBytes(plan.limitBytes)
    val label = trf(
        "Бесплатно: осталось {left} из {limit}",
        Pair("left", leftStr),
        Pair("limit", limitStr),
    )
    // The label turns to the warning colour once the remainder drops below a tenth of the limit,
    // using integer division. For example, a limit of 5_000_000_000 bytes warns below 500_000_000.
    Text(
        text = label,
        color = if (left < plan.limitBytes / 10L) BagColors.warn else BagColors.hint,
        style = BagTypography.hint.copy(fontSize = 13.sp),
        textAlign = TextAlign.Center,
    )
    // Кнопку оплаты показываем, только если ссылки на оплату разрешены.
    if (payLinksAllowed) {
        // A 999.dp corner radius is larger than half of any button height, so the shape renders as
        // a pill. The same shape is reused for clip, border and ripple so all three line up.
        val shape = RoundedCornerShape(999.dp)
        Text(
            text = tr("Без лимита"),
            modifier = Modifier
                .clip(shape)
                .border(1.dp, BagColors.brand.copy(alpha = 0.45f), shape)
                .bagClickable(shape = shape, rippleColor = BagColors.brand, bounded = true) {
                    // Clicking only launches a coroutine in the passed scope and does not wait for
                    // it, so the click handler returns at once.
                    scope.launch { loadFreePlan(controller) }
                }
                .padding(horizontal = 12.dp, vertical = 5.dp),
            color = BagColors.brand,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** Строка игры: что запущено и, если showPing, пинг и его качество с возможной причиной рывков. */
@Composable
private fun GameLine(status: GameStatus, showPing: Boolean) {
    // Any lost packet, or jitter of 15 ms or more, counts as bursty. For example, lost 0 with
    // jitterMs 20 is bursty. This affects the text and the warning colour only when showPing is
    // true.
    val bursty = status.lost > 0 || status.jitterMs >= 15
    val parts = buildList {
        if (status.running.isNotEmpty()) add(status.running.joinToString(", "))
        // Case order matters. With no samples and no game, it prompts the user to start one; with
        // no samples but a game running, it shows "measuring". If every sample is lost (lost 5 of
        // samples 5), the server is reported as not responding.
        if (showPing) when {
            status.running.isEmpty() && status.samples == 0 -> add(tr("запустите игру — замеряю пинг"))
            status.samples == 0 -> add(tr("меряю пинг…"))
            status.lost >= status.samples -> add(tr("сервер не отвечает"))
            else -> {
                // In the quality suffix, packet loss takes precedence over jitter, and jitter
                // takes precedence over "стабильно".
                add("${trf("пинг {ms} мс", Pair("ms", status.rttMs.toString()))} · ${if (status.lost > 0) tr("теряются пакеты") else if (bursty) trf("рывки до {j} мс", Pair("j", status.jitterMs.toString())) else tr("стабильно")}")
            }
        }
    }
    // Возможная причина рывков пинга.
    val culprit = when {
        // status.local is checked before status.heavy, so a local-network cause wins when both are
        // set.
        !showPing || status.running.isEmpty() -> null
        status.local -> tr("Рывки из-за вашей сети: Wi-Fi или провайдер")
        status.heavy -> tr("Идёт загрузка — пинг может прыгать")
        else -> null
    }
    // A non-null culprit requires a running game, which already adds a part. So this return never
    // drops a culprit.
    if (parts.isEmpty()) return
    Spacer(Modifier.height(10.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        BagIcon(
            BagIcons.Bolt,
            size = 14f,
            tint = if (showPing && bursty) BagColors.warn else BagColors.purple,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = parts.joinToString(" · "),
            color = if (showPing && bursty) BagColors.warn else BagColors.hint,
            fontSize = 12.5.sp,
            textAlign = TextAlign.Center,
        )
    }
    if (culprit != null) {
        Spacer(Modifier.height(4.dp))
        // A start padding of 20.dp equals the 14 icon size plus the 6.dp spacer, which aligns the
        // culprit text under the status text.
        Text(
            text = culprit,
            modifier = Modifier.padding(start = 20.dp),
            color = BagColors.warn,
            fontSize = 11.5.sp,
        )
    }
}
