/*
 * Shows a searchable list of installed apps, grouped by kind, where each app can be switched
 * between going through the tunnel and going direct. The app list comes from controller.api: it is
 * loaded once on entry, and every toggle sends the full set of direct app ids back through
 * setApps. Local state (apps, active, error, query) is changed right away and then replaced by the
 * server response. The icons map is shared by all rows and is filled lazily as rows are composed.
 */
package pro.zenridor.bag.presentation.apps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.decodeToImageBitmap
import pro.zenridor.bag.data.api.AppInfo
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.rememberSaver
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Per-app tunnel vs direct toggle.
 * Apps are grouped by kind; the trading group is placed last. */
@Composable
fun AppsScreen(controller: ApiTunnelController) {
    var apps by remember { mutableStateOf<List<AppInfo>>(emptyList()) }
    var active by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var query by remember { mutableStateOf("") }
    // Lazy application icons; loaded per visible app.
    val icons = remember { mutableStateMapOf<String, ImageBitmap?>() }
    val scope = rememberCoroutineScope()
    val isPhone = LocalBagLayout.current == BagLayout.Phone
    // Keyed on Unit, so it runs once per entry into the screen. An error from the first call stays
    // visible unless the second call succeeds, because only that second call clears it.
    LaunchedEffect(Unit) {
        runCatching {
            val response = controller.api.apps()
            apps = response.apps
            active = response.active
        }.onFailure { error = humanError(it.message) }
        // Second pass with apps(true); its failures are ignored.
        runCatching {
            val response = controller.api.apps(true)
            apps = response.apps
            active = response.active
            error = null
        }
    }
    val saver = rememberSaver()

    // Updates the list before the server answers. Because `direct` is read after `apps` is
    // reassigned, it already includes the change: with A(direct=false) and B(direct=true),
    // toggle("A", true) sends [A, B]. On success the server's list and active flag replace the
    // local copy.
    fun toggle(id: String, on: Boolean) {
        apps = apps.map { if (it.id == id) it.copy(direct = on) else it }
        val direct = apps.filter { it.direct }.map { it.id }
        saver.save(
            { controller.api.setApps(direct) },
            { response ->
                apps = response.apps
                active = response.active
            },
        ) { e ->
            error = humanError(e.message)
            // Reload the real state after a failed save.
            scope.launch {
                // A failure here is swallowed, so the save error stays shown and the local list
                // keeps the unsaved toggle.
                runCatching {
                    val response = controller.api.apps()
                    apps = response.apps
                    active = response.active
                }
            }
        }
    }

    // Counted from the full list rather than the search result, so the summary count does not
    // change while the user types a query.
    val directApps = apps.filter { it.direct }

    // Search filter — matches app display name or package id.
    val trimmedQuery = query.trim().lowercase()
    // The query is trimmed and lowercased, and the match is a substring test on the name or the
    // id. For example, " Tele " becomes "tele" and matches a name "Telegram" or an id containing
    // "tele".
    val searched = if (trimmedQuery.isEmpty()) {
        apps
    } else {
        apps.filter {
            it.name.lowercase().contains(trimmedQuery) || it.id.lowercase().contains(trimmedQuery)
        }
    }

    // groupBy keeps the order in which each kind first appears, and sortedBy is stable. So only
    // "trading" moves to the end: kinds [trading, dev, messenger] become [dev, messenger,
    // trading].
    val grouped = searched.groupBy { it.kind }
        .toList()
        .sortedBy { (kind, _) -> if (kind == "trading") 1 else 0 }

    val scroll = rememberLazyListState()
    LazyColumn(
        modifier = Modifier
            .scrollTopFade(scroll)
            .fillMaxWidth()
            .padding(horizontal = BagSpacing.page),
        state = scroll,
        contentPadding = PaddingValues(BagSpacing.xl),
    ) {
        item {
            // The suffix depends on the tunnel state. If it is inactive, the change takes effect
            // on connect. On a phone layout it applies at once with a brief reconnect. Otherwise
            // no suffix is added.
            val summary = if (directApps.isEmpty()) {
                tr("Отмеченные приложения ходят в интернет напрямую.")
            } else {
                plural(directApps.size, "приложение напрямую", "приложения напрямую", "приложений напрямую") +
                    when {
                        !active -> " · " + tr("вступит в силу при подключении")
                        isPhone -> " · " + tr("применится сразу, туннель переподключится на секунду")
                        else -> ""
                    }
            }
            Text(summary, Modifier.padding(vertical = 10.dp), style = BagTypography.hint)
            error?.let { BagNotice(it, BagColors.danger, BagIcons.XCircle) }
            // The search field appears only when there are more than 8 apps, so short lists render
            // without it.
            if (apps.size > 8) {
                BagField(
                    query,
                    { query = it },
                    Modifier.fillMaxWidth(),
                    placeholder = tr("Поиск по названию"),
                )
                Spacer(Modifier.height(BagSpacing.l))
            }
        }
        grouped.forEach { (kind, list) ->
            item {
                BagGroup(
                    tr(kindTitle(kind)),
                    rows = list.map<AppInfo, @Composable () -> Unit> { info ->
                        {
                            // Keyed on the app id, so it runs once per row identity. containsKey
                            // is true even for a stored null, so a failed or empty icon load is
                            // not retried. Cancellation is rethrown, so a row that leaves the
                            // screen stores nothing and can try again later.
                            LaunchedEffect(info.id) {
                                if (!info.icon || icons.containsKey(info.id)) return@LaunchedEffect
                                icons[info.id] = runCatching {
                                    controller.api.appIcon(info.id)?.decodeToImageBitmap()
                                }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                            }
                            // Joins the translated note and the running marker with " · ". The
                            // result is null when both are absent, so the row shows no subtitle
                            // line.
                            val subtitle = listOfNotNull(
                                info.note.ifEmpty { null }?.let { tr(it) },
                                if (info.running) tr("запущено") else null,
                            ).joinToString(" · ").ifEmpty { null }
                            // Both the trailing switch and the whole-row toggle route to toggle,
                            // so either one flips the same state.
                            BagRow(
                                info.name,
                                subtitle,
                                { AppIconImage(icons[info.id]) },
                                { BagSwitch(info.direct, onChange = { on -> toggle(info.id, on) }) },
                                toggleOf(info.direct, onChange = { on -> toggle(info.id, on) }),
                            )
                        }
                    },
                )
                if (kind == "trading") {
                    Text(
                        tr("Терминалы брокеров идут напрямую: бирже нужен ваш обычный адрес. Выключить можно переключателем."),
                        Modifier.padding(start = 4.dp, top = 6.dp, end = 4.dp),
                        style = BagTypography.hint,
                    )
                }
                Spacer(Modifier.height(BagSpacing.l))
            }
        }
        // Once error is set, the notice above replaces this loading hint.
        if (apps.isEmpty() && error == null) {
            item { Text(tr("Загрузка…"), style = BagTypography.hint) }
        }
        // Shown only when apps are loaded but the current query matches none of them.
        if (apps.isNotEmpty() && searched.isEmpty()) {
            item { Text(tr("Ничего не найдено"), style = BagTypography.hint) }
        }
    }
}

@Composable
private fun AppIconImage(bitmap: ImageBitmap?) {
    // The box is a fixed 34dp rounded tile. A null bitmap shows a generic apps glyph, which covers
    // apps with no icon, icons still loading and loads that failed.
    Box(
        Modifier.size(34.dp).clip(RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(bitmap, contentDescription = null, modifier = Modifier.size(34.dp))
        } else {
            BagIcon(BagIcons.Apps, 20.dp, BagColors.hint)
        }
    }
}

/**
 * Maps a kind to its group heading key, which the caller passes through tr. Any kind not listed
 * falls into the final catch-all heading.
 */
private fun kindTitle(kind: String): String = when (kind) {
    "messenger" -> "МЕССЕНДЖЕРЫ"
    "trading" -> "ТОРГОВЛЯ — ГОТОВЫЕ ПУТИ BAG"
    "dev" -> "РАЗРАБОТКА"
    "game" -> "ИГРЫ"
    "media" -> "МЕДИА"
    "browser" -> "БРАУЗЕРЫ"
    "running" -> "ЗАПУЩЕНЫ"
    else -> "ПРОЧЕЕ"
}
