package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

// Реферальная программа. qr (опц.) — матрица QR-кода.
@Serializable
data class Referral(
    val url: String = "",
    val code: String = "",
    val invited: Int = 0,
    val activated: Int = 0,
    val reward: String = "",
    val terms: String = "",
    val qr: QrMatrix? = null,
)
