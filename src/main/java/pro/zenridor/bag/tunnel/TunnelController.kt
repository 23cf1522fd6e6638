package pro.zenridor.bag.tunnel

import kotlinx.coroutines.flow.StateFlow
import pro.zenridor.bag.data.api.DoctorReport
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState

/**
 * Единая поверхность управления туннелем.
 */
interface TunnelController {

    /** Текущее состояние туннеля. */
    val state: StateFlow<TunnelState>

    /** Поднять туннель под [selection]. */
    suspend fun connect(selection: ServerSelection): Result<Unit>

    /** Погасить туннель. */
    suspend fun disconnect(): Result<Unit>

    /** Переключить туннель на [selection]. */
    suspend fun switchTo(selection: ServerSelection): Result<Unit>

    /** Обновить подключение. */
    suspend fun refresh()

    /** Список серверов для пикера. [force] по умолчанию false. */
    suspend fun getServers(force: Boolean = false): List<BagServer>

    /** Прогнать диагностику узлов. */
    suspend fun runDiagnostics(): DoctorReport
}
