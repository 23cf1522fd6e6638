/*
 * Resets the policy through the API, then reloads settings and split, and turns any failure into a
 * readable message in the error state.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.Split
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.tunnel.ApiTunnelController

suspend fun resetAndReload(
    controller: ApiTunnelController,
    policy: MutableState<PolicyInfo?>,
    settings: MutableState<Settings?>,
    split: MutableState<Split?>,
    error: MutableState<String?>,
) {
    try {
        val fresh = controller.api.resetPolicy()
        policy.value = fresh
        // If this fetch or the split fetch throws, the fresh policy has already been stored.
        settings.value = controller.api.settings()
        split.value = controller.api.split()
    } catch (t: Throwable) {
        error.value = humanError(t.message)
    }
}
