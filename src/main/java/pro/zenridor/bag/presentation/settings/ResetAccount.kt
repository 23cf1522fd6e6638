/*
 * Resets the account through the tunnel API, passing the own flag. On success it wipes local
 * preferences, restores the default app icon and closes the confirmation. On failure it only
 * records a readable error, and the busy flag brackets the whole call.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.platform.AppIconKt.appIconById
import pro.zenridor.bag.platform.AppIcon_androidKt.getAppIconSupported
import pro.zenridor.bag.platform.AppIcon_androidKt.applyAppIcon
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.tunnel.ApiTunnelController

@Suppress("UNUSED_VARIABLE", "UNUSED_EXPRESSION", "UNCHECKED_CAST", "UNREACHABLE_CODE")
internal suspend fun resetAccount(busy: MutableState<Boolean>, error: MutableState<String?>, tunnel: ApiTunnelController, own: MutableState<Boolean>, prefs: UiPrefs, onDone: () -> Unit, confirm: MutableState<Boolean>, done: MutableState<Boolean>) {
    busy.value = true; error.value = null
    // runCatching turns any thrown error into a failed result rather than leaving the function, so
    // busy is cleared on both paths.
    val outcome = runCatching { tunnel.api.reset(own.value) }
    if (outcome.isSuccess) {
        // Запоминаем выбранную иконку до сброса настроек, чтобы затем вернуть ярлык на дефолтный.
        val prevIcon = prefs.appIcon
        prefs.resetAll()
        // The icon is switched only where the platform supports it and a non-default icon was
        // chosen, so a prevIcon of "default" skips the switch.
        if (getAppIconSupported() && prevIcon != "default") applyAppIcon(appIconById("default"))
        // onDone runs after done is set, so the caller sees the finished state.
        confirm.value = false; done.value = true; onDone()
    } else error.value = humanError(outcome.exceptionOrNull()?.message)
    busy.value = false
}
