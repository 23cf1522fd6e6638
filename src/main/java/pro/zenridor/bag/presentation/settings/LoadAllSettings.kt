/*
 * Fetches settings, split and policy through the controller's API one after another and stores
 * each result in its own Compose state holder.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.Split
import pro.zenridor.bag.tunnel.ApiTunnelController

suspend fun loadAllSettings(
    controller: ApiTunnelController,
    settings: MutableState<Settings?>,
    split: MutableState<Split?>,
    policy: MutableState<PolicyInfo?>,
) {
    try {
        // A failure here skips the split and policy fetches, and values already assigned stay in
        // place.
        settings.value = controller.api.settings()
        split.value = controller.api.split()
        policy.value = controller.api.policy()
    } catch (_: Throwable) {
        // Ошибки загрузки игнорируются.
    }
}
