package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.data.api.Subscription
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.components.BagChevron
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.platform.getDeviceModel
import pro.zenridor.bag.platform.getOsName
import pro.zenridor.bag.platform.getOsVersion
import pro.zenridor.bag.platform.openUrl
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.Saver
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
private fun fragLengthRow(
    tunnel: Tunnel,
    saver: Saver,
    controller: ApiTunnelController,
    scope: CoroutineScope,
    plateColor: Color,
    tunnelState: MutableState<Any?>,
    busyState: MutableState<Any?>,
    errorState: MutableState<Any?>,
    sheet: MutableState<Sheet?>,
) {
    val title = tr("Длина куска, байт")
    val fragLength = tunnel.fragLength
    val icon: @Composable () -> Unit = { fragLengthPlate(plateColor) }
    val trailing: @Composable () -> Unit = { BagChevron() }
    // The lambda is rebuilt only when tunnel, saver, controller or scope change, so a click always
    // copies the tunnel from the latest of those recompositions.
    val onClick = remember(tunnel, saver, controller, scope) {
        { fragLengthSheet(tunnel, saver, tunnelState, controller, scope, busyState, errorState, sheet) }
    }
    BagRow(title, fragLength, icon, trailing, onClick)
}

@Composable
private fun fragLengthPlate(plateColor: Color) {
    BagPlate(BagIcons.Chart, plateColor)
}

private fun fragLengthSheet(
    tunnel: Tunnel,
    saver: Saver,
    tunnelState: MutableState<Any?>,
    controller: ApiTunnelController,
    scope: CoroutineScope,
    busyState: MutableState<Any?>,
    errorState: MutableState<Any?>,
    sheet: MutableState<Sheet?>,
) {
    val title = tr("Длина куска, байт")
    // The first element of each pair is the value written to fragLength; the second is the label,
    // with a translated hint on three of them.
    val list = listOf(
        Pair("10-20", "10-20 · " + tr("мелко, медленнее")),
        Pair("50-100", "50-100"),
        Pair("100-200", "100-200 · " + tr("по умолчанию")),
        Pair("200-500", "200-500"),
        Pair("500-1000", "500-1000 · " + tr("крупно, быстрее")),
    )
    val fragLength = tunnel.fragLength
    // copy keeps every other tunnel field, and the whole updated tunnel goes to tun, not just the
    // new length.
    val onPick = { value: String -> tun(saver, tunnelState, controller, scope, busyState, errorState, tunnel.copy(fragLength = value)) }
    // Assigning sheet.value only shows the picker with the current length marked; nothing is saved
    // until onPick runs.
    sheet.value = Sheet(title, list, fragLength, onPick)
}

@Composable
private fun aboutSection(controller: ApiTunnelController, prefs: UiPrefs, scope: CoroutineScope, hideDeviceInfo: Boolean, tunnelState: MutableState<Any?>, busyState: MutableState<Any?>, errorState: MutableState<Any?>, status: State<Status?>, plateColor: Color) {
    // The update check runs in the screen's scope and is handed to ResetBlock, so it starts only
    // when that block invokes it.
    val onCheck = { launchUpdateCheck(scope, controller, tunnelState, busyState, errorState) }
    ResetBlock(controller, prefs, onCheck)
    Spacer(Modifier.height(16.dp))
    val title = tr("О ПРИЛОЖЕНИИ")
    val icons = BagIcons.Apps
    val items = mutableListOf<@Composable () -> Unit>()
    // hideDeviceInfo hides both the device name and the device ID rows, but not the model row.
    if (!hideDeviceInfo) {
        items.add { deviceNameRow(status, plateColor) }
    }
    // The model row is skipped when the platform reports an empty model string.
    if (getDeviceModel().length > 0) {
        items.add { deviceModelRow(plateColor) }
    }
    items.add { osRow(plateColor) }
    items.add { versionRow(status, plateColor) }
    items.add { coreRow(status, plateColor) }
    items.add { accountIdRow(status) }
    if (!hideDeviceInfo) {
        items.add { deviceIdRow(status) }
    }
    items.add { privacyRow(plateColor) }
    items.add { termsRow(plateColor) }
    // Rows appear in the order they were added.
    BagGroup(title, null, icons, items)
    Spacer(Modifier.height(16.dp))
}

private fun launchUpdateCheck(scope: CoroutineScope, controller: ApiTunnelController, tunnelState: MutableState<Any?>, busyState: MutableState<Any?>, errorState: MutableState<Any?>) {
    scope.launch { updateCheckCoroutine(controller, tunnelState, busyState, errorState) }
}

@Composable
private fun deviceNameRow(status: State<Status?>, plateColor: Color) {
    val title = tr("Название устройства")
    val st = status.value
    // An empty device name counts as unset, so it shows the same placeholder as a missing status.
    val device = st?.device?.ifEmpty { null } ?: tr("не задано")
    BagRow(title, device, { deviceIcon(plateColor) })
}

@Composable
private fun deviceIcon(plateColor: Color) {
    BagPlate(BagIcons.Laptop, plateColor)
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
    // An empty OS version shows "—" rather than a blank value.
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
    BagRow(title, versionText, { versionIcon(plateColor) })
}

@Composable
private fun versionIcon(plateColor: Color) {
    BagPlate(BagIcons.Info, plateColor)
}

@Composable
private fun coreRow(status: State<Status?>, plateColor: Color) {
    val title = tr("Ядро")
    val st = status.value
    // Unlike the version row, this shows the same field in full, suffix included.
    val version = st?.version?.ifEmpty { null } ?: "—"
    BagRow(title, version, { coreIcon(plateColor) })
}

@Composable
private fun coreIcon(plateColor: Color) {
    BagPlate(BagIcons.Gauge, plateColor)
}

@Composable
private fun accountIdRow(status: State<Status?>) {
    val title = tr("ID аккаунта")
    val st = status.value
    val subscription: Subscription? = st?.subscription
    val id: String? = subscription?.id
    // With no status or subscription, CopyRow gets an empty string instead of null.
    CopyRow(title, id ?: "")
}

@Composable
private fun deviceIdRow(status: State<Status?>) {
    val title = tr("ID устройства")
    val st = status.value
    val hwid: String? = st?.hwid
    CopyRow(title, hwid ?: "")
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

private fun privacyOpen() {
    // Only the exact language code "en" gets the English page; every other language opens the
    // default page.
    openUrl(if (L10n.lang == "en") "https://app.example/privacy/en" else "https://app.example/privacy")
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

private fun termsOpen() {
    openUrl(if (L10n.lang == "en") "https://app.example/terms/en" else "https://app.example/terms")
}

@Composable
private fun logoutSection(controller: ApiTunnelController, prefs: UiPrefs) {
    LogoutBlock(controller, prefs)
}
