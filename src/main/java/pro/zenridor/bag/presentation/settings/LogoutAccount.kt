/*
 * Signs out or deletes the account, depending on the deleting flag, then clears the stored account
 * and refreshes the tunnel, while driving the busy and error states shown in the UI.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.tunnel.ApiTunnelController

@Suppress("UNUSED_VARIABLE", "UNUSED_EXPRESSION", "UNCHECKED_CAST", "UNREACHABLE_CODE")
private suspend fun logoutAccount(busy: MutableState<Boolean>, error: MutableState<String?>, tunnel: ApiTunnelController, prefs: UiPrefs, deleting: MutableState<Boolean>) {
    // Clearing the error first hides an earlier failure during this attempt.
    busy.value = true; error.value = null
    try {
        if (deleting.value) tunnel.api.deleteAccount() else tunnel.api.logout()
        // Local account data is forgotten only after the server call succeeds.
        prefs.forgetAccount(); tunnel.refresh()
    } catch (e: Throwable) {
        error.value = humanError(e.message)
    }
    busy.value = false
}
