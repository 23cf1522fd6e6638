/*
 * Checks two behaviours of AndroidPermissions under Robolectric. First, scanQr returns whatever
 * the scanFallback lambda supplies. Second, load reports autoPause only when the
 * enabled-accessibility setting names this package's BagAccessibility exactly, with usage access
 * left at its default.
 */
package pro.zenridor.bag.android

import android.app.Activity
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidPermissionsTest {
    /**
     * The activity is built but never created or resumed, which is enough context for
     * AndroidPermissions here.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    @Test
    fun withoutPlayServicesTheOwnScannerScans() {
        val device = AndroidPermissions(activity, {}, scanFallback = { "bag://link/AB12" })
        assertEquals("bag://link/AB12", runBlocking { device.scanQr() })
    }

    @Test
    fun autoPauseCountsOnlyThisAppsAccessibilityService() {
        val device = AndroidPermissions(activity, {})
        // No usage access: only the accessibility service can let auto-pause work.
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.packageName, AppOpsManager.MODE_DEFAULT)
        // ENABLED_ACCESSIBILITY_SERVICES holds colon-separated package/class entries, and each
        // call replaces the whole value.
        fun enabled(services: String) {
            Settings.Secure.putString(activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services)
        }
        // Another app whose package name starts with ours.
        enabled("${activity.packageName}.kmp/x.Service")
        // Matching on a package-name prefix alone must not count. This entry's package is ours
        // with ".kmp" added, so autoPause stays false.
        assertFalse(runBlocking { device.load() }.autoPause)
        // Our entry comes second of two here, so the check must split the list rather than read
        // only the first entry.
        enabled("com.example/a.B:${activity.packageName}/${BagAccessibility::class.java.name}")
        assertTrue(runBlocking { device.load() }.autoPause)
    }
}
