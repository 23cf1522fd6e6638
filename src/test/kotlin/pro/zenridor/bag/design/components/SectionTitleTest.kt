package pro.zenridor.bag.design.components

import org.junit.Assert.assertEquals
import org.junit.Test

class SectionTitleTest {
    /** CAPS titles are lower-cased with a capital first letter and the known abbreviations kept. */
    @Test fun capsBecomeSentenceCase() {
        assertEquals("Настройки DNS", "НАСТРОЙКИ DNS".sectionTitle())
        assertEquals("IPv6 и VLESS через AmneziaWG", "IPV6 И VLESS ЧЕРЕЗ AMNEZIAWG".sectionTitle())
        // A title with any lower-case letter is already human-cased and stays as it is.
        assertEquals("мои DNS", "мои DNS".sectionTitle())
    }

    /** A disabled toggle does not call onChange; an enabled one passes the inverted value. */
    @Test fun toggleOfInvertsOnlyWhenEnabled() {
        val seen = mutableListOf<Boolean>()
        toggleOf(true, enabled = false) { seen += it }()
        toggleOf(true) { seen += it }()
        assertEquals(listOf(false), seen)
    }
}
