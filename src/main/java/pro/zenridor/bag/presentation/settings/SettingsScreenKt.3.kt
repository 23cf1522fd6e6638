package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagChevron
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.presentation.Saver
import pro.zenridor.bag.tunnel.ApiTunnelController
import unnamed.f22
import unnamed.is3
import unnamed.lj2
import unnamed.lv2
import unnamed.xe0

@Composable
private fun `SettingsScreen$lambda$45$0$2$9`(onAppsClick: () -> Unit, color: Color) {
    // The click goes straight to onAppsClick. No sheet is opened from this screen.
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

@Composable
private fun f22.`SettingsScreen$lambda$45$0$3`(
    tunnel: Tunnel,
    showAndroid: Boolean,
    permissions: DevicePermissions,
    saver: Saver,
    controller: ApiTunnelController,
    coroutineScope: xe0,
    color: Color,
    tunnelState: lj2,
    progressState: lj2,
    errorState: lj2,
    sheetState: lj2,
    onDnsClick: () -> Unit,
    onSecondRowClick: () -> Unit,
    onServersFirstClick: () -> Unit,
    onServersSecondClick: () -> Unit,
    androidColor: Color,
    settings: Settings,
    androidExtras: is3,
    extrasColor: Color,
) {
    // Padding is 4dp start, 0 top, 4dp end, 12dp bottom, which separates the hint from the first
    // group below it.
    Text(
        tr("\u041c\u0435\u043d\u044f\u0439\u0442\u0435, \u0442\u043e\u043b\u044c\u043a\u043e \u0435\u0441\u043b\u0438 \u0437\u043d\u0430\u0435\u0442\u0435 \u0437\u0430\u0447\u0435\u043c: BAG \u0441\u0430\u043c \u043f\u043e\u0434\u0431\u0438\u0440\u0430\u0435\u0442 \u044d\u0442\u0438 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0442\u0443\u043d\u043d\u0435\u043b\u044f \u043f\u0440\u0438\u043c\u0435\u043d\u044f\u044e\u0442\u0441\u044f \u043f\u0440\u0438 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u043c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0438."),
        Modifier.padding(4.dp, 0.dp, 4.dp, 12.dp),
        style = BagTypography.hint,
    )
    // Rows render in list order. The DNS row and the row after it run the caller's callbacks
    // instead of opening a sheet from here.
    BagGroup(
        tr("\u041f\u041e\u0414\u041a\u041b\u042e\u0427\u0415\u041d\u0418\u0415"),
        icon = BagIcons.Merge,
        rows = listOf<@Composable () -> Unit>(
            {
                `SettingsScreen$lambda$45$0$3$0`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
                )
            },
            { `SettingsScreen$lambda$45$0$3$1`(tunnel, onDnsClick, color) },
            { `SettingsScreen$lambda$45$0$3$2`(tunnel, onSecondRowClick, color) },
            {
                // This row gets no sheetState, unlike the sheet-opening rows around it.
                `SettingsScreen$lambda$45$0$3$3`(
                    saver, controller, coroutineScope, tunnel, color, tunnelState, progressState, errorState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$4`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$5`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$6`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState,
                )
            },
        ),
    )
    // Each group is followed by a 16dp spacer to keep the same gap between sections.
    Spacer(Modifier.height(16.dp))
    val packetsTitle = tr("\u041f\u0410\u041a\u0415\u0422\u042b")
    // This list always holds exactly one row, whatever the dpi value.
    val packetRows = listOf<@Composable () -> Unit>(
        {
            `SettingsScreen$lambda$45$0$3$7`(
                tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
            )
        },
    )
    // The extra packet rows appear for every dpi value except the exact string "off", including an
    // empty one, so the group always has at least its first row.
    val dpiRows: List<@Composable () -> Unit> = if (tunnel.dpi != "off") {
        listOf(
            {
                `SettingsScreen$lambda$45$0$3$8`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$9`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$10`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState, sheetState,
                )
            },
            {
                `SettingsScreen$lambda$45$0$3$11`(
                    tunnel, saver, controller, coroutineScope, color, tunnelState, progressState, errorState,
                )
            },
        )
    } else {
        emptyList()
    }
    // Row order is fixed: the always-present packet row comes first, then the dpi-dependent rows.
    BagGroup(packetsTitle, icon = BagIcons.Scissors, rows = packetRows + dpiRows)
    Spacer(Modifier.height(16.dp))
    BagGroup(
        tr("\u0421\u0412\u041e\u0418 \u0421\u0415\u0420\u0412\u0415\u0420\u042b"),
        icon = BagIcons.Layers,
        rows = listOf<@Composable () -> Unit>(
            { `SettingsScreen$lambda$45$0$3$12`(onServersFirstClick, color) },
            { `SettingsScreen$lambda$45$0$3$13`(onServersSecondClick, color) },
        ),
    )
    Spacer(Modifier.height(16.dp))
    // When showAndroid is false, the whole group and its trailing spacer are skipped, so no extra
    // 16dp gap remains at the bottom.
    if (showAndroid) {
        val androidTitle = tr("ANDROID")
        // The VPN settings row is included only when the system screen can be opened. The group
        // always keeps at least three rows: one notification row plus the two extras rows.
        val vpnRows: List<@Composable () -> Unit> = if (permissions.canOpenVpnSettings) {
            listOf({ `SettingsScreen$lambda$45$0$3$14`(permissions, androidColor) })
        } else {
            emptyList()
        }
        // Without a system notification channel screen, the in-app setting is shown instead.
        val notificationRows: List<@Composable () -> Unit> = if (permissions.canOpenNotificationChannel) {
            listOf({ `SettingsScreen$lambda$45$0$3$15`(permissions, androidColor) })
        } else {
            listOf(
                {
                    `SettingsScreen$lambda$45$0$3$16`(
                        settings, saver, controller, coroutineScope, androidColor, tunnelState, progressState, errorState,
                    )
                },
            )
        }
        BagGroup(
            androidTitle,
            icon = BagIcons.Settings,
            rows = vpnRows + notificationRows + listOf<@Composable () -> Unit>(
                { `SettingsScreen$lambda$45$0$3$17`(androidExtras, extrasColor) },
                { `SettingsScreen$lambda$45$0$3$18`(androidExtras) },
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
    coroutineScope: xe0,
    color: Color,
    tunnelState: lj2,
    progressState: lj2,
    errorState: lj2,
    sheetState: lj2,
) {
    // The subtitle comes from methodLabel(tunnel.method), so it follows whatever method is
    // currently stored.
    BagRow(
        tr("\u041f\u0440\u043e\u0442\u043e\u043a\u043e\u043b \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f"),
        methodLabel(tunnel.method),
        { `SettingsScreen$lambda$45$0$3$0$0`(color) },
        { BagChevron() },
        {
            `SettingsScreen$lambda$45$0$3$0$1$0`(
                tunnel, saver, tunnelState, controller, coroutineScope, progressState, errorState, sheetState,
            )
        },
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$0$0`(color: Color) {
    BagPlate(BagIcons.Shield, color)
}

/**
 * Each option's first string has the same form as tunnel.method. The chosen one is written back
 * as-is through SettingsScreen$lambda$45$0$3$0$1$0$0.
 */
private fun `SettingsScreen$lambda$45$0$3$0$1$0`(
    tunnel: Tunnel,
    saver: Saver,
    tunnelState: lj2,
    controller: ApiTunnelController,
    coroutineScope: xe0,
    progressState: lj2,
    errorState: lj2,
    sheetState: lj2,
) {
    val title = tr("\u041f\u0440\u043e\u0442\u043e\u043a\u043e\u043b \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f")
    val options = listOf(
        lv2("", tr("\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438")),
        lv2("awg", tr("AmneziaWG \u00b7 \u0431\u044b\u0441\u0442\u0440\u044b\u0439")),
        lv2("hy2", tr("Hysteria 2 \u00b7 \u0434\u043b\u044f \u043f\u043b\u043e\u0445\u0438\u0445 \u0441\u0435\u0442\u0435\u0439")),
        lv2("reality", tr("VLESS REALITY \u00b7 \u043a\u0430\u043a \u043e\u0431\u044b\u0447\u043d\u044b\u0439 HTTPS")),
        lv2("xhttp", tr("XHTTP \u00b7 \u043a\u043e\u0433\u0434\u0430 \u0434\u0440\u0443\u0433\u0438\u0435 \u043d\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u044e\u0442\u0441\u044f")),
    )
    // This runs from a click handler, not from composition. It passes sheetState and a Sheet built
    // from the options to SettingsScreen$lambda$26, with tunnel.method as the current value.
    `SettingsScreen$lambda$26`(
        sheetState,
        Sheet(title, options, tunnel.method) { method ->
            `SettingsScreen$lambda$45$0$3$0$1$0$0`(
                tunnel, saver, tunnelState, controller, coroutineScope, progressState, errorState, method,
            )
        },
    )
}

private fun `SettingsScreen$lambda$45$0$3$0$1$0$0`(
    tunnel: Tunnel,
    saver: Saver,
    tunnelState: lj2,
    controller: ApiTunnelController,
    coroutineScope: xe0,
    progressState: lj2,
    errorState: lj2,
    method: String,
) {
    // Only method differs in the copy. Every other tunnel field, and the saver, controller and
    // state holders, go to SettingsScreen$tun unchanged.
    `SettingsScreen$tun`(
        saver, tunnelState, controller, coroutineScope, progressState, errorState,
        tunnel.copy(method = method),
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$1`(tunnel: Tunnel, onDnsClick: () -> Unit, color: Color) {
    // The subtitle is dnsLabel(tunnel), " · ", then one of two texts. Any nonzero dnsBlock,
    // negative values included, picks the first text.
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
    coroutineScope: xe0,
    color: Color,
    tunnelState: lj2,
    progressState: lj2,
    errorState: lj2,
    sheetState: lj2,
) {
    // The subtitle shows the stored fragInterval string verbatim rather than an option label.
    BagRow(
        tr("\u0418\u043d\u0442\u0435\u0440\u0432\u0430\u043b, \u043c\u0441"),
        tunnel.fragInterval,
        { `SettingsScreen$lambda$45$0$3$10$0`(color) },
        { BagChevron() },
        {
            `SettingsScreen$lambda$45$0$3$10$1$0`(
                tunnel, saver, tunnelState, controller, coroutineScope, progressState, errorState, sheetState,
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
    tunnelState: lj2,
    controller: ApiTunnelController,
    coroutineScope: xe0,
    progressState: lj2,
    errorState: lj2,
    sheetState: lj2,
) {
    val title = tr("\u0418\u043d\u0442\u0435\u0440\u0432\u0430\u043b, \u043c\u0441")
    // Each option value is a "low-high" range string, for example "10-20". It is stored in
    // fragInterval exactly as written, and labels only add suffixes after " · ".
    val options = listOf(
        lv2("1-5", "1-5 \u00b7 " + tr("\u0431\u044b\u0441\u0442\u0440\u043e")),
        lv2("5-10", "5-10"),
        lv2("10-20", "10-20 \u00b7 " + tr("\u043f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e")),
        lv2("20-50", "20-50"),
        lv2("50-100", "50-100 \u00b7 " + tr("\u043c\u0435\u0434\u043b\u0435\u043d\u043d\u043e, \u043d\u0430\u0434\u0451\u0436\u043d\u0435\u0435")),
    )
    `SettingsScreen$lambda$26`(
        sheetState,
        Sheet(title, options, tunnel.fragInterval) { interval ->
            `SettingsScreen$lambda$45$0$3$10$1$0$0`(
                tunnel, saver, tunnelState, controller, coroutineScope, progressState, errorState, interval,
            )
        },
    )
}

private fun `SettingsScreen$lambda$45$0$3$10$1$0$0`(
    tunnel: Tunnel,
    saver: Saver,
    tunnelState: lj2,
    controller: ApiTunnelController,
    coroutineScope: xe0,
    progressState: lj2,
    errorState: lj2,
    interval: String,
) {
    // Only fragInterval changes. The rest of the tunnel is passed on as it was.
    `SettingsScreen$tun`(
        saver, tunnelState, controller, coroutineScope, progressState, errorState,
        tunnel.copy(fragInterval = interval),
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$11`(
    tunnel: Tunnel,
    saver: Saver,
    controller: ApiTunnelController,
    coroutineScope: xe0,
    color: Color,
    tunnelState: lj2,
    progressState: lj2,
    errorState: lj2,
) {
    // This row has no subtitle (null). Its trailing slot holds SettingsScreen$lambda$45$0$3$11$1,
    // and the toggle reflects tunnel.noise. The new toggle state goes to
    // SettingsScreen$lambda$45$0$3$11$2$0 along with the shared state holders.
    BagRow(
        tr("\u0428\u0443\u043c"),
        null,
        { `SettingsScreen$lambda$45$0$3$11$0`(color) },
        {
            `SettingsScreen$lambda$45$0$3$11$1`(
                tunnel, saver, tunnelState, controller, coroutineScope, progressState, errorState,
            )
        },
        toggleOf(tunnel.noise) { enabled ->
            `SettingsScreen$lambda$45$0$3$11$2$0`(
                tunnel, saver, tunnelState, controller, coroutineScope, progressState, errorState, enabled,
            )
        },
    )
}

@Composable
private fun `SettingsScreen$lambda$45$0$3$11$0`(color: Color) {
    BagPlate(BagIcons.Pulse, color)
}
