/*
 * Shows and edits the DNS part of the tunnel settings. It loads the settings from the controller's
 * API when first shown and each time the user retries. Changes to block categories, the resolver
 * choice or a custom server list all go through the local save function. That function updates the
 * screen at once, sends the change through the saver, and reloads from the server if the update
 * fails. While nothing has loaded, only a loading or error view is shown.
 */
package pro.zenridor.bag.presentation.dns

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.FeaturesKt.getStoreBuild
import pro.zenridor.bag.presentation.LoadingOrError
import pro.zenridor.bag.presentation.rememberSaver
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
fun DnsScreen(controller: ApiTunnelController) {
    // Null until the first load succeeds; only its tunnel part is read and replaced here.
    var settings by remember { mutableStateOf<Settings?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Incrementing this restarts the LaunchedEffect below, which fetches the settings again.
    var retryAttempt by remember { mutableStateOf(0) }

    // The error is cleared first, so a retry that succeeds leaves no old notice behind.
    LaunchedEffect(retryAttempt) {
        error = null
        runCatching {
            settings = controller.api.settings()
        }.onFailure { e ->
            error = humanError(e.message)
        }
    }

    // Without a tunnel, the screen draws only the loading or error view and stops composing here;
    // the retry lambda bumps the effect key.
    val current = settings?.tunnel ?: run {
        LoadingOrError(error) { retryAttempt++ }
        return
    }
    val saver = rememberSaver()

    // Applies the change locally right away; on failure shows the error and reloads the server state.
    fun save(n: Tunnel) {
        // The screen shows the new value before the server answers.
        settings = settings?.copy(tunnel = n)
        // The second lambda replaces the settings with whatever the saver returns on success; the
        // third handles failure.
        saver.save(
            { controller.api.updateSettings(SettingsUpdate(tunnel = n)) },
            { settings = it },
            { e ->
                error = humanError(e.message)
                // The reload's own failure is caught and dropped, so the notice keeps the first
                // error and the screen keeps the local change.
                scope.launch {
                    runCatching { settings = controller.api.settings() }
                }
            },
        )
    }

    // In custom mode every blocking switch is disabled.
    val isCustom = current.dns == "custom"

    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll()
    ) {
        error?.let {
            BagNotice(it, BagColors.danger, BagIcons.XCircle)
            Spacer(Modifier.height(12.dp))
        }
        Text(
            tr("Запросы идут внутри туннеля, провайдер их не видит."),
            Modifier.padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
            style = BagTypography.hint,
        )

        val isStore = getStoreBuild()
        // Mask of every offered category; store builds leave out the ads bit.
        val allMask = if (isStore) 62 else 63
        // On store builds takeIf yields null for the ads pair, and listOfNotNull drops it.
        val categories = listOfNotNull(
            (1 to tr("Реклама")).takeIf { !isStore },
            2 to tr("Трекеры"),
            4 to tr("Вредоносное и фишинг"),
            8 to tr("Азартные игры"),
            16 to tr("Для взрослых"),
            32 to tr("Соцсети"),
        )

        // Sets or clears a single category bit in the block mask.
        fun setBit(bit: Int, on: Boolean) {
            // With a block value of 6 (2|4), clearing bit 4 gives 4.inv() and 6 = 2, and setting
            // bit 8 gives 8 or 6 = 14.
            val block = current.dnsBlock
            save(current.copy(dnsBlock = if (on) bit or block else bit.inv() and block))
        }

        val blockersTitle = tr("DNS-БЛОКИРОВЩИКИ")
        val allRow = listOf<@Composable () -> Unit>({
            val title = tr("Все")
            val enabled = !isCustom
            // Only bits inside allMask count. A store build with dnsBlock 63 gives 63 and 62 = 62,
            // so the row is checked. Turning it off writes 0, which clears every bit.
            val checked = (current.dnsBlock and allMask) == allMask
            val onToggle = toggleOf(checked, enabled) { on ->
                save(current.copy(dnsBlock = if (on) allMask else 0))
            }
            BagRow(
                title,
                null,
                trailing = {
                    BagSwitch((current.dnsBlock and allMask) == allMask, !isCustom) { on ->
                        save(current.copy(dnsBlock = if (on) allMask else 0))
                    }
                },
                onClick = onToggle,
                enabled = enabled,
            )
        })
        // Each category becomes a row lambda that reads and toggles only its own bit.
        val categoryRows = categories.map<Pair<Int, String>, @Composable () -> Unit> { (bit, title) ->
            {
                val enabled = !isCustom
                val checked = (current.dnsBlock and bit) != 0
                val onToggle = toggleOf(checked, enabled) { on -> setBit(bit, on) }
                BagRow(
                    title,
                    null,
                    trailing = {
                        BagSwitch((current.dnsBlock and bit) != 0, !isCustom) { on -> setBit(bit, on) }
                    },
                    onClick = onToggle,
                    enabled = enabled,
                )
            }
        }
        BagGroup(blockersTitle, rows = allRow + categoryRows)

        // The hint switches to explain why blocking is off while a custom server is set.
        Text(
            if (isCustom) {
                tr("Блокировка не работает, если указан свой DNS-сервер.")
            } else {
                tr("Блокирует домены выбранных категорий. Работает на серверах BAG. Некоторые сайты могут работать хуже.")
            },
            Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 16.dp),
            style = BagTypography.hint,
        )

        // The first value of each pair is what gets written to tunnel.dns. Store builds do not
        // offer the adguard option.
        val dnsOptions = listOf(
            "cloudflare" to "Cloudflare 1.1.1.1",
            "google" to "Google 8.8.8.8",
            "quad9" to "Quad9 9.9.9.9",
            "adguard" to tr("AdGuard · без рекламы"),
            "system" to tr("Системный"),
            "custom" to tr("Свой DNS-сервер"),
        ).filterNot { isStore && it.first == "adguard" }

        // Keyed on the saved custom list, so the draft resets to the server value whenever that
        // list changes.
        var dnsText by remember(current.dnsCustom) { mutableStateOf(current.dnsCustom) }
        var editing by remember { mutableStateOf(false) }

        val serversTitle = tr("DNS-СЕРВЕР")
        val serverRows = dnsOptions.map<Pair<String, String>, @Composable () -> Unit> { (value, label) ->
            {
                // The custom row shows its saved addresses. While any block bit is set, the other
                // rows carry a note instead.
                val subtitle = if (value == "custom" && isCustom && current.dnsCustom.isNotEmpty()) {
                    current.dnsCustom
                } else if (current.dnsBlock != 0 && !isCustom && value != "custom") {
                    tr("когда на сервере нет блокировки")
                } else {
                    null
                }
                BagRow(
                    label,
                    subtitle,
                    trailing = {
                        if (current.dns == value) {
                            BagIcon(BagIcons.CheckCircle, 20.dp, BagColors.brand)
                        }
                    },
                    onClick = {
                        if (value == "custom") {
                            editing = true
                        } else {
                            save(current.copy(dns = value))
                        }
                    },
                )
            }
        }
        BagGroup(serversTitle, rows = serverRows)

        // The editor also opens by itself when custom is selected but no addresses are stored.
        if (editing || (isCustom && current.dnsCustom.isEmpty())) {
            Spacer(Modifier.height(12.dp))
            BagField(
                dnsText,
                { dnsText = it },
                Modifier.fillMaxWidth(),
                tr("Адреса через запятую"),
                "1.1.1.1, 9.9.9.9",
            )
            Spacer(Modifier.height(8.dp))
            BagButton(
                tr("Сохранить"),
                {
                    editing = false
                    // The editor closes first, then dns and the trimmed address list are saved
                    // together. The button stays disabled while the text is blank.
                    save(current.copy(dns = "custom", dnsCustom = dnsText.trim()))
                },
                enabled = dnsText.isNotBlank(),
            )
        }
    }
}
