/*
 * Renders the free-plan card on the home screen: a usage meter with a nudge row while the plan is
 * active, or an enable pill while it is only available. FreePlanCard keeps a plan value seeded
 * from a file-level cache or the JSON saved in UiPrefs, refreshes it from the API every minute,
 * and writes each good result back to both. FreeNudge runs only under an active plan and sends the
 * nudge action or snooze to the server, storing the snooze deadline in prefs.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.FreePlan
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagProgressBar
import pro.zenridor.bag.design.components.ProbingDots
import pro.zenridor.bag.design.components.bagClickable
import pro.zenridor.bag.domain.nowEpochMillis
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.bag.tunnel.DemoMode

/** Последний известный бесплатный тариф — чтобы карточка не мигала при пересоздании. */
private var lastFreePlan: FreePlan? = null

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FreePlanCard(
    tunnel: ApiTunnelController,
    vpsName: String = "",
    prefs: UiPrefs? = null,
    awsManaged: Boolean = false,
    onActive: (Boolean) -> Unit = {},
) {
    // Initial plan comes from the in-memory cache first, then from stored JSON; an empty string or
    // a decode failure yields null, so the card stays hidden until the first fetch.
    var plan by remember { mutableStateOf<FreePlan?>(lastFreePlan ?: prefs?.freePlanJson?.takeIf { it.isNotEmpty() }?.let { runCatching { BagApi.json.decodeFromString(FreePlan.serializer(), it) }.getOrNull() }) }
    // Runs after every successful composition, so a recreated card starts from the latest plan
    // instead of null.
    SideEffect { lastFreePlan = plan }
    var enabling by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }
    val scene = pro.zenridor.bag.tunnel.DemoMode.scene.collectAsState().value
    val scope = rememberCoroutineScope()
    // Restarts when vpsName or the demo scene changes; each pass awaits awaitOnScreen, then
    // fetches. A failed fetch keeps the old plan and is not persisted, and the loop still waits 60
    // s before retrying.
    LaunchedEffect(vpsName, scene) { while (true) { awaitOnScreen(); runCatching { pro.zenridor.bag.tunnel.DemoMode.applyFree(tunnel.api.freePlan()) }.getOrNull()?.let { plan = it; prefs?.rememberFreePlan(BagApi.json.encodeToString(FreePlan.serializer(), it)) }; delay(60_000) } }
    // Also reports false while the plan is null, so the caller never holds a stale true before
    // data arrives.
    LaunchedEffect(plan?.active) { onActive(plan?.active == true) }
    // These early returns come after both effects, so polling and onActive keep running even while
    // nothing is drawn.
    val f = plan ?: return
    if (!f.available && !f.active) return
    if (f.active && awsManaged) return   // AWS: сам бесплатный тариф не показываем
    if (f.active) {
        // Clamped so overuse shows 0 rather than a negative figure.
        val remainingBytes = (f.limitBytes - f.usedBytes).coerceAtLeast(0)
        Spacer(Modifier.height(12.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            Text(tr("Бесплатный щедрый тариф"), color = BagColors.textDim, fontSize = 12.sp, maxLines = 1)
            // Integer division by 1_000_000 truncates: with limit 5_000_000_000 and used
            // 4_600_000_000, remaining is 400_000_000 and the text reads "400 МБ / 5000 МБ".
            Text("${remainingBytes / 1_000_000L} МБ / ${f.limitBytes / 1_000_000L} МБ", color = BagColors.textPri, fontSize = 14.sp, maxLines = 1)
        }
        Spacer(Modifier.height(8.dp))
        // доля использованного трафика; при остатке меньше 10% — предупреждающий цвет
        BagProgressBar(if (f.limitBytes > 0) f.usedBytes.toFloat() / f.limitBytes else 0f, if (remainingBytes < f.limitBytes / 10) BagColors.warn else BagColors.brand, Modifier.width(260.dp))
        Spacer(Modifier.height(4.dp))
        FreeNudge(f, tunnel, prefs)
        } else {
        // Пилюля включения бесплатного тарифа
        Spacer(Modifier.height(14.dp))
        // A radius far above the row height rounds the ends fully into a pill.
        val pill = RoundedCornerShape(999.dp)
        Row(
            Modifier.clip(pill).background(BagColors.brand.copy(alpha = 0.12f)).border(1.dp, BagColors.brand.copy(alpha = 0.35f), pill).bagClickable(!enabling, pill, BagColors.brand, true) {
                // The error is cleared before the request so a stale message does not sit beside
                // the spinner.
                enabling = true; err = null
                scope.launch {
                    runCatching {
                        pro.zenridor.bag.tunnel.DemoMode.applyFree(tunnel.api.enableFree(true))
                    }.onSuccess {
                        plan = it
                    }.onFailure { t -> err = (t.message ?: "не удалось").take(160) }
                    // Placed after runCatching so the pill is re-enabled on both success and
                    // failure.
                    enabling = false
                }
            }.padding(horizontal = 16.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) { if (enabling) ProbingDots() else BagIcon(BagIcons.Bolt, size = 16.dp, tint = BagColors.brand); Spacer(Modifier.width(8.dp)); Text(tr(if (enabling) "Включаю бесплатный тариф…" else "Включить бесплатно: 5 ГБ в неделю"), color = BagColors.brand, fontSize = 13.5.sp, fontWeight = FontWeight.Medium) }
        err?.let { Spacer(Modifier.height(8.dp)); BagNotice(it, BagColors.danger, BagIcons.XCircle) }
    }
}

/** Нудж по бесплатному тарифу: действие по нему и отсрочка напоминания. */
@Composable
private fun FreeNudge(plan: FreePlan, controller: ApiTunnelController, prefs: UiPrefs?) {
    // Nothing is drawn without a nudge, and without prefs the snooze deadline could not be stored.
    val nudge = plan.nudge ?: return
    if (prefs == null) return
    val scope = rememberCoroutineScope()
    var busy by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }
    val eligible = nudge == "eligible"

    // С подтверждением ждём ответа сервера (busy/err), иначе только сообщаем о действии
    val onAction: () -> Unit = action@{
        // Ignores taps while an eligible request is still in flight.
        if (busy) return@action
        if (eligible) {
            busy = true; err = null
            scope.launch {
                runCatching { controller.api.freeNudge(nudge, true) }
                    .onFailure { t -> err = (t.message ?: "не удалось").take(160) }
                busy = false
            }
        } else {
            // Fire-and-forget: failures are dropped and no busy state is shown.
            scope.launch { runCatching { controller.api.freeNudge(nudge, true) } }
        }
    }

    // Отсрочка: на сутки либо на неделю
    val onSnooze: () -> Unit = {
        scope.launch { runCatching { controller.api.freeNudge(nudge, false) } }
        prefs.snoozeNudge(nudge, nowEpochMillis() + if (eligible) 86_400_000L else 604_800_000L)
    }

    Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // While busy, the dots replace the action text, so it cannot be tapped again.
        if (busy) ProbingDots() else Text(tr("Включить"), color = BagColors.brand, fontSize = 11.sp, modifier = Modifier.clickable(onClick = onAction))
        Spacer(Modifier.width(12.dp))
        Text(tr("Напомнить позже"), color = BagColors.textMuted, fontSize = 11.sp, modifier = Modifier.clickable(onClick = onSnooze))
    }
    err?.let { Text(it, color = BagColors.danger, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp)) }
}
