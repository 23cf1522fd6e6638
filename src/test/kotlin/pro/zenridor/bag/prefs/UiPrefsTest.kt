/*
 * Checks that UiPrefs writes each preference to a PrefsStore and that a new UiPrefs on the same
 * store reads it back, for both the in-memory and the SharedPreferences store. It also checks the
 * defaults for missing or unparsable values. Building a UiPrefs applies the saved or system
 * language to the global L10n, which is why the @After hook resets it.
 */
package pro.zenridor.bag.prefs

import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.l10n.L10n

@RunWith(RobolectricTestRunner::class)
class UiPrefsTest {
    /**
     * L10n's language is global state; resetting it keeps later tests in Russian.
     */
    @After fun back() { L10n.INSTANCE.lang = "ru" }

    /** Writes every kind of value, then reads them back through a fresh UiPrefs on the same store. */
    private fun roundTrip(store: PrefsStore, reopen: () -> PrefsStore) {
        val p = UiPrefs(store, "ru", 1f)
        // The bogus theme comes after night and is expected to leave night in place.
        p.chooseLanguage("en"); p.chooseTheme("night"); p.chooseTheme("bogus"); p.chooseMatrix(false)
        p.chooseScale(1.25f); p.chooseLite(true); p.chooseAppIcon("neon"); p.markDisclosureSeen()
        // A server with an empty label must not replace the remembered Германия/DE pair.
        p.rememberLastServer("Германия", "DE"); p.rememberLastServer("", "X"); p.rememberFreePlan("{}")
        p.snoozeNudge("rate", 42L); p.markPopupShown("n1")
        // Set to Russian so that the next assertion proves the reopened UiPrefs applied the saved
        // English.
        L10n.INSTANCE.lang = "ru"
        // reopen hands back either the same store object or a new store over the same data.
        val q = UiPrefs(reopen(), "ru", 1f)
        assertEquals("en", L10n.INSTANCE.lang)
        assertEquals(listOf("en", "night", false, 1.25f, true, "neon", true, "Германия", "DE", "{}", 42L, setOf("n1")),
            listOf(q.language, q.theme, q.matrix, q.scale, q.lite, q.appIcon, q.disclosureSeen, q.lastServerLabel,
                q.lastServerCountry, q.freePlanJson, q.nudgeSnoozedUntil("rate"), q.popupShown))
    }

    @Test fun memoryStoreRoundTrip() {
        val store = MemoryPrefsStore()
        roundTrip(store) { store }
    }

    @Test fun sharedPrefsStoreRoundTrip() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // A second SharedPrefsStore on the same context must see what the first one wrote.
        roundTrip(SharedPrefsStore(ctx)) { SharedPrefsStore(ctx) }
    }

    @Test fun defaultsAndBadValues() {
        val store = MemoryPrefsStore()
        // Unparsable values under keys that UiPrefs reads, to check that each one falls back to
        // its default.
        listOf("theme" to "old", "scale" to "abc", "lite" to "maybe", "matrix" to "no", "nudge.x" to "soon").forEach { store.put(it.first, it.second) }
        val p = UiPrefs(store, "en-GB", 0.9f)
        // Expected defaults: language system, theme brand, scale the constructor's 0.9, lite unset
        // (null), matrix on, and 0 for an unreadable nudge time.
        assertEquals(listOf("system", "brand", 0.9f, null, true, 0L), listOf(p.language, p.theme, p.scale, p.lite, p.matrix, p.nudgeSnoozedUntil("x")))
        // With the language left at system, the en-GB locale given to the constructor comes out as
        // en.
        assertEquals("en", L10n.INSTANCE.lang)
        p.fitScale = 0.8f
        // With fitScale set to 0.8, the effective scale is 0.8 even though the stored scale stays
        // 0.9.
        assertEquals(0.8f, p.effectiveScale)
        p.chooseLite(false); p.chooseTheme("day"); p.resetAll()
        val q = UiPrefs(store, "ru", 0.9f)
        // resetAll drops the lite and theme choices made just before it, so a fresh read sees null
        // and brand.
        assertNull(q.lite)
        assertEquals("brand", q.theme)
        p.forgetAccount()
        assertEquals("", UiPrefs(store, "ru", 1f).freePlanJson)
    }

    @Test fun onceOnlySetsKeepLatestHundred() {
        val p = UiPrefs(MemoryPrefsStore(), "ru", 1f)
        assertTrue(p.markNotified("k0"))
        assertFalse(p.markNotified("k0"))
        (1..100).forEach { p.markNotified("k$it") }
        // By now k0 plus k1..k100 make 101 marks, so k0 has fallen out of the latest hundred and
        // counts as new again.
        assertTrue(p.markNotified("k0"))
    }
}
