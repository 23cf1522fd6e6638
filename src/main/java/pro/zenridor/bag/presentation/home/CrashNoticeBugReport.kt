package pro.zenridor.bag.presentation.home

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.data.api.BugRequest
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Sends the crash report to the server; clears the local trace only when it was sent. */
suspend fun sendCrashReport(
    tunnel: ApiTunnelController,
    uiCrash: String?,
    device: DevicePermissions,
    done: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    // A thrown error or an unsent result keeps the local trace, so it can be reported again.
    runCatching {
        tunnel.api.bugReport(
            BugRequest(
                text = "Автоматический отчёт о падении",
                crash = uiCrash.orEmpty(),
            )
        )
    }.onSuccess { r ->
        if (r.sent) {
            device.clearUiCrash()
            done.value = true
        }
    }
    // Reached on every outcome, since runCatching absorbs errors.
    busy.value = false
    tunnel.refresh()
}
