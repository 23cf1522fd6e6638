/*
 * Renders two home-screen pieces: a tappable card that shows which server is or will be used, and
 * a running session timer. ServerPicker reads HomeUi and the connection Status. It picks the
 * server to show, then chooses an icon, a name line and a status line, each from a fixed order of
 * cases, and colors the ping by latency. SessionTimer parses its start time once per value and
 * keeps a clock that ticks every second, formatting the difference.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.FlagBadge
import pro.zenridor.bag.domain.elapsedText
import pro.zenridor.bag.domain.nowEpochMillis
import pro.zenridor.bag.domain.parseIsoMillis
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.l10n.trf
import pro.zenridor.bag.presentation.awaitOnScreen

// ----------------------------------------------------------------------------
// Server picker.
// ----------------------------------------------------------------------------

@Composable
private fun ServerPicker(
    ui: HomeUi,
    status: Status,
    autoPicked: Boolean,
    onToggle: () -> Unit,
    pickedCode: String = "",
    pickedName: String = "",
) {
    val auto = ui.autoConnect
    // In auto mode the server being connected to comes from autoServerCode, falling back to
    // selectedCode when that is null.
    val autoCode = ui.autoServerCode
    // В авто-режиме показываем сервер, к которому идёт подключение.
    val chosenCode = if (auto) (autoCode ?: ui.selectedCode) else ui.selectedCode
    // This is null when chosenCode is null or matches no server in the list, and several branches
    // below depend on that.
    val chosen = ui.servers.firstOrNull { it.code == chosenCode }
    // Both flags must be set: the UI's own connecting request and the status actually reporting a
    // connection in progress.
    val turningOn = ui.connecting && status.connecting
    // Uses the server's country when shownName gives null, and is null only when there is no code
    // or no matching server.
    val autoLastName = chosenCode?.let { code ->
        val s = ui.servers.firstOrNull { it.code == code }
        s?.let { shownName(it, ui) ?: s.country }
    }

    // Remembered so the shape is not rebuilt on every recomposition. The clip comes before
    // clickable so the press ripple stays inside the rounded corners.
    val shape = remember { RoundedCornerShape(20.dp) }
    BagCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(shape)
            .clickable(onClick = onToggle),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Branch order matters: auto mode always shows the bolt, even if a server was
            // auto-picked. Otherwise a non-empty pickedCode wins over the chosen server's flag.
            when {
                auto -> BagIcon(BagIcons.Bolt, tint = BagColors.brand, size = 22.dp)
                autoPicked && pickedCode.isNotEmpty() ->
                    FlagBadge(pickedCode, 26.dp)
                chosen == null ->
                    BagIcon(BagIcons.Bolt, tint = BagColors.brand, size = 22.dp)
                chosen.countryCode.isNotEmpty() ->
                    FlagBadge(chosen.countryCode, 26.dp)
                else -> BagIcon(BagIcons.Server, tint = BagColors.hint, size = 22.dp)
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = when {
                        auto -> tr("Автоматически")
                        // When the chosen server has no shown name, the auto-picked name is used
                        // if there is one, otherwise the "automatic" label.
                        chosen != null -> shownName(chosen, ui)
                            ?: if (autoPicked) pickedName else tr("Автоматически")
                        else -> if (autoPicked) pickedName else tr("Автоматически")
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // Флажок страны под именем — только в авто-режиме.
                val regionCode = when {
                    // The fallback to pickedCode happens only when chosen is null. A chosen server
                    // with an empty countryCode yields "" and shows no flag.
                    auto -> chosen?.countryCode ?: (if (autoPicked) pickedCode else null) ?: ""
                    else -> ""
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The small flag is hidden while disconnecting so it matches the
                    // "disconnecting" text below.
                    if (regionCode.isNotEmpty() && !ui.disconnecting) {
                        FlagBadge(regionCode, 13.dp)
                        Spacer(Modifier.width(5.dp))
                    }
                    Text(
                        text = when {
                            // Disconnecting overrides every other state. For example, auto mode
                            // with a connected status and a found server shows "Сейчас: {server}",
                            // and once disconnected it shows "В прошлый раз: {server}".
                            ui.disconnecting -> tr("Отключаюсь…")
                            auto && turningOn ->
                                if (chosen == null) tr("Ищу самый быстрый…")
                                else trf("Подключаюсь: {server}",
                                    "server" to shownName(chosen, ui))
                            auto && status.connected && autoLastName != null ->
                                trf("Сейчас: {server}", "server" to autoLastName)
                            auto && autoLastName != null ->
                                trf("В прошлый раз: {server}", "server" to autoLastName)
                            auto -> tr("Самый быстрый · нажмите, чтобы выбрать")
                            turningOn ->
                                tr(if (chosen != null) "Подключаюсь…" else "Ищу самый быстрый…")
                            status.connected -> tr("Сменить страну")
                            autoPicked -> tr("Выбирается автоматически")
                            chosen == null -> tr("Самый быстрый · нажмите, чтобы выбрать")
                            else -> tr("Выбрать страну")
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = BagTypography.hint,
                    )
                }
            }
            // Пинг — справа, цвет зависит от задержки.
            if (status.connected && status.pingMs > 0 && !turningOn) {
                // Only a positive ping is shown, and not while reconnecting. Under 60 ms uses the
                // brand color, 60 to 119 ms the warning color, and 120 ms or more the danger
                // color, so 45, 90 and 150 ms map to brand, warn and danger.
                Text(
                    text = "${status.pingMs} ${tr("мс")}",
                    color = when {
                        status.pingMs < 60 -> BagColors.brand
                        status.pingMs < 120 -> BagColors.warn
                        else -> BagColors.danger
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = TextStyle(fontFeatureSettings = "tnum"),
                )
                Spacer(Modifier.width(8.dp))
            }
            // The chevron is always shown, marking the whole card as a tap target.
            BagIcon(BagIcons.ChevronRight,
                size = 20.dp, tint = BagColors.hint)
        }
    }
}

// ----------------------------------------------------------------------------
// Session timer.
// ----------------------------------------------------------------------------

@Composable
private fun SessionTimer(startedIso: String?, style: TextStyle, wantedSubscription: Boolean = false, justOn: Boolean = false) {
    // Re-parsed only when startedIso changes. A null result makes the timer draw nothing.
    val start = remember(startedIso) { parseIsoMillis(startedIso) }
    // Текущее время; пока экран виден, обновляется раз в секунду.
    val enteredAt = remember { mutableLongStateOf(nowEpochMillis()) }
    // Delegating to the long state makes each write recompose the text.
    var now by enteredAt
    // The Unit key starts this loop once for the composable's lifetime, and it keeps running when
    // startedIso changes, because it only refreshes the clock.
    LaunchedEffect(Unit) {
        while (true) {
            // Each tick first awaits the on-screen check, then waits one second, then stores the
            // current time.
            awaitOnScreen()
            delay(1_000)
            now = nowEpochMillis()
        }
    }
    // The early return comes after the effect is registered, so the clock keeps ticking and the
    // text appears as soon as a valid start arrives.
    if (start == null) return
    // For example, a start at 10:00:00 with now at 10:01:05 passes 65000 ms to elapsedText.
    val elapsed = elapsedText(now - start)
    // With wantedSubscription the bare elapsed time is shown without the "в сети" prefix. justOn
    // turns off soft wrapping, and tabular digits keep the width steady as the seconds change.
    Text(
        text = if (wantedSubscription) elapsed
            else trf("в сети {time}", "time" to elapsed),
        softWrap = !justOn,
        maxLines = 1,
        style = style.copy(fontFeatureSettings = "tnum"),
    )
}
