/*
 * Implements the platform's DevicePermissions contract for one Android Activity: it reports device
 * traits, reads notification, battery, background and auto-pause state, and opens the matching
 * system settings screens. load() collects the current state into a Permissions value, and the
 * request and open methods change it by prompting or by opening settings. The private "bag"
 * preferences hold the notification prompt count and the background confirmation flag across runs.
 * Settings launches are wrapped in runCatching, so a missing screen leads to a fallback screen or
 * to nothing instead of a crash. QR scanning tries the Play services scanner first and then the
 * injected scanFallback.
 */
package pro.zenridor.bag.android

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pro.zenridor.bag.android.AndroidPermissionsKt.isTv
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.Permissions

/**
 * The caller supplies the runtime notification prompt through askNotifications; scanFallback and
 * pickFile default to returning null, so without them scanQr and pickTextFile can only yield null.
 */
class AndroidPermissions(
    private val activity: Activity,
    private val askNotifications: suspend () -> Unit,
    private val scanFallback: suspend () -> String? = { null },
    private val pickFile: suspend () -> String? = { null },
) : DevicePermissions {

    // Opened on first use and shared by load, requestNotifications and confirmBackground through
    // the keys "backgroundConfirmed" and "notifyAsked".
    private val prefs: SharedPreferences by lazy {
        activity.getSharedPreferences("bag", Context.MODE_PRIVATE)
    }

    override fun uiCrash(): String? = CrashLog.read(activity)

    override fun clearUiCrash() = CrashLog.clear(activity)

    // The argument makes this call resolve to the imported top-level isTv function rather than to
    // this property, and it is evaluated once, at construction.
    override val isTv: Boolean = isTv(activity)

    override val miui: Boolean =
        Build.MANUFACTURER.lowercase() in setOf("xiaomi", "redmi", "poco")

    // An empty string means no vendor-specific handling; openVpnSettings compares this value with
    // "transsion".
    override val backgroundVendor: String =
        when (Build.MANUFACTURER.lowercase()) {
            "xiaomi", "redmi", "poco" -> "miui"
            "transsion", "tecno", "itel", "infinix" -> "transsion"
            else -> ""
        }

    // Returns false when starting the chooser throws, for example when no activity can handle it.
    override fun shareText(text: String): Boolean = runCatching {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }.isSuccess

    override val needsDisclosure = true

    // Evaluated on first read; 4L shl 30 is 4294967296 bytes, so a device reporting 3.5 GiB of
    // total memory, or one with 4 cores, counts as weak.
    override val weakDevice: Boolean by lazy {
        val am = activity.getSystemService(ActivityManager::class.java)!!
        val mem = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mem)
        am.isLowRamDevice ||
            mem.totalMem < 4L shl 30 ||
            Runtime.getRuntime().availableProcessors() <= 4
    }

    override val canPickFile: Boolean = true

    override suspend fun pickTextFile(): String? = pickFile()

    override val canOpenVpnSettings = true

    override val canScanQr = activity.packageManager
        .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    override val autoPauseNeeded = true

    // The usage-access screen for this package is opened only if the accessibility settings launch
    // throws.
    override fun openAutoPause() {
        val settings = runCatching {
            activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }.isSuccess
        if (!settings) {
            val pkg = android.net.Uri.parse("package:${activity.packageName}")
            runCatching { activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, pkg)) }
        }
    }

    override fun openVpnSettings() {
        // The fallback order is the chosen screen, then wireless settings, then this app's details
        // page.
        val action = if (backgroundVendor == "transsion") Settings.ACTION_WIRELESS_SETTINGS
                     else Settings.ACTION_VPN_SETTINGS
        val opened = runCatching { activity.startActivity(Intent(action)) }.isSuccess
        if (!opened) {
            val fallback = runCatching {
                activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }.isSuccess
            if (!fallback) openAppSettings()
        }
    }

    override suspend fun scanQr(): String? {
        // Canceled returns null without trying the fallback, so a dismissed scan ends the flow,
        // while Failed is logged and falls through to scanFallback.
        if (GoogleApiAvailabilityLight.getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            when (val scan = scanGms()) {
                is GmsScan.Ok -> return scan.text
                GmsScan.Canceled -> return null
                is GmsScan.Failed -> Log.w("bag", "сканер Play services: ${scan.error} — свой сканер")
            }
        }
        return scanFallback()
    }

    // Ok can carry a null text when the barcode has no raw value.
    sealed interface GmsScan {
        data class Ok(val text: String?) : GmsScan
        data object Canceled : GmsScan
        data class Failed(val error: String) : GmsScan
    }

    // Turns the Task listeners into one suspension; the isActive checks let only the first outcome
    // resume the continuation and skip resuming once the coroutine has been cancelled.
    private suspend fun scanGms(): GmsScan = suspendCancellableCoroutine { cont ->
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
        val task = GmsBarcodeScanning.getClient(activity, options).startScan()
        task.addOnSuccessListener { barcode ->
            if (cont.isActive) cont.resume(GmsScan.Ok(barcode.rawValue))
        }
        task.addOnCanceledListener {
            if (cont.isActive) cont.resume(GmsScan.Canceled)
        }
        task.addOnFailureListener { error ->
            if (cont.isActive) cont.resume(GmsScan.Failed(error.message ?: error.javaClass.simpleName))
        }
    }

    // autoPause is true if an accessibility service of this package is enabled or
    // AutoPause.allowed says so.
    override suspend fun load(): Permissions = Permissions(
        notifications = notificationsAllowed(),
        batteryUnrestricted = batteryUnrestricted(),
        backgroundConfirmed = prefs.getBoolean("backgroundConfirmed", false),
        autoPause = accessibilityOn() || AutoPause.allowed(activity),
    )

    private fun notificationsAllowed(): Boolean {
        val enabled = activity.getSystemService(NotificationManager::class.java)!!
            .areNotificationsEnabled()
        if (!enabled) return false
        // Below API 33 the manager flag alone decides; from API 33 the POST_NOTIFICATIONS grant is
        // also required.
        return Build.VERSION.SDK_INT < 33 || activity.checkSelfPermission(
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun batteryUnrestricted(): Boolean =
        activity.getSystemService(PowerManager::class.java)!!
            .isIgnoringBatteryOptimizations(activity.packageName)

    override suspend fun requestNotifications() {
        if (notificationsAllowed()) return
        // The counter allows the system prompt at asked values 0 and 1 only; a third call, or any
        // call below API 33, opens the app's notification settings instead.
        val asked = prefs.getInt("notifyAsked", 0)
        if (Build.VERSION.SDK_INT >= 33 && asked < 2) {
            prefs.edit().putInt("notifyAsked", asked + 1).apply()
            askNotifications()
            return
        }
        runCatching {
            activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            )
        }
    }

    override val batteryDialog: Boolean = true

    override val canOpenNotificationChannel = Build.VERSION.SDK_INT >= 33

    override fun openNotificationChannel() {
        runCatching {
            activity.startActivity(
                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "bag_vpn"))
        }
    }

    override fun openAppSettings() {
        runCatching {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", activity.packageName, null)))
        }
    }

    override suspend fun requestBattery() {
        if (batteryUnrestricted()) return
        runCatching {
            // This dialog targets this package directly, while the else branch only opens the
            // general optimization list.
            if (batteryDialog) {
                activity.startActivity(
                    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        android.net.Uri.parse("package:${activity.packageName}"))
                )
            } else {
                activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            }
        }
    }

    override suspend fun confirmBackground() {
        // The flag is only ever set to true here, and load reads it back as backgroundConfirmed.
        prefs.edit().putBoolean("backgroundConfirmed", true).apply()
    }

    // Runs StateCa.installed on the IO dispatcher, off the calling thread.
    override suspend fun stateCaInstalled() = withContext(Dispatchers.IO) {
        StateCa.installed()
    }

    private fun accessibilityOn(): Boolean {
        val enabled = Settings.Secure.getString(
            activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: ""
        // The setting is a colon-separated list of "package/class" names, and a missing value is
        // treated as empty; matching on the package plus a slash keeps a package whose name merely
        // begins with ours from counting.
        return enabled.split(':').any { it.startsWith("${activity.packageName}/") }
    }
}
