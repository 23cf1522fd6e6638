/*
 * Builds a settings screen in Compose from three values read through the controller's API:
 * settings, split and policy. These values are held in MutableState holders that the screen
 * creates and hands down to the row composables. A row that changes something builds a
 * SettingsUpdate or a copied Tunnel and passes it to update or tun, which save through the shared
 * Saver and write the answer back into the same holders, so the list recomposes. Choice rows do
 * not draw their own pickers: they put a Sheet into one shared holder, and the screen root draws a
 * PickSheet for it. File-level variables keep the last loaded values between visits while signed
 * in, and a LaunchedEffect keyed on a counter performs the reads.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.LanProxy
import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.data.api.Split
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.data.api.Subscription
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.BagTokens
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.components.BagChevron
import pro.zenridor.bag.design.components.BagDialog
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIconPlate
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.BagTone
import pro.zenridor.bag.design.components.ExternalMark
import pro.zenridor.bag.design.components.IconSheet
import pro.zenridor.bag.design.components.PickSheet
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.AppIcon_androidKt.applyAppIcon
import pro.zenridor.bag.platform.AppIcon_androidKt.getAppIconSupported
import pro.zenridor.bag.platform.AppIconKt.appIconById
import pro.zenridor.bag.platform.Features_androidKt.getDeviceModel
import pro.zenridor.bag.platform.Features_androidKt.getOsName
import pro.zenridor.bag.platform.Features_androidKt.getOsVersion
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.prefs.UiPrefsKt.getThemes
import pro.zenridor.bag.presentation.BackStep
import pro.zenridor.bag.presentation.Saver
import pro.zenridor.bag.presentation.rememberSaver
import pro.zenridor.bag.tunnel.ApiTunnelController

// Last loaded values, kept at file level so they outlive the composable and the
// first render after returning to the screen isn't empty.
private var lastSettings: Settings? = null
private var lastSplit: Split? = null
private var lastPolicy: PolicyInfo? = null

/**
 * Settings screen: loads settings, split and policy from the API and lists them in a
 * lazy column, with the option sheet and the launcher-icon sheet drawn on top.
 */
@Composable
fun SettingsScreen(
    controller: ApiTunnelController,
    prefs: UiPrefs,
    permissions: DevicePermissions,
    onLogs: () -> Unit,
    onConnections: () -> Unit = {},
    onApps: () -> Unit,
    onSplit: () -> Unit,
    onDoctor: () -> Unit,
    onDisclosureAgain: () -> Unit,
    onLanProxy: () -> Unit,
    onImport: () -> Unit,
    onGames: () -> Unit = {},
    onBugReport: () -> Unit = {},
    onInvite: () -> Unit = {},
    onLinkTv: () -> Unit = {},
    onDevices: () -> Unit = {},
    onDns: () -> Unit = {},
    onMultihop: () -> Unit = {},
    onOverrides: () -> Unit = {},
    onSupport: () -> Unit = {},
    scrollState: LazyListState = rememberLazyListState(),
) {
    // Each holder is seeded from the file-level cache, so a returning visit shows the previous
    // values at once. remember keeps the holder while this composable stays in composition, and
    // the LaunchedEffect below replaces the value once the API answers.
    val settingsState = remember { mutableStateOf(lastSettings) }
    val splitState = remember { mutableStateOf(lastSplit) }
    val policyState = remember { mutableStateOf(lastPolicy) }
    // These delegated vars read and write the holders above. The helper functions receive the
    // holders themselves rather than these vars, which is how their writes reach this composition.
    var settings by settingsState
    var split by splitState
    var policy by policyState
    // This is true only when a status has arrived and reports loggedIn. A null status counts as
    // signed out, which empties the file-level cache through the effect below.
    val loggedIn = controller.status.collectAsState().value?.loggedIn == true
    // Keep the file-level cache in step with what is on screen while signed in.
    SideEffect {
        // SideEffect runs after every successful recomposition, so the cache is copied from the
        // current values each time, not only when they change. While signed out nothing is copied,
        // so stale values cannot refill the cache.
        if (loggedIn) {
            lastSettings = settings
            lastSplit = split
            lastPolicy = policy
        }
    }
    // Drop the cached values once signed out.
    LaunchedEffect(loggedIn) {
        // LaunchedEffect reruns whenever loggedIn changes. On the switch to false only the
        // file-level cache is emptied; the holders in this composition keep their values until
        // something replaces them.
        if (!loggedIn) {
            lastSettings = null
            lastSplit = null
            lastPolicy = null
        }
    }
    // The error holder itself, not just its value, goes to TelemetryRow and resetAndReload. Those
    // can then set the message shown as the first item of the list.
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // This is one shared picker slot: any row may put a Sheet here, and the root draws it. Null
    // means no picker is open. Only one picker can show at a time, because writing a new Sheet
    // replaces the old one.
    val sheetState = remember { mutableStateOf<Sheet?>(null) }
    var sheet by sheetState
    // Whether the launcher-icon sheet is open.
    val iconSheetState = remember { mutableStateOf(false) }
    var showIconSheet by iconSheetState
    // Back closes an open sheet first.
    BackStep(sheet != null || showIconSheet) {
        // Both are cleared together because the handler cannot tell which of the two sheets is
        // open, and clearing one that is already closed has no effect.
        sheet = null
        showIconSheet = false
    }
    var notice by remember { mutableStateOf("") }
    // The status is collected a second time, kept as a State, so the holder can be passed to rows
    // such as lanProxyRow, TelemetryRow and the about rows. Each of them reads .value during its
    // own composition.
    val statusState = controller.status.collectAsState()
    val status by statusState
    val scope = rememberCoroutineScope()
    // phone is true only for the Phone layout. It is passed on as showAndroid and as
    // hideDeviceInfo. On that layout the tunnel options add their Android group with device name
    // and ID, and the about section leaves those two rows out, so they appear only once.
    val phone = LocalBagLayout.current == BagLayout.Phone
    val connected = status?.connected == true
    // Bumped to read settings, split and policy again.
    var reload by remember { mutableStateOf(0) }

    // Keyed on reload, this effect runs once on entry and again whenever the counter changes. A
    // change cancels a read still in flight before the new one starts.
    LaunchedEffect(reload) {
        error = null
        // Settings and split share one error; a failed policy read is ignored.
        runCatching {
            // split is read only if the settings read succeeded, since both calls sit in the same
            // runCatching. On failure the earlier values, possibly from the cache, stay on screen
            // beside the error.
            settings = controller.api.settings()
            split = controller.api.split()
        }.onFailure { error = humanError(it.message) }
        // A failed policy read leaves policy as it was. The policy card then keeps its last value,
        // or stays absent if there never was one.
        runCatching { policy = controller.api.policy() }
    }

    // This Saver goes to every saving row through update and tun, so all saves on the screen pass
    // through one object.
    val prefsModel = rememberSaver()
    // A pending launcher-icon title from the platform; empty shows the chosen icon's title.
    val iconTitle = remember { mutableStateOf("") }
    // This holder drives the telemetry spinner. TelemetryRow sets it to true before launching its
    // call and back to false after the call returns.
    val telemetryBusy = remember { mutableStateOf(false) }
    // Until settings load, default-constructed Tunnel and LanProxy values are used, so the rows
    // can read their fields without null checks.
    val tunnel = settings?.tunnel ?: Tunnel()
    val lanProxy = settings?.lanProxy ?: LanProxy()

    // Screen-group base (icon colour).
    val blue = BagColors.blue
    val warn = BagColors.warn
    val teal = BagColors.teal
    val purple = BagColors.purple
    val danger = BagColors.danger
    val hint = BagColors.hint

    // The open sheet, hosted at the root so it overlays regardless of scroll position.
    sheet?.let { open ->
        PickSheet(
            title = open.title,
            options = open.options,
            current = open.current,
            onDismiss = { sheet = null },
        ) { value ->
            sheet = null
            // The sheet is cleared before onPick runs, so an onPick that opens another Sheet is
            // not overwritten by the close that follows.
            open.onPick(value)
        }
    }
    // The icon sheet has its own flag, separate from the shared picker slot, which is why BackStep
    // above clears both flags.
    if (showIconSheet) {
        // The choice is stored in prefs on every pick. The platform call runs only where
        // getAppIconSupported is true, and the string it returns becomes the icon row's subtitle
        // through iconTitle.
        IconSheet(prefs.appIcon, onDismiss = { showIconSheet = false }) { choice ->
            prefs.chooseAppIcon(choice.id)
            // Where the platform can switch the launcher icon, its answer is shown on the icon row.
            if (getAppIconSupported()) iconTitle.value = applyAppIcon(choice)
            // The sheet closes after every pick, whether or not the platform switched the launcher
            // icon.
            showIconSheet = false
        }
    }

    // The column scrolls through the state passed in, so a caller that keeps scrollState can
    // restore the position. scrollTopFade reads the same state to draw its fade.
    LazyColumn(
        modifier = Modifier.scrollTopFade(scrollState).fillMaxSize(),
        state = scrollState,
        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp),
    ) {
        // The error item exists only while a message is set, and it sits above every other item.
        error?.let { message ->
            item { Text(message, style = MaterialTheme.typography.bodySmall, color = danger) }
        }
        item {
            // The subscription card gets the live status. An unknown e-mail is passed as an empty
            // string, and showAccount is always true on this screen.
            SubscriptionCard(
                status?.subscription,
                controller.api,
                onQrLogin = onLinkTv,
                email = status?.email ?: "",
                showAccount = true,
            )
            Spacer(Modifier.height(16.dp))
            PermissionsCard(permissions)
        }
        item {
            // One save lambda serves the whole device group. Each switch row builds a
            // SettingsUpdate carrying only its own field, and this lambda routes it through update
            // with the shared holders.
            val save: (SettingsUpdate) -> Unit = { u ->
                update(prefsModel, settingsState, controller, scope, splitState, policyState, u)
            }
            // In the device group, the switch rows write server settings, the LAN proxy and games
            // rows navigate, and the game overlay row writes only local prefs.
            BagGroup(
                tr("Устройство"),
                rows = listOf<@Composable () -> Unit>(
                    { autoConnectRow(settings, blue, save) },
                    { killSwitchRow(settings, status, permissions, warn, save) },
                    { lanAccessRow(connected, status?.lanAddr?.isNotEmpty() == true, settings, teal, save) },
                    { lanProxyRow(lanProxy, onLanProxy, statusState, teal) { BagChevron() } },
                    { gameModeRow(tunnel, onGames, purple) { BagChevron() } },
                    { gameOverlayRow(prefs, purple) },
                ),
            )
            Spacer(Modifier.height(16.dp))
            // The second group has no title, and every row in it only navigates.
            BagGroup(
                "",
                rows = listOf<@Composable () -> Unit>(
                    { linkTvRow(onLinkTv, blue) },
                    { inviteRow(onInvite, warn) },
                    { devicesRow(onDevices, blue) { BagChevron() } },
                    { splitRow(onSplit, teal) },
                    { `SettingsScreen$lambda$45$0$2$9`(onApps, teal) },
                ),
            )
            Spacer(Modifier.height(16.dp))
            // The expanded flag lives on SettingsUi.INSTANCE, not in a remember here. The same
            // flag picks the chevron direction and, further down, decides whether the tunnel
            // options item is emitted at all.
            BagGroup(
                "",
                rows = listOf<@Composable () -> Unit>(
                    {
                        // Opens and closes the tunnel options below.
                        BagRow(
                            tr("Настройки туннеля"),
                            null,
                            { BagPlate(BagIcons.Settings, hint) },
                            {
                                BagIcon(
                                    if (SettingsUi.INSTANCE.expanded) BagIcons.ChevronUp else BagIcons.ChevronDown,
                                    size = 20.dp,
                                    tint = hint,
                                )
                            },
                            { SettingsUi.INSTANCE.expanded = !SettingsUi.INSTANCE.expanded },
                        )
                    },
                ),
            )
            Spacer(Modifier.height(16.dp))
        }
        // The tunnel options are a separate lazy item that is added only while expanded, so
        // collapsing removes them from the list instead of hiding them.
        if (SettingsUi.INSTANCE.expanded) {
            item {
                // The arguments are positional and follow the parameter order of
                // SettingsScreen$lambda$45$0$3. phone becomes showAndroid, and a null settings
                // falls back to a default Settings() for NoticeRow.
                `SettingsScreen$lambda$45$0$3`(
                    tunnel, phone, permissions, prefsModel, controller, scope, blue,
                    settingsState, splitState, policyState, sheetState,
                    onDns, onMultihop, onImport, onOverrides, hint, settings ?: Settings(), statusState, hint,
                )
            }
        }
        item {
            // In the appearance group, theme, language and scale open the shared picker, the icon
            // row opens the icon sheet, and the remaining rows toggle prefs directly.
            BagGroup(
                "",
                rows = listOf<@Composable () -> Unit>(
                    { themeRow(prefs, purple, sheetState) { BagChevron() } },
                    { languageRow(prefs, purple, sheetState) { BagChevron() } },
                    { scaleRow(prefs, purple, sheetState) { BagChevron() } },
                    { AppIconRow(iconTitle, prefs, purple, iconSheetState) },
                    { MatrixAnimRow(prefs, purple) },
                    { LiteAnimRow(prefs, permissions, purple) },
                    { ServerDetailsRow(prefs, purple) },
                ),
            )
            Spacer(Modifier.height(16.dp))
            // In the help and diagnostics group, every row navigates except telemetry. That row
            // calls the API and can set the screen's error.
            BagGroup(
                "",
                rows = listOf<@Composable () -> Unit>(
                    { SupportChatRow(onSupport) },
                    { SendReportRow(onBugReport, warn) },
                    { ConnGuideRow(onDoctor, teal) },
                    { RealityCheckRow(onConnections, blue) },
                    { ServerLogRow(onLogs, blue) },
                    { tunnelGuideRow(onDisclosureAgain, teal) },
                    { TelemetryRow(scope, controller, statusState, blue, telemetryBusy, errorState) },
                ),
            )
            Spacer(Modifier.height(16.dp))
        }
        // The policy card appears only after a policy read has succeeded at least once in this
        // composition or was restored from the cache.
        policy?.let { info ->
            item {
                PolicyCard(info) {
                    // The reset runs in the screen's scope rather than the card's, so it is not
                    // tied to the dialog that triggered it. resetAndReload also gets the error
                    // holder to report failures.
                    scope.launch { resetAndReload(controller, policyState, settingsState, splitState, errorState) }
                }
                Spacer(Modifier.height(16.dp))
            }
        }
        item {
            // hint is the plate colour for the about rows. The account group with sign-out and
            // delete always comes last.
            aboutSection(controller, prefs, scope, phone, settingsState, splitState, policyState, statusState, hint)
            logoutSection(controller, prefs)
        }
    }
}

/**
 * This is the switch row for LAN access. Both the trailing switch and a tap on the row send a
 * SettingsUpdate with only lanAllowed, and settings that have not loaded yet show as off.
 */
@Composable
private fun lanAccessRow(
    connected: Boolean,
    lanReady: Boolean,
    settings: Settings?,
    tint: Color,
    update: (SettingsUpdate) -> Unit,
) {
    val title = tr("Доступ к локальной сети")
    // The subtitle changes only when connected and the status reports no LAN address yet. For
    // example, connected with an empty lanAddr gives the next-connection text, while being
    // disconnected always gives the devices text.
    val subtitle = tr(if (connected && !lanReady) "Со следующего подключения" else "Принтер и телевизор доступны")
    val checked = settings?.lanAllowed ?: false
    BagRow(
        title,
        subtitle,
        { BagPlate(BagIcons.Wifi, tint) },
        { BagSwitch(settings?.lanAllowed ?: false) { value -> update(SettingsUpdate(lanAllowed = value)) } },
        toggleOf(checked) { value -> update(SettingsUpdate(lanAllowed = value)) },
    )
}

/**
 * This navigation row reads the status holder during its own composition, so a newly reported LAN
 * address shows without the parent passing it in.
 */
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
        // An empty lanAddr counts as missing. For example, enabled with port 1080 and no address
        // fills the template's {port} with 1080.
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

/**
 * The subtitle appears only while gameMode is on. Otherwise it is null and the row shows its title
 * alone.
 */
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

/**
 * This row writes to UiPrefs, not the API, so no save or reload is involved. A tap on the row
 * passes the inverse of the current pref.
 */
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

/**
 * The picker's options pair each key from getThemes with its translated title. A pick passes the
 * key, not the title, to chooseTheme.
 */
@Composable
private fun themeRow(prefs: UiPrefs, tint: Color, sheetState: MutableState<Sheet?>, trailing: @Composable () -> Unit) {
    BagRow(
        tr("Тема"),
        tr(themeTitle(prefs.theme)),
        { BagPlate(BagIcons.Eye, tint) },
        trailing,
        {
            val title = tr("Тема")
            val options = getThemes().map { theme -> theme to tr(themeTitle(theme)) }
            sheetState.value = Sheet(title, options, prefs.theme, { value: String -> prefs.chooseTheme(value) })
        },
    )
}

@Composable
private fun languageRow(prefs: UiPrefs, tint: Color, sheetState: MutableState<Sheet?>, trailing: @Composable () -> Unit) {
    val title = tr("Язык")
    // The label is looked up among the L10n choices by language key. A key that is not found falls
    // back to the system-language label, which is then translated like the others.
    val label = L10n.INSTANCE.choices.firstOrNull { it.first == prefs.language }?.second ?: "Как в системе"
    BagRow(
        title,
        tr(label),
        { BagPlate(BagIcons.Language, tint) },
        trailing,
        {
            val sheetTitle = tr("Язык")
            val options = L10n.INSTANCE.choices.map { choice -> choice.first to tr(choice.second) }
            sheetState.value = Sheet(sheetTitle, options, prefs.language, { value: String -> prefs.chooseLanguage(value) })
        },
    )
}

@Composable
private fun scaleRow(prefs: UiPrefs, tint: Color, sheetState: MutableState<Sheet?>, trailing: @Composable () -> Unit) {
    // The subtitle is the scale times 100, cut to an Int by toInt rather than rounded. For
    // example, 1.25 shows "125 %".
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
            // current is the float's plain toString. It is used as the marked value only when no
            // preset matches.
            val current = prefs.scale.toString()
            // Falls back to the raw value when the scale is not one of the presets.
            val preset = listOf("1.0", "1.15", "1.25", "1.4", "1.6").firstOrNull { it.toFloat() == prefs.scale }
            // Preset keys are parsed with the same toFloat the pick uses, so a scale stored from
            // "1.4" compares equal to 1.4f and that key is marked. A pick parses its key back to a
            // Float before storing it.
            sheetState.value = Sheet(title, options, preset ?: current, { value: String -> prefs.chooseScale(value.toFloat()) })
        },
    )
}

/**
 * Maps a theme key to an untranslated title, and callers pass the result through tr. Any key other
 * than the three listed gets the last title.
 */
private fun themeTitle(theme: String): String = when (theme) {
    "auto" -> "Авто: день или ночь, как в системе"
    "day" -> "День"
    "night" -> "Ночь"
    else -> "Фирменная"
}

// Translated label for a setting key; null when the key has no label.
private fun userSetLabel(key: String): String? = when (key) {
    "tunnel.dns" -> tr("DNS в туннеле")
    "tunnel.dpi" -> tr("Фрагментация")
    "tunnel.mux" -> tr("Мультиплекс")
    "split.russiaDirect" -> tr("Российские сайты напрямую")
    "autoConnect" -> tr("Подключаться при запуске")
    "split.enabled" -> tr("Сайты мимо туннеля: включены или нет")
    "apps" -> tr("Приложения мимо туннеля из списка BAG")
    "lanAllowed" -> tr("Доступ к локальной сети")
    "tunnel.ipMode" -> tr("Протокол IP")
    "tunnel.awgPort" -> tr("Порт AmneziaWG")
    else -> null
}

/**
 * This is the account group with sign-out and delete. One dialog serves both actions:
 * isDeleteConfirm, set by whichever row was tapped, picks its tone, title, text, icon and action,
 * and each tap clears the previous error.
 */
@Composable
private fun LogoutBlock(controller: ApiTunnelController, prefs: UiPrefs) {
    // confirm shows the dialog. deleteBusy drives the spinner for both actions, not only delete,
    // and blocks a second launch while one is running.
    var confirm by remember { mutableStateOf(false) }
    var isDeleteConfirm by remember { mutableStateOf(false) }
    var deleteBusy by remember { mutableStateOf(false) }
    var deleteError by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val status by controller.status.collectAsState()

    BagGroup(
        tr("АККАУНТ"),
        icon = BagIcons.Key,
        rows = listOfNotNull<@Composable () -> Unit>(
            // Shown only when the account is known to have no e-mail attached.
            if (status?.takeIf { it.emailKnown && it.email.isEmpty() } != null) {
                { EmailMissingRow() }
            } else {
                // listOfNotNull drops this null, so the e-mail row is simply absent rather than an
                // empty slot.
                null
            },
            {
                BagRow(
                    tr("Выйти из аккаунта"),
                    null,
                    { BagIcon(BagIcons.Logout) },
                    onClick = {
                        isDeleteConfirm = false
                        confirm = true
                        deleteError = null
                    },
                    titleColor = BagColors.danger,
                )
            },
            {
                BagRow(
                    tr("Удалить аккаунт"),
                    null,
                    { BagIcon(BagIcons.Trash) },
                    onClick = {
                        isDeleteConfirm = true
                        confirm = true
                        deleteError = null
                    },
                    titleColor = BagColors.danger,
                )
            },
        ),
    )
    if (confirm) {
        BagDialog(
            tone = if (isDeleteConfirm) BagTone.Danger else BagTone.Warning,
            title = tr(if (isDeleteConfirm) "Удалить аккаунт?" else "Выйти из аккаунта?"),
            message = if (isDeleteConfirm) {
                tr("Аккаунт удалится навсегда вместе с подпиской, оставшимися днями, бонусами, устройствами и историей. Туннель сразу отключится на всех устройствах. В течение 30 дней удаление можно отменить через поддержку.")
            } else {
                tr("Туннель отключится, и это устройство выйдет из аккаунта. Настройки и свои подключения останутся. Войти снова можно по почте или по ключу.")
            },
            confirmText = tr(if (isDeleteConfirm) "Удалить навсегда" else "Выйти"),
            onConfirm = {
                // Ignore repeated taps while a request is running.
                if (!deleteBusy) {
                    // The call runs in rememberCoroutineScope, so it is cancelled if LogoutBlock
                    // leaves composition before it finishes.
                    scope.launch {
                        deleteBusy = true
                        deleteError = null
                        try {
                            if (isDeleteConfirm) {
                                deleteAccountNow(controller, prefs)
                            } else {
                                logOut(controller, prefs)
                            }
                        } catch (e: Exception) {
                            // A thrown Exception's message is shown in the dialog. For delete, a
                            // non-null message also adds DeleteUndoHint below it. A null message
                            // leaves errorText null, so neither the error nor the hint appears.
                            deleteError = e.message
                        } finally {
                            // finally clears busy on success, failure and cancellation alike, so
                            // the confirm button can start another request afterwards.
                            deleteBusy = false
                        }
                    }
                }
            },
            onDismiss = { confirm = false },
            icon = if (isDeleteConfirm) BagIcons.Trash else BagIcons.Logout,
            busy = deleteBusy,
            errorText = deleteError,
            extra = if (isDeleteConfirm && deleteError != null) {
                { DeleteUndoHint() }
            } else {
                null
            },
        )
    }
}

/**
 * The first row is always the policy row, and the reset row is added only when info.userSet names
 * at least one key. Confirming closes the dialog before safeAction runs.
 */
@Composable
private fun PolicyCard(info: PolicyInfo, safeAction: () -> Unit) {
    val rows = mutableListOf<@Composable () -> Unit>()
    rows.add { policyFirstItem(info) }
    var confirmReset by remember { mutableStateOf(false) }
    if (info.userSet.isNotEmpty()) {
        rows.add { policyResetRow(onClick = { confirmReset = true }) }
    }
    BagGroup(tr("РЕКОМЕНДАЦИИ BAG"), rows = rows)
    // The dialog lists labels for the changed keys. Keys without a label are dropped by mapNotNull
    // and repeated labels collapse through distinct, so [tunnel.dns, unknown, tunnel.dns] lists
    // one line.
    if (confirmReset) {
        BagDialog(
            tone = BagTone.Warning,
            title = tr("Вернуть рекомендованные?"),
            message = tr("Эти настройки вы меняли сами — они вернутся к советам BAG:"),
            confirmText = tr("Вернуть"),
            onConfirm = {
                confirmReset = false
                safeAction()
            },
            onDismiss = { confirmReset = false },
            icon = BagIcons.Refresh,
            disclosure = info.userSet.mapNotNull { userSetLabel(it) }.distinct(),
            notice = tr("Вход, свои подключения и добавленные вами сайты не изменятся."),
        )
    }
}

// Rows for the app icon, animation, server details, support, diagnostics and telemetry settings.

@Composable
private fun AppIconRow(
    titleState: MutableState<String>,
    prefs: UiPrefs,
    tint: Color,
    sheetOpen: MutableState<Boolean>,
) {
    // titleState holds the last string returned by applyAppIcon. It starts empty, and on this
    // screen only the icon sheet sets it.
    val appIcon = appIconTitleOf(titleState)
    // Without a pending title, fall back to the title of the chosen icon.
    val update = appIcon.isEmpty()
    BagRow(
        title = tr("Иконка приложения"),
        sub = if (update) tr(appIconById(prefs.appIcon).title) else appIcon,
        icon = {
            BagPlate(BagIcons.Image, tint)
        },
        trail = appIconTrail,
        onClick = { setAppIconSheetOpen(sheetOpen, true) },
    )
}

@Composable
private fun MatrixAnimRow(
    prefs: UiPrefs,
    tint: Color,
) {
    // The switch and a tap on the row both end in chooseMatrix. toggleOf receives the current
    // value together with the same setter.
    BagRow(
        title = tr("Анимация"),
        sub = tr("Матрица при подключении"),
        icon = {
            BagPlate(BagIcons.Eye, tint)
        },
        trail = { BagSwitch(checked = prefs.matrix, onChange = { prefs.chooseMatrix(it) }) },
        onClick = toggleOf(prefs.matrix) { prefs.chooseMatrix(it) },
    )
}

@Composable
private fun LiteAnimRow(
    prefs: UiPrefs,
    weak: DevicePermissions,
    tint: Color,
) {
    // Weak devices get the simplified animation unless the user chose otherwise.
    val lite = prefs.lite ?: weak.weakDevice
    // The subtitle says the setting was turned on automatically only while the device is weak and
    // no choice is stored. For example, a weak device with lite null shows the switch on with the
    // automatic text; after a tap, lite is stored as false and the plain text returns.
    BagRow(
        title = tr("Упростить анимацию"),
        sub = if (weak.weakDevice && prefs.lite == null) tr("Включено автоматически") else tr("Меньше эффектов и движения"),
        icon = {
            BagPlate(BagIcons.Bolt, tint)
        },
        trail = {
            BagSwitch(
                checked = lite,
                onChange = { prefs.chooseLite(it) },
            )
        },
        onClick = { prefs.chooseLite(!lite) },
    )
}

@Composable
private fun ServerDetailsRow(
    prefs: UiPrefs,
    tint: Color,
) {
    BagRow(
        title = tr("Подробности серверов"),
        sub = tr("Протокол на плитках серверов"),
        icon = {
            BagPlate(BagIcons.Layers, tint)
        },
        trail = { BagSwitch(checked = prefs.advanced, onChange = { prefs.chooseAdvanced(it) }) },
        onClick = toggleOf(prefs.advanced) { prefs.chooseAdvanced(it) },
    )
}

@Composable
private fun SupportChatRow(onClick: () -> Unit) {
    // The icon comes from supportChatIcon, which always uses the blue colour, so unlike the other
    // rows this one takes no tint parameter.
    BagRow(
        title = tr("Чат с поддержкой"),
        sub = tr("Ответим здесь же, 10:00–23:00"),
        icon = supportChatIcon,
        trail = supportChatTrail,
        onClick = onClick,
    )
}

@Composable
private fun SendReportRow(onClick: () -> Unit, tint: Color) {
    BagRow(
        title = tr("Сообщить о проблеме"),
        sub = tr("Отчёт с журналом в поддержку"),
        icon = {
            BagPlate(BagIcons.Warning, tint)
        },
        trail = reportTrail,
        onClick = onClick,
    )
}

@Composable
private fun ConnGuideRow(
    onClick: () -> Unit,
    tint: Color,
) {
    BagRow(
        title = tr("Проверить и починить"),
        sub = tr("Связь, настройки и разрешения"),
        icon = {
            BagPlate(BagIcons.Gauge, tint)
        },
        trail = diagnosticsTrail,
        onClick = onClick,
    )
}

@Composable
private fun RealityCheckRow(
    onClick: () -> Unit,
    tint: Color,
) {
    BagRow(
        title = tr("Активные подключения"),
        sub = tr("Что сейчас идёт через туннель, а что напрямую"),
        icon = {
            BagPlate(BagIcons.Globe, tint)
        },
        trail = activeConnectionsTrail,
        onClick = onClick,
    )
}

@Composable
private fun ServerLogRow(
    onClick: () -> Unit,
    tint: Color,
) {
    BagRow(
        title = tr("Журнал"),
        sub = tr("Какие сайты открывались и куда подключались"),
        icon = {
            BagPlate(BagIcons.List, tint)
        },
        trail = logTrail,
        onClick = onClick,
    )
}

@Composable
private fun TelemetryRow(
    scope: CoroutineScope,
    ctrl: ApiTunnelController,
    connState: State<Status?>,
    tint: Color,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // on stays false while the status is null, so the switch shows off until a status arrives.
    val status = telemetryStatusOf(connState)
    val on = status != null && status.telemetry
    BagRow(
        title = tr("Статистика качества связи"),
        sub = tr("Отправлять на service.example, удалось ли подключиться. Какие сайты вы открываете, не отправляется"),
        icon = {
            BagPlate(BagIcons.Chart, tint)
        },
        trail = {
            when (busy.value) {
                true -> {
                    CircularProgressIndicator(
                        Modifier.size(
                            26.dp,
                        ),
                        strokeWidth = 2.dp,
                    )
                }

                false -> {
                    BagSwitch(
                        checked = on,
                        onChange = { enabled ->
                            busy.value = true
                            scope.launch {
                                applyTelemetry(ctrl, enabled, error)
                                // busy is cleared only after applyTelemetry returns, so the spinner
                                // stays up for the whole call.
                                busy.value = false
                            }
                        },
                    )
                }
            }
        },
        onClick = {
            busy.value = true
            scope.launch {
                // A tap on the row passes the current on value to toggleTelemetry, while the
                // switch passes its requested value to applyTelemetry. Both calls get the screen's
                // error holder.
                toggleTelemetry(ctrl, on, error)
                busy.value = false
            }
        },
    )
}

/**
 * This is a navigation row in the second group. Its plate is drawn by
 * SettingsScreen$lambda$45$0$2$9$0 in the given colour, and a tap runs onAppsClick.
 */
@Composable
private fun `SettingsScreen$lambda$45$0$2$9`(onAppsClick: () -> Unit, color: Color) {
    BagRow(
        tr("\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u043c\u0438\u043c\u043e \u0442\u0443\u043d\u043d\u0435\u043b\u044f"),
        tr("\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u0438\u0434\u0443\u0442 \u043d\u0430\u043f\u0440\u044f\u043c\u0443\u044e"),
        { `SettingsScreen$lambda$45$0$2$9$0`(color) },
        { BagChevron() },
        onAppsClick,
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$2$9$0`(color: Color) {
    BagPlate(BagIcons.Apps, color)
}

/**
 * This item holds the tunnel options and is drawn only while expanded. It builds the connection
 * group, a packets group whose extra rows depend on tunnel.dpi, the own-servers group and, when
 * showAndroid is true, an Android group. Each row takes either the shared holders directly or the
 * tunOf and onSheet lambdas that close over them.
 */
@Composable
private fun LazyItemScope.`SettingsScreen$lambda$45$0$3`(
    tunnel: Tunnel,
    showAndroid: Boolean,
    permissions: DevicePermissions,
    saver: Saver,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    color: Color,
    settingsState: MutableState<Settings?>,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheetState: MutableState<Sheet?>,
    onDnsClick: () -> Unit,
    onSecondRowClick: () -> Unit,
    onServersFirstClick: () -> Unit,
    onServersSecondClick: () -> Unit,
    androidColor: Color,
    settings: Settings,
    androidExtras: State<Status?>,
    extrasColor: Color,
) {
    // The tunnel rows below save through tun and open their choices in the screen's sheet.
    val tunOf: (Tunnel) -> Unit = { t -> tun(saver, settingsState, controller, coroutineScope, splitState, policyState, t) }
    // onSheet wraps setSheet, so rows that take a (Sheet?) -> Unit need no holder. Passing null
    // would close the picker.
    val onSheet: (Sheet?) -> Unit = { sheet -> setSheet(sheetState, sheet) }
    // The hint text above the groups has 4 dp padding on each side and 12 dp below.
    Text(
        tr("\u041c\u0435\u043d\u044f\u0439\u0442\u0435, \u0442\u043e\u043b\u044c\u043a\u043e \u0435\u0441\u043b\u0438 \u0437\u043d\u0430\u0435\u0442\u0435 \u0437\u0430\u0447\u0435\u043c: BAG \u0441\u0430\u043c \u043f\u043e\u0434\u0431\u0438\u0440\u0430\u0435\u0442 \u044d\u0442\u0438 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0442\u0443\u043d\u043d\u0435\u043b\u044f \u043f\u0440\u0438\u043c\u0435\u043d\u044f\u044e\u0442\u0441\u044f \u043f\u0440\u0438 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u043c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0438."),
        Modifier.padding(4.dp, 0.dp, 4.dp, 12.dp),
        style = BagTypography.hint,
    )
    // The connection group rows are, in order: method, DNS, multihop, the pq switch, IP mode, port
    // and mux.
    BagGroup(
        tr("\u041f\u041e\u0414\u041a\u041b\u042e\u0427\u0415\u041d\u0418\u0415"),
        icon = BagIcons.Merge,
        rows = listOf<@Composable () -> Unit>(
            {
                `SettingsScreen$lambda$45$0$3$0`(
                    tunnel, saver, controller, coroutineScope, color, settingsState, splitState, policyState, sheetState,
                )
            },
            { `SettingsScreen$lambda$45$0$3$1`(tunnel, onDnsClick, color) },
            { MultihopLabel(tunnel, onSecondRowClick, color) },
            {
                QuantumRow(
                    saver, controller, coroutineScope, tunnel, color, settingsState, splitState, policyState,
                )
            },
            {
                ipModeRow(
                    tunnel, color, tunOf, onSheet,
                )
            },
            {
                awgPortRow(
                    tunnel, color, tunOf, onSheet,
                )
            },
            {
                muxRow(
                    tunnel, color, tunOf,
                )
            },
        ),
    )
    Spacer(Modifier.height(16.dp))
    val packetsTitle = tr("\u041f\u0410\u041a\u0415\u0422\u042b")
    val packetRows = listOf<@Composable () -> Unit>(
        {
            dpiRow(
                tunnel, color, tunOf, onSheet,
            )
        },
    )
    // The extra fragmentation rows appear for any dpi value other than "off", including values the
    // picker does not offer. With "off", the packets group holds only the dpi row.
    val dpiRows: List<@Composable () -> Unit> = if (tunnel.dpi != "off") {
        listOf(
            {
                fragPacketsRow(
                    tunnel, color, tunOf, onSheet,
                )
            },
            {
                fragLengthRow(
                    tunnel, saver, controller, coroutineScope, color, settingsState, splitState, policyState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$10`(
                    tunnel, saver, controller, coroutineScope, color, settingsState, splitState, policyState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$11`(
                    tunnel, saver, controller, coroutineScope, color, settingsState, splitState, policyState,
                )
            },
        )
    } else {
        emptyList()
    }
    // The dpi row always comes first, followed by the conditional rows in list order.
    BagGroup(packetsTitle, icon = BagIcons.Scissors, rows = packetRows + dpiRows)
    Spacer(Modifier.height(16.dp))
    BagGroup(
        tr("\u0421\u0412\u041e\u0418 \u0421\u0415\u0420\u0412\u0415\u0420\u042b"),
        icon = BagIcons.Layers,
        rows = listOf<@Composable () -> Unit>(
            { MyConnRow(onServersFirstClick, color) },
            { IpRangesRow(onServersSecondClick, color) },
        ),
    )
    Spacer(Modifier.height(16.dp))
    // showAndroid is phone from the caller.
    if (showAndroid) {
        val androidTitle = tr("ANDROID")
        // The VPN settings row is added only when the platform can open that screen.
        val vpnRows: List<@Composable () -> Unit> = if (permissions.canOpenVpnSettings) {
            listOf({ VpnPermRow(permissions, androidColor) })
        } else {
            emptyList()
        }
        // Without a system notification channel screen, the in-app setting is shown instead.
        val notificationRows: List<@Composable () -> Unit> = if (permissions.canOpenNotificationChannel) {
            listOf({ NotifPermRow(permissions, androidColor) })
        } else {
            listOf(
                {
                    NoticeRow(
                        settings, saver, controller, coroutineScope, androidColor, settingsState, splitState, policyState,
                    )
                },
            )
        }
        // Device name and ID always come last in this group. The about section leaves them out in
        // exactly this case, since both decisions come from phone.
        BagGroup(
            androidTitle,
            icon = BagIcons.Settings,
            rows = vpnRows + notificationRows + listOf<@Composable () -> Unit>(
                { DeviceNameRow(androidExtras, extrasColor) },
                { HwidRow(androidExtras) },
            ),
        )
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$0`(
    tunnel: Tunnel,
    saver: Saver,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    color: Color,
    settingsState: MutableState<Settings?>,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheetState: MutableState<Sheet?>,
) {
    // The subtitle is methodLabel of the stored method. A tap builds the method picker from the
    // current tunnel.
    BagRow(
        tr("\u041f\u0440\u043e\u0442\u043e\u043a\u043e\u043b \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f"),
        methodLabel(tunnel.method),
        { `SettingsScreen$lambda$45$0$3$0$0`(color) },
        { BagChevron() },
        {
            `SettingsScreen$lambda$45$0$3$0$1$0`(
                tunnel, saver, settingsState, controller, coroutineScope, splitState, policyState, sheetState,
            )
        },
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$0$0`(color: Color) {
    BagPlate(BagIcons.Shield, color)
}

private fun `SettingsScreen$lambda$45$0$3$0$1$0`(
    tunnel: Tunnel,
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheetState: MutableState<Sheet?>,
) {
    val title = tr("\u041f\u0440\u043e\u0442\u043e\u043a\u043e\u043b \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f")
    // Options pair stored keys with labels. The empty key is the automatic choice, and
    // methodLabel's else branch also labels it, so any unknown stored method reads as automatic on
    // the row.
    val options = listOf(
        Pair("", tr("\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438")),
        Pair("awg", tr("AmneziaWG \u00b7 \u0431\u044b\u0441\u0442\u0440\u044b\u0439")),
        Pair("hy2", tr("Hysteria 2 \u00b7 \u0434\u043b\u044f \u043f\u043b\u043e\u0445\u0438\u0445 \u0441\u0435\u0442\u0435\u0439")),
        Pair("reality", tr("VLESS REALITY \u00b7 \u043a\u0430\u043a \u043e\u0431\u044b\u0447\u043d\u044b\u0439 HTTPS")),
        Pair("xhttp", tr("XHTTP \u00b7 \u043a\u043e\u0433\u0434\u0430 \u0434\u0440\u0443\u0433\u0438\u0435 \u043d\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u044e\u0442\u0441\u044f")),
    )
    // This runs from a click handler, not from composition. It passes sheetState and a Sheet built
    // from the options to setSheet, with tunnel.method as the current value.
    setSheet(
        sheetState,
        Sheet(title, options, tunnel.method) { method ->
            `SettingsScreen$lambda$45$0$3$0$1$0$0`(
                tunnel, saver, settingsState, controller, coroutineScope, splitState, policyState, method,
            )
        },
    )
}

private fun `SettingsScreen$lambda$45$0$3$0$1$0$0`(
    tunnel: Tunnel,
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    method: String,
) {
    // Only method differs in the copy. Every other tunnel field, and the saver, controller and
    // state holders, go to tun unchanged.
    tun(
        saver, settingsState, controller, coroutineScope, splitState, policyState,
        tunnel.copy(method = method),
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$1`(tunnel: Tunnel, onDnsClick: () -> Unit, color: Color) {
    // The subtitle joins dnsLabel and one of two translated texts with a middle dot. The text is
    // chosen by whether dnsBlock is non-zero.
    BagRow(
        tr("DNS \u0432 \u0442\u0443\u043d\u043d\u0435\u043b\u0435"),
        dnsLabel(tunnel) + " \u00b7 " + tr(
            if (tunnel.dnsBlock != 0) {
                "\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0449\u0438\u043a\u0438 \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u044b"
            } else {
                "\u0437\u0430\u043f\u0440\u043e\u0441\u044b \u0438\u0434\u0443\u0442 \u0432\u043d\u0443\u0442\u0440\u0438 \u0442\u0443\u043d\u043d\u0435\u043b\u044f, \u043f\u0440\u043e\u0432\u0430\u0439\u0434\u0435\u0440 \u0438\u0445 \u043d\u0435 \u0432\u0438\u0434\u0438\u0442"
            }
        ),
        { `SettingsScreen$lambda$45$0$3$1$0`(color) },
        { BagChevron() },
        onDnsClick,
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$1$0`(color: Color) {
    BagPlate(BagIcons.Globe, color)
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$10`(
    tunnel: Tunnel,
    saver: Saver,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    color: Color,
    settingsState: MutableState<Settings?>,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheetState: MutableState<Sheet?>,
) {
    // The subtitle is the raw fragInterval string. Any stored range shows as it is, even one the
    // picker does not list.
    BagRow(
        tr("\u0418\u043d\u0442\u0435\u0440\u0432\u0430\u043b, \u043c\u0441"),
        tunnel.fragInterval,
        { `SettingsScreen$lambda$45$0$3$10$0`(color) },
        { BagChevron() },
        {
            `SettingsScreen$lambda$45$0$3$10$1$0`(
                tunnel, saver, settingsState, controller, coroutineScope, splitState, policyState, sheetState,
            )
        },
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$10$0`(color: Color) {
    BagPlate(BagIcons.Clock, color)
}

private fun `SettingsScreen$lambda$45$0$3$10$1$0`(
    tunnel: Tunnel,
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheetState: MutableState<Sheet?>,
) {
    val title = tr("\u0418\u043d\u0442\u0435\u0440\u0432\u0430\u043b, \u043c\u0441")
    // Option keys are range strings that are stored unchanged in fragInterval. A pick copies the
    // tunnel with the chosen key.
    val options = listOf(
        Pair("1-5", "1-5 \u00b7 " + tr("\u0431\u044b\u0441\u0442\u0440\u043e")),
        Pair("5-10", "5-10"),
        Pair("10-20", "10-20 \u00b7 " + tr("\u043f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e")),
        Pair("20-50", "20-50"),
        Pair("50-100", "50-100 \u00b7 " + tr("\u043c\u0435\u0434\u043b\u0435\u043d\u043d\u043e, \u043d\u0430\u0434\u0451\u0436\u043d\u0435\u0435")),
    )
    setSheet(
        sheetState,
        Sheet(title, options, tunnel.fragInterval) { interval ->
            `SettingsScreen$lambda$45$0$3$10$1$0$0`(
                tunnel, saver, settingsState, controller, coroutineScope, splitState, policyState, interval,
            )
        },
    )
}

private fun `SettingsScreen$lambda$45$0$3$10$1$0$0`(
    tunnel: Tunnel,
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    interval: String,
) {
    tun(
        saver, settingsState, controller, coroutineScope, splitState, policyState,
        tunnel.copy(fragInterval = interval),
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$11`(
    tunnel: Tunnel,
    saver: Saver,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    color: Color,
    settingsState: MutableState<Settings?>,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
) {
    // This row has no subtitle (null). Its trailing slot holds NoiseSwitch,
    // and the toggle reflects tunnel.noise. The new toggle state goes to
    // SettingsScreen$lambda$45$0$3$11$2$0 along with the shared state holders.
    BagRow(
        tr("\u0428\u0443\u043c"),
        null,
        { `SettingsScreen$lambda$45$0$3$11$0`(color) },
        {
            NoiseSwitch(
                tunnel, saver, controller, coroutineScope, settingsState, splitState, policyState,
            )
        },
        toggleOf(tunnel.noise) { enabled ->
            `SettingsScreen$lambda$45$0$3$11$2$0`(
                tunnel, saver, settingsState, controller, coroutineScope, splitState, policyState, enabled,
            )
        },
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$11$0`(color: Color) {
    BagPlate(BagIcons.Pulse, color)
}

private fun `SettingsScreen$lambda$45$0$3$11$2$0`(
    tunnel: Tunnel,
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    coroutineScope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    enabled: Boolean,
) {
    // Only noise changes, like the switch in the trailing slot.
    tun(saver, settingsState, controller, coroutineScope, splitState, policyState, tunnel.copy(noise = enabled))
}

@Composable
private fun NoiseSwitch(
  tunnel: Tunnel,
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  settingsState: MutableState<Settings?>,
  splitState: MutableState<Split?>,
  policyState: MutableState<PolicyInfo?>
) {
  // Each change sends this composition's whole tunnel copy with only noise replaced. It goes
  // through tun with the shared settings, split and policy holders.
  BagSwitch(tunnel.noise) { checked ->
    tun(saver, settingsState, controller, scope, splitState, policyState, tunnel.copy(noise = checked))
  }
}

@Composable
private fun MyConnRow(onClick: () -> Unit, iconTint: Color) {
  // This row only navigates. Its trailing slot draws a chevron through BagIconPlate in InkTertiary
  // rather than BagChevron.
  BagRow(
    tr("Мои подключения"),
    tr("Свои ссылки и файлы конфигураций"),
    { MyConnIcon(iconTint) },
    { BagIconPlate(BagIcons.ChevronRight, tint = BagTokens.InkTertiary) },
    onClick
  )
}

@Composable
private fun MyConnIcon(tint: Color) = BagPlate(BagIcons.Key, tint)

@Composable
private fun IpRangesRow(onClick: () -> Unit, iconTint: Color) {
  BagRow(
    tr("Переопределение IP-адресов"),
    tr("Свои адреса серверов, если обычные недоступны"),
    { ServerIcon(iconTint) },
    { BagIconPlate(BagIcons.ChevronRight, tint = BagTokens.InkTertiary) },
    onClick
  )
}

@Composable
private fun ServerIcon(tint: Color) = BagPlate(BagIcons.Server, tint)

@Composable
private fun VpnPermRow(permissions: DevicePermissions, iconTint: Color) {
  // A tap opens the system VPN settings. The tunnel options add this row only when
  // canOpenVpnSettings is true.
  BagRow(
    tr("Весь трафик только через туннель"),
    tr("Постоянный туннель и блокировка без него — в настройках Android"),
    { LockIcon(iconTint) },
    { BagIconPlate(BagIcons.ChevronRight, tint = BagTokens.InkTertiary) },
    { permissions.openVpnSettings() }
  )
}

@Composable
private fun LockIcon(tint: Color) = BagPlate(BagIcons.Lock, tint)

@Composable
private fun NotifPermRow(permissions: DevicePermissions, iconTint: Color) {
  // A tap opens the system notification channel screen. The tunnel options show this row instead
  // of NoticeRow when that screen is available.
  BagRow(
    tr("Уведомление службы"),
    null,
    { InfoIcon(iconTint) },
    { BagIconPlate(BagIcons.ChevronRight, tint = BagTokens.InkTertiary) },
    { permissions.openNotificationChannel() }
  )
}

@Composable
private fun InfoIcon(tint: Color) = BagPlate(BagIcons.Info, tint)

/**
 * This is the in-app notification setting. hideNotification is written through update, and
 * settings that have not loaded yet show as off.
 */
@Composable
private fun NoticeRow(
  settings: Settings?,
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  iconTint: Color,
  settingsState: MutableState<Settings?>,
  splitState: MutableState<Split?>,
  policyState: MutableState<PolicyInfo?>
) {
  BagRow(
    tr("Свернуть уведомление"),
    null,
    { NoticeIcon(iconTint) },
    { NoticeSwitch(settings, saver, controller, scope, settingsState, splitState, policyState) },
    // Tapping the row flips the same setting as the switch
    toggleOf(settings?.hideNotification ?: false) { hide ->
      update(saver, settingsState, controller, scope, splitState, policyState, SettingsUpdate(hideNotification = hide))
    }
  )
}

@Composable
private fun NoticeIcon(tint: Color) = BagPlate(BagIcons.Info, tint)

@Composable
private fun NoticeSwitch(
  settings: Settings?,
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  settingsState: MutableState<Settings?>,
  splitState: MutableState<Split?>,
  policyState: MutableState<PolicyInfo?>
) {
  BagSwitch(settings?.hideNotification ?: false) { hide ->
    update(saver, settingsState, controller, scope, splitState, policyState, SettingsUpdate(hideNotification = hide))
  }
}

@Composable
private fun DeviceNameRow(statusState: State<Status?>, iconTint: Color) {
  // This is a read-only row with no trailing slot or click. An empty or missing device name shows
  // the not-set text.
  BagRow(
    tr("Название устройства"),
    statusState.value?.device?.takeIf { it.isNotEmpty() } ?: tr("не задано"),
    { LaptopIcon(iconTint) }
  )
}

@Composable
private fun LaptopIcon(tint: Color) = BagPlate(BagIcons.Laptop, tint)

@Composable
private fun HwidRow(statusState: State<Status?>) {
  // The row copies the hardware ID. With no status it shows and copies an empty string.
  CopyRow(tr("ID устройства"), statusState.value?.hwid ?: "")
}

@Composable
private fun MultihopLabel(tunnel: Tunnel, onClick: () -> Unit, iconTint: Color) {
  // The subtitle comes from tunnel.multihop: the two known keys each get their own text, and every
  // other value, including empty, reads as off. A tap navigates through onClick.
  BagRow(
    tr("Многократный переход"),
    tr(
      when (tunnel.multihop) {
        "always" -> "Всегда · через сервер входа"
        "auto" -> "При необходимости"
        else -> "Выключен"
      }
    ),
    { SplitIcon(iconTint) },
    { BagIconPlate(BagIcons.ChevronRight, tint = BagTokens.InkTertiary) },
    onClick
  )
}

@Composable
private fun SplitIcon(tint: Color) = BagPlate(BagIcons.Split, tint)

@Composable
private fun QuantumRow(
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  tunnel: Tunnel,
  iconTint: Color,
  settingsState: MutableState<Settings?>,
  splitState: MutableState<Split?>,
  policyState: MutableState<PolicyInfo?>
) {
  // A tap on the row sends pq inverted from the tunnel this row was composed with, while the
  // switch sends the value it reports. Both go through tun.
  BagRow(
    tr("Квантовая защита"),
    null,
    { PqIcon(iconTint) },
    { PqSwitch(tunnel, saver, controller, scope, settingsState, splitState, policyState) },
    { tun(saver, settingsState, controller, scope, splitState, policyState, tunnel.copy(pq = !tunnel.pq)) }
  )
}

@Composable
private fun PqIcon(tint: Color) = BagPlate(BagIcons.Lock, tint)

@Composable
private fun PqSwitch(
  tunnel: Tunnel,
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  settingsState: MutableState<Settings?>,
  splitState: MutableState<Split?>,
  policyState: MutableState<PolicyInfo?>
) {
  BagSwitch(tunnel.pq) { checked ->
    tun(saver, settingsState, controller, scope, splitState, policyState, tunnel.copy(pq = checked))
  }
}

// Each row either opens a choice sheet through [onSheet] or toggles directly;
// the changed tunnel is applied through [tun].
@Composable
private fun awgPortRow(
    tunnel: Tunnel,
    accent: Color,
    tun: (Tunnel) -> Unit,
    onSheet: (Sheet?) -> Unit,
) {
    // awgPort 0 means the automatic choice and shows the translated automatic text, while for
    // example 4500 shows "4500". Picker keys are port strings that the pick parses with toInt, so
    // every key must stay an integer.
    BagRow(
        tr("Порт AmneziaWG"),
        if (tunnel.awgPort == 0) tr("Автоматически") else tunnel.awgPort.toString(),
        { awgPortIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            onSheet(
                Sheet(
                    tr("Порт AmneziaWG"),
                    listOf(
                        "0" to tr("Автоматически"),
                        "51820" to "51820",
                        "53" to "53 · " + tr("похож на DNS"),
                        "123" to "123 · " + tr("похож на время (NTP)"),
                        "4500" to "4500 · " + tr("похож на IPsec"),
                        "55555" to "55555",
                    ),
                    tunnel.awgPort.toString(),
                ) { v ->
                    tun(tunnel.copy(awgPort = v.toInt()))
                },
            )
        },
    )
}

@Composable
private fun awgPortIcon(accent: Color) { BagPlate(BagIcons.Server, accent) }

@Composable
private fun ipModeRow(
    tunnel: Tunnel,
    accent: Color,
    tun: (Tunnel) -> Unit,
    onSheet: (Sheet?) -> Unit,
) {
    // The picker title differs from the row title. ipModeLabel maps any key outside its three
    // cases, including "auto", to the automatic text.
    BagRow(
        tr("Протокол IP"),
        ipModeLabel(tunnel.ipMode),
        { ipModeIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            onSheet(
                Sheet(
                    tr("Тип IP"),
                    listOf(
                        "auto" to tr("Автоматически"),
                        "both" to tr("IPv4 и IPv6"),
                        "ipv4" to tr("Только IPv4"),
                        "ipv6" to tr("Предпочитать IPv6"),
                    ),
                    tunnel.ipMode,
                ) { v ->
                    tun(tunnel.copy(ipMode = v))
                },
            )
        },
    )
}

@Composable
private fun ipModeIcon(accent: Color) { BagPlate(BagIcons.Hash, accent) }

@Composable
private fun muxRow(
    tunnel: Tunnel,
    accent: Color,
    tun: (Tunnel) -> Unit,
) {
    // The switch and a tap on the row both copy the tunnel with mux set to the new value and pass
    // it to tun.
    BagRow(
        tr("Мультиплекс"),
        tr("Сайты открываются быстрее"),
        { muxIcon(accent) },
        {
            BagSwitch(tunnel.mux) { value ->
                tun(tunnel.copy(mux = value))
            }
        },
        toggleOf(tunnel.mux) { value ->
            tun(tunnel.copy(mux = value))
        },
    )
}

@Composable
private fun muxIcon(accent: Color) { BagPlate(BagIcons.Merge, accent) }

@Composable
private fun dpiRow(
    tunnel: Tunnel,
    accent: Color,
    tun: (Tunnel) -> Unit,
    onSheet: (Sheet?) -> Unit,
) {
    BagRow(
        tr("Фрагментация"),
        dpiLabel(tunnel.dpi),
        { dpiIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            // Picking "off" removes the fragmentation rows right away. tun writes the copied
            // tunnel into settingsState before the save answers, and the tunnel options check
            // tunnel.dpi against "off".
            onSheet(
                Sheet(
                    tr("Фрагментация пакетов"),
                    listOf(
                        "off" to tr("Выключена"),
                        "fragment" to tr("Фрагментация: начало соединения частями"),
                        "strong" to tr("Усиленная: частями и больше шумовых пакетов AmneziaWG"),
                    ),
                    tunnel.dpi,
                ) { v ->
                    tun(tunnel.copy(dpi = v))
                },
            )
        },
    )
}

@Composable
private fun dpiIcon(accent: Color) { BagPlate(BagIcons.Scissors, accent) }

@Composable
private fun fragPacketsRow(
    tunnel: Tunnel,
    accent: Color,
    tun: (Tunnel) -> Unit,
    onSheet: (Sheet?) -> Unit,
) {
    // fragPacketsLabel shows unknown stored values as they are. The "tlshello" key is the option
    // labelled as the default.
    BagRow(
        tr("Какие пакеты делить на части"),
        fragPacketsLabel(tunnel.fragPackets),
        { fragPacketsIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            onSheet(
                Sheet(
                    tr("Какие пакеты делить на части"),
                    listOf(
                        "tlshello" to tr("Только TLS ClientHello (по умолчанию)"),
                        "1-1" to tr("Первый пакет соединения (1-1)"),
                        "1-2" to tr("Первые два пакета (1-2)"),
                        "1-3" to tr("Первые три пакета (1-3)"),
                    ),
                    tunnel.fragPackets,
                ) { v ->
                    tun(tunnel.copy(fragPackets = v))
                },
            )
        },
    )
}

@Composable
private fun fragPacketsIcon(accent: Color) { BagPlate(BagIcons.Layers, accent) }

@Composable
private fun fragLengthRow(
    tunnel: Tunnel,
    saver: Saver,
    controller: ApiTunnelController,
    scope: CoroutineScope,
    plateColor: Color,
    settingsState: MutableState<Settings?>,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheet: MutableState<Sheet?>,
) {
    val title = tr("Длина куска, байт")
    val fragLength = tunnel.fragLength
    val icon: @Composable () -> Unit = { fragLengthPlate(plateColor) }
    val trailing: @Composable () -> Unit = { BagChevron() }
    // The click lambda is remembered across recompositions, keyed on tunnel, saver, controller and
    // scope. A new tunnel value therefore gives a new lambda that builds the sheet from it.
    val onClick = remember(tunnel, saver, controller, scope) {
        { fragLengthSheet(tunnel, saver, settingsState, controller, scope, splitState, policyState, sheet) }
    }
    BagRow(title, fragLength, icon, trailing, onClick)
}

@Composable
private fun fragLengthPlate(plateColor: Color) {
    BagPlate(BagIcons.Chart, plateColor)
}

/**
 * This runs from the click handler, not composition. It writes the shared sheet holder directly
 * instead of going through setSheet. A pick copies the captured tunnel with the new fragLength and
 * saves it through tun.
 */
private fun fragLengthSheet(
    tunnel: Tunnel,
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    scope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    sheet: MutableState<Sheet?>,
) {
    val title = tr("Длина куска, байт")
    val list = listOf(
        Pair("10-20", "10-20 · " + tr("мелко, медленнее")),
        Pair("50-100", "50-100"),
        Pair("100-200", "100-200 · " + tr("по умолчанию")),
        Pair("200-500", "200-500"),
        Pair("500-1000", "500-1000 · " + tr("крупно, быстрее")),
    )
    val fragLength = tunnel.fragLength
    val onPick = { value: String -> tun(saver, settingsState, controller, scope, splitState, policyState, tunnel.copy(fragLength = value)) }
    sheet.value = Sheet(title, list, fragLength, onPick)
}

/**
 * Draws the reset group, then the about group. Rows are collected in display order. Device name
 * and hardware ID are added only when hideDeviceInfo is false, and the model row only when
 * getDeviceModel is non-empty.
 */
@Composable
private fun aboutSection(controller: ApiTunnelController, prefs: UiPrefs, scope: CoroutineScope, hideDeviceInfo: Boolean, settingsState: MutableState<Settings?>, splitState: MutableState<Split?>, policyState: MutableState<PolicyInfo?>, status: State<Status?>, plateColor: Color) {
    // onCheck is built from this screen's holders, so whatever ResetBlock triggers refills the
    // same states this screen shows.
    val onCheck = { launchUpdateCheck(scope, controller, settingsState, splitState, policyState) }
    ResetBlock(controller, prefs, onCheck)
    Spacer(Modifier.height(16.dp))
    val title = tr("О ПРИЛОЖЕНИИ")
    val icons = BagIcons.Apps
    val items = mutableListOf<@Composable () -> Unit>()
    if (!hideDeviceInfo) {
        items.add { DeviceNameRow(status, plateColor) }
    }
    if (getDeviceModel().length > 0) {
        items.add { deviceModelRow(plateColor) }
    }
    items.add { osRow(plateColor) }
    items.add { versionRow(status, plateColor) }
    items.add { coreRow(status, plateColor) }
    items.add { accountIdRow(status) }
    if (!hideDeviceInfo) {
        items.add { HwidRow(status) }
    }
    items.add { privacyRow(plateColor) }
    items.add { termsRow(plateColor) }
    BagGroup(title, Modifier, icons, items)
    Spacer(Modifier.height(16.dp))
}

/**
 * Starts loadAllSettings in the given scope and returns at once, so the caller does not wait for
 * the reads.
 */
private fun launchUpdateCheck(scope: CoroutineScope, controller: ApiTunnelController, settingsState: MutableState<Settings?>, splitState: MutableState<Split?>, policyState: MutableState<PolicyInfo?>) {
    scope.launch { loadAllSettings(controller, settingsState, splitState, policyState) }
}

@Composable
private fun deviceModelRow(plateColor: Color) {
    BagRow(tr("Устройство"), getDeviceModel(), { deviceModelIcon(plateColor) })
}

@Composable
private fun deviceModelIcon(plateColor: Color) {
    BagPlate(BagIcons.Laptop, plateColor)
}

@Composable
private fun osRow(plateColor: Color) {
    val osName = getOsName()
    val osVersion = getOsVersion()
    // The title is the OS name itself, and an empty OS version shows a dash.
    BagRow(osName, if (osVersion.length == 0) "—" else osVersion, { osIcon(plateColor) })
}

@Composable
private fun osIcon(plateColor: Color) {
    BagPlate(BagIcons.Settings, plateColor)
}

@Composable
private fun versionRow(status: State<Status?>, plateColor: Color) {
    val title = tr("Версия")
    val st = status.value
    // Only the part before the first '-' is shown here
    val versionText = st?.version?.substringBefore('-')?.ifEmpty { null } ?: "—"
    // For example, "text-suffix" shows "text". A version that starts with '-' gives an empty
    // string, which ifEmpty turns into the dash.
    BagRow(title, versionText, { versionIcon(plateColor) })
}

@Composable
private fun versionIcon(plateColor: Color) {
    BagPlate(BagIcons.Info, plateColor)
}

/**
 * Shows the full status version string, suffix included, with a dash when it is empty or missing.
 */
@Composable
private fun coreRow(status: State<Status?>, plateColor: Color) {
    val title = tr("Ядро")
    val st = status.value
    val version = st?.version?.ifEmpty { null } ?: "—"
    BagRow(title, version, { coreIcon(plateColor) })
}

@Composable
private fun coreIcon(plateColor: Color) {
    BagPlate(BagIcons.Gauge, plateColor)
}

/**
 * The subscription id is copied on a tap. When there is no status or no subscription, the row
 * shows and copies an empty string.
 */
@Composable
private fun accountIdRow(status: State<Status?>) {
    val title = tr("ID аккаунта")
    val st = status.value
    val subscription: Subscription? = st?.subscription
    val id: String? = subscription?.id
    CopyRow(title, id ?: "")
}

@Composable
private fun privacyRow(plateColor: Color) {
    val title = tr("Политика конфиденциальности")
    val icon: @Composable () -> Unit = { privacyIcon(plateColor) }
    val trailing: @Composable () -> Unit = { BagChevron() }
    val onClick: () -> Unit = { privacyOpen() }
    BagRow(title, null, icon, trailing, onClick)
}

@Composable
private fun privacyIcon(plateColor: Color) {
    BagPlate(BagIcons.Lock, plateColor)
}

/**
 * The page is chosen by L10n.INSTANCE.lang: only "en" gets the English address, and every other
 * language gets the default one.
 */
private fun privacyOpen() {
    openUrl(if (L10n.INSTANCE.lang == "en") "https://app.example/privacy/en" else "https://app.example/privacy")
}

@Composable
private fun termsRow(plateColor: Color) {
    val title = tr("Условия использования")
    val icon: @Composable () -> Unit = { termsIcon(plateColor) }
    val trailing: @Composable () -> Unit = { BagChevron() }
    val onClick: () -> Unit = { termsOpen() }
    BagRow(title, null, icon, trailing, onClick)
}

@Composable
private fun termsIcon(plateColor: Color) {
    BagPlate(BagIcons.Info, plateColor)
}

/**
 * Uses the same language rule as privacyOpen.
 */
private fun termsOpen() {
    openUrl(if (L10n.INSTANCE.lang == "en") "https://app.example/terms/en" else "https://app.example/terms")
}

@Composable
private fun logoutSection(controller: ApiTunnelController, prefs: UiPrefs) {
    LogoutBlock(controller, prefs)
}

/**
 * Settings that have not loaded yet show as off. The switch and a tap on the row both send a
 * SettingsUpdate carrying only autoConnect.
 */
@Composable
private fun autoConnectRow(settingsState: Settings?, plateColor: Color, update: (SettingsUpdate) -> Unit) {
    val autoConnect = settingsState?.autoConnect ?: false
    pro.zenridor.bag.design.components.BagRow(
        tr("Подключаться при запуске"),
        tr("Туннель включится, когда откроете BAG"),
        { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Bolt, plateColor) },
        {
            pro.zenridor.bag.design.components.BagSwitch(settingsState?.autoConnect ?: false) { v ->
                update(SettingsUpdate(autoConnect = v))
            }
        },
        pro.zenridor.bag.design.components.toggleOf(autoConnect) { v ->
            update(SettingsUpdate(autoConnect = v))
        },
    )
}

@Composable
private fun killSwitchRow(
    settingsState: Settings?,
    statusState: Status?,
    permissions: DevicePermissions,
    plateColor: Color,
    update: (SettingsUpdate) -> Unit,
) {
    // With a system-managed lockdown the row only mirrors the Android setting and opens it.
    if (permissions.canOpenVpnSettings) {
        // The status is null until the controller reports one, so lockdown shows as off
        // until then.
        val lockdown = statusState?.lockdown == true
        // This value enables the switch and guards the row tap. On this branch it is always true.
        val canOpenVpnSettings = permissions.canOpenVpnSettings
        pro.zenridor.bag.design.components.BagRow(
            tr("Защита при обрыве"),
            tr(if (lockdown) "Включена в настройках Android" else "Выключена — включите в настройках Android"),
            { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Shield, plateColor) },
            {
                // The switch drops its new value and only opens the Android
                // VPN settings. It changes state only after the system
                // lockdown flag changes and the controller's status reports it
                // again.
                pro.zenridor.bag.design.components.BagSwitch(lockdown, canOpenVpnSettings) { _ ->
                    permissions.openVpnSettings()
                }
            },
            { if (canOpenVpnSettings) permissions.openVpnSettings() },
        )
    } else {
        // Without the system screen, the app's own killSwitch setting is used. It reads as on
        // while settings have not loaded, unlike the other switches on this screen, which default
        // to off.
        val killSwitch = settingsState?.killSwitch ?: true
        pro.zenridor.bag.design.components.BagRow(
            tr("Защита при обрыве"),
            tr(if (killSwitch) "Если туннель оборвётся, интернет встанет на паузу" else "Выключена: при обрыве интернет пойдёт напрямую"),
            { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Shield, plateColor) },
            {
                pro.zenridor.bag.design.components.BagSwitch(killSwitch) { v ->
                    update(SettingsUpdate(killSwitch = v))
                }
            },
            pro.zenridor.bag.design.components.toggleOf(killSwitch) { v ->
                update(SettingsUpdate(killSwitch = v))
            },
        )
    }
}

/**
 * The screen passes onLinkTv as onOpenMyDevices. This row only navigates.
 */
@Composable
private fun linkTvRow(onOpenMyDevices: () -> Unit, plateColor: Color) {
    pro.zenridor.bag.design.components.BagRow(
        tr("Подключить другое устройство"),
        tr("Телефон, телевизор или компьютер по QR"),
        { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Apps, plateColor) },
        { pro.zenridor.bag.design.components.BagChevron() },
        onOpenMyDevices,
    )
}

/**
 * A navigation row that runs onOpenInvite.
 */
@Composable
private fun inviteRow(onOpenInvite: () -> Unit, plateColor: Color) {
    pro.zenridor.bag.design.components.BagRow(
        tr("Пригласить друга"),
        tr("Ссылка и QR-код для друга"),
        { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Mail, plateColor) },
        { pro.zenridor.bag.design.components.BagChevron() },
        onOpenInvite,
    )
}

/**
 * A navigation row in the second group that runs onOpenSitesList.
 */
@Composable
private fun splitRow(onOpenSitesList: () -> Unit, plateColor: Color) {
    pro.zenridor.bag.design.components.BagRow(
        tr("Сайты мимо туннеля"),
        tr("Свои сайты и список BAG"),
        { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Split, plateColor) },
        { pro.zenridor.bag.design.components.BagChevron() },
        onOpenSitesList,
    )
}

/**
 * A navigation row in the help group; the screen passes onDisclosureAgain.
 */
@Composable
private fun tunnelGuideRow(onOpenGuide: () -> Unit, plateColor: Color) {
    pro.zenridor.bag.design.components.BagRow(
        tr("Как работает туннель"),
        tr("Что BAG хранит и чего не собирает"),
        { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Shield, plateColor) },
        { pro.zenridor.bag.design.components.BagChevron() },
        onOpenGuide,
    )
}

/**
 * Saves a settings change through the screen's saver. The answer replaces the settings and the
 * policy is read again, since its list of settings the user changed may have moved. On failure
 * settings, split and policy are read again, so the rows show what the core really has.
 */
private fun update(
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    scope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    change: SettingsUpdate,
) {
    // The three lambdas are the request, the handler for the saved Settings, and the failure
    // handler. On success only the policy is refreshed; split is read again only on the failure
    // path.
    saver.save(
        { controller.api.updateSettings(change) },
        { saved ->
            settingsState.value = saved
            // The policy read runs in its own coroutine, so writing the saved settings does not
            // wait for it.
            scope.launch { refreshPolicy(controller, policyState) }
        },
        { scope.launch { loadAllSettings(controller, settingsState, splitState, policyState) } },
    )
}

/**
 * Saves a whole changed tunnel; see [update]. The screen shows it at once, as the DNS screen does,
 * so a change made on another row before the answer comes builds on this one.
 */
private fun tun(
    saver: Saver,
    settingsState: MutableState<Settings?>,
    controller: ApiTunnelController,
    scope: CoroutineScope,
    splitState: MutableState<Split?>,
    policyState: MutableState<PolicyInfo?>,
    tunnel: Tunnel,
) {
    // If settings are still null, the copy is skipped and the holder stays null, but the save is
    // still sent with the full tunnel.
    settingsState.value = settingsState.value?.copy(tunnel = tunnel)
    update(saver, settingsState, controller, scope, splitState, policyState, SettingsUpdate(tunnel = tunnel))
}

/**
 * Passing null closes the shared picker.
 */
private fun setSheet(sheetState: MutableState<Sheet?>, sheet: Sheet?) {
    sheetState.value = sheet
}

private fun setAppIconSheetOpen(sheetOpen: MutableState<Boolean>, open: Boolean) {
    sheetOpen.value = open
}

private fun appIconTitleOf(titleState: MutableState<String>): String = titleState.value

private fun telemetryStatusOf(connState: State<Status?>): Status? = connState.value

/**
 * These trailing and icon lambdas are created once at file level, so rows pass the same instance
 * on every composition.
 */
private val appIconTrail: @Composable () -> Unit = { BagChevron() }
private val supportChatIcon: @Composable () -> Unit = { BagPlate(BagIcons.Mail, BagColors.blue) }
private val supportChatTrail: @Composable () -> Unit = { BagChevron() }
private val reportTrail: @Composable () -> Unit = { BagChevron() }
private val diagnosticsTrail: @Composable () -> Unit = { BagChevron() }
private val activeConnectionsTrail: @Composable () -> Unit = { BagChevron() }
private val logTrail: @Composable () -> Unit = { BagChevron() }

// Short labels for the stored tunnel values, shown under the row titles.
private fun methodLabel(method: String): String = when (method) {
    "awg" -> "AmneziaWG"
    "hy2" -> "Hysteria 2"
    "reality" -> "VLESS REALITY"
    "xhttp" -> "XHTTP"
    else -> tr("Автоматически")
}

private fun dnsLabel(tunnel: Tunnel): String = when (tunnel.dns) {
    "cloudflare" -> "Cloudflare"
    "google" -> "Google"
    "quad9" -> "Quad9"
    "adguard" -> "AdGuard"
    "system" -> tr("Системный")
    "custom" -> tunnel.dnsCustom.ifEmpty { tr("Свой DNS-сервер") }
    else -> tunnel.dns
}

/**
 * Any key outside the three listed, including "auto", gets the automatic text.
 */
private fun ipModeLabel(ipMode: String): String = when (ipMode) {
    "both" -> tr("IPv4 и IPv6")
    "ipv4" -> tr("Только IPv4")
    "ipv6" -> tr("Предпочитать IPv6")
    else -> tr("Автоматически")
}

/**
 * Any value other than "fragment" and "strong" is labelled as off.
 */
private fun dpiLabel(dpi: String): String = when (dpi) {
    "fragment" -> tr("Фрагментация")
    "strong" -> tr("Усиленная")
    else -> tr("Выключена")
}

/**
 * The four known keys match the picker's options, and anything else is returned unchanged.
 */
private fun fragPacketsLabel(fragPackets: String): String = when (fragPackets) {
    "1-1" -> tr("Первый пакет соединения (1-1)")
    "1-2" -> tr("Первые два пакета (1-2)")
    "1-3" -> tr("Первые три пакета (1-3)")
    "tlshello" -> tr("Только TLS ClientHello (по умолчанию)")
    else -> fragPackets
}

/** A row that shows a value and copies it on a tap. */
@Composable
private fun CopyRow(title: String, value: String) {
    // The clipboard is taken from the composition local here because the click lambda runs outside
    // composition. The value is copied even when it is empty.
    val clipboard = LocalClipboardManager.current
    BagRow(
        title,
        value,
        null,
        { BagIcon(BagIcons.Copy, size = 18.dp, tint = BagColors.hint) },
        { clipboard.setText(AnnotatedString(value)) },
    )
}

/** Shown in the account group when the account has no e-mail. */
@Composable
private fun EmailMissingRow() {
    // A tap opens the service site through openUrl. The ExternalMark in the trailing slot marks
    // the row as leading outside the app.
    BagRow(
        tr("\u041f\u0440\u0438\u0432\u044f\u0437\u0430\u0442\u044c \u043f\u043e\u0447\u0442\u0443"),
        tr("\u0411\u0435\u0437 \u043f\u043e\u0447\u0442\u044b \u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u043d\u0435 \u0432\u0435\u0440\u043d\u0443\u0442\u044c, \u0435\u0441\u043b\u0438 \u043f\u043e\u0442\u0435\u0440\u044f\u0435\u0442\u0435 \u043a\u043b\u044e\u0447"),
        { BagPlate(BagIcons.Mail, BagColors.warn) },
        { ExternalMark() },
        { openUrl("https://service.example") },
    )
}

/** Offered under a failed delete: the account can be deleted on the site instead. */
@Composable
private fun DeleteUndoHint() {
    // A tap opens the site's account deletion page through openUrl.
    BagTextButton(
        tr("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043d\u0430 \u0441\u0430\u0439\u0442\u0435"),
        { openUrl("https://service.example/account/delete") },
    )
}

// Both throw on failure, so LogoutBlock shows the error and keeps the dialog open.
private suspend fun logOut(controller: ApiTunnelController, prefs: UiPrefs) {
    // The server call comes first, so if it throws, prefs are not cleared. refresh runs only after
    // the local account data has been forgotten.
    controller.api.logout()
    prefs.forgetAccount()
    controller.refresh()
}

private suspend fun deleteAccountNow(controller: ApiTunnelController, prefs: UiPrefs) {
    // Uses the same order as logOut: a failed delete throws before forgetAccount, so the device
    // stays signed in.
    controller.api.deleteAccount()
    prefs.forgetAccount()
    controller.refresh()
}

/** The policy the core follows: its note, or the version when there is no note. */
@Composable
private fun policyFirstItem(info: PolicyInfo) {
    // For example, an empty note with version 3 gives "v3". An empty info.at passes null, so the
    // row has no subtitle.
    BagRow(
        info.note.ifEmpty { "v${info.version}" },
        info.at.ifEmpty { null },
        { BagPlate(BagIcons.Crown, BagColors.brand) },
    )
}

@Composable
private fun policyResetRow(onClick: () -> Unit) {
    // A tap only opens the confirmation dialog in PolicyCard; the reset itself runs after
    // confirmation.
    BagRow(
        tr("Вернуть рекомендованные"),
        null,
        { BagPlate(BagIcons.Refresh, BagColors.brand) },
        { BagChevron() },
        onClick,
    )
}

/**
 * Reset of the settings to the defaults, after a confirmation. With [own] set the core also drops
 * the user's own connections. After a reset [onCheck] reads everything again.
 */
@Composable
private fun ResetBlock(controller: ApiTunnelController, prefs: UiPrefs, onCheck: () -> Unit) {
    // All five holders live here, and resetAccount receives busy, error, own, confirm and done as
    // holders. A tap on the row only clears the old error and opens the dialog.
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val own = remember { mutableStateOf(false) }
    val confirm = remember { mutableStateOf(false) }
    val done = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    BagGroup(
        "",
        rows = listOf<@Composable () -> Unit>(
            {
                BagRow(
                    tr("Сбросить настройки"),
                    if (done.value) tr("Готово") else null,
                    { BagPlate(BagIcons.Refresh, BagColors.warn) },
                    { BagChevron() },
                    {
                        error.value = null
                        confirm.value = true
                    },
                )
            },
        ),
    )
    if (confirm.value) {
        BagDialog(
            tone = BagTone.Warning,
            title = tr("Сбросить настройки?"),
            message = tr("Настройки вернутся к исходным. Вход останется."),
            confirmText = tr("Сбросить"),
            onConfirm = {
                if (!busy.value) {
                    // The busy check ignores taps while a reset is running. own is passed as the
                    // holder rather than its value, and onCheck goes along for the reads that
                    // follow.
                    scope.launch { resetAccount(busy, error, controller, own, prefs, onCheck, confirm, done) }
                }
            },
            onDismiss = { confirm.value = false },
            icon = BagIcons.Refresh,
            busy = busy.value,
            errorText = error.value,
            extra = {
                BagRow(
                    tr("И свои подключения"),
                    null,
                    null,
                    { BagSwitch(own.value) { own.value = it } },
                    toggleOf(own.value) { own.value = it },
                )
            },
        )
    }
}
