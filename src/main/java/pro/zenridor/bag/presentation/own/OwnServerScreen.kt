package pro.zenridor.bag.presentation.own

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import pro.zenridor.bag.data.api.OwnServer
import pro.zenridor.bag.data.api.OwnSocks
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.presentation.home.OwnUi
import pro.zenridor.bag.presentation.home.ownStateText
import pro.zenridor.bag.tunnel.ApiTunnelController
import java.util.Locale

// Карточка «Свой сервер» — показывается, только если выбранный сервер есть в списке.
@Composable
fun OwnServerScreen(controller: ApiTunnelController, model: HomeViewModel) {
    // Keyed on Unit, so the loop starts once when the screen enters composition and is cancelled
    // when it leaves. Recomposition does not restart it.
    LaunchedEffect(Unit) {
        // Обновляем список серверов раз в 5 секунд, пока экран виден; ошибки запроса пропускаем.
        while (true) {
            awaitOnScreen()
            runCatching { controller.api.ownServers() }.onSuccess { OwnUi.INSTANCE.servers = it }
            delay(5_000)
        }
    }
    // Matches by nodeId against the selection, and the first entry wins if several share it. When
    // nothing matches, the screen renders nothing, but the polling effect above has already been
    // launched and keeps running.
    val server = OwnUi.INSTANCE.servers.firstOrNull { it.nodeId == OwnUi.INSTANCE.selected } ?: return
    val clipboard = LocalClipboardManager.current
    var copied by remember { mutableStateOf<String?>(null) }
    // Each new non-null label restarts the 1.5-second timer, which then clears it. Setting the
    // same label again leaves the key unchanged, so the notice still disappears 1.5 seconds after
    // the first copy.
    LaunchedEffect(copied) { if (copied != null) { kotlinx.coroutines.delay(1_500); copied = null } }
    var passwordVisible by remember { mutableStateOf(false) }
    // While busy is true in the view model's UI state, both the connect button and the go-auto
    // button are disabled.
    val busy = model.ui.collectAsState().value.busy

    Column(
        Modifier
            .fillMaxSize()
            .fadingVerticalScroll()
            .padding(horizontal = BagSpacing.page, vertical = 8.dp),
    ) {
        // 1. Сам сервер: название, статус, кнопка подключения.
        BagGroup(title = tr("СВОЙ СЕРВЕР"), rows = buildList {
            add {
                // The end slot depends on the state string. "down" offers a switch to automatic
                // mode, and "connected" and "unavailable" show no button. Every other value,
                // including unknown ones, offers to connect to this node.
                BagRow(
                    server.name,
                    ownStateText(server.state),
                    endSlot = {
                        when (server.state) {
                            "down" -> BagTextButton(tr("Перейти на авто"), {
                                model.goAuto()
                            }, enabled = !busy)
                            "connected", "unavailable" -> {}
                            else -> BagTextButton(tr("Подключиться"), {
                                model.connectOwn(server.nodeId)
                            }, enabled = !busy)
                        }
                    },
                )
            }
            // An empty host or an empty protocol list drops the row entirely instead of showing a
            // blank value.
            if (server.host.isNotEmpty()) add {
                BagRow(tr("Адрес"), server.host, endSlot = {
                    BagIconButton(BagIcons.Copy, {
                        clipboard.setText(AnnotatedString(server.host))
                        copied = tr("Адрес")
                    })
                })
            }
            if (server.protocols.isNotEmpty()) add {
                // For example, ["a", "b"] is shown as "a · b".
                BagRow(tr("Протоколы"), server.protocols.joinToString(" · "))
            }
        })
        Spacer(Modifier.height(16.dp))
        // 2. SOCKS5 со своими кнопками: хост, порт, логин, пароль, и кнопка «скопировать всё».
        val socks = server.socks
        // A null socks block shows only an explanatory row, with no copy buttons.
        if (socks == null) {
            BagGroup(title = tr("SOCKS5"), rows = listOf {
                BagRow(
                    tr("Включится после первой активации конфига"),
                    tr("SOCKS заработает, когда Bag подключится к серверу хотя бы раз"),
                )
            })
        } else {
            BagGroup(title = tr("SOCKS5"), rows = buildList {
                add { BagRow(tr("Адрес"), socks.host, endSlot = {
                    BagIconButton(BagIcons.Copy, {
                        clipboard.setText(AnnotatedString(socks.host))
                        copied = tr("Адрес")
                    })
                }) }
                add { BagRow(tr("Порт"), socks.port.toString(), endSlot = {
                    BagIconButton(BagIcons.Copy, {
                        clipboard.setText(AnnotatedString(socks.port.toString()))
                        copied = tr("Порт")
                    })
                }) }
                if (socks.user.isNotEmpty()) add { BagRow(tr("Логин"), socks.user, endSlot = {
                    BagIconButton(BagIcons.Copy, {
                        clipboard.setText(AnnotatedString(socks.user))
                        copied = tr("Логин")
                    })
                }) }
                // The mask is always eight dots, whatever the password length. The copy button
                // copies the real password even while it is masked. Tapping the row flips
                // visibility.
                if (socks.password.isNotEmpty()) add { BagRow(
                    tr("Пароль"),
                    if (passwordVisible) socks.password else "••••••••",
                    endSlot = {
                        BagIconButton(BagIcons.Copy, {
                            clipboard.setText(AnnotatedString(socks.password))
                            copied = tr("Пароль")
                        })
                    },
                    onClick = { passwordVisible = !passwordVisible },
                ) }
                // Tapping the row and tapping its icon do the same thing: both copy one URL with
                // encoded credentials.
                add { BagRow(
                    tr("Скопировать всё"),
                    tr("для браузера и программ без нашего приложения"),
                    endSlot = {
                        BagIconButton(BagIcons.Copy, {
                            clipboard.setText(AnnotatedString(socksURL(socks.host, socks.port, socks.user, socks.password)))
                            copied = tr("Всё")
                        })
                    },
                    onClick = {
                        clipboard.setText(AnnotatedString(socksURL(socks.host, socks.port, socks.user, socks.password)))
                        copied = tr("Всё")
                    },
                ) }
            })
            if (socks.password.isNotEmpty()) Text(
                if (passwordVisible) tr("Нажмите на пароль, чтобы скрыть") else tr("Нажмите на пароль, чтобы показать"),
                style = BagTypography.hint,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
            )
        }
        // The notice is shown only while copied is non-null, and the timer above resets it to
        // null.
        copied?.let {
            Spacer(Modifier.height(12.dp))
            BagNotice(tr("Скопировано") + ": $it", BagColors.brand, icon = BagIcons.CheckCircle)
        }
    }
}

fun socksURL(host: String, port: Int, user: String, password: String): String {
    val auth = if (user.isNotEmpty()) {
        val u = urlEncode(user)
        val p = if (password.isNotEmpty()) ":" + urlEncode(password) else ""
        "$u$p@"
    } else ""
    return "socks5://$auth$host:$port"
}

/**
 * Each character that is not an ASCII letter, digit or one of "-._~" is replaced by its UTF-8 bytes as
 * %XX. A space becomes "%20", and '€' becomes "%E2%82%AC". The "and 0xFF" is needed because Byte
 * is signed: without it, 0xE2 would print as "FFFFFFE2".
 */
private fun urlEncode(value: String): String = buildString {
    // Works on bytes, not chars, so each byte of a multi-byte character is tested on its own.
    // Bytes from 0x80 up become chars U+0080 to U+00FF, which never match the allowed set and are
    // always escaped.
    value.encodeToByteArray().forEach { b ->
        val c = (b.toInt() and 0xFF).toChar()
        // "%%" emits a literal percent and "%02X" emits two uppercase hex digits, so ':' (0x3A)
        // becomes "%3A" and '@' becomes "%40". Locale.ROOT keeps the digits ASCII.
        if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c in "-._~") append(c)
        else append("%%%02X".format(Locale.ROOT, c.code))
    }
}
