package pro.zenridor.bag.presentation.notices

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.Notice
import pro.zenridor.bag.platform.OpenUrl_androidKt.systemNotify
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.tunnel.DemoMode

/** Holds the notices list, surfaces only the *new* ones as device notifications, and syncs
 *  their seen/dismissed state with the instance. */
class NoticesStore(private val api: BagApi, private val prefs: UiPrefs? = null) {
    private val _items = MutableStateFlow<List<Notice>>(emptyList())
    val items: StateFlow<List<Notice>> = _items
    /**
     * In-memory only, so it resets with each store; it keeps one process from alerting the same id
     * twice.
     */
    private val notified = mutableSetOf<String>()

    // Ids of notices already shown on the home screen. Persisted through [prefs].
    private val _homeShown = MutableStateFlow(prefs?.homeShown.orEmpty())
    val homeShown: StateFlow<Set<String>> = _homeShown

    /**
     * Unseen notices that are dismissed are not counted.
     */
    val unread: Int get() = _items.value.count { !it.seen && !it.dismissed }

    /** Records [id] as shown so it no longer appears on the home screen. */
    fun hideFromHome(id: String) {
        _homeShown.value = _homeShown.value + id
        prefs?.markHomeShown(id)
    }

    /** Tells the instance [ids] are seen (best-effort), then marks them seen locally.
     *  Empty [ids] = every notice. */
    suspend fun markSeen(ids: List<String> = emptyList()) {
        // A failed remote call is ignored, and the notices are still marked seen locally.
        try { api.markNoticesSeen(ids) } catch (_: Throwable) {}
        _items.value = _items.value.map { n ->
            if (ids.isEmpty() || n.id in ids) n.copy(seen = true) else n
        }
    }

    /** Marks [ids] seen and sets their dismissed flag to `!persist` in one local update, then
     *  tells the instance (best-effort). [ids] empty = every notice not yet dismissed. */
    suspend fun dismiss(ids: List<String> = emptyList(), persist: Boolean = false) {
        // Target ids are taken before the local update, so "every notice" means those undismissed
        // at call time.
        val target = ids.ifEmpty { _items.value.filter { !it.dismissed }.map { it.id } }
        _items.value = _items.value.map { n ->
            if (n.id in target) n.copy(seen = true, dismissed = !persist) else n
        }
        // The local state changes first and stays changed even if this call fails.
        try { api.dismissNotices(target, persist) } catch (_: Throwable) {}
    }

    /** Removes dismissed notices locally and on the instance. */
    suspend fun clearDismissed() {
        _items.value = _items.value.filterNot { it.dismissed }
        try { api.clearDismissedNotices() } catch (_: Throwable) {}
    }

    /** Loads the notices; with [notify], posts a system notification for each unseen notice
     *  not alerted before. */
    suspend fun refresh(notify: Boolean) {
        // Demo mode: show the demo notices instead of fetching.
        DemoMode.notices?.let { _items.value = it; return }
        // On failure, the current list is kept and no notifications are posted.
        val now = try { api.notices() } catch (_: Throwable) { return }
        _items.value = now
        // The id is added to notified before the persisted check, so an id skipped below is not
        // checked again in this process.
        if (notify) for (n in now) if (!n.seen && notified.add(n.id)) {
            if (prefs?.markNotified(n.id) == false) continue  // already alerted on a past run
            systemNotify(n.title, n.text)
        }
    }
}
