package pro.zenridor.bag.platform

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeMark
import kotlin.time.TimeSource

/** Platform-specific update hooks; each target's entry point supplies
 *  its own implementation or leaves it null. */
object AppUpdates {
    /** Runs the store's update flow; `required` marks an update the app cannot skip. */
    var play: (suspend (required: Boolean) -> Any)? = null

    /** Launches the installer for the package the core downloaded at `path`, whose SHA-256 is
     *  `sha256`. */
    var installFile: (suspend (path: String, sha256: String) -> Any?)? = null

    /** Set when the update notification is tapped; consumed by
     *  takeNoticeTap. */
    private var noticeTap by mutableStateOf<TimeMark?>(null)

    /** True while a notification tap is waiting to be consumed. */
    val noticePending: Boolean get() = noticeTap != null

    /**
     * The state is Compose-backed, so readers of noticePending recompose when a tap is recorded.
     */
    fun noticeTapped(at: TimeMark = TimeSource.Monotonic.markNow()) { noticeTap = at }

    /** Reads and clears the tap: true only while the mark is fresh. */
    fun takeNoticeTap(): Boolean {
        val tap = noticeTap ?: return false
        // Cleared before the age check, so a stale tap is dropped too and never counted twice.
        noticeTap = null
        // A tap made 3 minutes ago returns false.
        return tap.elapsedNow() < 2.minutes
    }
}
