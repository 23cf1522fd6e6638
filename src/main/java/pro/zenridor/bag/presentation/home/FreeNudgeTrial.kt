package pro.zenridor.bag.presentation.home

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Reports the "trial" nudge choice, starts the trial and reloads the servers on success. */
suspend fun startFreeTrial(
    tunnel: ApiTunnelController,
    stage: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // The choice report's outcome is ignored; the trial starts regardless.
    runCatching { tunnel.api.freeNudge(stage, "trial") }
    runCatching { tunnel.api.startTrial() }
        .onSuccess {
            tunnel.refresh()
            // A reload failure does not mark the trial as failed.
            runCatching { tunnel.reloadServers() }
        }
        .onFailure { error.value = humanError(it.message) }
    busy.value = false
}
