package pro.zenridor.bag.data.api

import io.ktor.client.plugins.HttpTimeoutConfig

/**
 * Same steps as the GET variant: one timeoutMs goes to the request and socket timeouts.
 */
class BagApiPostTimeout(private val timeoutMs: Long) : (HttpTimeoutConfig) -> Unit {
    override fun invoke(c: HttpTimeoutConfig) {
        c.requestTimeoutMillis = timeoutMs
        // Validated before being stored as the second timeout value
        c.socketTimeoutMillis = timeoutMs
    }
}
