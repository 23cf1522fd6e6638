/*
 * Reads the installed manifest through PackageManager. It checks that each service the system
 * binds requires the matching BIND permission, and that the accessibility service's XML metadata
 * asks for exactly the event types BagAccessibility reads.
 */
package pro.zenridor.bag.android

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.service.quicksettings.TileService
import android.view.accessibility.AccessibilityEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManifestTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each query is limited to this package. single() fails if no declared service or more than
     * one answers the action.
     */
    private fun service(action: String) = app.packageManager
        .queryIntentServices(Intent(action).setPackage(app.packageName), PackageManager.GET_META_DATA)
        .single().serviceInfo

    @Test
    fun systemServicesAreBoundOnlyByTheSystem() {
        assertEquals(Manifest.permission.BIND_VPN_SERVICE, service(VpnService.SERVICE_INTERFACE).permission)
        assertEquals(Manifest.permission.BIND_QUICK_SETTINGS_TILE, service(TileService.ACTION_QS_TILE).permission)
        val access = service(AccessibilityService.SERVICE_INTERFACE)
        assertEquals(BagAccessibility::class.java.name, access.name)
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, access.permission)
        // The XML asks for the events BagAccessibility reads: window changes and clicks.
        val xml = access.loadXmlMetaData(app.packageManager, AccessibilityService.SERVICE_META_DATA)
        // Steps through parser events until the accessibility-service start tag, whose attributes
        // are read next.
        while (xml.name != "accessibility-service") xml.next()
        // Read as an int in the android namespace, with 0 when the attribute is absent. The XML
        // flag names resolve to the bit values compared below.
        val types = xml.getAttributeIntValue("http://schemas.android.com/apk/res/android", "accessibilityEventTypes", 0)
        // This is an exact match: an extra or a missing event type both fail.
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED or AccessibilityEvent.TYPE_VIEW_CLICKED, types)
    }
}
