/*
 * Re-fetches just the policy into its Compose state.
 */
package pro.zenridor.bag.presentation.settings

import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.tunnel.ApiTunnelController

suspend fun refreshPolicy(
    controller: ApiTunnelController,
    policy: androidx.compose.runtime.MutableState<PolicyInfo?>,
) {
    // On any throwable, the previous value stays unchanged.
    try {
        policy.value = controller.api.policy()
    } catch (_: Throwable) {
    }
}
