/*
 * Hosts the Compose UI and connects it to a VPN core service. onCreate sets feature flags, starts
 * the core service, and reuses or builds a process-wide controller and view model kept in the
 * companion object. Requests for VPN consent, notification permission, file picking and QR
 * scanning become suspend functions: each stores a CompletableDeferred that its registered result
 * callback completes, so the field must be set before launch. Notice taps reach openNotice through
 * onCreate or onNewIntent; it verifies the notice, opens its link and posts a seen mark to the
 * core's loopback HTTP API, whose port and token come from api.json. onStart binds the service and
 * onStop unbinds it.
 */
package pro.zenridor.bag.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.splash.SplashOverlay
import pro.zenridor.bag.domain.LinksKt.safeLink
import pro.zenridor.bag.platform.AndroidApp
import pro.zenridor.bag.platform.AppUpdates
import pro.zenridor.bag.platform.FeaturesKt.getPayLinksAllowed
import pro.zenridor.bag.platform.FeaturesKt.setPayLinksAllowed
import pro.zenridor.bag.platform.FeaturesKt.setStoreBuild
import pro.zenridor.bag.platform.FeaturesKt.setStoreChannel
import pro.zenridor.bag.prefs.SharedPrefsStore
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.BagApp
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.bag.tunnel.DemoMode
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class MainActivity : ComponentActivity() {

    /**
     * True only when the bindService call in onStart succeeded, so onStop unbinds only a binding
     * that exists.
     */
    private var bound = false
    /**
     * Both callbacks are empty; only the binding matters, and BIND_AUTO_CREATE creates the service
     * if it is not running.
     */
    private val core = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * Completes the pending request with true only for RESULT_OK, so a dismissed consent dialog
     * yields false.
     */
    private val vpnConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        pendingConsent?.complete(it.resultCode == RESULT_OK)
    }

    /**
     * VpnService.prepare returns null when consent is already held, which skips the dialog.
     * Returns false only when the dialog is declined.
     */
    private suspend fun askVpnConsent(): Boolean {
        val intent = VpnService.prepare(this)
        if (intent != null) {
            val deferred = CompletableDeferred<Boolean>()
            // Set before launch so the callback can find it; it lives in the companion, so an
            // answer delivered to a recreated activity still resumes this caller.
            pendingConsent = deferred
            vpnConsent.launch(intent)
            val granted = deferred.await()
            if (!granted) return false
        }
        // Android 13+: notification-permission запрашиваем после VPN-consent
        if (Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // The answer to the notification prompt does not change the result. VPN consent alone
            // decides it. A recreated activity asks in this one's place.
            (current ?: this).askNotifications()
        }
        return true
    }

    private var notifyAsked: CompletableDeferred<Unit>? = null
    /**
     * The grant result is ignored; the callback only releases the waiting caller.
     */
    private val notifyPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        notifyAsked?.complete(Unit)
    }

    /**
     * Suspends until the user answers the prompt; whether permission was granted is not returned.
     */
    private suspend fun askNotifications() {
        val deferred = CompletableDeferred<Unit>()
        notifyAsked = deferred
        notifyPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        deferred.await()
    }

    private var fileAsked: CompletableDeferred<String?>? = null
    /**
     * A cancelled pick gives a null uri. A null stream yields null, and runCatching turns any read
     * exception into null.
     */
    private val filePick = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        // читаем не больше 1 МиБ; при ошибке — null
        val text = if (uri == null) null else runCatching {
            contentResolver.openInputStream(uri)?.use { String(it.readNBytesCompat(1_048_576)) }
        }.getOrNull()
        fileAsked?.complete(text)
    }

    /** Выбор текстового файла; null — если выбор отменён или файл не прочитан. */
    private suspend fun pickTextFile(): String? {
        val deferred = CompletableDeferred<String?>()
        fileAsked = deferred
        // MIME filters allow text, JSON and generic binary documents.
        filePick.launch(arrayOf("text/*", "application/json", "application/octet-stream"))
        return deferred.await()
    }

    private var qrAsked: CompletableDeferred<String?>? = null
    /**
     * The scan contents pass straight to the waiting caller, null included.
     */
    private val qrScan = registerForActivityResult(ScanContract()) { result ->
        qrAsked?.complete(result.contents)
    }

    /** Системное сканирование QR как запасной путь. */
    private suspend fun scanQrFallback(): String? {
        val deferred = CompletableDeferred<String?>()
        qrAsked = deferred
        // Scans QR codes only, with no beep and free rotation, using the app's own capture
        // activity.
        qrScan.launch(ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt(getString(R.string.qr_prompt))
            setBeepEnabled(false)
            setOrientationLocked(false)
            setCaptureActivity(pro.zenridor.bag.android.QrCaptureActivity::class.java)
        })
        return deferred.await()
    }

    /** Отметить объявление прочитанным в ядре. Порт и токен ядра берутся из api.json —
     *  ждём его появления до ~10 с. */
    private suspend fun markSeen(id: String) {
        // startCoreService deletes this file before each start, so its presence points to the
        // newly started core.
        val file = File(filesDir, "api.json")
        // Twenty attempts with a 500 ms pause: 20 × 500 ms = 10 s of waiting, plus up to 2 s
        // connect and 3 s read timeout per attempt.
        repeat(20) {
            if (file.exists()) try {
                // A missing "port" or "token" key throws, and the catch treats that attempt as
                // failed.
                val info = org.json.JSONObject(file.readText())
                val conn = (URL("http://127.0.0.1:${info.getInt("port")}/api/notices/seen")
                    .openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 2_000
                    readTimeout = 3_000
                    doOutput = true
                    setRequestProperty("X-Bag-Token", info.getString("token"))
                    setRequestProperty("content-type", "application/json")
                }
                // Sends {"ids":[id]}; only HTTP 200 counts as success, and any other code leads to
                // another attempt.
                val ok = try {
                    conn.outputStream.use {
                        it.write(
                            org.json.JSONObject()
                                .put("ids", org.json.JSONArray().put(id)).toString().toByteArray()
                        )
                    }
                    conn.responseCode == 200
                } finally {
                    conn.disconnect()
                }
                if (ok) return
            } catch (e: Exception) {
                // ядро ещё не готово — повторим
            }
            delay(500)
        }
        // After all attempts fail, only a warning is logged; the caller is not told.
        Log.w("bag", "объявление $id не отмечено прочитанным")
    }

    /** Открыть объявление из уведомления: проверить подпись, открыть ссылку
     *  и отметить объявление прочитанным. */
    private fun openNotice(from: Intent?) {
        // Extras are removed before any check, so the same intent seen again does not reopen the
        // notice.
        from ?: return
        val id = from.getStringExtra("pro.zenridor.bag.notice.id")
        val url = from.getStringExtra("pro.zenridor.bag.notice.url")
        val sig = from.getStringExtra("pro.zenridor.bag.notice.sig")
        from.removeExtra("pro.zenridor.bag.notice.id")
        from.removeExtra("pro.zenridor.bag.notice.url")
        from.removeExtra("pro.zenridor.bag.notice.sig")
        if (id == null && url == null) return
        // A failed check drops the notice entirely: no link opens and no seen mark is sent.
        if (!NewsNotifications.verify(this, id ?: "", url ?: "", sig)) {
            Log.w("bag", "объявление без подписи — не открываю")
            return
        }
        // Тап по update-уведомлению передаётся в AppUpdates.
        if ((id ?: "").startsWith("local-update-")) {
            AppUpdates.noticeTapped()
            lifecycleScope.launch(Dispatchers.IO) { markSeen(id!!) }
            return
        }
        // If safeLink returns null, no link opens, but a non-blank id is still marked seen.
        val safeUrl = url?.let { safeLink(it, getPayLinksAllowed()) }
        // Caught because startActivity throws when no app handles the URL.
        if (safeUrl != null) try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(safeUrl)))
        } catch (e: Exception) {
            Log.w("bag", "адрес объявления не открылся", e)
        }
        if (!id.isNullOrBlank()) {
            // Runs in lifecycleScope on IO, so a retry loop still running is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) { markSeen(id) }
        }
    }

    /**
     * Null at first, so the first systemBars call always applies a style.
     */
    private var barsDark: Boolean? = null
    private fun systemBars(dark: Boolean) {
        // SideEffect calls this after every composition; the guard skips re-applying the same
        // style.
        if (barsDark == dark) return
        barsDark = dark
        val style = if (dark) {
            SystemBarStyle.dark(Color.TRANSPARENT)
        } else {
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        }
        enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setPayLinksAllowed(true)
        setStoreChannel("")
        setStoreBuild(false)
        // Dark to match the splash screen.
        systemBars(dark = true) // первый экран — тёмный
        super.onCreate(savedInstanceState)
        AndroidApp.INSTANCE.setContext(applicationContext)
        StoreUpdates.attach(this)
        // Deletes api.json and starts the service on every onCreate, recreation included.
        startCoreService(consented = true)
        // The endpoint lambdas and the notification prompt in askVpnConsent reach the live
        // activity through this field.
        current = this

        // API-транспорт и ViewModel живут дольше активити.
        val (controller, vm) = shared ?: run {
            val endpoint = pro.zenridor.bag.platform.AndroidCoreEndpoint(
                applicationContext, { current?.startCoreService(true) }, { current?.askVpnConsent() ?: false },
            )
            val api = pro.zenridor.bag.data.api.BagApi(endpoint)
            val c = ApiTunnelController(api, endpoint, appScope)
            c to HomeViewModel(c)
        }.also { shared = it }
        val prefs = UiPrefs(SharedPrefsStore(applicationContext), Locale.getDefault().language, 1f)
        // The suspend lambdas are bound to this instance and rebuilt on each onCreate.
        val ap = AndroidPermissions(
            this,
            { askNotifications() },
            { scanQrFallback() },
            { pickTextFile() },
        )
        val splashFirst = !splashShown // сплэш — только на первый запуск в процессе
        splashShown = true
        setContent {
            var splash by remember { mutableStateOf(splashFirst) }
            // приложение собираем, как только сплэш это разрешит
            var appReady by remember { mutableStateOf(!splashFirst) }
            Box {
                if (appReady || !splash) {
                    BagApp(
                        controller = controller, model = vm, prefs = prefs, layout = BagLayout.Phone,
                        permissions = ap,
                    )
                }
                // Bars stay dark while the splash shows, then follow the theme.
                val darkBars = splash || BagColors.dark
                SideEffect { systemBars(darkBars) }
                if (splash) {
                    SplashOverlay(
                        painterResource(R.drawable.splash_logo),
                        { appReady = true },
                        isCoreReady = { controller.status.value != null || controller.lastError.value != null },
                        lite = prefs.lite ?: ap.weakDevice,
                        onFinished = { splash = false },
                    )
                }
            }
        }
        openNotice(intent)
        perfHook(intent)
    }

    override fun onDestroy() {
        // Cleared only if still this instance, since a newer activity may already have replaced
        // it.
        if (current === this) current = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes getIntent return the newest intent.
        setIntent(intent)
        openNotice(intent)
        perfHook(intent)
    }

    /** Демо-сцены и перф-действия через extras интента; только в сборке `.kmp`:
     *
     *  - `bag.demo=<x>` — демо-сцена (`off` снимает её, `update-notice` ещё и показывает
     *    уведомление об обновлении);
     *  - `bag.perf=toggle` — переключить VPN через ViewModel. */
    private fun perfHook(intent: Intent?) {
        // Active only when the package name ends with ".kmp".
        if (!packageName.endsWith(".kmp")) return
        intent?.getStringExtra("bag.demo")?.let { demo ->
            intent.removeExtra("bag.demo")
            // "off" clears the scene, "update-notice" maps to "update", and any other value is
            // used as the scene name.
            DemoMode.scene.value = when (demo) {
                "off" -> null
                "update-notice" -> "update"
                else -> demo
            }
            if (demo == "update-notice") {
                NewsNotifications.show(
                    this, "local-update-demo",
                    "Доступна новая версия BAG 0.5.0",
                    "Сейчас у вас 0.4.43. Нажмите, чтобы обновить.",
                    "https://vpn.example/download",
                )
            }
        }
        if (intent?.getStringExtra("bag.perf") == "toggle") {
            intent.removeExtra("bag.perf")
            // Does nothing when shared has not been built yet.
            shared?.second?.toggle()
        }
    }

    override fun onStart() {
        super.onStart()
        // служба привязана, пока активити видима
        bound = bindService(
            Intent(this, BagVpnService::class.java), core,
            Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT,
        )
    }

    override fun onStop() {
        // Skipped when not bound, because unbindService throws for a connection that is not bound.
        if (bound) { unbindService(core); bound = false }
        super.onStop()
    }

    private fun startCoreService(consented: Boolean) {
        // Every call in this class passes true.
        if (!consented) return
        // api.json старого ядра удаляем до старта нового
        File(filesDir, "api.json").delete()
        val intent = Intent(this, BagVpnService::class.java)
        try {
            startService(intent)
        } catch (e: IllegalStateException) {
            // запуск службы из фона запрещён
            Log.w("bag", "служба не запустилась", e)
        }
    }

    /**
     * These fields outlive any single activity instance but are lost when the process dies.
     */
    private companion object {
        /** Живая активити для prepare() VpnService из endpoint'а. */
        private var current: MainActivity? = null
        /** Контроллер и ViewModel, общие для всех экземпляров активити. */
        private var shared: Pair<pro.zenridor.bag.tunnel.ApiTunnelController, pro.zenridor.bag.presentation.home.HomeViewModel>? = null

        /** Сплэш уже отыгран в этой жизни процесса. */
        var splashShown = false
        /** The consent request awaiting its answer; kept for the process, so a recreated activity completes it. */
        private var pendingConsent: CompletableDeferred<Boolean>? = null
        /** Живёт весь процесс, а не одну активити. */
        private val appScope = kotlinx.coroutines.CoroutineScope(
            kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main.immediate)
    }
}
