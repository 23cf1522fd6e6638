package pro.zenridor.bag.data.api

import unnamed.hg1

/**
 * The single timeoutMs value is passed to b and also stored in field c.
 */
class BagApiGetTimeout(private val timeoutMs: Long) : (hg1) -> Unit {
    override fun invoke(c: hg1) {
        c.b(timeoutMs)
        // Validated before being stored as the second timeout value
        val l: Long? = timeoutMs
        hg1.a(l)
        c.c = l
    }
}
