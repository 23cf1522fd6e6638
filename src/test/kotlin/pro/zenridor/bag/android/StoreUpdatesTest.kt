/*
 * Checks the installer hook that StoreUpdates.attach places in AppUpdates.installFile. A file
 * whose SHA-256 differs from the given hash must be refused and start nothing. A matching hash,
 * even in upper case, must start ACTION_VIEW for a package archive through a content URI.
 */
package pro.zenridor.bag.android

import android.content.Intent
import androidx.activity.ComponentActivity
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.platform.AppUpdates

@RunWith(RobolectricTestRunner::class)
class StoreUpdatesTest {
    @Test
    fun onlyThePackageTheCoreCheckedGoesToTheInstaller() {
        ManifestProviders.install()
        val app = RuntimeEnvironment.getApplication()
        StoreUpdates.attach(Robolectric.buildActivity(ComponentActivity::class.java).get())
        val apk = File(app.filesDir, "update.apk").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Lower-case hex of the file's SHA-256, 64 characters long.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        val install = AppUpdates.installFile!!

        // Prefixing 00 and cutting back to 64 keeps the length but changes the value: a hash
        // starting "ab12" becomes "00ab12". Only a comparison of the value itself can refuse it.
        val refused = runCatching { runBlocking { install(apk.path, "00$sha".take(64)) } }
        assertTrue(refused.isFailure)
        // A refused install must not have launched any activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // The same digest in upper case is accepted, so the comparison ignores case.
        runBlocking { install(apk.path, sha.uppercase()) }
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // A content URI rather than a file path means the APK reaches the installer through a
        // provider.
        assertEquals("content", installer.data?.scheme)
    }
}
