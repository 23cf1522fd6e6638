/*
 * Shows two home-screen notices: one that offers to report or dismiss the app's last crash, and
 * one that offers a trial or subscription once the free traffic plan is nearly or fully used. Both
 * are composables that keep their own busy and sent state in `remember`. Their actions run in a
 * coroutine scope tied to the composition. Network calls go through `ApiTunnelController`.
 * Snoozing is read from and written to `UiPrefs`, so the nudge card stays hidden for each stage
 * until the stored time passes.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.FreePlan
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.domain.dayMonthText
import pro.zenridor.bag.domain.formatBytesLeft
import pro.zenridor.bag.domain.nowEpochMillis
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.l10n.trf
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.payLinksAllowed
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.tunnel.ApiTunnelController

private const val SLOW_HINT_S = 8

private const val SLOW_RESERVE_S = 18

// Lower bound of the speed graph's scale.
private const val GRAPH_FLOOR = 32_000f

// Number of samples shown by the speed graph.
private const val GRAPH_N = 30

private var lastFreePlan: FreePlan? = null

/**
 * Offers to send a report about the app's last crash, or dismiss it.
 */
@Composable
private fun CrashNotice(controller: ApiTunnelController, permissions: DevicePermissions, inUiError: Boolean) {
  val epoch by controller.serviceEpoch.collectAsState()
  // Re-read the stored crash whenever the service restarts or the UI-error flag changes.
  val die = remember(epoch, inUiError) { permissions.uiCrash() }
  var sent by remember { mutableStateOf(false) }
  var sending by remember { mutableStateOf(false) }
  val scope = rememberCoroutineScope()
  // `sent` is local state, so a hidden notice reappears only when this composable enters the
  // composition again.
  if (sent || (!inUiError && die == null)) return
  Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
    BagNotice(
      text = tr(
        if (sending) "Отправляю отчёт…"
        else "В прошлый раз приложение закрылось с ошибкой. Отправьте отчёт, чтобы мы её исправили.",
      ),
      accent = BagColors.Warn,
      Icon = BagIcons.Warning,
      actionText = if (sending) null else tr("Отправить отчёт"),
      onAction = {
        sending = true
        scope.launch {
          // The crash is cleared only after `reportCrash` returns. On failure, `sending` resets
          // and the notice shows its action again so the user can retry.
          try {
            controller.reportCrash(die)
            permissions.clearUiCrash()
            sent = true
          } catch (e: Throwable) {
          } finally {
            sending = false
          }
        }
      },
    )
    // The dismiss button is hidden while the report is being sent.
    if (!sending) BagTextButton(
            tr("Не отправлять"),
            {
              // The crash is cleared and the notice hidden before the dismiss call, so it
              // disappears even if that call fails.
              permissions.clearUiCrash()
              sent = true
              scope.launch {
                runCatching { controller.dismissCrashReport() }
              }
            },
            color = BagColors.Hint,
    )
  }
}

/**
 * Card shown when the free traffic is nearly or fully used up.
 */
@Composable
private fun FreeNudge(plan: FreePlan, controller: ApiTunnelController, prefs: UiPrefs?) {
  // A zero or negative limit, or no preferences, means no card at all.
  if (plan.limitBytes <= 0L || prefs == null) return

  val exhausted = plan.usedBytes >= plan.limitBytes
  val nudgeStage =
    when {
      exhausted -> "out"
      // Integer math: with a limit of 1000 bytes, 800 used gives "near", while 799 shows nothing.
      plan.usedBytes >= plan.limitBytes * 8L / 10L -> "near"
      else -> return // below 80% of the limit: no card
    }
  // A trial counts only when at least one day is offered, which also keeps `plural3` from getting
  // zero.
  val trial = plan.trialAvailable && plan.trialDays > 0
  // Without a trial or a payment link there is nothing to offer.
  if (!trial && !payLinksAllowed) return
  // The snooze deadline is stored per stage, so a snoozed "near" card does not hide the "out"
  // card.
  if (prefs.nudgeSnoozedUntil(nudgeStage) > nowEpochMillis()) return

  val scope = rememberCoroutineScope()
  var busyNow by remember { mutableStateOf(false) }
  var error by remember { mutableStateOf<String?>(null) }

  // Report once per stage that the card was shown; failures are ignored.
  LaunchedEffect(nudgeStage) {
    runCatching {
      controller.api.freeNudge(nudgeStage, "shown")
    }.getOrNull()
    Unit
  }
  val left = (plan.limitBytes - plan.usedBytes).coerceAtLeast(0L)
  val resetsAt = plan.resetsAt.dayMonthText()
  val sub =
    if (exhausted) tr("Бесплатные гигабайты закончились")
    else trf("Осталось {left} бесплатно", "left" to left.formatBytesLeft())
  val body =
    when {
      // An empty reset date falls back to the text without a date.
      exhausted && resetsAt.isNotEmpty() ->
        trf(
          "Снова будут {date}. С подпиской — без лимита и все страны уже сейчас.",
          "date" to resetsAt,
        )
      exhausted -> tr("С подпиской — без лимита и все страны уже сейчас.")
      else -> tr("С подпиской — без лимита и все страны.")
    }
  val buttonText =
    when {
      busyNow -> tr("Включаю…")
      trial ->
        plural3(
          plan.trialDays,
          "Попробовать {n} день бесплатно",
          "Попробовать {n} дня бесплатно",
          "Попробовать {n} дней бесплатно",
        )
      else -> tr("Оформить подписку")
    }
  Spacer(Modifier.height(12.dp))
  val errorText = error
  // A failed action replaces the body with the exception message until the next tap clears it; a
  // null message leaves the body shown.
  val shownBody = errorText ?: body
  BagNotice(
    text = shownBody,
    accent = if (exhausted) BagColors.Warn else BagColors.Brand,
    Icon = BagIcons.Crown,
    actionText = buttonText,
    onAction = {
      busyNow = true
      error = null
      scope.launch {
        try {
          controller.api.freeNudge(nudgeStage, if (trial) "trial" else "subscribe")
        } catch (e: Throwable) {
          error = e.message
        } finally {
          busyNow = false
        }
      }
    },
    caption = sub,
    dismissText = tr("Не сейчас"),
    onDismiss = {
      prefs.snoozeNudge(nudgeStage, exhausted)
      scope.launch {
        runCatching { controller.api.freeNudge(nudgeStage, "dismissed") }
      }
    },
  )
}

/**
 * Picks a Russian plural form from the last digits: 1 and 21 give `one`; 2, 3, 4 and 22 give
 * `few`; 5, 11 and 12 to 14 give `many`. Negative counts always fall to `many`.
 */
private fun plural3(count: Int, one: String, few: String, many: String): String {
    val mod10 = count % 10
    val mod100 = count % 100
    return when {
        mod10 == 1 && mod100 != 11 -> one
        mod10 in 2..4 && (mod100 < 12 || mod100 > 14) -> few
        else -> many
    }
}
