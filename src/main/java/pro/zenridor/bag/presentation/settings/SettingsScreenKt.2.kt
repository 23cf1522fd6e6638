package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.appIconById
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.tunnel.ApiTunnelController

// Rows for the app icon, animation, server details, support, diagnostics and telemetry settings.

@Composable
private fun AppIconRow(
    titleState: MutableState<String>,
    prefs: UiPrefs,
    tint: Color,
    sheetOpen: MutableState<Boolean>,
) {
    // A non-empty pending title takes priority over the stored icon's title.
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
    // The switch and the row tap both write through chooseMatrix, so either control leaves the
    // preference in the same state.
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
    // The "auto" subtitle shows only while the user has made no choice. Any tap stores an explicit
    // value, so prefs.lite becomes non-null and the subtitle switches to the plain description.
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
    // Like the animation row, the switch and the row tap both write through chooseAdvanced.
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
) {
    val status = telemetryStatusOf(connState)
    // With no status yet, the switch shows off, so tapping the row asks to enable telemetry.
    val on = status != null && status.telemetry
    BagRow(
        title = tr("Статистика качества связи"),
        sub = tr("Отправлять на service.example, удалось ли подключиться. Какие сайты вы открываете, не отправляется"),
        icon = {
            BagPlate(BagIcons.Chart, tint)
        },
        trail = {
            when (busy.value) {
                // While a telemetry change is in flight, a spinner takes the switch's place.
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
                                ctrl.setTelemetry(enabled)
                                // busy is cleared only after setTelemetry returns, so the spinner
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
                // The new value is the inverse of the last reported status, not of the switch; the
                // switch follows connState once a new status arrives.
                ctrl.setTelemetry(!on)
                busy.value = false
            }
        },
    )
}
