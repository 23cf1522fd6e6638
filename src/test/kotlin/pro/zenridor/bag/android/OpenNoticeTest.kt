package pro.zenridor.bag.android

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.platform.AndroidCoreEndpoint
import pro.zenridor.mobile.CoreStandIn
import pro.zenridor.mobile.Mobile

/** A tap on a notice notification, as MainActivity receives it. */
@RunWith(RobolectricTestRunner::class)
class OpenNoticeTest {
    /**
     * Order 0 makes this the outer rule, so the providers are in place before the compose rule
     * launches MainActivity.
     */
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Posts a real notification and returns its content intent, so the extras carry the signature
     * NewsNotifications produced.
     */
    private fun tap(id: String, url: String): Intent {
        NewsNotifications.show(app, id, "Новости", "Текст", url)
        // last() rather than single(), because both taps post into the same notification manager.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return shadowOf(posted.contentIntent).savedIntent
    }

    /**
     * Reads the seen flag through the app's API client. first throws if the core has no notice
     * with that id.
     */
    private fun seen(id: String) = runBlocking {
        BagApi(AndroidCoreEndpoint(app, {}, { true })).notices().first { it.id == id }.seen
    }

    @Test fun aSignedNoticeOpensItsSafeLinkAndIsMarkedSeen() {
        CoreStandIn.reset()
        Mobile.startAPI(app.filesDir.absolutePath)
        Mobile.addNotice("n1", "Новости", "Текст", "info")
        Mobile.addNotice("n2", "Новости", "Текст", "info")
        // The url extra is replaced after the notification was signed, so the signature no longer
        // matches the link.
        val forged = tap("n2", "https://app.example/news").apply { putExtra("pro.zenridor.bag.notice.url", "https://evil.example/") }
        val signed = tap("n1", "https://app.example/news")
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The forged intent goes first. Had it been honoured, its link would be the next started
        // activity and the assertion below would fail.
        compose.runOnUiThread { instrumentation.callActivityOnNewIntent(compose.activity, forged) }
        compose.runOnUiThread { instrumentation.callActivityOnNewIntent(compose.activity, signed) }

        assertEquals("https://app.example/news", shadowOf(compose.activity).nextStartedActivity.dataString)
        // Marking seen completes asynchronously, so this polls for up to 15 s.
        compose.waitUntil(15_000) { seen("n1") }
        assertEquals(false, seen("n2"))
    }

    @After fun down() = freshProcess()
}
