package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import pro.zenridor.bag.data.api.LanProxy
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.l10n.trf
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.prefs.themes

@Composable
private fun lanAccessRow(
    connected: Boolean,
    lanReady: Boolean,
    settings: Settings?,
    tint: Color,
    update: (SettingsUpdate) -> Unit,
) {
    val title = tr("Доступ к локальной сети")
    // The hint appears only while connected and LAN is not yet ready, so the change takes effect
    // on the next connection.
    val subtitle = tr(if (connected && !lanReady) "Со следующего подключения" else "Принтер и телевизор доступны")
    // With no settings loaded yet the row shows as off. The switch and the row tap send the same
    // update.
    val checked = settings?.lanAllowed ?: false
    BagRow(
        title,
        subtitle,
        { BagPlate(BagIcons.Wifi, tint) },
        { BagSwitch(settings?.lanAllowed ?: false) { value -> update(SettingsUpdate(lanAllowed = value)) } },
        toggleOf(checked) { value -> update(SettingsUpdate(lanAllowed = value)) },
    )
}

@Composable
private fun lanProxyRow(
    proxy: LanProxy,
    onClick: () -> Unit,
    statusState: State<Status?>,
    tint: Color,
    trailing: @Composable () -> Unit,
) {
    val title = tr("Прокси для сети")
    // While enabled, show the LAN address once known, otherwise the port hint.
    val subtitle = if (proxy.enabled) {
        // An empty LAN address counts as unknown, so the port hint is shown instead.
        statusState.value?.lanAddr?.takeIf { it.isNotEmpty() }
            ?: trf("порт {port} · работает, когда туннель включён", "port" to proxy.port)
    } else {
        tr("Выключен")
    }
    BagRow(title, subtitle, { BagPlate(BagIcons.Tv, tint) }, trailing, onClick)
}

@Composable
private fun devicesRow(onClick: () -> Unit, tint: Color, trailing: @Composable () -> Unit) {
    BagRow(
        tr("Устройства"),
        tr("Привязанные к подписке"),
        { BagPlate(BagIcons.Laptop, tint) },
        trailing,
        onClick,
    )
}

@Composable
private fun gameModeRow(tunnel: Tunnel, onClick: () -> Unit, tint: Color, trailing: @Composable () -> Unit) {
    BagRow(
        tr("Игровой режим"),
        if (tunnel.gameMode) tr("Включён") else null,
        { BagPlate(BagIcons.Gamepad, tint) },
        trailing,
        onClick,
    )
}

@Composable
private fun gameOverlayRow(prefs: UiPrefs, tint: Color) {
    BagRow(
        tr("Пинг поверх игры"),
        null,
        { BagPlate(BagIcons.Gauge, tint) },
        { BagSwitch(prefs.gameOverlay) { value -> prefs.chooseGameOverlay(value) } },
        { prefs.chooseGameOverlay(!prefs.gameOverlay) },
    )
}

@Composable
private fun themeRow(prefs: UiPrefs, tint: Color, sheetState: MutableState<Sheet?>, trailing: @Composable () -> Unit) {
    BagRow(
        tr("Тема"),
        tr(themeTitle(prefs.theme)),
        { BagPlate(BagIcons.Eye, tint) },
        trailing,
        {
            val title = tr("Тема")
            // Option keys are raw theme ids and only the labels are translated, so the sheet
            // matches the selection against prefs.theme.
            val options = themes.map { theme -> theme to tr(themeTitle(theme)) }
            sheetState.value = Sheet(title, options, prefs.theme, { value: String -> prefs.chooseTheme(value) })
        },
    )
}

@Composable
private fun languageRow(prefs: UiPrefs, tint: Color, sheetState: MutableState<Sheet?>, trailing: @Composable () -> Unit) {
    val title = tr("Язык")
    // A language code not among the choices is labelled as the system language.
    val label = L10n.choices.firstOrNull { it.first == prefs.language }?.second ?: "Как в системе"
    BagRow(
        title,
        tr(label),
        { BagPlate(BagIcons.Language, tint) },
        trailing,
        {
            val sheetTitle = tr("Язык")
            val options = L10n.choices.map { choice -> choice.first to tr(choice.second) }
            sheetState.value = Sheet(sheetTitle, options, prefs.language, { value: String -> prefs.chooseLanguage(value) })
        },
    )
}

@Composable
private fun scaleRow(prefs: UiPrefs, tint: Color, sheetState: MutableState<Sheet?>, trailing: @Composable () -> Unit) {
    // The scale is shown as a percentage truncated by toInt, e.g. 1.25 becomes "125 %".
    BagRow(
        tr("Масштаб"),
        "${(prefs.scale * 100f).toInt()} %",
        { BagPlate(BagIcons.Zoom, tint) },
        trailing,
        {
            val title = tr("Масштаб")
            val options = listOf(
                "1.0" to "100 %",
                "1.15" to "115 %",
                "1.25" to "125 %",
                "1.4" to "140 %",
                "1.6" to "160 %",
            )
            val current = prefs.scale.toString()
            // Falls back to the raw value when the scale is not one of the presets.
            val preset = listOf("1.0", "1.15", "1.25", "1.4", "1.6").firstOrNull { it.toFloat() == prefs.scale }
            // Every option key parses with toFloat, so chooseScale always gets a number.
            sheetState.value = Sheet(title, options, preset ?: current, { value: String -> prefs.chooseScale(value.toFloat()) })
        },
    )
}
