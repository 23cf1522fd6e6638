/*
 * Shows and edits the split-routing settings fetched through the tunnel's API. These are an enable
 * switch, a russiaDirect switch, the user's own list of domains and CIDR ranges, and a read-only
 * list from the server policy. Loading runs in a LaunchedEffect keyed on a counter, so bumping the
 * counter re-runs it. Every edit builds a whole new Split from the current one and passes it to
 * save, which shows it at once and then hands the server call to the saver. Until the first split
 * arrives, only the loading or error view is drawn.
 */
package pro.zenridor.bag.presentation.split

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.data.api.Split
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.SplitEntry
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.LoadingOrError
import pro.zenridor.bag.presentation.rememberSaver
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
fun SplitScreen(tunnel: ApiTunnelController) {
    // Null until the first successful load; while it is null the screen shows only LoadingOrError.
    var split by remember { mutableStateOf<Split?>(null) }
    var policy by remember { mutableStateOf<PolicyInfo?>(null) }
    // Message shown above the list; it is cleared at the start of each load and set by a failed
    // load or a failed save.
    var error by remember { mutableStateOf<String?>(null) }
    // Raw text of the entry field; it is cleared after each add that passes the empty check.
    var input by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Key of the loading effect: incrementing it, as the retry callback of LoadingOrError does,
    // restarts the load.
    var reloadToken by remember { mutableStateOf(0) }

    // Runs on first composition and again whenever reloadToken changes.
    LaunchedEffect(reloadToken) {
        error = null
        // A failed split load leaves split unchanged, so on the first load it stays null and the
        // error view appears with its retry action.
        runCatching { split = tunnel.api.split() }
            .onFailure { error = humanError(it.message) }
        // A failed policy load is dropped without any message. Policy keeps its previous value,
        // which is null on the first load and just hides the read-only group.
        runCatching { policy = tunnel.api.policy() }
    }

    val saver = rememberSaver()

    // Save the whole split and reflect the result from the server.
    fun save(updated: Split) {
        // Set before the request so the UI shows the edit immediately; the lambdas below then
        // replace it with the split the server returns or, on failure, with a fresh copy from the
        // server.
        split = updated
        saver.save(
            { tunnel.api.setSplit(updated) },
            { split = it },
            {
                // Shown in the notice at the top of the list; the optimistic value stays until the
                // reload below succeeds, and stays on screen if that reload also fails.
                error = humanError(it.message)
                // Reload the server's split after a failed save.
                scope.launch { runCatching { split = tunnel.api.split() } }
            },
        )
    }

    // A local val so the null check smart-casts, which the delegated state property cannot do. The
    // closures below capture this snapshot, so each edit is built from the split of the latest
    // composition.
    val current = split
    if (current == null) {
        LoadingOrError(error) { reloadToken++ }
        return
    }

    fun add() {
        // Normalised input; when cleaning leaves nothing, add does nothing and keeps the field
        // text.
        val value = SplitEntry.INSTANCE.clean(input)
        if (value.isEmpty()) return
        // distinct keeps each list free of repeats: adding an entry already present builds an
        // equal list but still sends a save.
        save(
            if (SplitEntry.INSTANCE.isCidr(value)) current.copy(cidrs = (current.cidrs + value).distinct())
            else current.copy(domains = (current.domains + value).distinct()),
        )
        // Cleared right after save is called, without waiting for the server's answer.
        input = ""
    }

    val listState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.scrollTopFade(listState).fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 20.dp),
    ) {
        // Everything lives in one lazy item, so the whole screen composes together and only the
        // scrolling comes from the LazyColumn.
        item {
            error?.let {
                BagNotice(it, BagColors.danger, BagIcons.XCircle)
                Spacer(Modifier.height(12.dp))
            }

            BagGroup(
                "",
                rows = listOf(
                    {
                        // Both the switch and the row's own toggle call save with the same copy,
                        // so tapping either flips enabled; the second row does the same for
                        // russiaDirect.
                        BagRow(
                            tr("Включить"),
                            tr("Для сайтов из списка ниже"),
                            { BagPlate(BagIcons.Split, BagColors.blue) },
                            {
                                BagSwitch(
                                    current.enabled,
                                    onCheckedChange = { save(current.copy(enabled = it)) },
                                )
                            },
                            toggleOf(current.enabled, onChange = { save(current.copy(enabled = it)) }),
                        )
                    },
                    {
                        BagRow(
                            tr("Российские сайты напрямую"),
                            tr("Банки, магазины, сайты в .ru"),
                            { BagPlate(BagIcons.Globe, BagColors.blue) },
                            {
                                BagSwitch(
                                    current.russiaDirect,
                                    onCheckedChange = { save(current.copy(russiaDirect = it)) },
                                )
                            },
                            toggleOf(current.russiaDirect, onChange = { save(current.copy(russiaDirect = it)) }),
                        )
                    },
                ),
            )

            // This hint about Android's Private DNS is drawn only in the phone layout.
            if (LocalBagLayout.current == BagLayout.Phone) {
                Spacer(Modifier.height(8.dp))
                Text(
                    tr("Если в настройках Android включён «Частный DNS» с адресом сервера, " +
                        "BAG не видит, какой сайт открыт, и список не сработает. Выберите там «Автоматически»."),
                    Modifier.padding(horizontal = 4.dp),
                    style = BagTypography.hint,
                )
            }

            Spacer(Modifier.height(16.dp))

            // Entry bar. Typing a URL trims it automatically.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // When looksLikeUrl matches, onValueChange replaces the text with its cleaned
                // form, so a pasted URL becomes the bare entry before add runs; other text is kept
                // as typed. The Done key and the plus button both call add.
                BagField(
                    value = input,
                    onValueChange = { raw ->
                        input = if (SplitEntry.INSTANCE.looksLikeUrl(raw)) SplitEntry.INSTANCE.clean(raw) else raw
                    },
                    modifier = Modifier.weight(1f),
                    placeholder = "example.com, 10.0.0.0/8",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { add() }),
                )
                Spacer(Modifier.width(8.dp))
                BagIconButton(BagIcons.Plus, ::add, tint = BagColors.brand)
            }

            Spacer(Modifier.height(16.dp))

            // Pairs each value with a CIDR flag, domains first and then CIDRs, so one list drives
            // the rows, their icons and their subtitles.
            val entries = current.domains.map { it to false } + current.cidrs.map { it to true }
            if (entries.isEmpty()) {
                Text(
                    tr("Список пуст: добавьте сайт, например sberbank.ru"),
                    Modifier.padding(8.dp),
                    style = BagTypography.hint,
                )
            } else {
                BagGroup(
                    tr("МОИ САЙТЫ"),
                    rows = entries.map { (value, isCidr) ->
                        @Composable {
                            BagRow(
                                value,
                                tr(if (isCidr) "адреса" else "сайт"),
                                {
                                    BagIcon(
                                        if (isCidr) BagIcons.Server else BagIcons.Globe,
                                        20.dp,
                                        BagColors.hint,
                                    )
                                },
                                {
                                    BagIconButton(
                                        BagIcons.Trash,
                                        {
                                            // List minus removes only the first matching element;
                                            // because add keeps the lists distinct, that deletes
                                            // the entry. The flag sends the removal to the list
                                            // the entry came from.
                                            save(
                                                if (isCidr) current.copy(cidrs = current.cidrs - value)
                                                else current.copy(domains = current.domains - value),
                                            )
                                        },
                                        18.dp,
                                        BagColors.hint,
                                    )
                                },
                            )
                        }
                    },
                )
            }

            // Entries from the server policy are shown read-only.
            val policyAll = (policy?.domains ?: emptyList()).map { it to false } +
                (policy?.cidrs ?: emptyList()).map { it to true }
            // Policy rows have no trailing action and a hint-coloured title, so they can't be
            // removed here; the group is skipped when policy is null or both its lists are empty.
            if (policyAll.isNotEmpty()) {
                Spacer(Modifier.height(16.dp))
                BagGroup(
                    tr("ОТ BAG"),
                    rows = policyAll.map { (value, isCidr) ->
                        @Composable {
                            BagRow(
                                value,
                                tr(if (isCidr) "адреса" else "сайт"),
                                {
                                    BagIcon(
                                        if (isCidr) BagIcons.Server else BagIcons.Globe,
                                        20.dp,
                                        BagColors.hint,
                                    )
                                },
                                titleColor = BagColors.hint,
                            )
                        }
                    },
                )
            }
        }
    }
}
