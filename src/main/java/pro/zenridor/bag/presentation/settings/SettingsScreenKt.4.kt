@file:JvmName("SettingsScreenKt")

package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.BagTokens
import pro.zenridor.bag.design.components.BagIconPlate
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.presentation.Saver
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
private fun NoiseSwitch(
  tunnel: Tunnel,
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  refreshState: MutableState<Boolean>,
  errorState: MutableState<Boolean>,
  busyState: MutableState<Boolean>
) {
  // Each change sends this composition's whole tunnel copy with only noise replaced. It goes
  // through tun with the shared refresh, error and busy flags.
  BagSwitch(tunnel.noise) { checked ->
    tun(saver, refreshState, controller, scope, errorState, busyState, tunnel.copy(noise = checked))
  }
}

@Composable
private fun MyConnRow(onClick: () -> Unit, iconTint: Color) {
  BagRow(
    tr("Мои подключения"),
    tr("Свои ссылки и файлы конфигураций"),
    { MyConnIcon(iconTint) },
    { BagIconPlate(BagIcons.Chevron, tint = BagTokens.InkTertiary) },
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
    { BagIconPlate(BagIcons.Chevron, tint = BagTokens.InkTertiary) },
    onClick
  )
}

@Composable
private fun ServerIcon(tint: Color) = BagPlate(BagIcons.Server, tint)

@Composable
private fun VpnPermRow(permissions: DevicePermissions, iconTint: Color) {
  // This row keeps no state of its own. The always-on and blocking options live in Android's VPN
  // settings, which a tap opens.
  BagRow(
    tr("Весь трафик только через туннель"),
    tr("Постоянный туннель и блокировка без него — в настройках Android"),
    { LockIcon(iconTint) },
    { BagIconPlate(BagIcons.Chevron, tint = BagTokens.InkTertiary) },
    { permissions.openVpnSettings() }
  )
}

@Composable
private fun LockIcon(tint: Color) = BagPlate(BagIcons.Lock, tint)

@Composable
private fun NotifPermRow(permissions: DevicePermissions, iconTint: Color) {
  // A tap opens the system notification channel screen and changes nothing in the app.
  BagRow(
    tr("Уведомление службы"),
    null,
    { InfoIcon(iconTint) },
    { BagIconPlate(BagIcons.Chevron, tint = BagTokens.InkTertiary) },
    { permissions.openNotificationChannel() }
  )
}

@Composable
private fun InfoIcon(tint: Color) = BagPlate(BagIcons.Info, tint)

@Composable
private fun NoticeRow(
  settings: Settings?,
  saver: Saver,
  controller: ApiTunnelController,
  scope: CoroutineScope,
  iconTint: Color,
  refreshState: MutableState<Boolean>,
  errorState: MutableState<Boolean>,
  busyState: MutableState<Boolean>
) {
  // While settings are still null, the row and the switch both treat the notification as not
  // hidden, so the first tap asks to hide it.
  BagRow(
    tr("Свернуть уведомление"),
    null,
    { NoticeIcon(iconTint) },
    { NoticeSwitch(settings, saver, controller, scope, refreshState, errorState, busyState) },
    // Tapping the row flips the same setting as the switch
    toggleOf(settings?.hideNotification ?: false) { hide ->
      update(saver, refreshState, controller, scope, errorState, busyState, SettingsUpdate(hideNotification = hide))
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
  refreshState: MutableState<Boolean>,
  errorState: MutableState<Boolean>,
  busyState: MutableState<Boolean>
) {
  BagSwitch(settings?.hideNotification ?: false) { hide ->
    update(saver, refreshState, controller, scope, errorState, busyState, SettingsUpdate(hideNotification = hide))
  }
}

@Composable
private fun DeviceNameRow(statusState: State<Status?>, iconTint: Color) {
  // A null status, a missing device name and an empty name all show the "не задано" placeholder.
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
  // Until a status arrives, the row shows and copies an empty string.
  CopyRow(tr("ID устройства"), statusState.value?.hwid ?: "")
}

@Composable
private fun MultihopLabel(tunnel: Tunnel, onClick: () -> Unit, iconTint: Color) {
  // Only "always" and "auto" get their own label. Any other multihop value, including an unknown
  // one, is shown as switched off.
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
    { BagIconPlate(BagIcons.Chevron, tint = BagTokens.InkTertiary) },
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
  refreshState: MutableState<Boolean>,
  errorState: MutableState<Boolean>,
  busyState: MutableState<Boolean>
) {
  // Tapping the row inverts pq from the tunnel captured in this composition, which is the same
  // value the switch shows. Both paths therefore send the same tunnel update.
  BagRow(
    tr("Квантовая защита"),
    null,
    { PqIcon(iconTint) },
    { PqSwitch(tunnel, saver, controller, scope, refreshState, errorState, busyState) },
    { tun(saver, refreshState, controller, scope, errorState, busyState, tunnel.copy(pq = !tunnel.pq)) }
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
  refreshState: MutableState<Boolean>,
  errorState: MutableState<Boolean>,
  busyState: MutableState<Boolean>
) {
  BagSwitch(tunnel.pq) { checked ->
    tun(saver, refreshState, controller, scope, errorState, busyState, tunnel.copy(pq = checked))
  }
}
