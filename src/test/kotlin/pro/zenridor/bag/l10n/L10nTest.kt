/*
 * Checks L10n's Russian plurals, trf's placeholder filling, tr's fallback to the key, and how
 * apply picks the language from the preference and the system locale.
 */
package pro.zenridor.bag.l10n

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf

class L10nTest {
    @After fun back() { L10n.INSTANCE.lang = "ru" }

    @Test fun russianPluralForms() {
        L10n.INSTANCE.lang = "ru"
        val f = { n: Int -> plural(n, "день", "дня", "дней") }
        // Russian picks the form by the last digit unless the last two digits are 11 to 14: 1 and
        // 21 take день, 2 and 24 take дня, and 5, 0, 11, 12 and 112 take дней.
        assertEquals(listOf("1 день", "21 день", "2 дня", "24 дня", "5 дней", "11 дней", "12 дней", "0 дней", "112 дней"),
            listOf(1, 21, 2, 24, 5, 11, 12, 0, 112).map(f))
    }

    @Test fun trfFillsKnownPlaceholdersOnly() {
        L10n.INSTANCE.lang = "ru"
        // Every {n} is filled, and {m}, which has no value given, is left as written.
        assertEquals("3 из {m}, снова 3", trf("{n} из {m}, снова {n}", "n" to 3))
    }

    @Test fun englishFallsBackToTheKey() {
        L10n.INSTANCE.lang = "en"
        assertEquals("нет такого ключа", tr("нет такого ключа"))
    }

    @Test fun applyChoosesLanguage() {
        val l = L10n.INSTANCE
        // system follows the system language only when it is English and gives Russian otherwise.
        // An explicit en or ru wins over the system language, and an unknown de falls back to ru.
        val got = listOf("system" to "en-US", "system" to "de", "en" to "ru", "ru" to "en", "de" to "en").map { (pref, sys) ->
            l.apply(pref, sys); l.lang
        }
        assertEquals(listOf("en", "ru", "en", "ru", "ru"), got)
    }
}
