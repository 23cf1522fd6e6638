package pro.zenridor.bag.platform

/**
 * Current permission and background-related states.
 */
data class Permissions(
    val notifications: Boolean = true,
    val batteryUnrestricted: Boolean = true,
    val backgroundConfirmed: Boolean = true,
    val autoPause: Boolean = false,
)
