/*
 * Marks a single notice seen by handing only its id to the store.
 */
package pro.zenridor.bag.presentation

import pro.zenridor.bag.data.api.Notice
import pro.zenridor.bag.presentation.notices.NoticesStore

internal suspend fun markNoticeSeen(notices: NoticesStore, notice: Notice) {
    notices.markSeen(listOf(notice.id))
}
