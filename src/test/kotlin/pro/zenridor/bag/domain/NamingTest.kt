/*
 * Checks how core profiles become labelled BagServer entries and country groups, and how protocol
 * badges are built from protocol and transport.
 */
package pro.zenridor.bag.domain

import org.junit.Assert.assertEquals
import org.junit.Test
import pro.zenridor.bag.data.api.Profile

class NamingTest {
    private val de = "\uD83C\uDDE9\uD83C\uDDEA"

    /** Country from the flag, else from a country word (not for own servers); numbers only in groups of several; private left out. */
    @Test fun serversAreNamedAndGroupedByCountry() {
        val servers = listOf(
            Profile("$de Frankfurt", protocol = "vless"),
            Profile("Berlin, Germany-2"),
            Profile("Амстердам Нидерланды"),
            Profile("Germanyx"),
            Profile("Home Germany", own = true),
            Profile("$de Office", own = true),
            Profile("hidden", private = true),
        ).toServers()

        // Country comes from the flag or from a whole country word, so Germanyx gets none. Own
        // servers take a country only from a flag, so Home Germany keeps its name. Numbers follow
        // list order and appear only when a country has several servers, so the Netherlands stays
        // unnumbered. The private profile is dropped.
        assertEquals(listOf("Германия 1", "Германия 2", "Нидерланды", "Germanyx", "Home Germany", "Германия 3"), servers.map { it.label })
        val groups = groupByCountry(servers)
        // Servers with no country go to ?, and own servers with no country go to own; the flagged
        // own server stays in DE.
        assertEquals(listOf("DE", "NL", "?", "own"), groups.map { it.code })
        assertEquals(listOf("Германия", "Нидерланды", "Без страны", "Мои подключения"), groups.map { it.name })
        assertEquals(listOf("$de Frankfurt", "Berlin, Germany-2", "$de Office"), groups[0].servers.map { it.name })
    }

    @Test fun protocolBadge() {
        fun label(protocol: String, transport: String) = protocolLabel(BagServer("n", "n", "", "", protocol = protocol, transport = transport))
        assertEquals("VLESS · gRPC", label("vless", "grpc"))
        // A transport equal to the protocol is left out, and hysteria is badged HY2.
        assertEquals("HY2", label("hysteria", "hysteria"))
        assertEquals("AWG · WS", label("awg", "ws"))
    }
}
