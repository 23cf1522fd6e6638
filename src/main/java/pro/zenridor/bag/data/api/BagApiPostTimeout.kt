package pro.zenridor.bag.data.api

import unnamed.hg1

/**
 * Same steps as the GET variant: one timeoutMs goes to b and c.
 */
class BagApiPostTimeout(private val timeoutMs: Long) : (hg1) -> Unit {
    override fun invoke(c: hg1) {
        c.b(timeoutMs)
        // Validated before being stored as the second timeout value
        val l: Long? = timeoutMs
        hg1.a(l)
        c.c = l
    }
}
