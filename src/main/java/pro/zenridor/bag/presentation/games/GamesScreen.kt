/*
 * Renders the games screen: it shows what the tunnel controller reports about installed and
 * running games, lets the user switch game mode and a desktop overlay, and explains which server
 * the tunnel picked. All state lives in remembered Compose variables (info, error, split and two
 * rescan flags). A polling effect, the refresh button and the toggles write into those variables
 * through controller.api. Everything below the header is drawn from the latest info snapshot and
 * appears only after the first load succeeds. Game icons are fetched lazily into a state map, so
 * each row recomposes when its bitmap arrives.
 */
package pro.zenridor.bag.presentation.games

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.decodeToImageBitmap
import pro.zenridor.bag.data.api.GamesInfo
import pro.zenridor.bag.data.api.GamesUpdate
import pro.zenridor.bag.data.api.Split
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.FlagBadge
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.countryName
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
fun GamesScreen(controller: ApiTunnelController, prefs: UiPrefs? = null) {
    // Stays null until games() or updateGames() first succeeds; a later failure never resets it,
    // so the last good snapshot keeps rendering under the error notice.
    var info by remember { mutableStateOf<GamesInfo?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Only the Russian-direct notice reads this; while it is null that notice is hidden.
    var split by remember { mutableStateOf<Split?>(null) }
    val scope = rememberCoroutineScope()
    // rescanning blocks overlapping rescans and disables the refresh button; rescanned selects the
    // temporary "list updated" status text.
    var rescanning by remember { mutableStateOf(false) }
    var rescanned by remember { mutableStateOf(false) }

    // Nothing is set optimistically: info is replaced with the state the server returns, so a
    // failed update leaves the switch in its old position and shows the error instead.
    fun update(u: GamesUpdate) = scope.launch {
        try {
            info = controller.api.updateGames(u)
            error = null
        } catch (e: Throwable) {
            error = humanError(e.message)
        }
    }

    // Polls the game list and split settings every 5 s while the screen is visible.
    LaunchedEffect(controller) {
        while (true) {
            awaitOnScreen()
            try {
                info = controller.api.games()
                error = null
            } catch (e: Throwable) {
                error = humanError(e.message)
            }
            // A separate try keeps a failing split read from skipping the games read or
            // overwriting its error message.
            try {
                split = controller.api.split()
            } catch (e: Throwable) {
                // a failed split read keeps the last known value
            }
            // Keyed on controller, so passing a different controller restarts the loop; leaving
            // composition cancels it during this delay.
            delay(5000)
        }
    }

    // The "list updated" status is shown for 3 s after a rescan.
    LaunchedEffect(rescanned) {
        // Keyed on the flag value, so resetting it to false relaunches the effect, which then does
        // nothing; a second rescan while it is still true does not restart the 3 s timer.
        if (rescanned) {
            delay(3000)
            rescanned = false
        }
    }

    // rescanning is reset after both success and failure, so the button becomes usable again
    // either way.
    val rescan: () -> Unit = {
        if (!rescanning) {
            scope.launch {
                rescanning = true
                try {
                    info = controller.api.games(rescan = true)
                    error = null
                    rescanned = true
                } catch (e: Throwable) {
                    error = humanError(e.message)
                }
                rescanning = false
            }
        }
    }

    // Copied into a local val so the lambdas below can smart-cast it and the whole frame renders
    // from one snapshot.
    val current = info
    Column(
        Modifier.fillMaxSize()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val count = current?.installed?.size ?: 0
            // First match wins: during a rescan the searching text shows even if rescanned is
            // still true; with three installed ids and no rescan, the count shown is 3.
            val status = when {
                current == null -> tr("Ищу игры…")
                rescanning -> tr("Ищу игры…")
                rescanned -> trf("Список обновлён · найдено игр: {n}", "n" to count)
                else -> trf("Найдено игр: {n}", "n" to count)
            }
            Text(status, Modifier.weight(1f).padding(start = 4.dp), style = BagTypography.hint)
            // The button is disabled until the first load succeeds, and for as long as a rescan is
            // running.
            BagTextButton(tr("Обновить"), rescan, !rescanning && current != null) {
                BagPlate(icon = BagIcons.Refresh, tint = BagColors.blue)
            }
        }
        Text(
            tr("BAG сам находит игры в Steam, Epic, Battle.net, Rockstar, EA, Ubisoft и Xbox. Когда игра запущена, туннель переходит на сервер рядом с её серверами."),
            Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 12.dp),
            style = BagTypography.hint,
        )
        error?.let {
            BagNotice(it, color = BagColors.warn, icon = BagIcons.Warning)
            Spacer(Modifier.height(12.dp))
        }

        if (current != null) {
            run {
                // Rows are composable lambdas so the optional overlay row can be appended and
                // BagGroup lays them out as one group.
                val rows = listOf<@Composable () -> Unit>({
                    BagRow(
                        title = tr("Игровой режим"),
                        subtitle = tr(if (current.enabled) "Включён" else "Выключен"),
                        leading = { BagPlate(icon = BagIcons.Play, tint = BagColors.teal) },
                        trailing = {
                            BagSwitch(checked = current.enabled, onChange = { on ->
                                update(GamesUpdate(enabled = on))
                            })
                        },
                        onClick = toggleOf(current.enabled) { on -> update(GamesUpdate(enabled = on)) },
                    )
                })
                // Only shown when prefs were passed in and the layout is desktop; this toggle
                // writes to local prefs, not to the API.
                val overlay = if (prefs != null && LocalBagLayout.current == BagLayout.Desktop) {
                    listOf<@Composable () -> Unit>({
                        BagRow(
                            title = tr("Пинг поверх игры"),
                            subtitle = tr("Знак BAG и пинг в углу экрана, пока идёт игра"),
                            leading = { BagPlate(icon = BagIcons.Info, tint = BagColors.blue) },
                            trailing = {
                                BagSwitch(checked = prefs.gameOverlay, onChange = { on -> prefs.chooseGameOverlay(on) })
                            },
                            onClick = { prefs.chooseGameOverlay(!prefs.gameOverlay) },
                        )
                    })
                } else {
                    emptyList()
                }
                BagGroup(title = "", rows = rows + overlay)
            }

            Spacer(Modifier.height(12.dp))

            run {
                if (current.enabled) {
                    // Games flagged direct are left out here even when running; the split notice
                    // below covers them.
                    val running = current.catalog.filter { (it.id in current.running) && !it.direct }
                    val names = running.joinToString(", ") { it.name }
                    when {
                        running.isEmpty() -> BagNotice(tr("Игра не запущена. Сервер подберётся сам, когда вы её запустите."), color = BagColors.hint, icon = BagIcons.Info)
                        current.node.isEmpty() -> BagNotice("$names · " + tr("туннель выключен"), color = BagColors.warn, icon = BagIcons.Warning)
                        running.all { it.other } ->
                            BagNotice("$names · " + tr("серверы игры неизвестны, выбран ближайший"), color = BagColors.teal, icon = BagIcons.CheckCircle)
                        running.all { it.p2p } ->
                            BagNotice("$names · " + tr("матч между игроками, выбран ближайший сервер"), color = BagColors.teal, icon = BagIcons.CheckCircle)
                        current.near ->
                            BagNotice("$names · " + tr("сервер рядом с серверами игры:") + " " + countryName(current.nodeCountry), color = BagColors.teal, icon = BagIcons.CheckCircle)
                        // Uses the snapshot-wide countries, not the per-game list; it warns when
                        // none of them appears in available.
                        current.countries.none { current.available.contains(it) } ->
                            BagNotice("$names · " + tr("рядом с серверами этой игры у нас пока нет сервера"), color = BagColors.warn, icon = BagIcons.Warning)
                        else ->
                            BagNotice("$names · " + tr("подбираю сервер рядом с серверами игры…"), color = BagColors.blue, icon = BagIcons.Refresh)
                    }
                }
            }

            run {
                // A direct game qualifies when it is installed or running.
                val direct = current.catalog.filter { it.direct && ((it.id in current.installed) || (it.id in current.running)) }
                val sp = split
                // Appears once split is known and either split routing or russiaDirect is off; the
                // action turns on both.
                if (direct.isNotEmpty() && sp != null && (!sp.enabled || !sp.russiaDirect)) {
                    Spacer(Modifier.height(12.dp))
                    BagNotice(trf("{games}: серверы в России. Включите «Российские сайты напрямую», чтобы игра шла мимо туннеля.", "games" to direct.joinToString(", ") { it.name }), color = BagColors.blue, icon = BagIcons.Split, actionLabel = tr("Включить"), onAction = {
                        scope.launch {
                            try {
                                // copy keeps the other split fields; storing the returned value
                                // hides the notice once the server confirms both flags.
                                split = controller.api.setSplit(sp.copy(enabled = true, russiaDirect = true))
                            } catch (e: Throwable) {
                                error = humanError(e.message)
                            }
                        }
                    })
                }
            }

            Spacer(Modifier.height(16.dp))

            // Caches one entry per id, including null for a failed fetch, so a failed icon is not
            // requested again.
            val icons = remember { mutableStateMapOf<String, ImageBitmap?>() }
            // A new icons list restarts the loop; ids already in the map are skipped, and fetches
            // run one after another.
            LaunchedEffect(current.icons) {
                for (id in current.icons) {
                    if (id !in icons) {
                        icons[id] = try {
                            controller.api.gameIcon(id)?.decodeToImageBitmap()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            null
                        }
                    }
                }
            }

            run {
                // Rows follow catalog order, filtered to installed ids.
                val installed = current.catalog.filter { it.id in current.installed }
                if (installed.isEmpty()) {
                    BagNotice(tr("Игр на компьютере не нашлось. Установили игру? Нажмите «Обновить»."), color = BagColors.hint, icon = BagIcons.Info)
                } else {
                    BagGroup(title = tr("НА ЭТОМ КОМПЬЮТЕРЕ"), rows = installed.map { game ->
                        @Composable {
                            // Flags are checked in the order direct, other, p2p, so a game flagged
                            // both direct and p2p shows only the direct text; for countries [a, b,
                            // c] with only b and c available, a running game shows the running
                            // label, then the server label with the names of b and c.
                            BagRow(title = game.name, subtitle = run {
                                val parts = mutableListOf<String>()
                                if (game.id in current.running) parts.add(tr("Запущена"))
                                if (game.direct) {
                                    parts.add(tr("Серверы в России, лучше без туннеля"))
                                } else if (game.other) {
                                    parts.add(tr("Серверы неизвестны, выбран ближайший"))
                                } else if (game.p2p) {
                                    parts.add(tr("Матч между игроками, ближайший сервер"))
                                } else {
                                    val countries = game.countries
                                    // here only tests whether any country is reachable; the
                                    // reachable list is rebuilt below, and at most two of its
                                    // names are shown.
                                    val here = countries.firstOrNull { current.available.contains(it) }
                                    if (here == null) {
                                        parts.add(tr("Рядом с серверами игры у нас пока нет сервера"))
                                    } else {
                                        val reachable = countries.filter { current.available.contains(it) }
                                        parts.add(tr("Сервер:") + " " + reachable.take(2).map { countryName(it) }.joinToString(", "))
                                    }
                                }
                                parts.joinToString(" · ")
                            }, leading = {
                                val flag = icons[game.id]
                                if (flag != null) {
                                    // A loaded icon takes priority over the flag fallback.
                                    Image(flag, contentDescription = null, modifier = Modifier.size(30.dp).clip(RoundedCornerShape(7.dp)))
                                } else {
                                    // Without an icon, the row shows the flag of the game's first
                                    // available country, or a greyed play plate when none is
                                    // available.
                                    val here = game.countries.firstOrNull { current.available.contains(it) }
                                    if (here == null) {
                                        BagPlate(icon = BagIcons.Play, tint = BagColors.hint)
                                    } else {
                                        FlagBadge(code = here)
                                    }
                                }
                            })
                        }
                    })
                }
            }
        }
    }
}
