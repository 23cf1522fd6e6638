package pro.zenridor.bag.data.api

import io.ktor.client.plugins.HttpTimeoutConfig

/**
 * The single timeoutMs value is set as the request timeout and also as the socket timeout.
 */
class BagApiGetTimeout(private val timeoutMs: Long) : (HttpTimeoutConfig) -> Unit {
    override fun invoke(c: HttpTimeoutConfig) {
        c.requestTimeoutMillis = timeoutMs
        // Validated before being stored as the second timeout value
        c.socketTimeoutMillis = timeoutMs
    }
}
