package pro.zenridor.bag

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.toSize
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.time.Instant
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService
import pro.zenridor.bag.android.BagAccessibility
import pro.zenridor.bag.android.BagVpnService
import pro.zenridor.bag.android.MainActivity
import pro.zenridor.bag.android.ShadowVpnBuilder
import pro.zenridor.mobile.CoreStandIn

/**
 * The program's start (not a test: surefire's default includes don't match it). It launches
 * MainActivity under Robolectric on a phone-sized screen as the app joins itself, plays Android's,
 * the device's and the provider's part, prints every window, the posted notifications, what the
 * app waits for an answer to and the activities it opened, then takes the user's steps:
 *
 *   mvn -q test -Dtest=LaunchApp '-Dsteps=wait:4;type:E-mail=me@example.com;tap:Get code;wait:1;type:Enter the code={code};wait:3'
 *
 * The README's Start section lists the steps (separated by `;`).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val services = mutableMapOf<String, Service>()
    private var startId = 0
    private var scenario: ActivityScenario<MainActivity>? = null

    /** A request the app waits on, and how the user's answer reaches the app. */
    private class Ask(val what: String, val by: String? = null, val answer: (allow: Boolean, data: Intent?) -> Unit)
    private val asks = ArrayDeque<Ask>()
    private val opened = mutableListOf<String>()
    private var lastPermissions: Any? = null
    private var otherCode = ""
    private val denied = mutableMapOf<String, Int>()

    // The device's network, as Android reports it to registered callbacks.
    private val cm get() = app.getSystemService(ConnectivityManager::class.java)!!
    private val network: Network = ShadowNetwork.newInstance(100)
    private var online = true
    private val told = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** Real milliseconds up to which the app's clocks have been moved. */
    private var clock = 0L

    @Test
    fun launch() {
        // The Compose clock moves only with the real one (host), so an endless animation doesn't keep the app from idling;
        // the next frame's measure and layout run as soon as they are asked for.
        rule.mainClock.autoAdvance = false
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
        device()
        launchActivity()
        settle(1.0)
        dump("launched")
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val verb = step.substringBefore(':')
            val arg = step.substringAfter(':', "").let { if ("{code}" in it) it.replace("{code}", loggedCode()) else it }.replace("{device}", otherCode)
            when (verb) {
                "tap" -> (if (arg.startsWith("#")) numbered(arg, ::unnamed) else node(arg)).performClick()
                "type" -> field(arg.substringBefore('=')).performTextReplacement(arg.substringAfter('='))
                "back" -> activity()?.onBackPressedDispatcher?.onBackPressed() ?: error("the app is not open")
                "wait" -> settle(arg.toDouble())
                "notification" -> posted().first { text(it.notification).contains(arg) }.let { n ->
                    send(n.notification.contentIntent)
                    // Android takes an auto-cancel notification away once tapped.
                    if (n.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) nm.cancel(n.tag, n.id)
                }
                "action" -> send(notifications().flatMap { it.actions.orEmpty().toList() }
                    .first { it.title.toString().contains(arg) }.actionIntent)
                "tile" -> tile()
                "allow", "deny" -> answer(verb == "allow", null)
                "pick" -> answer(true, File(arg).let { f ->
                    val uri = Uri.fromFile(f)
                    shadowOf(app.contentResolver).registerInputStream(uri, FileInputStream(f))
                    Intent().setData(uri)
                })
                "scan" -> answer(true, Intent().putExtra("SCAN_RESULT", arg).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"))
                "network" -> network(arg == "on")
                "screen" -> screen(arg == "on")
                "install" -> install(arg.substringBefore('='), arg.substringAfter('=', arg))
                "front" -> front(arg)
                "always-on" -> app.startService(Intent(VpnService.SERVICE_INTERFACE).setClass(app, BagVpnService::class.java))
                "crash" -> crash()
                "restart" -> { scenario?.takeIf { it.state != Lifecycle.State.DESTROYED }?.close(); launchActivity() }
                "notice" -> arg.substringAfter('=').split('|').let { p ->
                    CoreStandIn.addNotice(arg.substringBefore('='), p[0], p.getOrElse(1) { "" }, "info", p.getOrElse(2) { "" })
                }
                "release" -> CoreStandIn.publish(arg.substringBefore(','), arg.substringAfter(',', ""))
                "other-device" -> println("the other device shows the code ${CoreStandIn.otherDeviceLogin(arg, "android-tv").also { otherCode = it }}")
                "approve" -> println(if (CoreStandIn.approve()) "the phone approved the code" else "no code waits for approval")
                "reply" -> CoreStandIn.reply(arg)
                "visit" -> tunnel()?.write(udp(ShadowVpnBuilder.tunnelDns, 53, dnsQuery(arg)))
                "traffic" -> tunnel()?.let { send ->
                    // One KB packets, 64 a write; 192.0.2.1 is a documentation address (the core reaches nothing).
                    val packet = udp("192.0.2.1", 443, ByteArray(1024 - 28))
                    val chunk = ByteArray(64 * 1024).also { c -> repeat(64) { packet.copyInto(c, it * 1024) } }
                    var left = arg.toLong()
                    while (left > 0) minOf(left, 64L).let { n -> send.write(chunk, 0, n.toInt() * 1024); left -= n }
                }
                else -> error("unknown step: $step")
            }
            settle(0.5)
            dump("after $step")
        }
    }

    // ── Android and the device ───────────────────────────────────────────────

    /** The device before the app's start: its clock, Android ID, network and battery settings. */
    private fun device() {
        clock = Instant.now().toEpochMilli()
        SystemClock.setCurrentTimeMillis(clock)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d486")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
            NetworkCapabilities.NET_CAPABILITY_NOT_VPN).forEach { shadowOf(caps).addCapability(it) }
        shadowOf(cm).clearAllNetworks()
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).setLinkProperties(network, LinkProperties().apply { interfaceName = "wlan0" })
        network(true)
    }

    private fun launchActivity() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun activity(): MainActivity? {
        var found: MainActivity? = null
        scenario?.takeIf { it.state != Lifecycle.State.DESTROYED }?.onActivity { found = it }
        return found
    }

    /** Runs the app and its background work for [seconds] of real time, starting any service asked for. */
    private fun settle(seconds: Double) {
        val until = Instant.now().plusMillis((seconds * 1000).toLong())
        do {
            host()
            Thread.sleep(50)
        } while (Instant.now().isBefore(until))
        host()
    }

    /** One round of the host: services, network callbacks, requests, and the clocks moved to real time. */
    private fun host() {
        runServices()
        tellNetwork()
        val now = Instant.now().toEpochMilli()
        val step = (now - clock).coerceAtLeast(0)
        clock = now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        rule.mainClock.advanceTimeBy(step)
        rule.waitForIdle()
        collect()
    }

    /** Robolectric only records startService: create the service once and hand it each start command. */
    private fun runServices() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            val service = services.getOrPut(name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
            }
            service.onStartCommand(intent, 0, ++startId)
        }
    }

    /** Where the device's apps write into the newest tunnel; null, said, before any was established. */
    private fun tunnel() = ShadowVpnBuilder.appsSend() ?: run { println("no tunnel was ever established: the apps' traffic goes outside"); null }

    /** An IPv4 UDP packet from the tunnel's address to [to]:[port], as an app's socket sends it into the tunnel. */
    private fun udp(to: String, port: Int, payload: ByteArray): ByteArray {
        val p = ByteBuffer.allocate(28 + payload.size).put(0x45).put(0).putShort((28 + payload.size).toShort()).putInt(0).put(64).put(17).putShort(0)
            .put(InetAddress.getByName(ShadowVpnBuilder.tunnelAddress).address).put(InetAddress.getByName(to).address)
            .putShort(40000.toShort()).putShort(port.toShort()).putShort((8 + payload.size).toShort()).putShort(0).put(payload).array()
        var sum = (0 until 20 step 2).sumOf { (p[it].toInt() and 0xff shl 8) or (p[it + 1].toInt() and 0xff) }
        while (sum > 0xffff) sum = (sum and 0xffff) + (sum shr 16)
        p[10] = (sum.inv() shr 8).toByte(); p[11] = sum.inv().toByte()
        return p
    }

    /** A DNS query for the A record of [host]. */
    private fun dnsQuery(host: String) = ByteArrayOutputStream().apply {
        write(byteArrayOf(0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0))
        host.split('.').forEach { write(it.length); write(it.toByteArray()) }
        write(byteArrayOf(0, 0, 1, 0, 1))
    }.toByteArray()

    /** Android calls a newly registered network callback with the current network at once. */
    private fun tellNetwork() {
        val callbacks = shadowOf(cm).networkCallbacks
        told.retainAll(callbacks)
        for (callback in callbacks - told) {
            told += callback
            if (online) available(callback)
        }
    }

    private fun available(callback: ConnectivityManager.NetworkCallback) {
        callback.onAvailable(network)
        callback.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network)!!)
        callback.onLinkPropertiesChanged(network, cm.getLinkProperties(network)!!)
    }

    private fun network(on: Boolean) {
        online = on
        if (on) {
            shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            told.forEach { available(it) }
        } else {
            shadowOf(cm).removeNetwork(network)
            told.forEach { it.onLost(network) }
        }
    }

    private fun screen(on: Boolean) {
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(on)
        app.sendBroadcast(Intent(if (on) Intent.ACTION_SCREEN_ON else Intent.ACTION_SCREEN_OFF))
    }

    /** Installs an app with a launcher activity and an icon, as the user would from a store. */
    private fun install(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = ApplicationInfo.FLAG_INSTALLED }
        })
        val main = ComponentName(pkg, "$pkg.MainActivity")
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        pm.setApplicationIcon(pkg, ColorDrawable(0xFF000000.toInt() or (pkg.hashCode() and 0xFFFFFF)))
    }

    /** Brings [pkg] to the front: the app's activity stops (or comes back), usage stats and the accessibility service see the switch. */
    private fun front(pkg: String) {
        val own = pkg == app.packageName
        scenario?.takeIf { it.state != Lifecycle.State.DESTROYED }?.moveToState(if (own) Lifecycle.State.RESUMED else Lifecycle.State.CREATED)
        shadowOf(app.getSystemService(android.app.usage.UsageStatsManager::class.java))
            .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
        if (Settings.Secure.getString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty().isEmpty()) {
            println("Android settings: the user turns on the app's accessibility service")
            accessibilityOn()
        }
        val service = services.getOrPut(BagAccessibility::class.java.name) { Robolectric.buildService(BagAccessibility::class.java).create().get() } as AccessibilityService
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = pkg; className = if (own) MainActivity::class.java.name else "$pkg.MainActivity"
        })
    }

    /** The user turns the app's accessibility service on in Android settings. */
    private fun accessibilityOn() = Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "${app.packageName}/${BagAccessibility::class.java.name}")

    /** An uncaught exception on the main thread: the thread's handler takes it, and the app's window goes. */
    private fun crash() {
        Handler(Looper.getMainLooper()).post { throw IllegalStateException("crash played by the launcher") }
        try {
            shadowOf(Looper.getMainLooper()).idle()
        } catch (e: Throwable) {
            Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), e)
            println("the app crashed: $e")
        }
        scenario?.close()
    }

    private fun tile() {
        val name = "pro.zenridor.bag.android.BagTileService"
        @Suppress("UNCHECKED_CAST")
        val tile = services.getOrPut(name) {
            Robolectric.buildService(Class.forName(name) as Class<Service>).create().get()
        } as android.service.quicksettings.TileService
        tile.onStartListening(); tile.onClick()
    }

    /** A PendingIntent of a notification, delivered as the system would. */
    private fun send(pending: PendingIntent) {
        val shadow = shadowOf(pending)
        val intent = shadow.savedIntent
        when {
            shadow.isActivityIntent && intent.component?.className == MainActivity::class.java.name -> activity()
                ?.let { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
                ?: run { scenario = ActivityScenario.launch(intent) }
            shadow.isActivityIntent -> opened += describe(intent)
            shadow.isServiceIntent || shadow.isForegroundServiceIntent -> app.startService(intent)
            else -> app.sendBroadcast(intent)
        }
    }

    // ── requests the app waits on ────────────────────────────────────────────

    /** Takes what the app asked of Android since the last round: activities opened, prompts shown. */
    private fun collect() {
        val activity = activity() ?: return
        val shadow = shadowOf(activity)
        shadow.lastRequestedPermission?.takeIf { it !== lastPermissions }?.let { request ->
            lastPermissions = request
            val names = request.requestedPermissions
            val ask = Ask("permission ${names.joinToString { it.substringAfterLast('.') }}") { allow, _ ->
                if (allow) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
                if (!allow) names.forEach { denied[it] = (denied[it] ?: 0) + 1 }
                activity.onRequestPermissionsResult(request.requestCode, names,
                    IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
            }
            // Android shows no prompt for a permission the user denied twice: it answers at once.
            if (names.all { (denied[it] ?: 0) >= 2 }) ask.answer(false, null).also { println("Android denies ${ask.what} without asking (denied twice)") }
            else asks += ask
        }
        // Robolectric hands the newest first; a permission prompt is also an activity for result.
        for (request in generateSequence { shadow.nextStartedActivityForResult }.toList().asReversed()) {
            val intent = request.intent
            if (request.requestCode < 0 || intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") continue
            val (what, by) = when {
                intent.action == Intent.ACTION_OPEN_DOCUMENT -> "document pick" to "pick:PATH"
                intent.component?.className?.contains("Qr") == true || intent.action?.endsWith(".SCAN") == true -> "QR scan" to "scan:TEXT"
                intent.filterEquals(VpnService.prepare(activity)) -> "VPN consent" to null
                else -> "activity result: ${describe(intent)}" to null
            }
            asks += Ask(what, by) { allow, data ->
                if (allow && what == "VPN consent") ShadowVpnService.setPrepareResult(null)
                shadow.callOnActivityResult(request.requestCode, if (allow) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
            }
        }
        for (intent in generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()) {
            if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") continue
            opened += describe(intent)
            when (intent.action) {
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS -> asks += Ask("battery optimisation") { allow, _ ->
                    shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, allow)
                }
                Settings.ACTION_ACCESSIBILITY_SETTINGS -> asks += Ask("accessibility settings: turn on the app's service") { allow, _ ->
                    if (allow) accessibilityOn()
                }
            }
        }
    }

    /** The user answers the oldest request; the app is paused under the system's window meanwhile. */
    private fun answer(allow: Boolean, data: Intent?) {
        val ask = asks.firstOrNull() ?: error("the app waits for no answer")
        // Only the picked file or the scanned code answers these; deny is the user's back.
        if (allow && data == null && ask.by != null) return println("allow can't answer the ${ask.what}: answer it with ${ask.by}, or deny to go back")
        asks.removeFirst()
        val live = scenario?.takeIf { it.state == Lifecycle.State.RESUMED }
        live?.moveToState(Lifecycle.State.STARTED)
        ask.answer(allow, data)
        live?.moveToState(Lifecycle.State.RESUMED)
        println("${if (allow) "allowed" else "denied"}: ${ask.what}")
    }

    private fun describe(intent: Intent): String {
        val inner = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) else null
        return listOfNotNull(intent.action ?: intent.component?.className ?: "$intent", intent.dataString,
            inner?.let { "${it.action} ${it.getStringExtra(Intent.EXTRA_TEXT).orEmpty()}" }).joinToString(" ")
    }

    // ── what the user sees and touches ───────────────────────────────────────

    /** The code at the end of the last "code" line of the core's log, as a person would read it there. */
    private fun loggedCode(): String =
        File(app.filesDir, "core.log").takeIf { it.exists() }?.readLines()
            ?.lastOrNull { "code" in it }?.substringAfterLast(' ') ?: error("the core has logged no code")

    private val nm get() = app.getSystemService(NotificationManager::class.java)!!
    private fun posted() = nm.activeNotifications.toList()
    private fun notifications(): List<Notification> = posted().map { it.notification }

    private fun text(n: Notification) = listOfNotNull(
        n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT),
    ).joinToString(" — ")

    /** The windows, the top one (the newest: a dialog or sheet) first. */
    private fun windows(unmerged: Boolean = true): List<SemanticsNode> = runCatching {
        rule.onAllNodes(isRoot(), useUnmergedTree = unmerged).fetchSemanticsNodes().sortedByDescending { it.id }
    }.getOrDefault(emptyList())  // no window at all while the app is closed

    private fun inWindow(root: SemanticsNode) = SemanticsMatcher("in window ${root.id}") { n ->
        generateSequence(n) { it.parent }.last().id == root.id
    }

    private fun byId(id: Int) = rule.onNode(SemanticsMatcher("node $id") { it.id == id }, useUnmergedTree = true)

    private fun says(label: String) = hasText(label, substring = true) or hasContentDescription(label, substring = true)

    /** What says LABEL: the top window first; there a tappable node that says exactly LABEL, then any that says it, then one that contains it. */
    private fun find(label: String): SemanticsNode? {
        for (root in windows()) {
            val says = says(label) and inWindow(root)
            val all = rule.onAllNodes(says, useUnmergedTree = true).fetchSemanticsNodes()
            val exactly = { n: SemanticsNode -> label == describe(n) || n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true }
            val tappable = rule.onAllNodes(says, useUnmergedTree = false).fetchSemanticsNodes()
                .filter { it.config.contains(SemanticsActions.OnClick) }
            return tappable.firstOrNull(exactly) ?: all.firstOrNull(exactly) ?: all.firstOrNull() ?: continue
        }
        return null
    }

    /** Finds LABEL, scrolling the top window's lists to it when it isn't composed yet, and scrolls it into view. */
    private fun reach(label: String): SemanticsNode {
        val found = find(label) ?: run {
            val root = windows().firstOrNull() ?: error("no window is open")
            rule.onAllNodes(hasScrollAction() and inWindow(root), useUnmergedTree = true).fetchSemanticsNodes()
                .firstNotNullOfOrNull { list -> scrollFor(list, label) }
        } ?: error("nothing on screen says \"$label\"")
        show(found.id)
        return found
    }

    /** Scrolls [list] most of a screen at a time, forward then back, as the user would, until LABEL shows or the list ends. */
    private fun scrollFor(list: SemanticsNode, label: String): SemanticsNode? {
        val vertical = list.config.contains(SemanticsProperties.VerticalScrollAxisRange)
        val at = { byId(list.id).fetchSemanticsNode().config.getOrNull(
            if (vertical) SemanticsProperties.VerticalScrollAxisRange else SemanticsProperties.HorizontalScrollAxisRange)?.value?.invoke() }
        for (way in listOf(0.8f, -0.8f)) while (true) {
            find(label)?.let { return it }
            val before = at()
            if (vertical) scroll(list, 0f, list.size.height * way) else scroll(list, list.size.width * way, 0f)
            if (at() == before) break
        }
        return null
    }

    /** Scrolls the node's list to bring it into view, when it is outside it, and lets the scroll run. */
    private fun show(id: Int) {
        val n = byId(id).fetchSemanticsNode()
        val list = generateSequence(n.parent) { it.parent }.firstOrNull { it.config.contains(SemanticsActions.ScrollBy) } ?: return
        val box = Rect(n.positionInRoot, n.size.toSize())  // boundsInRoot is clipped to the window
        val view = list.boundsInRoot
        if (box.top >= view.top && box.bottom <= view.bottom && box.left >= view.left && box.right <= view.right) return
        scroll(list, box.center.x - view.center.x, box.center.y - view.center.y)
    }

    /** Scrolls [list] by (dx, dy) and lets the scroll run: it runs on the app's clock, which follows the real one. */
    private fun scroll(list: SemanticsNode, dx: Float, dy: Float) {
        runCatching { byId(list.id).performSemanticsAction(SemanticsActions.ScrollBy) { it(dx, dy) } }
        settle(0.5)
    }

    private fun node(label: String): SemanticsNodeInteraction {
        val target = reach(label)
        // click the nearest clickable node at or above the text
        var n: SemanticsNode? = target
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        return byId((n ?: target).id)
    }

    /** A field by its text, placeholder or label: the field that says LABEL, else the first field at or below the text LABEL. */
    private fun field(label: String): SemanticsNodeInteraction {
        if (label.startsWith("#")) return numbered(label) { it.config.contains(SemanticsProperties.EditableText) }
        val root = windows().firstOrNull() ?: error("no window is open")
        val fields = { rule.onAllNodes(hasSetTextAction() and inWindow(root), useUnmergedTree = true).fetchSemanticsNodes() }
        val pick = fields().firstOrNull { label in describe(it) } ?: run {
            val text = reach(label)
            fields().filter { it.boundsInRoot.bottom > text.boundsInRoot.top }
                .minByOrNull { it.boundsInRoot.top - text.boundsInRoot.top }
        }
        val id = (pick ?: error("no field for \"$label\"")).id
        show(id)
        return byId(id)
    }

    /** Tappable, and says nothing: an icon button. */
    private fun unnamed(n: SemanticsNode) = n.config.contains(SemanticsActions.OnClick) &&
        listOf(SemanticsProperties.EditableText, SemanticsProperties.Text, SemanticsProperties.ContentDescription).none { n.config.contains(it) }

    /** The node #N (from 1) among those [kind] picks, in the order the dump prints them, scrolled into view. */
    private fun numbered(label: String, kind: (SemanticsNode) -> Boolean): SemanticsNodeInteraction {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        val id = (windows(unmerged = false).reversed().flatMap(::all).filter(kind).getOrNull(label.drop(1).toInt() - 1)
            ?: error("nothing is numbered $label")).id
        show(id)
        return byId(id)
    }

    private fun describe(n: SemanticsNode): String = listOfNotNull(
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        n.config.getOrNull(SemanticsProperties.EditableText)?.text,
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    private fun dump(title: String) {
        println("=== screen ($title) ===")
        var fields = 0
        var controls = 0
        fun walk(n: SemanticsNode, depth: Int) {
            val click = if (n.config.contains(SemanticsActions.OnClick)) " [button]" else ""
            val pad = "  ".repeat(depth)
            val edit = n.config.getOrNull(SemanticsProperties.EditableText)
            val texts = n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            val desc = n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
            val toggle = n.config.getOrNull(SemanticsProperties.ToggleableState)?.let { " [$it]" } ?: ""
            when {
                edit != null -> println("${pad}field #${++fields}: [${edit.text}] ${texts.orEmpty()}")
                texts != null -> println("${pad}text: $texts$click$toggle")
                desc != null -> println("${pad}image: $desc$click$toggle")
                unnamed(n) -> println("${pad}control #${++controls}$click$toggle")
                toggle.isNotEmpty() -> println("${pad}control$toggle")
            }
            n.children.forEach { walk(it, depth + 1) }
        }
        val roots = windows(unmerged = false).reversed()
        if (roots.isEmpty()) println("(the app shows no window)")
        roots.forEachIndexed { i, root ->
            if (roots.size > 1) println("--- window ${i + 1}${if (i == roots.lastIndex) " (top)" else ""} ---")
            walk(root, 0)
        }
        notifications().forEach { n ->
            println("notification: ${text(n)}" + n.actions.orEmpty().joinToString("") { "  [${it.title}]" })
        }
        opened.forEach { println("opened: $it") }
        opened.clear()
        asks.forEachIndexed { i, ask -> println("waits for (${i + 1}): ${ask.what}${ask.by?.let { " ($it)" }.orEmpty()}") }
    }
}
