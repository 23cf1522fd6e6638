/*
 * Posts a notice through NewsNotifications.show and takes the id, link and signature extras from
 * its tap intent. verify must accept them unchanged. It must refuse the same signature paired with
 * another link, and refuse a missing signature.
 */
package pro.zenridor.bag.android

import android.app.NotificationManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsNotificationsTest {
    @Test
    fun verifyAcceptsTheShownNoticeAndRefusesAForgedOne() {
        val ctx = RuntimeEnvironment.getApplication()
        NewsNotifications.show(ctx, "n1", "Заголовок", "Текст", "https://app.example/news")
        // single() also asserts that show posted exactly one notification.
        val posted = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val tap = shadowOf(posted.contentIntent).savedIntent
        val id = tap.getStringExtra("pro.zenridor.bag.notice.id")!!
        val url = tap.getStringExtra("pro.zenridor.bag.notice.url")!!
        // Left nullable because verify takes a missing signature, as the last check exercises.
        val sig = tap.getStringExtra("pro.zenridor.bag.notice.sig")
        assertTrue(NewsNotifications.verify(ctx, id, url, sig))
        // Another app's intent: the same id and signature with its own link, or no signature.
        assertFalse(NewsNotifications.verify(ctx, id, "https://evil.example/", sig))
        assertFalse(NewsNotifications.verify(ctx, id, url, null))
    }
}
