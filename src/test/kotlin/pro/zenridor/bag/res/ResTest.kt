/*
 * Checks that packaged Compose resources load under Robolectric. readBytes must return the
 * contents of a JSON and a PNG file, and the logo drawable must decode into a painter that is
 * displayed. The rules run ManifestProviders first, then ComponentActivityHost, then the compose
 * rule.
 */
package pro.zenridor.bag.res

import androidx.compose.foundation.Image
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertIsDisplayed
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.painterResource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zenridor.bag.ComponentActivityHost
import pro.zenridor.bag.ManifestProviders
import pro.zenridor.bag.res.Drawable0_commonMainKt.getLogo

@RunWith(RobolectricTestRunner::class)
class ResTest {
    @get:Rule(order = 0) val providers = ManifestProviders()
    @get:Rule(order = 1) val host = ComponentActivityHost()
    @get:Rule(order = 2) val compose = createComposeRule()

    @Test fun readBytesReadsThePackagedFile() {
        val bytes = runBlocking { Res.INSTANCE.readBytes("files/power_body.json") }
        // Extracts the "nm" field with a regex instead of parsing the JSON. A match of power_body
        // shows the right file came back, and the !! fails when nothing matches.
        assertEquals("power_body", Regex("\"nm\":\"([a-z_]+)\"").find(String(bytes))!!.groupValues[1])
        val png = runBlocking { Res.INSTANCE.readBytes("drawable/logo.png") }
        // A PNG file begins with 0x89 followed by P, N and G, so only those four bytes are
        // compared.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
    }

    @Test fun drawablePaints() {
        var painter: Painter? = null
        // also keeps the painter so its intrinsic size can be checked after composition.
        compose.setContent { Image(painterResource(getLogo(Res.drawable.INSTANCE)).also { painter = it }, "logo") }
        compose.onNodeWithContentDescription("logo").assertIsDisplayed()
        // The placeholder is 48 px square; a painter that failed to decode has no such size.
        assertEquals(Size(48f, 48f), painter!!.intrinsicSize)
    }
}
