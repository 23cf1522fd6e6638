package pro.zenridor.bag.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs saves one at a time and reports the outcome only when it belongs to the newest save started.
 */
class Saver(private val scope: CoroutineScope) {
    private var latest = 0
    private val lock = Mutex()

    fun <T> save(
        send: suspend () -> T,
        onResult: (T) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Numbered at call time, so "newest" follows call order, not start order.
        val my = ++latest
        scope.launch {
            // Sends never overlap; an older queued save still runs.
            lock.withLock {
                val result = runCatching { send() }
                // A superseded save's success and error are both dropped.
                if (result.isSuccess && my == latest) onResult(result.getOrThrow())
                result.exceptionOrNull()?.let { if (my == latest) onError(it) }
            }
        }
    }
}

/**
 * Запоминает [Saver] для текущей композиции.
 */
@Composable
fun rememberSaver(): Saver {
    // Two remembered slots are read in this order on every pass: first the scope, then a Saver
    // built on it. The Saver is rebuilt only when the scope object changes.
    val scope = rememberCoroutineScope()
    return remember(scope) { Saver(scope) }
}
