package pro.zenridor.bag.design

import org.junit.Assert.assertSame
import org.junit.Test

class BagPalettesTest {
    /** "auto" follows the system dark flag; the named palettes ignore it; anything else is brand. */
    @Test fun resolveByNameAndDarkMode() {
        val p = BagPalettes
        assertSame(p.night, p.resolve("auto", true))
        assertSame(p.day, p.resolve("auto", false))
        assertSame(p.night, p.resolve("night", false))
        assertSame(p.day, p.resolve("day", true))
        assertSame(p.brand, p.resolve("Night", false))
        assertSame(p.brand, p.resolve("", true))
    }
}
