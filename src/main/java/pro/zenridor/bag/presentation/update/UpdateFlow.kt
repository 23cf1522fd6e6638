/*
 * Runs an app update by choosing one route: a store updater, an in-app download and install, or
 * opening the update web page. One shared instance holds the API client, an install guard and
 * Compose-observable asked and error values for the UI. start is the entry point: it clears error,
 * then hands off to play, site, install or downloadUpdate. In-app routes use the api set through
 * of.
 */
package pro.zenridor.bag.presentation.update

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.UpdateInfo
import pro.zenridor.bag.platform.AppUpdates
import pro.zenridor.bag.platform.Features_androidKt.getDesktopPlatform
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.platform.Features_androidKt.updateLink

// Логика обновления приложения.
class UpdateFlow private constructor() {
    private var api: BagApi? = null
    /**
     * Blocks overlapping installs and is reset in finally, so a failed install does not block
     * later tries.
     */
    private var installing = false

    var asked by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)

    // Пустой адрес из ответа заменяется адресом сайта по умолчанию.
    private fun link(info: UpdateInfo): String {
        val url = info.url
        return updateLink(if (url.isEmpty()) "https://app-site.example" else url)
    }

    /**
     * True if a store updater exists, or if the server allows in-app updates, an api is set, and a
     * file installer or the desktop platform can apply it.
     */
    fun inApp(info: UpdateInfo) =
        AppUpdates.play != null || (info.inApp && api != null &&
            (AppUpdates.installFile != null || getDesktopPlatform()))

    suspend fun install(info: UpdateInfo) {
        val d = info.download
        // Only a download in state "ready" is installed, and a call made during an install returns
        // at once.
        if (d == null || d.state != "ready" || installing) return
        installing = true
        try {
            val installFile = AppUpdates.installFile
            if (installFile == null) {
                try { api!!.installUpdate() } catch (e: Throwable) { error = e.message }
            } else {
                try { installFile(d.path, d.sha256) } catch (e: Throwable) { error = e.message ?: e.toString() }
            }
        } finally {
            installing = false
        }
    }

    fun site(info: UpdateInfo) { openUrl(link(info)) }

    suspend fun start(info: UpdateInfo) {
        error = null
        val play = AppUpdates.play
        if (play != null) { play(info.required); return }
        if (!inApp(info)) { site(info); return }
        val d = info.download
        if (d != null && d.state == "ready") { install(info); return }
        // asked is set before the download request and is cleared here only if that request
        // throws.
        asked = true
        try { api!!.downloadUpdate() }
        catch (e: Throwable) { error = e.message; asked = false }
    }

    companion object {
        private val one = UpdateFlow()

        // Единственный экземпляр; api заменяется, только если передан.
        fun of(api: BagApi?): UpdateFlow {
            val flow = one
            // Passing null keeps the api set by an earlier call.
            if (api != null) flow.api = api
            return flow
        }
    }
}
