package pro.zenridor.bag.tunnel

import org.json.JSONObject
import pro.zenridor.bag.domain.ServerSelection

import unnamed.js3

/**
 * Единая поверхность управления туннелем.
 */
interface TunnelController {

    /** Текущее состояние туннеля. */
    val state: js3

    /** Поднять туннель под [selection]. */
    suspend fun connect(selection: ServerSelection): Result<Unit>

    /** Погасить туннель. */
    suspend fun disconnect(): Result<Unit>

    /** Переключить туннель на [selection]. */
    suspend fun switchTo(selection: ServerSelection): Result<Unit>

    /** Обновить подключение. */
    suspend fun refresh()

    /** Список серверов для пикера. [force] по умолчанию false. */
    suspend fun getServers(force: Boolean = false): LiveServersReply

    /** Прогнать диагностику узлов. */
    suspend fun runDiagnostics(): JSONObject
}
