package pro.zenridor.bag.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberUpdatedState

/**
 * Стек шагов аппаратной кнопки «Назад».
 *
 * Каждый шаг регистрируется через [BackStep]; [handle]
 * отдаёт событие верхнему включённому шагу.
 */
class BackSteps {

    // One registered back step (a BackStep entry with its enabled flag and callback)
    /**
     * The entry holds states rather than plain values, so enabled and onBack can change
     * without the entry being removed and added again.
     */
    class Entry(val enabled: State<Boolean>, val onBack: State<() -> Unit>)

    /**
     * Entries are kept in registration order, so the newest one is on top. EntryDisposable removes
     * an entry when its registration is disposed.
     */
    @JvmField
    internal val entries = mutableStateListOf<Entry>()

    val active: Boolean
        get() = entries.any { it.enabled.value }

    var leave: () -> Boolean = { false }

    // Keeps a back step registered while this call stays in the composition
    @Composable
    internal fun Register(enabled: Boolean, onBack: () -> Unit) {
        // The entry stores these state objects, so handle() reads the current enabled flag and
        // callback when the event arrives.
        val enabledState = rememberUpdatedState(enabled)
        val onBackState = rememberUpdatedState(onBack)
        DisposableEffect(this) {
            // Adds the entry to the stack; the returned handle removes it on dispose
            val entry = Entry(enabledState, onBackState)
            // Appending puts the newest registration on top for handle().
            entries.add(entry)
            EntryDisposable(this@BackSteps, entry)
        }
    }

    // Walk top-down: the topmost enabled step consumes the event
    fun handle(): Boolean {
        // Walks from the newest entry down and skips disabled ones. An empty list, or one with
        // every entry disabled, returns false and calls nothing. The list's iterator throws if the
        // list changes during the walk, and onBack runs only after the walk ends.
        val topmost = entries.lastOrNull { it.enabled.value } ?: return false
        topmost.onBack.value()
        return true
    }
}
