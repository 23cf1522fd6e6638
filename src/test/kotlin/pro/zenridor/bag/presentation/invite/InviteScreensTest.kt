/*
 * Drives InviteScreen, DevicesScreen and LinkTvScreen through the controller c and the api from
 * StandInScreenTest, after a fresh anonymous sign-in before each test. Each screen action is
 * checked against what the api reports afterwards, such as the devices list or the referral url.
 * waitForText and await poll until the screen or the core catches up. DevicePermissions is
 * replaced by objects that record shared text or return a scanned QR link. scannedCode is checked
 * as a plain function at the end.
 */
package pro.zenridor.bag.presentation.invite

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.presentation.StandInScreenTest
import pro.zenridor.mobile.CoreStandIn

/** Invite, Devices and Link TV with the real controller and BagApi over HTTP to the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class InviteScreensTest : StandInScreenTest() {
    /**
     * The !! fails setup at once if signupAnon gives no key.
     */
    @Before fun signIn() { runBlocking { c.loginKey(api.signupAnon()!!) } }

    /**
     * Returns the device names as a set, so checks only test membership and count.
     */
    private fun deviceNames() = runBlocking { api.devices() }.devices.map { it.name }.toSet()

    @Test fun inviteSharesTheLinkOrCopiesIt() {
        val shared = mutableListOf<String>()
        // shareText records the text instead of opening a share sheet.
        rule.setContent { InviteScreen(c, object : DevicePermissions { override fun shareText(text: String) = shared.add(text) }) }
        waitForText("Поделиться ссылкой")
        // Reads the url after the screen is up, to compare the exact text that is shared and
        // copied.
        val url = runBlocking { api.referral() }.url

        rule.onNodeWithText("Поделиться ссылкой").performClick()
        assertEquals(listOf("Попробуй BAG: $url"), shared)
        // Sharing alone does not copy, so no copy notice appears yet.
        rule.onNodeWithText("Ссылка скопирована").assertDoesNotExist()

        rule.onNodeWithText(url).performScrollTo().performClick()
        rule.onNodeWithText("Ссылка скопирована").assertExists()
        // The Robolectric clipboard should hold the url as its first item.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(url, clip.getItemAt(0).text.toString())
    }

    @Test fun devicesListAndUnbindAfterConfirmation() {
        // Registers a second device on the account, so the list starts at two of five.
        runBlocking { api.approveDeviceLogin(CoreStandIn.otherDeviceLogin("Гостиная", "android-tv")) }
        rule.setContent { DevicesScreen(c) }
        waitForText("Занято 2 из 5")
        rule.onNodeWithText("Android TV", substring = true).assertExists()
        rule.onNodeWithText("это устройство", substring = true).assertExists()

        // Only the other device has the button; its dialog asks before anything is unbound.
        rule.onNodeWithText("Отвязать").performClick()
        waitForText("Отвязать «Гостиная»?")
        // The row button only opened the dialog, so the core still has both devices.
        assertEquals(2, deviceNames().size)
        // The dialog's confirm button has the same text as the row button, and onLast picks it.
        rule.onAllNodesWithText("Отвязать").onLast().performClick()
        // Polls the core until the unbind lands before checking the count on screen.
        await { deviceNames().size == 1 }
        waitForText("Занято 1 из 5")
        rule.onNodeWithText("Гостиная").assertDoesNotExist()
    }

    @Test fun linkTvTypedOrScannedCodeShowsTheDeviceAndApproves() {
        // Both codes are entered in lower case, so the screen and scannedCode must normalise case.
        val typed = CoreStandIn.otherDeviceLogin("Гостиная", "android-tv", "NL")
        val scanned = CoreStandIn.otherDeviceLogin("Ноутбук", "windows")
        val camera = object : DevicePermissions {
            override val canScanQr get() = true
            // Returns a link whose c parameter carries the second code, on a host that scannedCode
            // accepts.
            override suspend fun scanQr() = "https://tv.panel.example/login?c=" + scanned.lowercase()
        }
        var done = 0
        rule.setContent { LinkTvScreen(c, camera) { done++ } }

        rule.onNode(hasSetTextAction()).performTextInput(typed.lowercase())
        rule.onNodeWithText("Подтвердить вход").performClick()
        // The confirmation shows the device name, its kind and the country from the login.
        waitForText("«Гостиная», Android TV, Нидерланды")
        rule.onNodeWithText("Разрешить вход").performClick()
        waitForText("Вход разрешён")
        assertEquals(true, "Гостиная" in deviceNames())

        // Starts a second code on the same screen. The done callback fires only on the final
        // button, so it counts one.
        rule.onNodeWithText("Ещё одно устройство").performClick()
        rule.onNodeWithText("Сканировать QR").performClick()
        waitForText("«Ноутбук», Windows")
        rule.onNodeWithText("Разрешить вход").performClick()
        waitForText("Вход разрешён")
        rule.onNodeWithText("Готово").performClick()
        assertEquals(1, done)
        assertEquals(true, "Ноутбук" in deviceNames())
    }

    @Test fun linkTvUnknownCodeAsksWithTheCodeAndKeepsItWhenRefused() {
        rule.setContent { LinkTvScreen(c, object : DevicePermissions {}) }
        rule.onNode(hasSetTextAction()).performTextInput("zzzz-9999")
        rule.onNodeWithText("Подтвердить вход").performClick()
        // The core knows no device for the code: the question names the code itself.
        waitForText("устройство с кодом ZZZZ-9999")
        rule.onNodeWithText("Разрешить вход").performClick()
        // humanError turns the core's error into the text the screen shows.
        waitForText(humanError("code not found"))
        // After the refusal, the field keeps the code in upper case without the hyphen, and the
        // button stays usable.
        rule.onNode(hasSetTextAction() and hasText("ZZZZ9999")).assertExists()
        rule.onNodeWithText("Подтвердить вход").assertIsEnabled()
    }

    /**
     * Accepted inputs are a bare code (trimmed, hyphen removed, upper-cased) and an https link on
     * tv.panel.example with a c parameter. Rejected inputs are a look-alike host, a host with
     * panel.example only as a prefix, plain http and a four-character code. The optional list adds
     * own.example as a host.
     */
    @Test fun scannedTextCountsOnlyAsACodeOrALinkToASiteHost() {
        assertEquals("AB12CD34", scannedCode(" ab12-cd34 "))
        assertEquals("AB12CD34", scannedCode("https://tv.panel.example/x?a=1&c=ab12-cd34"))
        assertEquals(null, scannedCode("https://evilpanel.example/x?c=AB12CD34"))
        assertEquals(null, scannedCode("https://panel.example.evil.example/x?c=AB12CD34"))
        assertEquals(null, scannedCode("http://panel.example/x?c=AB12CD34"))
        assertEquals(null, scannedCode("https://panel.example/x?c=AB12"))
        assertEquals("AB12CD34", scannedCode("https://own.example/?c=AB12CD34", listOf("own.example")))
    }
}
