package pro.zenridor.bag

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zenridor.bag.android.MainActivity
import java.time.Duration

/**
 * The program's start (not a test: surefire's default includes don't match it). It launches
 * MainActivity under Robolectric as the app joins itself, plays Android's part for the services the
 * app starts, prints the screen and the posted notifications, then takes the user's steps:
 *
 *   mvn -q test -Dtest=LaunchApp '-Dsteps=wait:4;type:E-mail=me@example.com;tap:Get code;wait:1;type:Enter the code={code};wait:3'
 *
 * Steps, separated by `;`:
 *   tap:LABEL          click the first node whose text or description contains LABEL
 *   type:LABEL=TEXT    put TEXT into the field whose label, placeholder or text contains LABEL
 *                      (or into field number N with type:#N=TEXT); {code} in TEXT stands for the
 *                      last code the stand-in core wrote to its log (core.log), as a person reads it
 *   back               press the system back key
 *   wait:SECONDS       let the app and its core run for that long
 *   notification:TEXT  tap the posted notification whose title or text contains TEXT
 *   action:LABEL       tap the notification action with that label
 *   tile               tap the Quick Settings tile
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val services = mutableMapOf<String, Service>()
    private var startId = 0

    @Test
    fun launch() {
        settle(1.0)
        dump("launched")
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
            when (verb) {
                "tap" -> node(arg).performClick()
                "type" -> field(arg.substringBefore('=')).performTextReplacement(arg.substringAfter('=').let { if ("{code}" in it) it.replace("{code}", loggedCode()) else it })
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> settle(arg.toDouble())
                "notification" -> send(notifications().first { text(it).contains(arg) }.contentIntent)
                "action" -> send(notifications().flatMap { it.actions.orEmpty().toList() }
                    .first { it.title.toString().contains(arg) }.actionIntent)
                "tile" -> tile()
                else -> error("unknown step: $step")
            }
            settle(0.5)
            dump("after $step")
        }
    }

    /** Runs the main looper and the app's background work for [seconds], starting any service asked for. */
    private fun settle(seconds: Double) {
        val until = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            runServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.waitForIdle()
            Thread.sleep(100)
        } while (System.currentTimeMillis() < until)
        runServices()
        rule.waitForIdle()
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
            rule.runOnUiThread { service.onStartCommand(intent, 0, ++startId) }
        }
    }

    private fun tile() {
        val name = "pro.zenridor.bag.android.BagTileService"
        @Suppress("UNCHECKED_CAST")
        val tile = services.getOrPut(name) {
            Robolectric.buildService(Class.forName(name) as Class<Service>).create().get()
        } as android.service.quicksettings.TileService
        rule.runOnUiThread { tile.onStartListening(); tile.onClick() }
    }

    /** A PendingIntent of a notification, delivered as the system would. */
    private fun send(pending: PendingIntent) {
        val shadow = shadowOf(pending)
        val intent = shadow.savedIntent
        when {
            shadow.isActivityIntent && intent.component?.className == MainActivity::class.java.name ->
                rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent) }
            shadow.isActivityIntent -> println("opens activity: $intent ${intent.dataString ?: ""}")
            shadow.isServiceIntent || shadow.isForegroundServiceIntent -> app.startService(intent)
            else -> app.sendBroadcast(intent)
        }
    }

    /** The code at the end of the last "code" line of the core's log, as a person would read it there. */
    private fun loggedCode(): String =
        java.io.File(app.filesDir, "core.log").takeIf { it.exists() }?.readLines()
            ?.lastOrNull { "code" in it }?.substringAfterLast(' ') ?: error("the core has logged no code")

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun text(n: Notification) = listOfNotNull(
        n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT),
    ).joinToString(" — ")

    private fun node(label: String): SemanticsNodeInteraction {
        val all = rule.onAllNodes(hasText(label, substring = true), useUnmergedTree = true).fetchSemanticsNodes()
        val target = all.firstOrNull() ?: rule.onAllNodes(
            androidx.compose.ui.test.hasContentDescription(label, substring = true), useUnmergedTree = true,
        ).fetchSemanticsNodes().firstOrNull() ?: error("nothing on screen says \"$label\"")
        // click the nearest clickable node at or above the text
        var n: SemanticsNode? = target
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        val id = (n ?: target).id
        return rule.onNode(androidx.compose.ui.test.SemanticsMatcher("node $id") { it.id == id }, useUnmergedTree = true)
    }

    /** A field by its text, placeholder or label: the field that says LABEL, else the first field at or below the text LABEL. */
    private fun field(label: String): SemanticsNodeInteraction {
        val fields = rule.onAllNodes(hasSetTextAction(), useUnmergedTree = true).fetchSemanticsNodes()
        val pick = if (label.startsWith("#")) fields.getOrNull(label.drop(1).toInt())
        else fields.firstOrNull { label in describe(it) } ?: run {
            val text = rule.onAllNodes(hasText(label, substring = true), useUnmergedTree = true).fetchSemanticsNodes()
                .firstOrNull() ?: return@run null
            fields.filter { it.boundsInRoot.bottom > text.boundsInRoot.top }
                .minByOrNull { it.boundsInRoot.top - text.boundsInRoot.top }
        }
        val id = (pick ?: error("no field for \"$label\"")).id
        return rule.onNode(androidx.compose.ui.test.SemanticsMatcher("field $id") { it.id == id }, useUnmergedTree = true)
    }

    private fun describe(n: SemanticsNode): String = listOfNotNull(
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        n.config.getOrNull(SemanticsProperties.EditableText)?.text,
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    private fun dump(title: String) {
        println("=== screen ($title) ===")
        fun walk(n: SemanticsNode, depth: Int) {
            val click = if (n.config.contains(SemanticsActions.OnClick)) " [button]" else ""
            val pad = "  ".repeat(depth)
            val edit = n.config.getOrNull(SemanticsProperties.EditableText)
            val texts = n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            val desc = n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
            val toggle = n.config.getOrNull(SemanticsProperties.ToggleableState)?.let { " [$it]" } ?: ""
            when {
                edit != null -> println("${pad}field: [${edit.text}] ${texts.orEmpty()}")
                texts != null -> println("${pad}text: $texts$click$toggle")
                desc != null -> println("${pad}image: $desc$click$toggle")
                click.isNotEmpty() || toggle.isNotEmpty() -> println("${pad}control$click$toggle")
            }
            n.children.forEach { walk(it, depth + 1) }
        }
        walk(rule.onRoot(useUnmergedTree = false).fetchSemanticsNode(), 0)
        notifications().forEach { n ->
            println("notification: ${text(n)}" + n.actions.orEmpty().joinToString("") { "  [${it.title}]" })
        }
    }
}
