package pro.zenridor.bag.presentation.logs

import pro.zenridor.bag.data.api.Visit

// Aggregated view of one site: its visits collapsed into a single row
// with combined traffic and request totals.
internal data class SiteGroup(val site: String, val visits: List<Visit>) {
    /**
     * Computed on every read, summing download and upload across all visits of this site.
     */
    val bytes: Long get() = visits.sumOf { it.down + it.up }
    val count: Int get() = visits.sumOf { it.count }
    /**
     * Keeps the order in which routes first appear among the visits.
     */
    val routes: List<String> get() = visits.map { it.route }.distinct()
}
