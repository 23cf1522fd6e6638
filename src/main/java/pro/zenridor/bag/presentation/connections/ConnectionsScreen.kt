/*
 * Shows the tunnel's active connections as a live list, refreshed by polling
 * `controller.api.connections()` every two seconds while the screen is on display.
 * `ConnectionsScreen` holds the last fetched list and the last error as Compose state, and picks a
 * header message from the tunnel status and that list. `ConnRow` draws each connection, using
 * `bytes` for traffic sizes and `routeLabel` for the route name.
 */
package pro.zenridor.bag.presentation.connections

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pro.zenridor.bag.data.api.ActiveConn
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
fun ConnectionsScreen(controller: ApiTunnelController) {
    // A null value means no fetch has succeeded yet, which is kept apart from an empty list so
    // that the "no connections" message appears only after a real empty answer.
    var conns by remember { mutableStateOf<List<ActiveConn>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    val status by controller.status.collectAsState()

    // Poll the active connections every 2 s while the screen is visible.
    LaunchedEffect(Unit) {
        while (true) {
            // `conns` is reassigned only on success, so a failed poll keeps the previous list on
            // screen and just shows the error. `error` is cleared only after `connections()`
            // returns.
            awaitOnScreen(); runCatching { conns = controller.api.connections(); error = null }
                .onFailure { error = humanError(it.message) }
            delay(2000)
        }
    }

    Column(Modifier.fillMaxWidth().padding(horizontal = BagSpacing.page)) {
        error?.let { Text(it, style = BagTypography.hint, color = BagColors.danger) }
        val list = conns ?: emptyList()

        // A null or disconnected status takes priority over the list's contents. The `LazyColumn`
        // below still renders whatever `list` holds.
        if (status?.connected != true) {
            Text(
                tr("Туннель выключен — подключений через него нет"),
                style = BagTypography.hint, modifier = Modifier.padding(16.dp)
            )
        } else if (conns != null && list.isEmpty()) {
            Text(
                tr("Сейчас соединений нет"),
                style = BagTypography.hint, modifier = Modifier.padding(16.dp)
            )
        } else if (list.isNotEmpty()) {
            Text(
                trf("Соединений: {n}", "n" to list.size),
                style = BagTypography.hint,
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 4.dp)
            )
        }

        val listState = rememberLazyListState()
        LazyColumn(Modifier.scrollTopFade(listState), state = listState, contentPadding = PaddingValues(16.dp)) {
            items(list) { ConnRow(it) }
        }
    }
}

@Composable
private fun ConnRow(c: ActiveConn) {
    Row(Modifier.fillMaxWidth().padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Falls back to the raw address when the host name is unknown.
            Text(
                c.host.ifEmpty { c.addr }, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            // When a host name is shown as the title, the address and port go here. Otherwise the
            // title already holds the address, so only ":port" is added.
            Text(
                text = (if (c.host.isNotEmpty()) "${c.addr}:${c.port}" else ":${c.port}") +
                    (if (c.network == "udp") " · UDP" else "") +
                    " · ↑ ${bytes(c.up)} ↓ ${bytes(c.down)}",
                style = BagTypography.hint.copy(fontSize = 12.sp),
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(Modifier.width(10.dp))
        val route = c.route
        // The colour uses the same keys as `routeLabel`: "direct" and "ai" have their own colours,
        // and every other route gets the brand colour.
        Text(
            routeLabel(route), fontSize = 12.5.sp,
            color = when (route) { "direct" -> BagColors.hint; "ai" -> BagColors.teal; else -> BagColors.brand }
        )
    }
}

/**
 * Integer division truncates the value. For example, 1536 gives "1 КБ". For megabytes, the value
 * is multiplied by 10 before dividing, which keeps one truncated decimal: 1572864 × 10 / 1048576 =
 * 15, then 15 / 10.0 = 1.5 МБ.
 */
private fun bytes(b: Long): String = when {
    b < 1024 -> "$b Б"
    b < 1048576 -> "${b / 1024} КБ"
    else -> "${(b * 10) / 1048576 / 10.0} МБ"
}

/**
 * Any route string other than "direct" or "ai", including an empty one, is labelled as going
 * through the tunnel.
 */
private fun routeLabel(to: String): String = when (to) {
    "direct" -> tr("Напрямую")
    "ai" -> tr("Нейросети")
    else -> tr("Через туннель")
}
