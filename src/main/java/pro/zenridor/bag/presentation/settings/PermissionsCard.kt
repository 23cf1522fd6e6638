/*
 * Two settings composables read permission state from DevicePermissions and show what still stops
 * the tunnel from running in the background. Each one keeps its own nullable Permissions snapshot.
 * It loads the snapshot when dev changes, reloads it on every lifecycle resume and reloads it
 * again after each action that asks the system for something. PermissionsCard builds a group of
 * actionable rows, using BackgroundSteps for numbered instructions. PermissionsRow folds the same
 * checks, plus an auto-pause check, into one summary row whose click handles the first missing
 * item.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import kotlinx.coroutines.launch
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.Chevron
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.Permissions

/**
 * Что мешает туннелю работать в фоне: уведомления и работа в фоне.
 * Пока всё разрешено — пусто.
 */
@Composable
fun PermissionsCard(dev: DevicePermissions) {
    // This scope, not the effects, owns the jobs launched by clicks and resume reloads, so they
    // outlive a single effect run.
    val scope = rememberCoroutineScope()
    var st by remember { mutableStateOf<Permissions?>(null) }
    suspend fun load() {
        val loaded = dev.load()
        // A state write happens only when the reloaded value is not equal to the current one.
        if (loaded != st) st = loaded
    }
    // Keyed on dev, so a new DevicePermissions instance triggers a fresh load.
    LaunchedEffect(dev) { load() }
    // Перечитываем состояние при каждом возврате на экран.
    LifecycleResumeEffect(null) {
        scope.launch { load() }
        // Nothing needs cleaning up on pause, because the reload job belongs to scope.
        onPauseOrDispose { }
    }
    val warn = BagColors.warn
    // Until the first load completes, the card emits nothing at all.
    val s = st ?: return
    // An empty vendor selects the generic battery-optimisation flow. Any non-empty vendor selects
    // the autostart instructions instead.
    val vendor = dev.backgroundVendor
    // Shared by both background rows: it marks the background as confirmed, then reloads, so the
    // row disappears once backgroundConfirmed is true.
    val done: () -> Unit = { scope.launch { dev.confirmBackground(); load() } }
    val rows = buildList<@Composable () -> Unit> {
        if (!s.notifications)
            add {
                BagRow(
                    title = tr("Разрешить уведомления"),
                    subtitle = tr("Без них Android выключает туннель в фоне."),
                    leading = { BagPlate(BagIcons.Info, warn) },
                    trailing = { Chevron() },
                    onClick = { scope.launch { dev.requestNotifications(); load() } },
                )
            }
        // The vendor branch and the battery branch exclude each other. For example, vendor "" with
        // batteryUnrestricted false and backgroundConfirmed false reaches the battery branch
        // below.
        if (vendor.isNotEmpty() && !s.backgroundConfirmed)
            add {
                // "transsion" gets three steps ending in a battery setting. Every other non-empty
                // vendor gets four steps, including locking the recent-apps card.
                val steps = if (vendor == "transsion")
                    listOf(
                        tr("Откройте настройки приложения"),
                        tr("Включите «Автозапуск»"),
                        tr("В «Батарее» выберите «Без ограничений»"),
                    )
                else
                    listOf(
                        tr("Откройте настройки приложения"),
                        tr("Включите «Автозапуск»"),
                        tr("В «Контроле активности» выберите «Нет ограничений»"),
                        tr("В недавних приложениях зажмите карточку Bag route и нажмите замок"),
                    )
                BackgroundSteps(
                    hint = tr("Без этого после перезагрузки туннель не включится сам."),
                    steps = steps,
                    openButtonLabel = tr("Открыть настройки"),
                    onOpen = { dev.openAppSettings() },
                    onDone = done,
                )
            }
        else if (vendor.isEmpty() && !s.batteryUnrestricted && !s.backgroundConfirmed)
            add {
                BackgroundSteps(
                    hint = tr("Без этого телефон выключает туннель при погашенном экране."),
                    steps = listOf(
                        tr("Найдите Bag route в списке"),
                        tr("Выберите «Не оптимизировать»"),
                    ),
                    openButtonLabel = tr("Открыть список"),
                    onOpen = { scope.launch { dev.requestBattery(); load() } },
                    onDone = done,
                )
            }
    }
    // With notifications granted and the background condition met, neither the group nor the
    // trailing spacer is shown.
    if (rows.isEmpty()) return
    BagGroup(title = tr("ЧТОБЫ ТУННЕЛЬ НЕ ОТКЛЮЧАЛСЯ"), rows = rows)
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun BackgroundSteps(
    hint: String,
    steps: List<String>,
    openButtonLabel: String,
    onOpen: () -> Unit,
    onDone: () -> Unit,
) {
    Column(Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BagPlate(BagIcons.Warning, BagColors.warn)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    tr("Работа в фоне"),
                    color = BagColors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(hint, style = BagTypography.hint)
            }
        }
        Spacer(Modifier.height(10.dp))
        // Indices start at zero, so the first step prints as "1. ...".
        steps.forEachIndexed { i, s ->
            Text(
                "${i + 1}. $s",
                modifier = Modifier.padding(start = 4.dp, top = 3.dp),
                color = BagColors.text,
                fontSize = 14.sp,
            )
        }
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weighted Box gives the open button the remaining width, and the done button
            // keeps its natural width at the end.
            Box(Modifier.weight(1f)) {
                BagButton(openButtonLabel, onClick = onOpen)
            }
            Spacer(Modifier.width(8.dp))
            BagTextButton(tr("Готово"), onClick = onDone)
        }
    }
}

/** Компактная строка «Разрешения» со сводкой того, что не разрешено. */
@Composable
fun PermissionsRow(dev: DevicePermissions) {
    val scope = rememberCoroutineScope()
    var st by remember { mutableStateOf<Permissions?>(null) }
    suspend fun load() {
        // Unlike the card, this assigns on every load.
        st = dev.load()
    }
    LaunchedEffect(dev) { load() }
    // Перечитываем состояние при каждом возврате на экран.
    LifecycleResumeEffect(null) {
        scope.launch { load() }
        onPauseOrDispose { }
    }
    val s = st
    // Labels follow the order notifications, background (autostart or battery), auto-pause. While
    // s is null the list stays empty, so the row shows the check icon with no subtitle and no
    // click.
    val missing = buildList {
        if (s != null && !s.notifications) add(tr("уведомления"))
        if (s != null && dev.backgroundVendor.isNotEmpty() && !s.backgroundConfirmed) add(tr("автозапуск"))
        else if (s != null && dev.backgroundVendor.isEmpty() && !s.batteryUnrestricted && !s.backgroundConfirmed) add(tr("работа в фоне"))
        // Auto-pause counts as missing only on devices where dev.autoPauseNeeded is true.
        if (s != null && dev.autoPauseNeeded && !s.autoPause) add(tr("спецвозможности"))
    }
    // For example, missing notifications and auto-pause give "Не разрешено: уведомления,
    // спецвозможности".
    val sub = when {
        s == null -> null
        missing.isEmpty() -> tr("Всё разрешено")
        else -> tr("Не разрешено: ") + missing.joinToString(", ")
    }
    BagRow(
        title = tr("Разрешения"),
        subtitle = sub,
        leading = {
            BagPlate(
                if (missing.isEmpty()) BagIcons.CheckCircle else BagIcons.Warning,
                if (missing.isEmpty()) BagColors.teal else BagColors.warn,
            )
        },
        trailing = { if (missing.isNotEmpty()) Chevron() },
        onClick = if (missing.isEmpty()) null else {
            {
                scope.launch {
                    // Branches run in the same priority as missing, so one click fixes only the
                    // first item. The else branch is reached when only auto-pause remains.
                    when {
                        s != null && !s.notifications -> dev.requestNotifications()
                        // Here the vendor flow confirms the background right after opening
                        // settings, without the card's separate done step.
                        dev.backgroundVendor.isNotEmpty() && s != null && !s.backgroundConfirmed -> {
                            dev.openAppSettings(); dev.confirmBackground()
                        }
                        dev.backgroundVendor.isEmpty() && s != null && !s.batteryUnrestricted && !s.backgroundConfirmed ->
                            dev.requestBattery()
                        else -> dev.openAutoPause()
                    }
                    // Reloading refreshes the summary, so the next click moves on to whatever is
                    // still missing.
                    load()
                }
            }
        },
    )
}
