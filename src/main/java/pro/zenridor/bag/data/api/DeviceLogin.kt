/*
 * Serializable device-login data; defaults let decoding succeed when fields are absent.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceLogin(
    val code: String = "",
    val url: String = "",
    val expiresIn: Int = 600,
    val interval: Int = 5,
    val qr: QrMatrix? = null,
)
