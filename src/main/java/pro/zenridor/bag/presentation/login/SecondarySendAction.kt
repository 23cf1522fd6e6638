/*
 * Builds a lambda with the same arguments and body as primarySendAction, so both actions run the
 * identical loginScreenSend path. A change to send behaviour belongs in loginScreenSend if both
 * actions must stay in step.
 */
package pro.zenridor.bag.presentation.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import pro.zenridor.bag.tunnel.ApiTunnelController

internal fun secondarySendAction(
  scope: CoroutineScope,
  busy: MutableState<Boolean>,
  error: MutableState<String?>,
  note: MutableState<String?>,
  tunnel: ApiTunnelController,
  email: MutableState<String>,
  codeSent: MutableState<Boolean>,
  code: MutableState<String>,
  retryAfter: MutableIntState,
  lastFailAt: MutableState<Long>,
): () -> Unit = {
  loginScreenSend(scope, busy, error, note, tunnel, email, codeSent, code, retryAfter, lastFailAt)
}
