/*
 * Renders the server picker as one lazy list: a header with status notes, an "Automatic" tile and
 * a ping-check button, then one row per country group built from the tunnel controller's server
 * list. Server list, status and loading flag come from the tunnel controller, while the current
 * selection and tunnel state come from HomeViewModel. Every tap on a pickable tile calls
 * home.select and then onPicked. Screen-local state holds the expanded groups, the probing flag,
 * the last probe error and a frozen group order. The advanced flag switches between one tile per
 * country and individual server tiles that carry protocol labels.
 */
package pro.zenridor.bag.presentation.servers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.BagTile
import pro.zenridor.bag.design.components.FlagCircle
import pro.zenridor.bag.design.components.LatencyText
import pro.zenridor.bag.design.components.ProbingDots
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.CountryGroup
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.domain.groupByCountry
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.domain.protocolLabel
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.tunnel.ApiTunnelController
import kotlinx.coroutines.launch

private val unusedGroup: CountryGroup? = null

/** Значок группы в плитке: ключ для своего сервера, значок сервера для группы без страны, иначе флаг. */
@Composable
private fun FlagOf(code: String, size: Dp) {
    // Icon glyphs for "own" and "?" are always drawn at 20.dp, and size applies only to the flag
    // circle.
    val hint = BagColors.hint
    when (code) {
        "own" -> BagIcon(BagIcons.Key, 20.dp, hint)
        "?" -> BagIcon(BagIcons.Server, 20.dp, hint) // группа без кода страны
        else -> FlagCircle(code, size)
    }
}

/** Плитка одного сервера. В расширенном режиме ([advanced]) в подписи указан протокол. */
@Composable
private fun ServerTile(
    server: BagServer,
    selectedName: String?,
    probing: Boolean,
    advanced: Boolean,
    label: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // The subtitle depends on two flags. In advanced mode it is an optional own-server prefix plus
    // the protocol label. In simple mode only own servers get a subtitle, and every other server
    // gets an empty string.
    val protocolOf = if (advanced) protocolLabel(server) else ""
    val subtitle = buildString {
        if (advanced) {
            if (server.own) append(tr("мой сервер · "))
            append(protocolOf)
        } else if (server.own) append(tr("мой сервер"))
    }
    // The tile is active only when its name equals the selected server name. The tls badge needs
    // both advanced mode and a masked server.
    BagTile(
        title = server.label,
        subtitle = subtitle,
        icon = label,
        active = selectedName == server.name,
        onClick = onClick,
        // Пока идёт проверка пинга, вместо задержки показываются бегущие точки.
        trailing = { if (probing) ProbingDots() else LatencyText(server.latencyMs) },
        tls = advanced && server.masked,
        enabled = !probing,
    )
}

/** Экран выбора сервера/страны. */
@Composable
fun ServersScreen(
    tunnel: ApiTunnelController,
    home: HomeViewModel,
    advanced: Boolean = false,
    onPicked: () -> Unit,
) {
    val servers by tunnel.servers.collectAsState()
    val status by tunnel.status.collectAsState()
    val ui by home.ui.collectAsState()
    // Both casts yield null when the selection is a different ServerSelection variant, so at most
    // one of selectedName and selectedCountry is non-null.
    val connected = ui.state is TunnelState.Connected
    val selectedName = (ui.selection as? ServerSelection.Server)?.name
    val selectedCountry = (ui.selection as? ServerSelection.Country)?.code

    // Раскрытые группы стран — по коду группы.
    var open by remember { mutableStateOf<Set<String>>(emptySet()) }
    // Идёт ручная проверка пинга.
    var probing by remember { mutableStateOf(false) }
    // Ошибка последней проверки пинга.
    var probeNote by remember { mutableStateOf<String?>(null) }
    // The scope is tied to this composition, so a ping check launched from the button is cancelled
    // once the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Группы стран по лучшей задержке; группы без замера — в конце.
    val sorted = remember(servers) {
        // Groups are sorted ascending by bestMs, with null last. The sort is stable, so ties keep
        // the groupByCountry order. Example: bestMs 80, null, 40 becomes 40, 80, null.
        groupByCountry(servers).sortedWith(compareBy(nullsLast<Int>()) { it.bestMs })
    }
    // Порядок групп, зафиксированный на время проверки, чтобы плитки не прыгали; null — без фиксации.
    var frozen by remember { mutableStateOf<List<String>?>(null) }

    // When probing turns on, the current group codes are captured. When it turns off, the capture
    // is cleared and live sorting resumes.
    LaunchedEffect(probing) { frozen = if (probing) sorted.map { it.code } else null }
    // While frozen, fresh groups follow their index in the captured list. Codes missing from it
    // get Int.MAX_VALUE and go to the end. Example: frozen [de, nl] with new sorted [nl, fr, de]
    // gives [de, nl, fr].
    val ordered = frozen?.let { order ->
        sorted.sortedBy { order.indexOf(it.code).let { i -> if (i < 0) Int.MAX_VALUE else i } }
    } ?: sorted
    // Раскрываем группу, в которой выбранный сервер.
    LaunchedEffect(selectedName, sorted) {
        // This only adds a code and never removes one. A group the user collapsed stays collapsed
        // until the selection or the server list changes and the effect runs again.
        sorted.firstOrNull { g -> g.servers.any { it.name == selectedName } }?.let { open = open + it.code }
    }

    // This flag is read only by the empty-list hint at the bottom.
    val serversLoading by tunnel.serversLoading.collectAsState()
    // The same state feeds scrollTopFade and the LazyColumn, so the fade follows the actual scroll
    // position.
    val listState = rememberLazyListState()

    LazyColumn(
        modifier = Modifier.scrollTopFade(listState).fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 16.dp),
    ) {
        // The single header item holds, in order: the connected notes, the auto-fallback warning,
        // the Automatic tile, the Countries row and the probe status line.
        item {
            if (connected) {
                Row(
                    Modifier.fillMaxWidth().padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    BagIcon(BagIcons.Info, 17.dp, BagColors.hint, modifier = Modifier.padding(top = 1.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(
                        tr("Пинг серверов можно проверить, когда туннель отключён"),
                        Modifier.weight(1f),
                        color = BagColors.hint, fontSize = 13.5.sp, lineHeight = 18.sp,
                    )
                }
                // Выход для нейросетей: страна сервера, если она известна, иначе имя сервера.
                val aiExit = status?.aiExit.orEmpty()
                if (aiExit.isNotEmpty()) {
                    // The line shows the matching server's country when it is non-empty.
                    // Otherwise, or when no server has that name, it shows the raw aiExit value.
                    val where = servers.firstOrNull { it.name == aiExit }?.country?.ifEmpty { null } ?: aiExit
                    Text(
                        tr("Нейросети") + " · " + where,
                        Modifier.padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
                        color = BagColors.hint, fontSize = 13.5.sp, maxLines = 1,
                    )
                }
            }
            // Автовыбор подменил выбранную страну, которая не ответила.
            val autoFrom = status?.autoFrom.orEmpty()
            // The warning needs all three conditions: a connected tunnel, an Auto selection and a
            // non-empty autoFrom.
            if (connected && ui.selection is ServerSelection.Auto && autoFrom.isNotEmpty()) {
                // autoFrom is matched against group codes. The translated group name is shown when
                // a match exists, and the raw code otherwise.
                val chosen = ordered.firstOrNull { it.code == autoFrom }?.let { tr(it.name) } ?: autoFrom
                Row(
                    Modifier.fillMaxWidth().padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    BagIcon(BagIcons.Info, 17.dp, BagColors.warn, modifier = Modifier.padding(top = 1.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(
                        trf("{chosen}: нет ответа, включил автовыбор", "chosen" to chosen),
                        Modifier.weight(1f),
                        color = BagColors.warn, fontSize = 13.5.sp, lineHeight = 18.sp,
                    )
                }
            }
            // «Автоматически» первой плиткой.
            BagTile(
                title = tr("Автоматически"),
                subtitle = tr("Самый быстрый рабочий сервер"),
                icon = {
                    BagIcon(
                        BagIcons.Bolt, 22.dp,
                        if (selectedName == null) BagColors.brand else BagColors.hint,
                        selectedName == null,
                    )
                },
                active = selectedName == null && selectedCountry == null,
                onClick = { home.select(ServerSelection.Auto); onPicked() },
                enabled = !probing,
            )
            // The Automatic tile is active only when neither a server nor a country is selected.
            // Its icon, however, is highlighted whenever no server is selected, including when a
            // country is.
            Spacer(Modifier.height(16.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr("Страны"), Modifier.weight(1f), color = BagColors.hint, fontSize = 13.sp)
                BagTextButton(
                    // Пока идёт проверка или туннель подключён, кнопка недоступна.
                    text = tr(if (probing) "Проверяю…" else "Проверить пинг"),
                    onClick = {
                        scope.launch {
                            // Setting probing first disables every tile and this button for the
                            // whole check and freezes the group order. It also clears the previous
                            // error.
                            probing = true
                            probeNote = null
                            // Any exception from probe is caught and its message is passed through
                            // humanError. The result is shown below in the warning colour.
                            runCatching { tunnel.probe() }
                                .onFailure { probeNote = humanError(it.message) }
                            // This runs after both success and failure, which re-enables the tiles
                            // and lets the order re-sort by fresh latencies.
                            probing = false
                        }
                    },
                    enabled = !connected && !probing,
                    leading = {
                        if (probing) {
                            CircularProgressIndicator(Modifier.size(16.dp), color = BagColors.brand, strokeWidth = 2.dp)
                        } else {
                            // The gauge is tinted with the hint colour only while connected, the
                            // same case in which the button is disabled.
                            BagIcon(BagIcons.Gauge, 18.dp, if (connected) BagColors.hint else BagColors.brand)
                        }
                    },
                )
            }
            Spacer(Modifier.height(6.dp))
            if (probing)
                Text(tr("Каждый сервер проверяется по очереди, это займёт до минуты."), Modifier.padding(bottom = 8.dp), color = BagColors.hint, fontSize = 12.sp)
            else if (probeNote != null)
                // The !! is needed because probeNote is a delegated local var, which Kotlin cannot
                // smart-cast after the null check.
                Text(probeNote!!, Modifier.padding(bottom = 8.dp), color = BagColors.warn, fontSize = 12.sp)
        }

        // Group codes serve as item keys, so they must be unique across groups, since LazyColumn
        // rejects duplicate keys.
        items(ordered, key = { it.code }) { info ->
            if (!advanced && info.code != "own" && info.code != "?") {
                // Простой режим: одна плитка на страну; тап сразу выбирает эту страну.
                val hasSelected = selectedCountry == info.code || info.servers.any { it.name == selectedName }
                BagTile(
                    title = tr(info.name),
                    subtitle = "",
                    icon = { FlagOf(info.code, 30.dp) },
                    active = hasSelected,
                    onClick = { home.select(ServerSelection.Country(info.code)); onPicked() },
                    trailing = {
                        if (probing) ProbingDots()
                        else LatencyText(info.bestMs ?: if (info.servers.all { it.latencyMs == 0 }) 0 else null)
                    },
                    enabled = !probing,
                )
                Spacer(Modifier.height(8.dp))
            } else if (info.servers.size == 1) {
                // Единственный сервер группы — сразу плитка сервера.
                val srv = info.servers.first()
                val tile: @Composable () -> Unit = {
                    FlagOf(info.code, 30.dp)
                }
                // A single-server group skips the expandable header and selects that server
                // directly, even in simple mode for "own" and "?".
                ServerTile(srv, selectedName, probing, advanced, tile) {
                    home.select(ServerSelection.Server(srv.name)); onPicked()
                }
                Spacer(Modifier.height(8.dp))
            } else {
                // Несколько серверов — плитка группы, раскрывается по нажатию.
                val isOpen = info.code in open
                val selectedInGroup = info.servers.any { it.name == selectedName }
                // «N сервер/сервера/серверов» и, если в группе выбран сервер, его короткое имя.
                val serversWord = plural(info.servers.size, "сервер", "сервера", "серверов")
                // The first() call cannot fail here, because selectedInGroup already guarantees a
                // server with that name exists.
                val groupSub = serversWord + if (selectedInGroup) {
                    " · " + trf("выбран {name}", "name" to shortLabel(info, info.servers.first { it.name == selectedName }))
                } else ""
                BagTile(
                    title = tr(info.name),
                    subtitle = groupSub,
                    icon = { FlagOf(info.code, 30.dp) },
                    active = selectedInGroup && !isOpen,
                    onClick = {
                        open = if (isOpen) open - info.code else open + info.code
                    },
                    trailing = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            if (probing) ProbingDots()
                            else LatencyText(info.bestMs ?: if (info.servers.all { it.latencyMs == 0 }) 0 else null)
                            Spacer(Modifier.width(6.dp))
                            BagIcon(if (isOpen) BagIcons.ChevronUp else BagIcons.ChevronDown, 20.dp, BagColors.hint)
                        }
                    },
                )
                Spacer(Modifier.height(8.dp))
                if (isOpen) {
                    // Серверы раскрытой группы — обычные плитки серверов.
                    Column(modifier = Modifier.padding(start = 22.dp, bottom = 2.dp)) {
                        info.servers.forEach { srv ->
                            ServerTile(srv, selectedName, probing, advanced, { FlagOf(info.code, 22.dp) }) {
                                home.select(ServerSelection.Server(srv.name)); onPicked()
                            }
                            Spacer(Modifier.height(6.dp))
                        }
                    }
                }
            }
        }

        // Подсказка, пока список серверов пуст.
        if (ordered.isEmpty()) item {
            Text(
                tr(
                    if (serversLoading) "Загружаю список серверов…"
                    else "Серверов пока нет. Нажмите ↻ вверху, чтобы обновить"
                ),
                Modifier.padding(24.dp).fillMaxWidth(),
                color = BagColors.hint,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** Имя сервера без названия страны в начале — для подзаголовка групповой плитки. */
private fun shortLabel(group: CountryGroup, server: BagServer): String {
    // The prefix is removed only when the label starts with the translated group name. Example:
    // "Netherlands 2" in group "Netherlands" becomes "2".
    val short = server.label.removePrefix(tr(group.name)).trim()
    // When the label is exactly the group name, stripping leaves an empty string, so the full
    // label is returned instead.
    return short.ifEmpty { server.label }
}
