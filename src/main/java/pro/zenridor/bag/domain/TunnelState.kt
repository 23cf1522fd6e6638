package pro.zenridor.bag.domain

/**
 * Полное состояние туннеля.
 * TunnelState — НЕ бинарный on/off: kill-switch передаётся отдельным флагом [Waiting.protected].
 */
sealed interface TunnelState {
    /** Нет первого статуса (ядро прислало пустое состояние). */
    data object Unknown : TunnelState
    data object Disconnected : TunnelState
    data class Connecting(val server: BagServer?, val stage: String) : TunnelState
    data class Connected(
        val server: BagServer,
        val sinceIso: String,
        val up: Long,
        val down: Long,
        val degraded: Boolean,
    ) : TunnelState
    /** Ядро само поднимает соединение (recovering, либо switching без профиля). */
    data class Reconnecting(val previous: BagServer?, val why: String) : TunnelState
    /** Нет сети — ядро ждёт её восстановления; protected — включён ли kill-switch. */
    data class Waiting(val protected: Boolean) : TunnelState
    data class Error(val error: BagConnectionError) : TunnelState

    /**
     * Counts degraded Connected too, since degraded is only a flag on Connected.
     */
    val isUp: Boolean get() = this is Connected
    /**
     * Waiting is not busy, even though the core is waiting to reconnect by itself.
     */
    val isBusy: Boolean get() = this is Connecting || this is Reconnecting
}
