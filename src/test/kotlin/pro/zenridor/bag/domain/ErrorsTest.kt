/*
 * Checks two domain mappings. humanError turns a raw core error string, or null, into a
 * user-facing message chosen by markers in the text. reasonToError turns a status reason, with its
 * detail and app name, into a BagConnectionError. The expected messages are held as constants in
 * the companion and compared exactly, so any change to a message text in ErrorsKt must be mirrored
 * there.
 */
package pro.zenridor.bag.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.domain.ErrorsKt.isDeviceLimit
import pro.zenridor.bag.domain.ErrorsKt.isDeviceRevoked

class ErrorsTest {
    private companion object {
        // Message literals as ErrorsKt writes them.
        const val GENERIC = "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a"
        const val MOBILE = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437 \u0438\u043b\u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439 \u0441\u0435\u0440\u0432\u0435\u0440"
        const val API = "\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c \u0441\u0432\u044f\u0437\u0430\u0442\u044c\u0441\u044f \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c BAG. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430"
        const val RETRY = "\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437"
        const val DATA = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435. \u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u0435 BAG \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437."
        const val NO_SUB = "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0438 \u043d\u0435\u0442. \u0412\u043a\u043b\u044e\u0447\u0438\u0442\u0435 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u0442\u0430\u0440\u0438\u0444 \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u043c \u044d\u043a\u0440\u0430\u043d\u0435 \u0438\u043b\u0438 \u043e\u0444\u043e\u0440\u043c\u0438\u0442\u0435 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443."
        const val DELETED = "\u042d\u0442\u043e\u0442 \u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u0443\u0434\u0430\u043b\u044f\u0435\u0442\u0441\u044f. \u0415\u0441\u043b\u0438 \u044d\u0442\u043e \u043d\u0435 \u0432\u044b, \u043d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0432 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0443: \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u043c\u043e\u0436\u043d\u043e \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0432 \u0442\u0435\u0447\u0435\u043d\u0438\u0435 30 \u0434\u043d\u0435\u0439."
        const val ATTEMPTS = "\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u043d\u043e\u0433\u043e \u043f\u043e\u043f\u044b\u0442\u043e\u043a \u043f\u043e\u0434\u0440\u044f\u0434. \u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043c\u0438\u043d\u0443\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430."
        const val NETWORK = "\u041d\u0435 \u0443\u0434\u0430\u0451\u0442\u0441\u044f \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u0432\u044f\u0437\u044c. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443."
    }

    @Test fun humanErrorMapsMarkersInOrder() {
        // Each pair is raw input to expected output. Some inputs carry two markers, which fixes
        // which one wins: a network failure beats account_deleted, and account_deleted beats
        // no_subscription. Null gives the generic message. The "mobile:" and "api:" prefixes get
        // their own messages, while "panic: a: b" and the English "Server down" both fall to the
        // retry message. A Cyrillic message with no marker comes back unchanged.
        val cases = listOf(
            null to GENERIC,
            "Dial TCP 10.0.0.1: i/o timeout (account_deleted)" to NETWORK,
            "rate_limited" to ATTEMPTS,
            "account_deleted; no_subscription" to DELETED,
            "no_subscription" to NO_SUB,
            "unexpected token at 3" to DATA,
            "mobile: start failed" to MOBILE,
            "api: 500" to API,
            "panic: a: b" to RETRY,
            "Server down" to RETRY,
            "Сервер на обслуживании" to "Сервер на обслуживании",
        )
        // The raw input is used as the assertion message, so a failure names the case that broke.
        cases.forEach { (raw, want) -> assertEquals(raw, want, humanError(raw)) }
        // The predicates are applied to humanError's output, not to the raw text, so these markers
        // must map to messages the predicates can pick out. The upper-case DEVICE_LIMIT still
        // counts.
        assertTrue(isDeviceRevoked(humanError("device_revoked")))
        assertTrue(isDeviceLimit(humanError("DEVICE_LIMIT reached")))
    }

    @Test fun reasonToErrorMapping() {
        assertEquals(BagConnectionError.NoInternet, reasonToError("no_network", "d", ""))
        // For system_conflict the app name wins when it is non-empty; otherwise the detail is
        // used, so ("Other", "") gives Other and ("d", "App") gives App.
        assertEquals(BagConnectionError.OtherVpnDetected("Other"), reasonToError("system_conflict", "Other", ""))
        assertEquals(BagConnectionError.OtherVpnDetected("App"), reasonToError("system_conflict", "d", "App"))
        // An unknown reason becomes Internal carrying the detail, or the reason itself when the
        // detail is empty.
        assertEquals(BagConnectionError.Internal("boom"), reasonToError("weird", "boom", ""))
        assertEquals(BagConnectionError.Internal("weird"), reasonToError("weird", "", ""))
    }
}
