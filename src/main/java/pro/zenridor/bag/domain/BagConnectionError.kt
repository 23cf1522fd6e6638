package pro.zenridor.bag.domain

/**
 * Ошибка подключения.
 */
sealed interface BagConnectionError {

    /**
     * Every case is listed here, so a `when` over BagConnectionError that covers every case needs
     * no else branch. A new case therefore needs handling wherever errors are matched that way.
     * Data objects are singletons with a readable toString.
     */
    data object ServerUnavailable : BagConnectionError

    /** Клиент не прошёл авторизацию на сервере. */
    data object AuthenticationRequired : BagConnectionError

    data object SubscriptionUnavailable : BagConnectionError

    data object NoInternet : BagConnectionError

    data object TunnelFailed : BagConnectionError

    data object NodesBlocked : BagConnectionError

    /** Постквантовый (PQ) режим недоступен. */
    data object PQUnavailable : BagConnectionError

    /** Captive-портал: сеть требует входа. */
    data object CaptivePortal : BagConnectionError

    /** Обнаружен другой VPN. */
    data class OtherVpnDetected(val name: String) : BagConnectionError

    /** Нет разрешения VpnService. */
    data object PermissionDenied : BagConnectionError

    /** Прочая ошибка с текстом сообщения. */
    data class Internal(val message: String) : BagConnectionError

    /** Проблема с балансом у оператора. */
    data object OperatorBalance : BagConnectionError
}
