/*
 * Checks validateConf, describeConf and suggestName on WireGuard-style config text. Each case
 * edits one part of the base config wg, so the expected message or hint points at that part alone.
 * A null result from validateConf means the text passed.
 */
package pro.zenridor.bag.presentation.import_

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The .conf checks and hints of the Import screen. */
class ConfTest {
    /**
     * The smallest config that passes validation: both sections, a key and a host:port endpoint.
     */
    private val wg = "[Interface]\nPrivateKey = a\n\n[Peer]\nPublicKey = b\nEndpoint = vpn.example.net:51820\n"

    @Test fun validationNamesTheFirstMissingPart() {
        assertNull(validateConf(wg))
        assertEquals("Это не похоже на конфиг WireGuard/AmneziaWG: нужны секции [Interface] и [Peer]",
            validateConf("[Interface]\nPrivateKey = a\nEndpoint = h:1"))
        assertEquals("В [Peer] нет PublicKey", validateConf(wg.replace("PublicKey = b", "PublicKey =")))
        // An Endpoint line commented out with # counts as missing, so comment lines are not read
        // as keys.
        assertEquals("В [Peer] нет Endpoint, подключаться некуда", validateConf(wg.replace("Endpoint", "# Endpoint")))
    }

    @Test fun kindAndSuggestedName() {
        assertEquals("WireGuard · vpn.example.net:51820", describeConf(wg))
        // A Jc line before [Peer] switches the reported kind to AmneziaWG.
        assertEquals("AmneziaWG · vpn.example.net:51820", describeConf(wg.replace("[Peer]", "Jc = 4\n[Peer]")))
        // An empty Endpoint value produces an empty description, not a partial one.
        assertEquals("", describeConf("[Peer]\nEndpoint ="))
        assertEquals("vpn.example.net", suggestName(wg))
        assertEquals("Home", suggestName("# Name: Home\n$wg"))
        // For a bracketed IPv6 endpoint, the brackets and the port are both dropped from the
        // suggested name.
        assertEquals("2001:db8::1", suggestName("Endpoint = [2001:db8::1]:51820"))
    }
}
