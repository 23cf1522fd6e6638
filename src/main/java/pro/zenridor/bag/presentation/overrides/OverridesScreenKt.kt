/*
 * Loads the saved per-host IP overrides from the tunnel controller's API and lets the user type,
 * paste or pick a file of override text. It sends that text to the API for import and shows the
 * resulting list, with a two-step clear-all action. All state lives in remembered local variables:
 * list mirrors what the API last returned, text holds input not yet imported, and done and error
 * drive the success and failure notices. Every API call runs in a coroutine from
 * rememberCoroutineScope, and list changes only after a call succeeds.
 */
package pro.zenridor.bag.presentation.overrides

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
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.IpOverride
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.presentation.BackStep
import pro.zenridor.bag.presentation.LeaveGuard
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
public fun OverridesScreen(
    controller: ApiTunnelController,
    permissions: DevicePermissions,
    onDone: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    // Replaced only by API results (the initial load or an import) or emptied after a successful
    // clear, never edited locally.
    var list by remember { mutableStateOf<List<IpOverride>>(emptyList()) }
    var text by remember { mutableStateOf("") }
    // Editing the field in any way resets done, so an old success notice never sits under new
    // input; error is not reset by editing.
    var done by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var confirmClear by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current

    // Keyed on Unit, so the load runs once each time the screen enters composition; on failure
    // list stays empty and the empty-state text shows beside the error.
    LaunchedEffect(Unit) {
        try { list = controller.api.overrides() } catch (e: Throwable) {
            error = humanError(e.message)
        }
    }

    // While the clear confirmation is open, a back step closes the confirmation instead of leaving
    // the screen.
    BackStep(confirmClear) { confirmClear = false }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll(),
    ) {
        Text(
            tr("Свои IP-адреса серверов, если обычные недоступны. Подойдут строки «имя адрес», файл hosts или JSON."),
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 12.dp),
            style = BagTypography.hint,
        )
        // Gets true while the field holds non-blank text that has not been imported; a successful
        // import empties text, which turns it back to false.
        LeaveGuard(text.isNotBlank())
        BagField(
            value = text,
            onValueChange = { text = it; done = null },
            label = tr("Переопределения"),
            modifier = Modifier.fillMaxWidth(),
            placeholder = "files.mirror.example 203.0.113.7",
            singleLine = false,
            minLines = 3,
            maxLines = 8,
        )
        // getText can return null when the clipboard holds no text; in that case the field and the
        // notices stay as they are.
        BagTextButton(
            text = tr("Вставить из буфера"),
            onClick = {
                clipboard.getText()?.let { text = it.text; done = null }
            },
        )
        if (permissions.canPickFile) {
            BagTextButton(
                text = tr("Импортировать файл"),
                onClick = {
                    scope.launch {
                        // A null result leaves the field untouched; otherwise the file's whole
                        // content replaces what was typed.
                        permissions.pickTextFile()?.let {
                            text = it
                            done = null
                        }
                    }
                },
            )
        }
        Spacer(Modifier.height(4.dp))
        BagButton(
            text = tr("Импортировать"),
            enabled = text.isNotBlank(),
            onClick = {
                scope.launch {
                    // Clears any earlier failure before the call, so only the outcome of this
                    // import is shown.
                    error = null
                    try {
                        // The returned list becomes list as a whole, and its size fills {n}, so
                        // the message shows the size of the full returned list, not the number of
                        // lines typed.
                        val applied = controller.api.importOverrides(text)
                        list = applied
                        // Emptying the field disables the Import button until new text is entered.
                        text = ""
                        done = trf("Импортировано. Всего переопределений: {n}", "n" to applied.size)
                    } catch (e: Throwable) {
                        error = humanError(e.message)
                    }
                }
            },
        )
        // The success notice's action calls onDone, which does nothing unless the caller passes a
        // callback.
        done?.let {
            Spacer(Modifier.height(10.dp))
            BagNotice(
                text = it,
                icon = BagIcons.CheckCircle,
                color = BagColors.teal,
                actionLabel = tr("Готово"),
                onAction = onDone,
            )
        }
        error?.let {
            Spacer(Modifier.height(10.dp))
            BagNotice(
                text = it,
                icon = BagIcons.XCircle,
                color = BagColors.danger,
            )
        }

        Spacer(Modifier.height(16.dp))

        // Сохранённые — пустое состояние или список + сброс.
        if (list.isEmpty()) {
            Text(
                tr("Переопределений нет"),
                modifier = Modifier.padding(4.dp),
                style = BagTypography.label,
            )
        } else {
            BagGroup(
                title = "",
                rows = list.map { o ->
                    @Composable {
                        BagRow(
                            title = o.host,
                            subtitle = o.ips.joinToString(", "),
                        )
                    }
                },
            )
            Spacer(Modifier.height(12.dp))
            // Clearing needs two taps: the danger button only sets confirmClear, and the warning
            // notice's action does the actual removal.
            if (confirmClear) {
                BagNotice(
                    text = tr("Удалить все свои адреса? BAG снова будет находить серверы сам."),
                    icon = BagIcons.Warning,
                    color = BagColors.warn,
                    actionLabel = tr("Удалить"),
                    onAction = {
                        scope.launch {
                            try {
                                // Local state is reset only after clearOverrides returns; if it
                                // throws, the list and the open confirmation stay and only the
                                // error appears.
                                controller.api.clearOverrides()
                                list = emptyList()
                                confirmClear = false
                                done = null
                                error = null
                            } catch (e: Throwable) {
                                error = humanError(e.message)
                            }
                        }
                    },
                )
                BagTextButton(
                    text = tr("Отмена"),
                    onClick = { confirmClear = false },
                )
            } else {
                BagTextButton(
                    text = tr("Удалить все переопределения"),
                    color = BagColors.danger,
                    onClick = { confirmClear = true },
                )
            }
            // Appears only while the list is non-empty, under the clear controls.
            Text(
                tr("Применятся при следующем подключении."),
                modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
                style = BagTypography.hint,
            )
        }

    }
}
