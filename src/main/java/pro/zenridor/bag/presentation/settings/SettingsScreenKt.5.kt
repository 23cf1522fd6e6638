package pro.zenridor.bag.presentation.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.l10n.tr

// Each row either opens a choice sheet through [onSheet] or toggles directly;
// the changed tunnel is applied through [tun].
@Composable
private fun awgPortRow(
    tunnel: Tunnel,
    accent: Color,
    tun: (Tunnel) -> Unit,
    onSheet: (Sheet?) -> Unit,
) {
    // Port 0 is the stored value for the automatic choice and is shown as text instead of the
    // number 0.
    BagRow(
        tr("Порт AmneziaWG"),
        if (tunnel.awgPort == 0) tr("Автоматически") else tunnel.awgPort.toString(),
        { awgPortIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            // Keys are the port as decimal text, so each sheet option must parse with toInt(). The
            // selected key is awgPort.toString(), so only a port from this list shows as chosen.
            // For example, 4500 round-trips as "4500".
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
    BagRow(
        tr("Протокол IP"),
        ipModeLabel(tunnel.ipMode),
        { ipModeIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            // Each choice replaces only ipMode through copy, and every other tunnel field stays as
            // it was.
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
    BagRow(
        tr("Мультиплекс"),
        tr("Сайты открываются быстрее"),
        { muxIcon(accent) },
        {
            // The switch and the row toggle both apply tunnel.copy(mux = value), so tapping the
            // switch or the row gives the same tunnel.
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
            // The dpi keys "off", "fragment" and "strong" are stored verbatim. The current
            // tunnel.dpi marks which option is selected.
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
    BagRow(
        tr("Какие пакеты делить на части"),
        fragPacketsLabel(tunnel.fragPackets),
        { fragPacketsIcon(accent) },
        { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        {
            // The key is stored as-is in fragPackets, so "1-2" or "tlshello" must match what
            // fragPacketsLabel and the tunnel's other users expect. Only the label text is
            // translated.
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
