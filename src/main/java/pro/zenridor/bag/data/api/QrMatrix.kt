package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/** Матрица QR-кода: размер и строки. */
@Serializable
data class QrMatrix(val size: Int = 0, val rows: List<String> = emptyList())
