/*
 * Shows the visit history returned by the tunnel API. An endless effect polls that history every
 * three seconds. Each successful poll replaces the stored list, sends TSV lines through onLines
 * and clears the error. The trimmed, lowercased query filters visits by host or address, and the
 * results are grouped by siteOf into SiteGroup rows. Tapping a site row adds it to or removes it
 * from the open set. Tapping a visit copies a one-line summary to the clipboard, and the copied
 * text appears as a bottom message that a keyed effect clears after 1.5 s.
 */
package pro.zenridor.bag.presentation.logs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pro.zenridor.bag.data.api.Visit
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.tunnel.ApiTunnelController

// Экран «Журнал посещений». Опрос истории идёт, только пока экран виден
// (awaitOnScreen). Список группируется по «сайту» (базовый домен), визиты
// раскрываются по стрелке. Строки истории отдаются наружу через onLines.

@Composable
fun LogsScreen(tunnel: ApiTunnelController, onLines: (List<String>) -> Unit = {}) {
    // Null means no response has arrived yet, which is how the empty-state text below tells "not
    // loaded" from "loaded but empty".
    var visits by remember { mutableStateOf<List<Visit>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var query by remember { mutableStateOf("") }
    // Holds the site names of expanded groups; it is keyed by SiteGroup.site, the same key the
    // list items use.
    var open by remember { mutableStateOf(setOf<String>()) }
    val clipboard = LocalClipboardManager.current
    var copied by remember { mutableStateOf<String?>(null) }
    // Keyed on copied, so each new value restarts the 1.5 s timer. Setting the same text again
    // leaves the key unchanged and does not restart it.
    LaunchedEffect(copied) {
        if (copied != null) { delay(1_500); copied = null }
    }

    // Keyed on Unit, so it starts once per composition and is cancelled when the screen leaves
    // composition.
    LaunchedEffect(Unit) {
        while (true) {
            awaitOnScreen()
            // A failed call only sets the error. The last successful visits stay on screen.
            runCatching { tunnel.api.history() }
                .onSuccess { visits = it; onLines(historyText(it).lines()); error = null }
                .onFailure { error = humanError(it.message) }
            delay(3_000)
        }
    }

    // For example, the query "  Mail " becomes "mail". The host match ignores case, and the
    // address match compares against the already-lowercased text.
    val q = query.trim().lowercase()
    val filtered = visits.orEmpty().filter {
        q.isEmpty() || it.host.contains(q, ignoreCase = true) || it.addr.contains(q)
    }
    // Hosts for which siteOf gives an empty string are grouped under one translated placeholder
    // name. Groups are ordered by their newest last value. maxOf always has an element here,
    // because groupBy never yields an empty list.
    val groups = filtered.groupBy { v -> siteOf(v).ifEmpty { tr("Без имени") } }
        .map { (site, list) -> SiteGroup(site, list) }
        .sortedByDescending { g -> g.visits.maxOf { it.last } }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(horizontal = BagSpacing.page)) {
            if (error != null) Text(error!!, color = BagColors.danger, style = BagTypography.hint)

            BagField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                label = tr("Найти сайт или адрес"),
            )

            Spacer(Modifier.height(10.dp))

            // The message appears only after the first load. Its wording depends on whether a
            // query is active.
            if (visits != null && groups.isEmpty()) {
                Text(
                    tr(
                        if (q.isEmpty())
                            "Пока пусто: здесь появятся сайты, которые открываются через тоннель"
                        else "Ничего не нашлось",
                    ),
                    style = BagTypography.hint,
                    modifier = Modifier.padding(8.dp),
                )
            }

            val listState = rememberLazyListState()
            LazyColumn(
                Modifier.scrollTopFade(listState),
                state = listState,
                contentPadding = PaddingValues(16.dp),
            ) {
                // Site names are unique after groupBy, so they are stable item keys.
                items(groups, key = { it.site }) { g ->
                    val isOpen = g.site in open || q.isNotEmpty()
                    SiteRow(g, isOpen) { open = if (g.site in open) open - g.site else open + g.site }

                    if (isOpen) {
                        // Sorted by the last string, newest first, matching the group order.
                        for (v in g.visits.sortedByDescending { it.last }) {
                            VisitRow(v) {
                                // Gives "host addr:port route", and the host is dropped when
                                // empty. For example, a visit with no host copies "addr:port
                                // Tunnel".
                                val text = listOf(
                                    v.host.ifEmpty { null },
                                    "${v.addr}:${v.port}",
                                    routeLabel(v.route),
                                ).filterNotNull().joinToString(" ")
                                clipboard.setText(AnnotatedString(text))
                                copied = text
                            }
                        }
                    }
                }
            }
        }

        // Drawn as the last child of the Box, so it overlays the bottom of the list.
        copied?.let {
            Text(
                "${tr("Скопировано: ")}$it",
                color = BagColors.text,
                fontSize = 13.sp,
                maxLines = 2,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(BagColors.text.copy(alpha = 0.14f))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            )
        }
    }
}

@Composable
private fun SiteRow(g: SiteGroup, open: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 6.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(BagColors.text.copy(alpha = 0.05f))
            .clickable(onClick = onToggle)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BagIcon(if (open) BagIcons.ChevronDown else BagIcons.ChevronRight,
            size = 14.dp, tint = BagColors.hint)
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(g.site, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(
                buildAnnotatedString {
                    append(
                        "${plural(g.count, "соединение", "соединения", "соединений")}" +
                            " · ${bytes(g.bytes)} · ",
                    )
                    // The colour comes from the first route. With no routes, routeColor(null)
                    // gives the plain text colour.
                    withStyle(SpanStyle(color = routeColor(g.routes.firstOrNull()))) {
                        // A single route shows its own label. Any other number of routes shows the
                        // combined "tunnel and direct" label.
                        append(
                            if (g.routes.size == 1) routeLabel(g.routes[0])
                            else tr("Тоннель и напрямую"),
                        )
                    }
                    // Если в группе несколько записей — показываем их число.
                    if (g.visits.size > 1) append(
                        " · ${plural(g.visits.size, "адрес", "адреса", "адресов")}",
                    )
                },
                style = BagTypography.hint.copy(fontSize = 12.sp),
            )
        }
    }
}

@Composable
private fun VisitRow(v: Visit, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(start = 30.dp, top = 6.dp, end = 10.dp, bottom = 6.dp),
    ) {
        // Falls back to the address when the host is empty. The endpoint below then omits the
        // address to avoid showing it twice.
        Text(if (v.host.isEmpty()) v.addr else v.host, fontSize = 13.sp)
        Text(
            buildAnnotatedString {
                val endpoint = if (v.host.isNotEmpty()) "${v.addr}:${v.port}" else ":${v.port}"
                // The UDP marker appears only when network is exactly "udp".
                append("$endpoint${if (v.network == "udp") " · UDP" else ""} · ")
                withStyle(SpanStyle(color = routeColor(v.route))) { append(routeLabel(v.route)) }
                // Shows up to eight characters after the first 'T' in last, or from its start if
                // there is no 'T'.
                append(" · ${v.count} · ${bytes(v.down + v.up)} · ${v.last.substringAfter('T', v.last).take(8)}")
            },
            style = BagTypography.hint.copy(fontSize = 11.5.sp),
        )
    }
}

// host → «сайт»: gateway.facebook.com и api.facebook.com это один сайт.
// Двухуровневые публичные суффиксы заданы явным списком, а не настоящим PSL.
private val secondLevels = setOf(
    "co.uk", "org.uk", "com.ru", "net.ru", "org.ru", "msk.ru", "spb.ru",
    "com.tr", "co.jp", "com.au", "com.br", "com.ua", "co.kr", "com.cn",
)

/**
 * For example, "api.example.co.uk." is trimmed to four parts. Its last two parts, "co.uk", are in
 * secondLevels, so the result is "example.co.uk". "gateway.example.com" gives "example.com", and a
 * host of one or two parts is returned unchanged.
 */
fun siteOf(v: Visit): String {
    val h = v.host.trimEnd('.').lowercase()
    if (h.isEmpty()) return ""
    val parts = h.split('.')
    if (parts.size <= 2) return h
    val two = parts.takeLast(2).joinToString(".")
    return if (two in secondLevels && parts.size >= 3) parts.takeLast(3).joinToString(".")
           else two
}

/**
 * Null and any unlisted route value are labelled as the tunnel.
 */
private fun routeLabel(route: String?): String = when (route) {
    "direct" -> tr("Напрямую")
    "ai"     -> tr("Нейросети")
    else     -> tr("Тоннель")
}

private fun routeColor(route: String?): Color = when (route) {
    "direct" -> BagColors.hint
    "ai"     -> BagColors.teal
    // Unlike routeLabel, null gets its own colour, and only unlisted non-null routes use the brand
    // colour.
    null     -> BagColors.text
    else     -> BagColors.brand
}

/**
 * Uses 1024-based units. Values of a megabyte or more are truncated, not rounded, to one decimal.
 * For example, 5,500,000 gives 55,000,000 / 1,048,576 = 52, shown as "5.2 МБ", and 1536 gives "1
 * КБ".
 */
private fun bytes(n: Long): String = when {
    n < 1024 -> "$n Б"
    n < 1024 * 1024 -> "${n / 1024} КБ"
    n < 1024L * 1024 * 1024 -> "${(n * 10 / (1024 * 1024)) / 10.0} МБ"
    else -> "${(n * 10 / (1024L * 1024 * 1024)) / 10.0} ГБ"
}

// TSV: одна строка на запись, поля разделены табуляцией.
fun historyText(v: List<Visit>): String = v.joinToString("\n") { visit ->
    val at = visit.last.take(19).replace('T', ' ')
    // Six tab-separated fields per visit: the first 19 characters of last with 'T' replaced by a
    // space, the host or a dash, addr:port, route label, count and formatted total bytes.
    listOf(
        at,
        visit.host.ifEmpty { "—" },
        "${visit.addr}:${visit.port}",
        routeLabel(visit.route),
        "${visit.count}",
        bytes(visit.down + visit.up),
    ).joinToString("\t")
}
