/*
 * Sends the trimmed key through loginKey, then calls refresh, so refresh never runs if loginKey
 * throws.
 */
package pro.zenridor.bag.presentation.login

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.tunnel.ApiTunnelController

internal suspend fun loginKeyRefresh(controller: ApiTunnelController, keyDelegate: MutableState<String>) {
  controller.loginKey(keyDelegate.value.trim())
  controller.refresh()
}
