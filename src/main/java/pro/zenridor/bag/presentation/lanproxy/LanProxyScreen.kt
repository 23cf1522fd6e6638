/*
 * Lets the user edit the LAN proxy settings held behind the tunnel's API, so that other devices on
 * the same network can use it. A one-time effect loads the current settings into local Compose
 * state, and every field edits that state directly. The state is compared with the loaded snapshot
 * to warn before leaving with unsaved edits. Save sends the state back as a SettingsUpdate and
 * then calls onSaved or shows an error. Turning the proxy on fills in a missing login and
 * password, and AddressCard shows what to type on the other device.
 */
package pro.zenridor.bag.presentation.lanproxy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.LanProxy
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.presentation.LeaveGuard
import pro.zenridor.bag.tunnel.ApiTunnelController
import java.security.SecureRandom
import kotlin.random.Random

@Composable
fun LanProxyScreen(tunnel: ApiTunnelController, onSaved: () -> Unit) {
  // Snapshot of the proxy settings as last loaded; it stays null until the load succeeds, which
  // keeps Save disabled and the leave guard off.
  var loaded by remember { mutableStateOf<LanProxy?>(null) }
  var enabled by remember { mutableStateOf(false) }
  // Kept as text so the field can hold partial input; 10809 is also the port sent on save when
  // this text does not parse.
  var port by remember { mutableStateOf("10809") }
  var user by remember { mutableStateOf("") }
  var pass by remember { mutableStateOf("") }
  var addr by remember { mutableStateOf("") }
  var busy by remember { mutableStateOf(false) }
  var error by remember { mutableStateOf<String?>(null) }
  val scope = rememberCoroutineScope()
  val clipboard = LocalClipboardManager.current

  // Runs once when the screen enters composition; a failure leaves loaded null, so the form stays
  // editable but cannot be saved.
  LaunchedEffect(Unit) {
    try {
      val s = tunnel.api.settings()
      loaded = s.lanProxy
      enabled = s.lanProxy.enabled
      port = s.lanProxy.port.toString()
      user = s.lanProxy.user
      pass = s.lanProxy.pass
      // The status value is read once here, so a LAN address that changes later is not reflected
      // until the screen is recreated.
      addr = tunnel.status.value?.lanAddr ?: ""
    } catch (e: Throwable) {
      error = humanError(e.message)
    }
  }

  Column(
    Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp).fadingVerticalScroll(),
  ) {
    val lp = loaded
    // Port and login are compared trimmed, the same way save sends them, so " 10809" against a
    // loaded 10809 does not count as an edit; the password is compared as is.
    LeaveGuard(
      lp != null &&
        (enabled != lp.enabled || port.trim() != lp.port.toString() || user.trim() != lp.user || pass != lp.pass),
    )
    Text(
      tr("Телевизор, приставка или второй компьютер в той же сети пускают трафик через ваш туннель. Логин и пароль обязательны."),
      modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
      style = BagTypography.hint,
    )
    BagGroup(
      tr("ПРОКСИ"),
      rows = listOf<@Composable () -> Unit>(
        {
          // The switch and the whole-row click both set enabled and fill blank credentials the
          // same way, so either path leaves the proxy with a login and password.
          BagRow(
            tr("Включить прокси"),
            if (enabled) {
              // The subtitle shows the raw port text, so it updates as the user types.
              trf("порт {port} · работает, когда туннель включён", "port" to port)
            } else {
              tr("SOCKS5 и HTTP на одном порту")
            },
            trailing = {
              BagSwitch(
                enabled,
                onChange = { on ->
                  enabled = on
                  // Fill in credentials so the proxy never starts without a login and password
                  if (on && user.isBlank()) user = "bag${Random.nextInt(9000) + 1000}"
                  if (on && pass.isEmpty()) pass = randomPass()
                },
              )
            },
            onClick = toggleOf(
              enabled,
              onChange = { on ->
                enabled = on
                if (on && user.isBlank()) user = "bag${Random.nextInt(9000) + 1000}"
                if (on && pass.isEmpty()) pass = randomPass()
              },
            ),
          )
        },
        {
          Column(Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 14.dp)) {
            // Non-digits are dropped as they are typed, e.g. "80a8" becomes "808"; empty text is
            // still possible and falls back to 10809 on save.
            BagField(
              value = port,
              onValueChange = { port = it.filter(Char::isDigit) },
              label = tr("Порт"),
              modifier = Modifier.fillMaxWidth(),
              keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            Spacer(Modifier.height(12.dp))
            BagField(
              value = user,
              onValueChange = { user = it },
              label = tr("Логин"),
              modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            BagField(
              value = pass,
              onValueChange = { pass = it },
              label = tr("Пароль"),
              modifier = Modifier.fillMaxWidth(),
            )
          }
        },
      ),
    )
    // The connection details are shown as soon as the switch is on, before the change is saved.
    if (enabled) {
      Spacer(Modifier.height(16.dp))
      BagCard(Modifier.fillMaxWidth()) {
        AddressCard(addr = addr, port = port, user = user, pass = pass, clipboard = clipboard)
      }
    }
    error?.let {
      Spacer(Modifier.height(12.dp))
      BagNotice(it, color = BagColors.danger, icon = BagIcons.XCircle)
    }
    Spacer(Modifier.height(16.dp))
    BagButton(
      text = tr("Сохранить"),
      enabled = loaded != null,
      loading = busy,
      onClick = {
        scope.launch {
          // Clears the previous error so that only the result of this attempt is shown.
          busy = true
          error = null
          runCatching {
            // A port text that does not parse as an Int, such as an empty field, is sent as 10809;
            // the login is trimmed but the password is sent unchanged.
            tunnel.api.updateSettings(
              SettingsUpdate(
                lanProxy = LanProxy(
                  enabled = enabled,
                  port = port.trim().toIntOrNull() ?: 10809,
                  user = user.trim(),
                  pass = pass,
                ),
              ),
            )
          }
            .onFailure { error = humanError(it.message) }
            .onSuccess { onSaved() }
          // Reached after either outcome because runCatching catches the failure, so the button
          // never stays stuck in its loading state.
          busy = false
        }
      },
    )
    Spacer(Modifier.height(10.dp))
    Text(
      tr("На устройстве в настройках Wi-Fi выберите прокси «вручную» и введите адрес, порт, логин и пароль. Работает, пока туннель включён."),
      style = BagTypography.hint,
    )
  }
}

/**
 * Shows the address to enter on the other device plus the login and password, with one button that
 * copies all three as separate lines.
 */
@Composable
private fun AddressCard(
  addr: String,
  port: String,
  user: String,
  pass: String,
  clipboard: ClipboardManager,
) {
  Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
    Text(tr("Ввести на устройстве"), style = BagTypography.label)
    Spacer(Modifier.height(8.dp))
    // An empty addr is replaced by a localized placeholder followed by ":" and the port; a
    // non-empty addr is shown exactly as given.
    val address = addr.ifEmpty { tr("адрес этого компьютера") + ":" + port }
    val creds = user + "  ·  " + pass
    Row {
      SelectionContainer(Modifier.weight(1f)) {
        Text(address, fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Monospace)
      }
      BagIconButton(
        icon = BagIcons.Copy,
        tint = BagColors.hint,
        size = 18.dp,
        onClick = {
          clipboard.setText(AnnotatedString("$address\n$user\n$pass"))
        },
      )
    }
    SelectionContainer {
      Text(creds, color = BagColors.hint, fontSize = 14.sp, fontFamily = FontFamily.Monospace)
    }
  }
}

/**
 * Builds a 10-character password, each character drawn by SecureRandom from a 31-symbol alphabet
 * that omits i, l, o, 0 and 1.
 */
private fun randomPass(): String {
  // Used for its length in nextInt, so every index from 0 to 30 can be drawn.
  val alphabet = "abcdefghjkmnpqrstuvwxyz23456789"
  val random = SecureRandom()
  return (1..10).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
}
