package pro.zenridor.bag.presentation.support

// Пузырёк переписки.
internal data class Bubble(
    val id: String,
    val mine: Boolean,
    val staff: Boolean,
    val text: String,
    val pending: Boolean = false,
)
