/*
 * Switches L10n to English and checks two things: the disclosure screen has no Cyrillic text left,
 * and every English translation keeps the placeholders of its Russian key.
 */
package pro.zenridor.bag.l10n

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.presentation.disclosure.DisclosureScreen

@RunWith(RobolectricTestRunner::class)
class L10nEnTest {
    @get:Rule(order = 0) val host = ComponentActivityHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * L10n's language is process-wide, so it is set back to Russian after each test.
     */
    @After fun back() { L10n.INSTANCE.lang = "ru" }

    @Test fun englishScreenAndPlural() {
        L10n.INSTANCE.lang = "en"
        rule.setContent { DisclosureScreen(false, {}, {}) }
        rule.onNodeWithText("How the tunnel works").assertExists()
        // performScrollTo fails when a node cannot be scrolled to, so both buttons must be
        // reachable.
        rule.onNodeWithText("Agree and connect").performScrollTo()
        rule.onNodeWithText("Not now").performScrollTo()
        // Reads every Text value from the unmerged tree, so text inside merged buttons is checked
        // as well, and keeps the strings with a Cyrillic letter.
        val shown = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertEquals(emptyList<String>(), shown.filter { Regex("[а-яё]", RegexOption.IGNORE_CASE).containsMatchIn(it) })
        // plural takes the Russian forms as keys and gives the English singular for 1 and the
        // plural for 5.
        assertEquals(listOf("1 day", "5 days"), listOf(1, 5).map { plural(it, "день", "дня", "дней") })
    }

    /** trf substitutes after translating, and TroubleScreen replaces "%s" after tr: both need the same holes. */
    @Test fun englishKeepsThePlaceholders() {
        val holes = { s: String -> Regex("""\{\w+\}|%s""").findAll(s).map { it.value }.sorted().toList() }
        // en maps Russian keys to English text. holes sorts each side's {name} and %s marks, so
        // their order may change but their set and count may not.
        assertEquals(emptyMap<String, String>(), en.filter { (ru, en) -> holes(ru) != holes(en) })
    }
}
