/*
 * Checks safeLink, which trims a link and returns it or null, in strict and non-strict modes. It
 * also checks SplitEntry's clean, isCidr and looksLikeUrl on typed entries.
 */
package pro.zenridor.bag.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pro.zenridor.bag.domain.LinksKt.safeLink

class LinksAndSplitTest {
    @Test fun strictPassesAnyHttps() {
        assertEquals("https://other.example/pay", safeLink("  https://other.example/pay ", true))
        assertNull(safeLink("http://app.example/", true))
    }

    @Test fun nonStrictKeepsServiceHostAndNoPayPages() {
        // Non-strict mode accepts the service host and its subdomains in any case, with port 443,
        // a query or a fragment. /payment passes while /pay fails, so such words are refused only
        // as a whole path segment, not as a prefix.
        val ok = listOf("https://app.example", "https://a.app.example/news", "https://APP.example:443/payment", "HTTPS://app.example/x?y#z")
        ok.forEach { assertEquals(it, safeLink(it, false)) }
        // Refused links: a host that merely ends with the service name, another host, a user-info
        // part, and the pay, pricing, billing and renew pages in any case.
        val bad = listOf("https://xapp.example/", "https://other.example/", "https://u@app.example/",
            "https://app.example/pay", "https://app.example/Pricing/x", "https://app.example/billing?x=1", "https://app.example/renew#a")
        bad.forEach { assertNull(it, safeLink(it, false)) }
    }

    @Test fun splitEntryNormalises() {
        val s = SplitEntry.INSTANCE
        assertEquals("example.com", s.clean("  https://user@WWW.Example.com:8080/path?q "))
        assertEquals("example.com", s.clean("*.example.com."))
        assertEquals("host:abc", s.clean("host:abc"))
        assertEquals("10.0.0.0/8", s.clean(" 10.0.0.0/8 "))
        assertEquals("fe80::/10", s.clean("FE80::/10"))
        assertFalse(s.isCidr("beef"))
        assertFalse(s.isCidr("1.2.3.4/8a"))
        assertTrue(s.looksLikeUrl("example.com/path"))
        assertFalse(s.looksLikeUrl("10.0.0.0/8"))
    }
}
