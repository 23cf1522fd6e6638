/*
 * Reloads servers with refreshing set true, then toasts either the humanized failure or the
 * resulting server count.
 */
package pro.zenridor.bag.presentation

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.tunnel.ApiTunnelController

internal suspend fun reloadServersAndReport(
    tunnel: ApiTunnelController,
    refreshing: MutableState<Boolean>,
    toast: MutableState<String?>,
) {
    refreshing.value = true
    // runCatching catches every failure, so refreshing is always reset; a toast appears unless cancelled.
    val err = runCatching { tunnel.reloadServers() }.exceptionOrNull()
    // Cancellation is rethrown so the calling coroutine still stops, skipping the toast but
    // clearing refreshing first.
    if (err is CancellationException) {
        refreshing.value = false
        throw err
    }
    // Failure text is the translated prefix, ": " and humanError of the message; success counts
    // servers after the reload.
    toast.value = err?.let { tr("Не удалось обновить") + ": " + humanError(it.message) }
        ?: trf("Список обновлён · {n}", "n" to plural(tunnel.servers.value.size, "сервер", "сервера", "серверов"))
    refreshing.value = false
}
