package pro.zenridor.bag.platform

/**
 * What the device lets the app do and how the UI asks for it. Every member has a default for a
 * platform without such permissions ([NoPermissions]); the Android activity supplies its own.
 */
interface DevicePermissions {
    /** Stack trace of the app's last crash, or null. */
    fun uiCrash(): String? = null

    fun clearUiCrash() {}

    val isTv: Boolean get() = false

    val miui: Boolean get() = false

    /** Maker whose background rules need an autostart step ("miui", "transsion"), or "". */
    val backgroundVendor: String get() = ""

    /** False when the text could not be shared. */
    fun shareText(text: String): Boolean = false

    val needsDisclosure: Boolean get() = false

    val weakDevice: Boolean get() = false

    val canPickFile: Boolean get() = false

    suspend fun pickTextFile(): String? = null

    val canOpenVpnSettings: Boolean get() = false

    fun openVpnSettings() {}

    val canScanQr: Boolean get() = false

    suspend fun scanQr(): String? = null

    val autoPauseNeeded: Boolean get() = false

    fun openAutoPause() {}

    suspend fun load(): Permissions = Permissions()

    suspend fun requestNotifications() {}

    val batteryDialog: Boolean get() = false

    suspend fun requestBattery() {}

    suspend fun confirmBackground() {}

    val canOpenNotificationChannel: Boolean get() = false

    fun openNotificationChannel() {}

    fun openAppSettings() {}

    suspend fun stateCaInstalled(): Boolean = false
}
