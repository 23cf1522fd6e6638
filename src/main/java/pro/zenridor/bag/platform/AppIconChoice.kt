package pro.zenridor.bag.platform

/** One selectable launcher icon. */
data class AppIconChoice @JvmOverloads constructor(
    val id: String,
    val title: String,
    /** Optional text shown as the tile label; "BAG" is used when absent. */
    val mask: String? = null,
) {
    /**
     * Only null falls back; an empty mask gives an empty label.
     */
    val label get() = mask ?: "BAG"
}
