package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagDialog
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTone
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
private fun LogoutBlock(controller: ApiTunnelController, prefs: UiPrefs) {
    var confirm by remember { mutableStateOf(false) }
    var isDeleteConfirm by remember { mutableStateOf(false) }
    var deleteBusy by remember { mutableStateOf(false) }
    var deleteError by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val status by controller.status.collectAsState()

    BagGroup(
        tr("АККАУНТ"),
        trailingIcon = BagIcons.Key,
        rows = listOfNotNull<@Composable () -> Unit>(
            // Shown only when the account is known to have no e-mail attached.
            if (status?.takeIf { it.emailKnown && it.email.isEmpty() } != null) {
                { EmailMissingRow() }
            } else {
                // listOfNotNull drops this entry, so the group then starts with the logout row.
                null
            },
            {
                // Opening either dialog clears deleteError, so an error from the other action
                // never carries over.
                BagRow(
                    tr("Выйти из аккаунта"),
                    null,
                    { BagIcon(BagIcons.Logout) },
                    onClick = {
                        isDeleteConfirm = false
                        confirm = true
                        deleteError = null
                    },
                    tint = BagColors.danger,
                )
            },
            {
                BagRow(
                    tr("Удалить аккаунт"),
                    null,
                    { BagIcon(BagIcons.Trash) },
                    onClick = {
                        isDeleteConfirm = true
                        confirm = true
                        deleteError = null
                    },
                    tint = BagColors.danger,
                )
            },
        ),
    )
    if (confirm) {
        // The undo hint is added only after a failed delete, never for logout.
        BagDialog(
            tone = if (isDeleteConfirm) BagTone.Danger else BagTone.Warning,
            title = tr(if (isDeleteConfirm) "Удалить аккаунт?" else "Выйти из аккаунта?"),
            message = if (isDeleteConfirm) {
                tr("Аккаунт удалится навсегда вместе с подпиской, оставшимися днями, бонусами, устройствами и историей. Туннель сразу отключится на всех устройствах. В течение 30 дней удаление можно отменить через поддержку.")
            } else {
                tr("Туннель отключится, и это устройство выйдет из аккаунта. Настройки и свои подключения останутся. Войти снова можно по почте или по ключу.")
            },
            primary = tr(if (isDeleteConfirm) "Удалить навсегда" else "Выйти"),
            onPrimary = {
                // Ignore repeated taps while a request is running.
                if (!deleteBusy) {
                    // The busy check runs before launching, so taps that arrive while a request is
                    // running start no second request; the flag itself is set inside the
                    // coroutine.
                    scope.launch {
                        deleteBusy = true
                        deleteError = null
                        try {
                            // isDeleteConfirm is read when the coroutine runs; both rows set it
                            // before opening the dialog.
                            if (isDeleteConfirm) {
                                deleteAccountNow(controller, prefs)
                            } else {
                                logOut(controller, prefs)
                            }
                        } catch (e: Exception) {
                            // A null exception message leaves no error text, and then no undo hint
                            // either.
                            deleteError = e.message
                        } finally {
                            // Runs after success and failure alike, so the primary button never
                            // stays stuck busy.
                            deleteBusy = false
                        }
                    }
                }
            },
            onSecondary = { confirm = false },
            icon = if (isDeleteConfirm) BagIcons.Trash else BagIcons.Logout,
            busyPrimary = deleteBusy,
            errorText = deleteError,
            actions = if (isDeleteConfirm && deleteError != null) {
                { DeleteUndoHint() }
            } else {
                null
            },
        )
    }
}

@Composable
private fun PolicyCard(info: PolicyInfo, safeAction: () -> Unit) {
    // Rebuilt on every recomposition; only confirmReset is remembered.
    val rows = mutableListOf<@Composable () -> Unit>()
    rows.add { policyFirstItem(info) }
    var confirmReset by remember { mutableStateOf(false) }
    // The reset row appears only when the user changed at least one recommended setting.
    if (info.userSet.isNotEmpty()) {
        rows.add { policyResetRow(onClick = { confirmReset = true }) }
    }
    BagGroup(tr("РЕКОМЕНДАЦИИ BAG"), rows = rows)
    if (confirmReset) {
        // The disclosure lists labels of changed settings, skipping ones without a label and
        // repeats. Primary closes the dialog before running safeAction.
        BagDialog(
            tone = BagTone.Warning,
            title = tr("Вернуть рекомендованные?"),
            message = tr("Эти настройки вы меняли сами — они вернутся к советам BAG:"),
            primary = tr("Вернуть"),
            onPrimary = {
                confirmReset = false
                safeAction()
            },
            onSecondary = { confirmReset = false },
            icon = BagIcons.Refresh,
            disclosure = info.userSet.mapNotNull { userSetLabel(it) }.distinct(),
            notice = tr("Вход, свои подключения и добавленные вами сайты не изменятся."),
        )
    }
}
