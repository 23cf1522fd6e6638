/*
 * The Home screen (facade HomeScreenKt): the power button with the title and status line over it,
 * the notices and cards the tunnel state calls for, the free plan, the speed and the server picker.
 * HomeScreen chooses the layout and HomePanel lays one panel out; the pieces follow in the order
 * HomePanel uses them.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.FreePlan
import pro.zenridor.bag.data.api.GameStatus
import pro.zenridor.bag.data.api.GamesUpdate
import pro.zenridor.bag.data.api.SpecialQuota
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.LocalLiteGraphics
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagProgressBar
import pro.zenridor.bag.design.components.BagSwap
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.FlagBadge
import pro.zenridor.bag.design.components.MatrixRain
import pro.zenridor.bag.design.components.PowerButton
import pro.zenridor.bag.design.components.ProbingDots
import pro.zenridor.bag.design.components.bagClickable
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.design.splash.BackdropFade
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.BagConnectionError
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.Dates_androidKt.nowEpochMillis
import pro.zenridor.bag.domain.ErrorsKt.isDeviceLimit
import pro.zenridor.bag.domain.FormatKt.elapsedText
import pro.zenridor.bag.domain.FormatKt.formatBytes
import pro.zenridor.bag.domain.FormatKt.formatBytesLeft
import pro.zenridor.bag.domain.FormatKt.formatSpeed
import pro.zenridor.bag.domain.Format_androidKt.parseIsoMillis
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.domain.dayMonthText
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.FeaturesKt.getPayLinksAllowed
import pro.zenridor.bag.platform.NoPermissions
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.presentation.notices.NoticeUi
import pro.zenridor.bag.presentation.notices.NoticesStore
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.bag.tunnel.DemoMode

/*
 * Shows two home-screen notices: one that offers to report or dismiss the app's last crash, and
 * one that offers a trial or subscription once the free traffic plan is nearly or fully used. Both
 * are composables that keep their own busy and sent state in `remember`. Their actions run in a
 * coroutine scope tied to the composition. Network calls go through `ApiTunnelController`.
 * Snoozing is read from and written to `UiPrefs`, so the nudge card stays hidden for each stage
 * until the stored time passes.
 */
private const val SLOW_HINT_S = 8

private const val SLOW_RESERVE_S = 18

// Lower bound of the speed graph's scale.
private const val GRAPH_FLOOR = 32_000f

// Number of samples shown by the speed graph.
private const val GRAPH_N = 30

/** Последний известный бесплатный тариф — чтобы карточка не мигала при пересоздании. */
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
      color = BagColors.Warn,
      icon = BagIcons.Warning,
      actionLabel = if (sending) null else tr("Отправить отчёт"),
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
  if (!trial && !getPayLinksAllowed()) return
  // The snooze deadline is stored per stage, so a snoozed "near" card does not hide the "out"
  // card.
  if (prefs.nudgeSnoozedUntil(nudgeStage) > nowEpochMillis()) return

  val scope = rememberCoroutineScope()
  // Held as states so the trial helper can set them from its coroutine.
  val busyState = remember { mutableStateOf(false) }
  var busyNow by busyState
  val errorState = remember { mutableStateOf<String?>(null) }
  var error by errorState

  // Report once per stage that the card was shown; failures are ignored.
  LaunchedEffect(nudgeStage) {
    runCatching {
      controller.api.freeNudge(nudgeStage, "shown")
    }.getOrNull()
    Unit
  }
  val left = (plan.limitBytes - plan.usedBytes).coerceAtLeast(0L)
  val resetsAt = dayMonthText(plan.resetsAt)
  val sub =
    if (exhausted) tr("Бесплатные гигабайты закончились")
    else trf("Осталось {left} бесплатно", "left" to formatBytesLeft(left))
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
        trf(plural3(
          plan.trialDays,
          "Попробовать {n} день бесплатно",
          "Попробовать {n} дня бесплатно",
          "Попробовать {n} дней бесплатно",
        ), "n" to plan.trialDays.toString())
      else -> tr("Оформить подписку")
    }
  Spacer(Modifier.height(12.dp))
  val errorText = error
  // A failed action replaces the body with the exception message until the next tap clears it; a
  // null message leaves the body shown.
  val shownBody = errorText ?: body
  BagNotice(
    text = shownBody,
    color = if (exhausted) BagColors.Warn else BagColors.Brand,
    icon = BagIcons.Crown,
    actionLabel = buttonText,
    onAction = {
      busyNow = true
      error = null
      scope.launch {
        try {
          // The trial reports "trial" and starts it; otherwise "pay" reports and opens the cabinet.
          if (trial) startFreeTrial(controller, nudgeStage, errorState, busyState)
          else payFreeNudge(controller, nudgeStage)
        } catch (e: Throwable) {
          error = e.message
        } finally {
          busyNow = false
        }
      }
    },
    title = sub,
    secondaryLabel = tr("Не сейчас"),
    onSecondary = {
      // Snoozed for a day once the traffic is out, for a week while it is only near.
      prefs.snoozeNudge(nudgeStage, nowEpochMillis() + if (exhausted) 86_400_000L else 604_800_000L)
      scope.launch {
        laterFreeNudge(controller, nudgeStage)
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

/*
 * Shows the home screen. It reads the view model's UI state, stores the server a connection came
 * up on into UI prefs, and then lays out one or two panels along with a stack of cards. The layout
 * is a side-by-side row, a scrolling column or a fixed column, chosen from the window size and
 * font scale. The panel lambda wraps HomePanel and gets a different index and fill flag in each
 * layout. The cards lambda stacks notices, own servers and the server picker.
 */
/**
 * Each optional collaborator left null drops its card. A null prefs stops the last server being
 * saved and gives the picker empty strings.
 */
@Composable
fun HomeScreen(
    vm: HomeViewModel,
    android: Boolean,
    controller: ApiTunnelController? = null,
    onServers: () -> Unit,
    onSelectServer: () -> Unit,
    permissions: DevicePermissions = NoPermissions.INSTANCE,
    onDevices: () -> Unit = {},
    notices: NoticesStore? = null,
    onNotice: () -> Unit = {},
    prefs: UiPrefs? = null,
    onAcceptFreeNudge: (Int) -> Unit = {},
) {
    val ui by vm.ui.collectAsState()
    val state = ui.state
    // This is null unless the tunnel is connected. Its server label keys the effect below, so the
    // effect reruns only when that label changes.
    val connected = state as? TunnelState.Connected

    // Remember the server the tunnel came up on, so the picker can offer it again.
    LaunchedEffect(connected?.server?.label) {
        // A disconnect changes the key to null, so the effect reruns, but it finds no server and
        // writes nothing.
        val server = (state as? TunnelState.Connected)?.server
        if (server != null) {
            prefs?.rememberLastServer(shownName(server, ui), server.countryCode)
        }
    }
    // Nothing is drawn until the session status arrives.
    val status = ui.status ?: return
    // Either the view model's own flag or the tunnel state can mark the screen as busy.
    val busy = ui.busy || state.isBusy
    // The spinner shows only while connecting — not once the tunnel is up.
    val showSpinner = busy && !state.isUp && !ui.disconnecting

    Box(Modifier.fillMaxSize()) {
        // The backdrop fades in with the default timing and fades out over 700 ms.
        if (android) {
            AnimatedVisibility(showSpinner, enter = fadeIn(), exit = fadeOut(tween(700))) {
                ConnectingBackdrop()
            }
        }
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // Wide, short windows put the two halves side by side.
            val landscape = maxWidth > maxHeight * 1.3f && maxHeight < 500.dp
            // The outer height is captured here because each panel's own BoxWithConstraints
            // reports its own, smaller bounds.
            val height = maxHeight
            val cards: @Composable () -> Unit = {
                if (notices != null) {
                    NoticesCard(notices, onNotice)
                }
                if (controller != null) {
                    OwnServersBlock(controller, vm, busy, onAcceptFreeNudge)
                }
                ServerPicker(
                    ui,
                    status,
                    busy,
                    onSelectServer,
                    // The picker takes the country code first, then the name.
                    prefs?.lastServerCountry ?: "",
                    prefs?.lastServerLabel ?: "",
                )
            }
            // The landscape halves pass index 1 and 2, and both column layouts pass 0. Fill is
            // true only in the scrolling column. Every panel gets the cards lambda.
            val panel: @Composable (Modifier, Int, Boolean) -> Unit = { modifier, index, fill ->
                BoxWithConstraints(modifier.animateContentSize()) {
                    HomePanel(
                        fill, height, index, controller, permissions, status, state, busy,
                        onServers, showSpinner, cards, ui, vm, prefs, onDevices,
                    )
                }
            }
            val desktop = LocalBagLayout.current == BagLayout.Desktop
            // Short windows and enlarged fonts get a scrolling column.
            val scroll = !landscape &&
                (maxHeight < (if (desktop) 480.dp else 800.dp) || LocalDensity.current.fontScale > 1f)
            if (landscape) {
                Row(Modifier.fillMaxSize().padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 12.dp)) {
                    // In landscape the cards are not placed in the row itself. They reach the
                    // screen only through the cards lambda handed to HomePanel.
                    panel(Modifier.weight(1f).fillMaxHeight(), 1, false)
                    Spacer(Modifier.width(20.dp))
                    panel(Modifier.weight(1f).fillMaxHeight(), 2, false)
                }
            } else if (scroll) {
                Box(Modifier.fillMaxSize()) {
                    Column(
                        Modifier.fillMaxSize().fadingVerticalScroll()
                            .padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 36.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        panel(Modifier.fillMaxWidth(), 0, true)
                        cards()
                    }
                    // This is drawn after the column, so it overlays the bottom 40 dp of the
                    // scrolling content.
                    BackdropFade(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(40.dp))
                }
            } else {
                Column(
                    Modifier.fillMaxSize().padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Weight 1 gives the panel whatever height the cards below it leave free.
                    panel(Modifier.weight(1f).fillMaxWidth(), 0, false)
                    cards()
                }
            }
        }
    }
}

/*
 * Holds the home screen's helpers: small callbacks that read or write state holders, launch work
 * on a coroutine scope, or forward to the model, permissions and prefs, plus the status box and
 * the server picker card. The picker reduces HomeUi and Status to a shown server, a busy flag and
 * an optional own id, then builds a card whose layer alpha follows an animated value. The flag
 * helpers read the holder's value, so each holder must hold a Boolean (a nullable one for the game
 * flag).
 */

/**
 * The main panel. In one column (index 0) it holds everything but the cards, which HomeScreen puts
 * under it; in landscape the left half (index 1) holds the title, the power button and the status,
 * and the right half (index 2) the details and the cards. Fill is true in the scrolling column,
 * whose own height is unbounded, so the outer height stands in for it.
 */
@Composable
private fun BoxWithConstraintsScope.HomePanel(
    fill: Boolean,
    height: Dp,
    index: Int,
    controller: ApiTunnelController?,
    permissions: DevicePermissions,
    status: Status,
    state: TunnelState,
    busy: Boolean,
    onToggle: () -> Unit,
    showSpinner: Boolean,
    cards: @Composable () -> Unit,
    ui: HomeUi,
    vm: HomeViewModel,
    prefs: UiPrefs?,
    onDevices: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val room = if (fill) height else maxHeight
    val compact = room < 640.dp
    val compact80h = room < 520.dp
    // The hero dims while the tunnel goes down, so the tap shows at once.
    val heroAlpha = animateFloatAsState(if (ui.disconnecting) 0.6f else 1.0f, tween(200, easing = BagMotion.INSTANCE.enter))
    // The game switch shows the tapped value until the core answers; null follows the status.
    val optimisticGame = remember { mutableStateOf<Boolean?>(null) }
    // Set by the free-plan card; an active free plan needs no "enable free" offer.
    val freeActive = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth().then(if (fill) Modifier.heightIn(min = height * 0.6f) else Modifier.fillMaxHeight()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = if (index == 2) Arrangement.Top else Arrangement.Center,
    ) {
        if (index != 2) {
            if (controller != null) CrashNotice(controller, permissions, status.crashed)
            if (status.whitelistMode) SpecialModeCard(status.special)
            Spacer(Modifier.height(if (compact80h) 8.dp else 16.dp))
            Column(
                Modifier.graphicsLayer { setHomeAlpha(heroAlpha, this) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val title = when {
                    ui.disconnecting -> tr("Отключаюсь…")
                    state is TunnelState.Connected -> tr("Защищено")
                    showSpinner -> tr("Подключаюсь…")
                    state is TunnelState.Reconnecting -> tr("Переподключаюсь…")
                    state is TunnelState.Waiting -> tr("Жду сеть")
                    else -> tr("Не защищено")
                }
                BagSwap(title) { text ->
                    // The title steps down from 32 sp to 18 sp to stay on one line.
                    BasicText(
                        text,
                        style = BagTypography.title.copy(color = BagColors.text, fontSize = 32.sp, fontStyle = FontStyle.Normal),
                        softWrap = false,
                        maxLines = 1,
                        autoSize = TextAutoSize.StepBased(18.sp, 32.sp, 1.sp),
                    )
                }
                Spacer(Modifier.height(if (compact80h) 8.dp else 20.dp))
                PowerButton(
                    connected = state.isUp,
                    busy = showSpinner,
                    off = state is TunnelState.Waiting,
                    warning = state is TunnelState.Error,
                    onClick = onToggle,
                    size = if (compact80h) 120.dp else if (compact) 150.dp else 180.dp,
                )
            }
            Spacer(Modifier.height(if (compact80h) 8.dp else 16.dp))
            statusColumnContent(compact, compact80h, status, vm, !ui.busy, index, ui)
            HomeNotices(controller, permissions, status, state, ui, vm, prefs, onDevices, scope, freeActive)
        }
        if (index != 1) {
            val connected = state as? TunnelState.Connected
            if (index == 2 && connected != null) {
                SpeedCard(ui.upRate, ui.downRate, !LocalLiteGraphics.current, connected.sinceIso)
            }
            if (controller != null) {
                val gameOn = gameFlag(optimisticGame) ?: (status.game != null)
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(tr("Игровой режим"), style = BagTypography.hint.copy(fontSize = 13.sp))
                    Spacer(Modifier.width(10.dp))
                    BagSwitch(gameOn) { toggleGame(status.game != null, scope, optimisticGame, controller) }
                }
                status.game?.let { GameLine(it, state.isUp) }
                if (compact80h) {
                    // No room for the card: the one-line usage of the last known plan.
                    val plan = lastFreePlan
                    if (plan != null && plan.active) {
                        Spacer(Modifier.height(8.dp))
                        FreePlanUsage((plan.limitBytes - plan.usedBytes).coerceAtLeast(0L), plan, scope, controller)
                    }
                } else {
                    FreePlanCard(controller, status.profile, prefs, onActive = { updateNoticeFlag(freeActive, it) })
                }
            }
            Spacer(Modifier.height(16.dp))
        }
        if (index == 2) cards()
    }
}

/**
 * The notices the state calls for, under the status line: a failed action (with the devices
 * screen for the device limit), PQ that failed, another VPN, the VPN permission, no subscription
 * and the lockdown hint.
 */
@Composable
private fun HomeNotices(
    controller: ApiTunnelController?,
    permissions: DevicePermissions,
    status: Status,
    state: TunnelState,
    ui: HomeUi,
    model: HomeViewModel,
    prefs: UiPrefs?,
    onDevices: () -> Unit,
    scope: CoroutineScope,
    freeActive: MutableState<Boolean>,
) {
    val error = (state as? TunnelState.Error)?.error
    ui.error?.let { err ->
        Spacer(Modifier.height(12.dp))
        if (isDeviceLimit(err)) BagNotice(err, BagColors.danger, BagIcons.XCircle, actionLabel = tr("Устройства"), onAction = onDevices)
        else BagNotice(err, BagColors.danger, BagIcons.XCircle)
    }
    if (ui.pqFailed && !ui.busy) {
        Spacer(Modifier.height(8.dp))
        BagTextButton(tr("Подключиться без квантовой защиты"), { connectWithoutPQ(model) }, leading = {
            BagIcon(BagIcons.Refresh, 16.dp, BagColors.emeraldText)
        })
    }
    if (error is BagConnectionError.OtherVpnDetected && status.conflict.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        BagNotice(
            model.errorText(error).orEmpty(), BagColors.warn, BagIcons.Warning,
            actionLabel = if (permissions.canOpenVpnSettings) tr("Настройки VPN") else null,
            onAction = { vpnSettingsRequest(permissions) },
        )
    }
    if ((error == BagConnectionError.PermissionDenied || ui.error == model.errorText(BagConnectionError.PermissionDenied))
        && permissions.canOpenVpnSettings) {
        Spacer(Modifier.height(8.dp))
        BagTextButton(tr("Настройки VPN"), { vpnSettingsRequest(permissions) })
    }
    if (error == BagConnectionError.SubscriptionUnavailable && prefs != null && !noticeFlag(freeActive)) {
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            BagTextButton(tr("Включить бесплатно"), { launchPrefsAction(controller, scope, prefs) })
            if (getPayLinksAllowed()) BagTextButton(tr("Оформить подписку"), { openPricing(controller, scope) })
        }
    }
    if (prefs != null && !prefs.lockdownHintHidden && state.isUp && status.killSwitchWanted && !status.lockdown &&
        permissions.canOpenVpnSettings) {
        Spacer(Modifier.height(12.dp))
        BagNotice(
            tr("Постоянный туннель и блокировка без него — в настройках Android"), BagColors.brand, BagIcons.Shield,
            actionLabel = tr("Настройки VPN"), onAction = { vpnSettingsRetry(permissions) },
            secondaryLabel = tr("Скрыть"), onSecondary = { hideLockdownHintAction(prefs) },
        )
    }
}

// Box that holds the status line; its height is only bounded while the screen is compact.
@Composable
private fun statusColumnContent(
    compact: Boolean,
    compact80h: Boolean,
    status: Status,
    model: HomeViewModel,
    ui80h: Boolean,
    reducedMotion: Int,
    ui: HomeUi,
) {
    // Compact screens keep at least 40 dp with compact80h and 64 dp otherwise, so the button does
    // not jump as the line changes; other screens use the plain modifier.
    val modifier: Modifier = if (compact) Modifier.heightIn(min = if (compact80h) 40.dp else 64.dp) else Modifier
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        // The details (server pill, timer, traffic) show only in the one-column panel (index 0)
        // and not when the screen is compact80h; the landscape halves show the speed card instead.
        StatusLine(ui, status, model, ui80h, reducedMotion == 0 && !compact80h)
    }
}

private fun serverAlphaValue(alpha: State<Float>): Float {
    return (alpha.value as Number).toFloat()
}

/**
 * Reads the alpha as a Number and hands it to the layer, so the holder must contain a numeric
 * value.
 */
private fun setHomeAlpha(alpha: State<Float>, layer: GraphicsLayerScope) {
    val value = serverAlphaValue(alpha)
    layer.alpha = value
}

private fun gameFlag(state: MutableState<Boolean?>): Boolean? {
    return state.value
}

private fun setGameFlag(state: MutableState<Boolean?>, value: Boolean?) {
    state.value = value
}

// Flips the optimistic value at once and sends the change to the controller.
private fun toggleGame(fallback: Boolean, scope: CoroutineScope, optimisticValue: MutableState<Boolean?>, controller: ApiTunnelController) {
    val current = gameFlag(optimisticValue)
    // With no optimistic value yet, the fallback decides: null with fallback true gives false.
    val newValue = !(current ?: fallback)
    // Written before the launch, so the new value is visible at once; the launched block also
    // receives the holder and can change it later.
    setGameFlag(optimisticValue, newValue)
    scope.launch { onGame(controller, newValue, optimisticValue) }
}

// Turns game mode on or off; on failure the optimistic value is dropped, so the switch follows the
// status again.
private suspend fun onGame(controller: ApiTunnelController, on: Boolean, optimisticValue: MutableState<Boolean?>) {
    runCatching {
        controller.api.updateGames(GamesUpdate(enabled = on))
        controller.refresh()
    }.onFailure { setGameFlag(optimisticValue, null) }
}

private fun vpnSettingsRequest(permissions: DevicePermissions) {
    permissions.openVpnSettings()
}

private fun connectWithoutPQ(model: HomeViewModel) {
    model.connectWithoutPQ()
}

// Turns the free plan on and keeps it for the card; the next tap on the button connects.
private fun launchPrefsAction(controller: ApiTunnelController?, scope: CoroutineScope, prefs: UiPrefs) {
    if (controller != null) {
        // Without a controller nothing is launched.
        scope.launch {
            runCatching { DemoMode.applyFree(controller.api.enableFree(true)) }.onSuccess {
                lastFreePlan = it
                prefs.rememberFreePlan(BagApi.json.encodeToString(FreePlan.serializer(), it))
            }
        }
    }
}

private fun vpnSettingsRetry(permissions: DevicePermissions) {
    permissions.openVpnSettings()
}

private fun hideLockdownHintAction(prefs: UiPrefs) {
    prefs.hideLockdownHint()
}

private fun noticeFlag(state: MutableState<Boolean>): Boolean {
    // Unlike gameFlag, the holder is non-null Boolean, so it must never contain null.
    return state.value
}

private fun setNoticeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun updateNoticeFlag(state: MutableState<Boolean>, value: Boolean) {
    setNoticeFlag(state, value)
}

// Without a controller the pricing page is opened in the browser instead.
private fun openPricing(controller: ApiTunnelController?, scope: CoroutineScope) {
    if (controller != null) {
        scope.launch { openCabinetFromPlanCard(controller) }
    } else {
        openUrl(PRICING_URL)
    }
}

private const val PRICING_URL = "https://tunnel-app.example/pricing"

/**
 * Opens the account cabinet (where a plan is bought) in the browser. Without the API, or when the
 * link can't be had, the pricing page opens instead.
 */
suspend fun openCabinet(api: BagApi?) {
    val link = api?.let { runCatching { it.cabinetLink() }.getOrNull() }
    openUrl(link?.url?.takeIf { it.isNotEmpty() } ?: PRICING_URL)
}

/** Matrix rain behind the screen while the tunnel comes up. */
@Composable
private fun ConnectingBackdrop() {
    MatrixRain(BagColors.brand, 0.62f)
}

/**
 * The newest notice that is neither seen nor dismissed nor closed on Home, as a card: tapping
 * "Подробнее" opens Notices, "Скрыть" closes it on Home.
 */
@Composable
private fun NoticesCard(store: NoticesStore, onOpen: () -> Unit) {
    val items by store.items.collectAsState()
    val hidden by store.homeShown.collectAsState()
    val notice = items.firstOrNull { !it.seen && !it.dismissed && it.id !in hidden } ?: return
    val shown = NoticeUi.of(notice)
    BagNotice(
        shown.text, shown.tint, shown.icon, actionLabel = tr("Подробнее"), onAction = onOpen,
        title = shown.title.ifEmpty { null },
        secondaryLabel = tr("Скрыть"), onSecondary = { store.hideFromHome(notice.id) },
    )
    Spacer(Modifier.height(12.dp))
}

/**
 * The name a server goes by on Home: a country pick shows the country rather than the numbered
 * server the core chose in it; otherwise the server's label, or its name when the label is empty.
 */
private fun shownName(server: BagServer, ui: HomeUi): String {
    val pick = ui.selection
    if (pick is ServerSelection.Country && pick.code == server.countryCode && server.country.isNotEmpty()) {
        return server.country
    }
    return server.label.ifEmpty { server.name }
}

/*
 * Renders the free-plan card on the home screen: a usage meter with a nudge row while the plan is
 * active, or an enable pill while it is only available. FreePlanCard keeps a plan value seeded
 * from a file-level cache or the JSON saved in UiPrefs, refreshes it from the API every minute,
 * and writes each good result back to both. FreeNudge runs only under an active plan and sends the
 * nudge action or snooze to the server, storing the snooze deadline in prefs.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FreePlanCard(
    tunnel: ApiTunnelController,
    vpsName: String = "",
    prefs: UiPrefs? = null,
    awsManaged: Boolean = false,
    onActive: (Boolean) -> Unit = {},
) {
    // Initial plan comes from the in-memory cache first, then from stored JSON; an empty string or
    // a decode failure yields null, so the card stays hidden until the first fetch.
    var plan by remember { mutableStateOf<FreePlan?>(lastFreePlan ?: prefs?.freePlanJson?.takeIf { it.isNotEmpty() }?.let { runCatching { BagApi.json.decodeFromString(FreePlan.serializer(), it) }.getOrNull() }) }
    // Runs after every successful composition, so a recreated card starts from the latest plan
    // instead of null.
    SideEffect { lastFreePlan = plan }
    var enabling by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }
    val scene = pro.zenridor.bag.tunnel.DemoMode.scene.collectAsState().value
    val scope = rememberCoroutineScope()
    // Restarts when vpsName or the demo scene changes; each pass awaits awaitOnScreen, then
    // fetches. A failed fetch keeps the old plan and is not persisted, and the loop still waits 60
    // s before retrying.
    LaunchedEffect(vpsName, scene) { while (true) { awaitOnScreen(); runCatching { pro.zenridor.bag.tunnel.DemoMode.applyFree(tunnel.api.freePlan()) }.getOrNull()?.let { plan = it; prefs?.rememberFreePlan(BagApi.json.encodeToString(FreePlan.serializer(), it)) }; delay(60_000) } }
    // Also reports false while the plan is null, so the caller never holds a stale true before
    // data arrives.
    LaunchedEffect(plan?.active) { onActive(plan?.active == true) }
    // These early returns come after both effects, so polling and onActive keep running even while
    // nothing is drawn.
    val f = plan ?: return
    if (!f.available && !f.active) return
    if (f.active && awsManaged) return   // AWS: сам бесплатный тариф не показываем
    if (f.active) {
        // Clamped so overuse shows 0 rather than a negative figure.
        val remainingBytes = (f.limitBytes - f.usedBytes).coerceAtLeast(0)
        Spacer(Modifier.height(12.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            Text(tr("Бесплатный щедрый тариф"), color = BagColors.hint, fontSize = 12.sp, maxLines = 1)
            // Integer division by 1_000_000 truncates: with limit 5_000_000_000 and used
            // 4_600_000_000, remaining is 400_000_000 and the text reads "400 МБ / 5000 МБ".
            Text("${remainingBytes / 1_000_000L} МБ / ${f.limitBytes / 1_000_000L} МБ", color = BagColors.text, fontSize = 14.sp, maxLines = 1)
        }
        Spacer(Modifier.height(8.dp))
        // доля использованного трафика; при остатке меньше 10% — предупреждающий цвет
        BagProgressBar(if (f.limitBytes > 0) f.usedBytes.toFloat() / f.limitBytes else 0f, if (remainingBytes < f.limitBytes / 10) BagColors.warn else BagColors.brand, Modifier.width(260.dp))
        Spacer(Modifier.height(4.dp))
        FreeNudge(f, tunnel, prefs)
        } else {
        // Пилюля включения бесплатного тарифа
        Spacer(Modifier.height(14.dp))
        // A radius far above the row height rounds the ends fully into a pill.
        val pill = RoundedCornerShape(999.dp)
        Row(
            Modifier.clip(pill).background(BagColors.brand.copy(alpha = 0.12f)).border(1.dp, BagColors.brand.copy(alpha = 0.35f), pill).bagClickable(!enabling, pill, BagColors.brand, true) {
                // The error is cleared before the request so a stale message does not sit beside
                // the spinner.
                enabling = true; err = null
                scope.launch {
                    runCatching {
                        pro.zenridor.bag.tunnel.DemoMode.applyFree(tunnel.api.enableFree(true))
                    }.onSuccess {
                        plan = it
                    }.onFailure { t -> err = (t.message ?: "не удалось").take(160) }
                    // Placed after runCatching so the pill is re-enabled on both success and
                    // failure.
                    enabling = false
                }
            }.padding(horizontal = 16.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) { if (enabling) ProbingDots() else BagIcon(BagIcons.Bolt, size = 16.dp, tint = BagColors.brand); Spacer(Modifier.width(8.dp)); Text(tr(if (enabling) "Включаю бесплатный тариф…" else "Включить бесплатно: 5 ГБ в неделю"), color = BagColors.brand, fontSize = 13.5.sp, fontWeight = FontWeight.Medium) }
        err?.let { Spacer(Modifier.height(8.dp)); BagNotice(it, BagColors.danger, BagIcons.XCircle) }
    }
}

/*
 * Renders two small home-screen pieces with Compose: a free-plan traffic line with an optional
 * "Без лимита" button, and a game status line showing ping quality. FreePlanUsage formats the
 * remaining and limit byte counts into one localized label. When pay links are allowed, its button
 * launches loadFreePlan(controller) in the caller's scope. GameLine collects text parts from a
 * GameStatus and joins them with " · ". It draws nothing at all when no parts result.
 */

/** Остаток бесплатного трафика и, если можно, кнопка «Без лимита». */
@Composable
private fun ColumnScope.FreePlanUsage(
    left: Long,
    plan: FreePlan,
    scope: CoroutineScope,
    controller: ApiTunnelController,
) {
    val leftStr = formatBytesLeft(left)
    val limitStr = formatBytes(plan.limitBytes)
    val label = trf(
        "Бесплатно: осталось {left} из {limit}",
        Pair("left", leftStr),
        Pair("limit", limitStr),
    )
    // The label turns to the warning colour once the remainder drops below a tenth of the limit,
    // using integer division. For example, a limit of 5_000_000_000 bytes warns below 500_000_000.
    Text(
        text = label,
        color = if (left < plan.limitBytes / 10L) BagColors.warn else BagColors.hint,
        style = BagTypography.hint.copy(fontSize = 13.sp),
        textAlign = TextAlign.Center,
    )
    // Кнопку оплаты показываем, только если ссылки на оплату разрешены.
    if (getPayLinksAllowed()) {
        // A 999.dp corner radius is larger than half of any button height, so the shape renders as
        // a pill. The same shape is reused for clip, border and ripple so all three line up.
        val shape = RoundedCornerShape(999.dp)
        Text(
            text = tr("Без лимита"),
            modifier = Modifier
                .clip(shape)
                .border(1.dp, BagColors.brand.copy(alpha = 0.45f), shape)
                .bagClickable(shape = shape, tint = BagColors.brand, pressScale = true) {
                    // Clicking only launches a coroutine in the passed scope and does not wait for
                    // it, so the click handler returns at once.
                    scope.launch { loadFreePlan(controller) }
                }
                .padding(horizontal = 12.dp, vertical = 5.dp),
            color = BagColors.brand,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * «Без лимита»: opens the cabinet, where the plan is bought, then reloads the plan so the usage
 * line follows a purchase; a failed reload keeps the last plan.
 */
private suspend fun loadFreePlan(controller: ApiTunnelController) {
    openCabinetFromPlanCard(controller)
    runCatching { DemoMode.applyFree(controller.api.freePlan()) }.onSuccess { lastFreePlan = it }
}

/** Строка игры: что запущено и, если showPing, пинг и его качество с возможной причиной рывков. */
@Composable
private fun GameLine(status: GameStatus, showPing: Boolean) {
    // Any lost packet, or jitter of 15 ms or more, counts as bursty. For example, lost 0 with
    // jitterMs 20 is bursty. This affects the text and the warning colour only when showPing is
    // true.
    val bursty = status.lost > 0 || status.jitterMs >= 15
    val parts = buildList {
        if (status.running.isNotEmpty()) add(status.running.joinToString(", "))
        // Case order matters. With no samples and no game, it prompts the user to start one; with
        // no samples but a game running, it shows "measuring". If every sample is lost (lost 5 of
        // samples 5), the server is reported as not responding.
        if (showPing) when {
            status.running.isEmpty() && status.samples == 0 -> add(tr("запустите игру — замеряю пинг"))
            status.samples == 0 -> add(tr("меряю пинг…"))
            status.lost >= status.samples -> add(tr("сервер не отвечает"))
            else -> {
                // In the quality suffix, packet loss takes precedence over jitter, and jitter
                // takes precedence over "стабильно".
                add("${trf("пинг {ms} мс", Pair("ms", status.rttMs.toString()))} · ${if (status.lost > 0) tr("теряются пакеты") else if (bursty) trf("рывки до {j} мс", Pair("j", status.jitterMs.toString())) else tr("стабильно")}")
            }
        }
    }
    // Возможная причина рывков пинга.
    val culprit = when {
        // status.local is checked before status.heavy, so a local-network cause wins when both are
        // set.
        !showPing || status.running.isEmpty() -> null
        status.local -> tr("Рывки из-за вашей сети: Wi-Fi или провайдер")
        status.heavy -> tr("Идёт загрузка — пинг может прыгать")
        else -> null
    }
    // A non-null culprit requires a running game, which already adds a part. So this return never
    // drops a culprit.
    if (parts.isEmpty()) return
    Spacer(Modifier.height(10.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        BagIcon(
            BagIcons.Bolt,
            size = 14.dp,
            tint = if (showPing && bursty) BagColors.warn else BagColors.purple,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = parts.joinToString(" · "),
            color = if (showPing && bursty) BagColors.warn else BagColors.hint,
            fontSize = 12.5.sp,
            textAlign = TextAlign.Center,
        )
    }
    if (culprit != null) {
        Spacer(Modifier.height(4.dp))
        // A start padding of 20.dp equals the 14 icon size plus the 6.dp spacer, which aligns the
        // culprit text under the status text.
        Text(
            text = culprit,
            modifier = Modifier.padding(start = 20.dp),
            color = BagColors.warn,
            fontSize = 11.5.sp,
        )
    }
}

/*
 * Renders two home-screen pieces: a tappable card that shows which server is or will be used, and
 * a running session timer. ServerPicker reads HomeUi and the connection Status. It picks the
 * server to show, then chooses an icon, a name line and a status line, each from a fixed order of
 * cases, and colors the ping by latency. SessionTimer parses its start time once per value and
 * keeps a clock that ticks every second, formatting the difference.
 */
// ----------------------------------------------------------------------------
// Server picker.
// ----------------------------------------------------------------------------

/**
 * The card is fed from HomeUi the way the compiled form of this file fed it: the shown server,
 * a turning-on flag and the last server remembered in prefs. While [busy] the card dims to 0.78
 * and takes no taps.
 */
@Composable
private fun ServerPicker(
    ui: HomeUi,
    status: Status,
    busy: Boolean,
    onToggle: () -> Unit,
    pickedCode: String = "",
    pickedName: String = "",
) {
    val state = ui.state
    val auto = ui.selection is ServerSelection.Auto
    // The server in use wins over the one that is only selected.
    // This is null when nothing is connected and no known server is selected, and several
    // branches below depend on that.
    val chosen: BagServer? = (state as? TunnelState.Connected)?.server
        ?: (state as? TunnelState.Connecting)?.server
        ?: ui.selectedServer
    // For example, a busy state while ui.disconnecting is true gives false, and an up tunnel
    // is never counted as turning on here.
    val turningOn = !ui.disconnecting && !state.isUp && (ui.busy || state.isBusy)
    // The remembered server is offered only when nothing else is going on.
    val autoPicked = chosen == null && !status.connected && !turningOn && !ui.disconnecting && pickedName.isNotEmpty()
    // Falls back to the remembered name only when autoPicked holds; otherwise the name stays null
    // when no server is known.
    val autoLastName = chosen?.let { shownName(it, ui) } ?: if (autoPicked) pickedName else null
    // The alpha animates toward 0.78 while busy and 1.0 otherwise, over 200 ms with
    // BagMotion.enter.
    val alpha by animateFloatAsState(if (busy) 0.78f else 1.0f, tween(200, easing = BagMotion.INSTANCE.enter))

    // Remembered so the shape is not rebuilt on every recomposition. The clip comes before
    // clickable so the press ripple stays inside the rounded corners.
    val shape = remember { RoundedCornerShape(20.dp) }
    BagCard(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { this.alpha = alpha }
            .padding(horizontal = 16.dp)
            .clip(shape)
            .clickable(enabled = !busy, onClick = onToggle),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Branch order matters: auto mode always shows the bolt, even if a server was
            // auto-picked. Otherwise a non-empty pickedCode wins over the chosen server's flag.
            when {
                auto -> BagIcon(BagIcons.Bolt, tint = BagColors.brand, size = 22.dp)
                autoPicked && pickedCode.isNotEmpty() ->
                    FlagBadge(pickedCode, 26.dp)
                chosen == null ->
                    BagIcon(BagIcons.Bolt, tint = BagColors.brand, size = 22.dp)
                chosen.countryCode.isNotEmpty() ->
                    FlagBadge(chosen.countryCode, 26.dp)
                else -> BagIcon(BagIcons.Server, tint = BagColors.hint, size = 22.dp)
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = when {
                        auto -> tr("Автоматически")
                        // When the chosen server has no shown name, the auto-picked name is used
                        // if there is one, otherwise the "automatic" label.
                        chosen != null -> shownName(chosen, ui)
                            ?: if (autoPicked) pickedName else tr("Автоматически")
                        else -> if (autoPicked) pickedName else tr("Автоматически")
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // Флажок страны под именем — только в авто-режиме.
                val regionCode = when {
                    // The fallback to pickedCode happens only when chosen is null. A chosen server
                    // with an empty countryCode yields "" and shows no flag.
                    auto -> chosen?.countryCode ?: (if (autoPicked) pickedCode else null) ?: ""
                    else -> ""
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The small flag is hidden while disconnecting so it matches the
                    // "disconnecting" text below.
                    if (regionCode.isNotEmpty() && !ui.disconnecting) {
                        FlagBadge(regionCode, 13.dp)
                        Spacer(Modifier.width(5.dp))
                    }
                    Text(
                        text = when {
                            // Disconnecting overrides every other state. For example, auto mode
                            // with a connected status and a found server shows "Сейчас: {server}",
                            // and once disconnected it shows "В прошлый раз: {server}".
                            ui.disconnecting -> tr("Отключаюсь…")
                            auto && turningOn ->
                                if (chosen == null) tr("Ищу самый быстрый…")
                                else trf("Подключаюсь: {server}",
                                    "server" to shownName(chosen, ui))
                            auto && status.connected && autoLastName != null ->
                                trf("Сейчас: {server}", "server" to autoLastName)
                            auto && autoLastName != null ->
                                trf("В прошлый раз: {server}", "server" to autoLastName)
                            auto -> tr("Самый быстрый · нажмите, чтобы выбрать")
                            turningOn ->
                                tr(if (chosen != null) "Подключаюсь…" else "Ищу самый быстрый…")
                            status.connected -> tr("Сменить страну")
                            autoPicked -> tr("Выбирается автоматически")
                            chosen == null -> tr("Самый быстрый · нажмите, чтобы выбрать")
                            else -> tr("Выбрать страну")
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = BagTypography.hint,
                    )
                }
            }
            // Пинг — справа, цвет зависит от задержки.
            if (status.connected && status.pingMs > 0 && !turningOn) {
                // Only a positive ping is shown, and not while reconnecting. Under 60 ms uses the
                // brand color, 60 to 119 ms the warning color, and 120 ms or more the danger
                // color, so 45, 90 and 150 ms map to brand, warn and danger.
                Text(
                    text = "${status.pingMs} ${tr("мс")}",
                    color = when {
                        status.pingMs < 60 -> BagColors.brand
                        status.pingMs < 120 -> BagColors.warn
                        else -> BagColors.danger
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = TextStyle(fontFeatureSettings = "tnum"),
                )
                Spacer(Modifier.width(8.dp))
            }
            // The chevron is always shown, marking the whole card as a tap target.
            BagIcon(BagIcons.ChevronRight,
                size = 20.dp, tint = BagColors.hint)
        }
    }
}

// ----------------------------------------------------------------------------
// Session timer.
// ----------------------------------------------------------------------------

@Composable
private fun SessionTimer(startedIso: String?, style: TextStyle, wantedSubscription: Boolean = false, justOn: Boolean = false) {
    // Re-parsed only when startedIso changes. A null result makes the timer draw nothing.
    val start = remember(startedIso) { parseIsoMillis(startedIso) }
    // Текущее время; пока экран виден, обновляется раз в секунду.
    val enteredAt = remember { mutableLongStateOf(nowEpochMillis()) }
    // Delegating to the long state makes each write recompose the text.
    var now by enteredAt
    // The Unit key starts this loop once for the composable's lifetime, and it keeps running when
    // startedIso changes, because it only refreshes the clock.
    LaunchedEffect(Unit) {
        while (true) {
            // Each tick first awaits the on-screen check, then waits one second, then stores the
            // current time.
            awaitOnScreen()
            delay(1_000)
            now = nowEpochMillis()
        }
    }
    // The early return comes after the effect is registered, so the clock keeps ticking and the
    // text appears as soon as a valid start arrives.
    if (start == null) return
    // For example, a start at 10:00:00 with now at 10:01:05 passes 65000 ms to elapsedText.
    val elapsed = elapsedText(now - start)
    // With wantedSubscription the bare elapsed time is shown without the "в сети" prefix. justOn
    // turns off soft wrapping, and tabular digits keep the width steady as the seconds change.
    Text(
        text = if (wantedSubscription) elapsed
            else trf("в сети {time}", "time" to elapsed),
        softWrap = !justOn,
        maxLines = 1,
        style = style.copy(fontFeatureSettings = "tnum"),
    )
}

/*
 * Draws two home-screen cards: one for the operator-restricted special mode, with an optional
 * daily quota, and one for the speed test. SpecialModeCard works out an exhausted flag and an
 * accent color from SpecialQuota. Both values steer its wording, colors and progress bar.
 * SpeedCard lets non-null SpeedPreview values replace the speeds it is given, then passes them to
 * two SpeedCardCell calls. The cells use RowScope weight, so they must sit in a Row. All visible
 * text goes through tr or trf, so each phrase is also a translation key.
 */
/** Карточка особого режима: причина ограничения и, если есть лимит, остаток квоты с полосой. */
@Composable
private fun SpecialModeCard(quota: SpecialQuota?) {
    // A null quota counts as not exhausted. The card then shows the generic restriction text in
    // the warn color and skips the quota block.
    val exhausted = quota != null && quota.exhausted
    val accent = if (exhausted) BagColors.danger else BagColors.warn
    val shape = RoundedCornerShape(22.dp)
    // This spacer is emitted before the card's own Column. The card therefore always brings a 12dp
    // gap above itself in the hosting layout.
    Spacer(Modifier.height(12.dp))
    Column(
        Modifier
            .fillMaxWidth()
            .bagGlass(shape, accent)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(accent.copy(alpha = 0.16f))
                    .border(1.dp, accent.copy(alpha = 0.3f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                BagIcon(BagIcons.Antenna, 19.dp, accent)
            }
            Spacer(Modifier.width(12.dp))
            // The weight lets the title column take the width left after the 36dp icon circle and
            // the 12dp spacer.
            Column(Modifier.weight(1f)) {
                Text(
                    tr("Особый режим"),
                    color = BagColors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    tr(if (exhausted) "Лимит на сегодня исчерпан" else "Интернет ограничен оператором"),
                    color = accent,
                    fontSize = 13.sp,
                    fontWeight = if (exhausted) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
        // The hint about sites and messengers appears only when the quota is exhausted, under the
        // red status line.
        if (exhausted) {
            Spacer(Modifier.height(8.dp))
            Text(
                tr("Сайты и мессенджеры откроются, когда лимит обновится."),
                color = BagColors.hint,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
        // The quota block needs a positive limit. This also keeps the limit / 10 threshold and the
        // progress-bar division away from zero.
        if (quota != null && quota.limitBytes > 0L) {
            // Clamped so overuse shows nothing left instead of a negative amount. With limit 1000
            // and used 1200, left is 0.
            val left = (quota.limitBytes - quota.usedBytes).coerceAtLeast(0L)
            // Меньше десятой части лимита — подсвечиваем цветом режима.
            val low = exhausted || left < quota.limitBytes / 10L
            // An empty result hides the reset label in the row below.
            val resets = dayMonthText(quota.resetsAt)
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                // When exhausted, the text reports the whole limit as used, whatever usedBytes
                // holds. Otherwise it shows the remaining amount against the limit.
                val usage = if (exhausted) {
                    trf("Использовано {limit}", "limit" to formatBytes(quota.limitBytes))
                } else {
                    trf(
                        "Осталось {left} из {limit}",
                        "left" to formatBytesLeft(left),
                        "limit" to formatBytes(quota.limitBytes)
                    )
                }
                // The weight pushes the optional reset date to the right edge, aligned on the text
                // bottoms.
                Text(
                    usage,
                    Modifier.weight(1f),
                    color = if (low) accent else BagColors.text,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (resets.isNotEmpty()) {
                    Text(
                        trf("обновится {date}", "date" to resets),
                        color = BagColors.hint,
                        fontSize = 12.sp
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // The fill is used over limit, clamped to 0..1. Used 300 of 1000 gives 0.3, and used
            // 1500 gives 1.0. The bar takes the accent color when low and the brand color
            // otherwise.
            BagProgressBar(
                (quota.usedBytes.toFloat() / quota.limitBytes).coerceIn(0f, 1f),
                if (low) accent else BagColors.brand,
                Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Спидтест: загрузка и отдача, справа таймер сессии или щит, ниже по желанию график.
 * Значения из [SpeedPreview], если они заданы, заменяют переданные.
 */
@Composable
private fun SpeedCard(
    up: Double,
    down: Double,
    showGraph: Boolean = true,
    sessionTime: String? = null
) {
    // A non-null preview value wins over the parameter, separately for upload and download.
    val shownUp = SpeedPreview.INSTANCE.up ?: up
    val shownDown = SpeedPreview.INSTANCE.down ?: down
    BagCard(
        Modifier.fillMaxWidth(),
        radius = 26.dp
    ) {
        Column(Modifier.padding(start = 18.dp, top = 12.dp, end = 18.dp, bottom = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Download comes first, in the brand color; upload follows in teal. The two cells
                // share the row's free width.
                SpeedCardCell(BagIcons.ArrowDown, BagColors.brand, tr("Загрузка"), shownDown)
                SpeedCardCell(BagIcons.ArrowUp, BagColors.teal, tr("Отдача"), shownUp)
                Spacer(Modifier.width(8.dp))
                // A session time shows a small brand-colored dot before the timer. Without one, a
                // shield icon fills the same spot.
                if (sessionTime != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(BagColors.brand)
                        )
                        Spacer(Modifier.width(6.dp))
                        SessionTimer(
                            sessionTime,
                            TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                            true,
                            true
                        )
                    }
                } else {
                    BagIcon(BagIcons.Shield, 24.dp, BagColors.brand, true)
                }
            }
            // The spacer and the 30dp graph appear only together, so hiding the graph also drops
            // its top gap.
            if (showGraph) {
                Spacer(Modifier.height(6.dp))
            }
            if (showGraph) {
                SpeedGraph(down, Modifier.fillMaxWidth().height(30.dp))
            }
        }
    }
}

/** Одна сторона спидтеста: значок с меткой, под ними скорость. */
@Composable
private fun RowScope.SpeedCardCell(icon: BagIcons, color: Color, label: String, speed: Double) {
    // The RowScope receiver provides weight, so this cell can only be placed inside a Row, as
    // SpeedCard does.
    Column(Modifier.weight(1f).width(118.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BagIcon(icon, 15.dp, color)
            Spacer(Modifier.width(5.dp))
            Text(
                label,
                color = color,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // The speed text sets no color, so it takes the default Text color rather than the cell's
        // accent.
        Spacer(Modifier.height(2.dp))
        // Цифры одинаковой ширины, чтобы значение не прыгало при обновлении.
        Text(
            formatSpeed(speed),
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = TextStyle(fontFeatureSettings = "tnum")
        )
    }
}

/*
 * Draws the home screen's live download-speed chart. An effect keyed on the speed appends each
 * sample to a remembered state list, trims it and starts a one-step slide, while a second effect
 * runs the one-time reveal. The Canvas reads the list, slide offset, reveal fraction and animated
 * scale on each frame to build and mask the curve.
 */
/**
 * Scrolling chart of the most recent download-speed samples, drawn as a smoothed filled curve
 * in the brand colour. One sample is recorded each time [downBps] changes; when
 * [SpeedPreview] supplies fixed points, those are shown instead. The curve is revealed from
 * left to right on first show, and its vertical scale follows the largest visible sample
 * (at least 32000).
 */
@Composable
private fun SpeedGraph(
    downBps: Double,
    modifier: Modifier,
) {
    val preview = SpeedPreview.INSTANCE
    val previewPoints = preview.points
    val down = preview.down ?: downBps
    val samples = remember { mutableStateListOf<Float>().apply { if (previewPoints != null) addAll(previewPoints) } }
    val liteGraphics = LocalLiteGraphics.current
    // Horizontal offset, in segments, that eases back to 0 after each new sample.
    val shift = remember { Animatable(0f) }
    LaunchedEffect(downBps) {
        if (previewPoints != null) return@LaunchedEffect
        samples.add(down.toFloat().coerceAtLeast(0f))
        // Keep at most 31 samples.
        while (samples.size > 31) samples.removeAt(0)
        // The slide runs only outside lite mode, with at least two samples and once the largest
        // kept sample reaches 4000; otherwise the new point just appears.
        val fast = (samples.maxOrNull() ?: 0f) >= 4000f
        if (liteGraphics || !fast || samples.size <= 1) return@LaunchedEffect
        // At 1 the newest point sits one step past the right edge; easing to 0 slides the whole
        // curve left into place.
        shift.snapTo(1f)
        shift.animateTo(0f, tween(500, easing = LinearEasing))
    }

    // With the 32000 floor, a 16000 sample sits half way up. Lite mode snaps the scale instead of
    // animating it.
    val scale by animateFloatAsState(
        (samples.maxOrNull() ?: 0f).coerceAtLeast(32000f),
        tween(if (liteGraphics) 0 else 900, easing = LinearEasing),
    )
    // Fraction of the width that is revealed.
    val reveal = remember { Animatable(if (!liteGraphics && previewPoints == null) 0f else 1f) }
    LaunchedEffect(Unit) {
        reveal.animateTo(1f, tween(700, easing = BagMotion.INSTANCE.enter))
    }

    Canvas(
        modifier.graphicsLayer {
            // Offscreen compositing makes the DstIn mask below act only on this chart's pixels,
            // not on what is behind it.
            compositingStrategy = CompositingStrategy.Offscreen
            clip = true
        },
    ) {
        val count = samples.size
        val width = size.width
        val height = size.height
        // Dividing by 29 while keeping 31 samples puts the newest point at the right edge and the
        // oldest one step past the left, since x(0) = width - 30 * step = -step.
        val step = width / 29f
        val offset = shift.value * step

        fun x(index: Int): Float = width - (count - 1 - index) * step + offset

        fun y(value: Float): Float {
            val bottom = height - 2.dp.toPx()
            val level = (value / scale).coerceIn(0f, 1f)
            return bottom - (height - 5.dp.toPx()) * level
        }

        val line = Path()
        // With zero or one sample, one straight line runs from the baseline at the left to the
        // sample's height at the right.
        if (count < 2) {
            line.moveTo(0f, y(0f))
            line.lineTo(width, y(samples.firstOrNull() ?: 0f))
        } else {
            line.moveTo(min(x(0), 0f), y(samples[0]))
            for (i in 1 until count) {
                val startX = x(i - 1)
                val endX = x(i)
                val midX = (startX + endX) / 2f
                // Both control points sit at the midpoint x, so each sample has a flat tangent and
                // segments join without kinks.
                line.cubicTo(midX, y(samples[i - 1]), midX, y(samples[i]), endX, y(samples[i]))
            }
            // Ending one step past the right edge keeps the edge covered while the slide offset is
            // non-zero.
            line.lineTo(width + step, y(samples[count - 1]))
        }

        val fill = Path()
        fill.addPath(line)
        // The fill drops to the bottom and returns to the line's start, closing the area under the
        // curve.
        fill.lineTo(width + step, height)
        fill.lineTo(min(x(0), 0f), height)
        fill.close()

        clipRect(right = reveal.value * width) {
            drawPath(fill, Brush.verticalGradient(listOf(BagColors.brand.copy(alpha = 0.28f), Color.Transparent)))
            drawPath(
                line,
                BagColors.brand,
                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
        // Alpha mask over the whole chart: fades the left edge out and dims the right edge.
        drawRect(
            Brush.horizontalGradient(
                0f to Color.Transparent,
                0.18f to Color.Black,
                0.94f to Color.Black,
                1f to Color.Black.copy(alpha = 0.6f),
            ),
            blendMode = BlendMode.DstIn,
        )
    }
}

/*
 * Renders the status area under the home screen's main button from the tunnel state in HomeUi, the
 * raw Status fields and helpers on HomeViewModel. StatusLine switches on the tunnel state and
 * picks a hint, a reconnect message, connected-server details with post-quantum notes, or an error
 * message with a follow-up action. TrafficRow wraps traffic rates and totals in a card for the
 * connected case. Every literal passes through tr before display, and the disconnecting flag hides
 * the whole line whatever the state.
 */
/** Status text under the main button: hints, connected server with session timer, and traffic. */
@Composable
private fun StatusLine(ui: HomeUi, status: Status, model: HomeViewModel, warnError: Boolean, showDetails: Boolean = true) {
    // Both styles share the 13.5 sp size so switching between them changes only the colour, not
    // the layout.
    val muted = BagTypography.hint.copy(fontSize = 13.5.sp)
    val warn = BagTypography.hint.copy(color = BagColors.warn, fontSize = 13.5.sp)
    // Nothing is shown while disconnecting.
    if (ui.disconnecting) return
    // Binding the state to s lets each branch read its own fields, such as protected, degraded,
    // server or error, through smart casts.
    when (val s = ui.state) {
        is TunnelState.Waiting -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The protected flag only chooses which of the two waiting hints is shown; both use
            // the warning style.
            Text(
                tr(if (s.protected) "Нет сети. Подключусь сам, когда она появится" else "Жду сеть, подключусь сам"),
                textAlign = TextAlign.Center,
                style = warn,
            )
            val err = (ui.state as? TunnelState.Error)?.takeUnless { status.reason == "no_network" }
                ?.let { model.errorText(it.error) }
            if (!err.isNullOrEmpty()) Text(err, textAlign = TextAlign.Center, style = muted)
        }

        is TunnelState.Connecting ->
            Text(tr("Нажмите ещё раз, чтобы отменить"), textAlign = TextAlign.Center, style = muted)

        is TunnelState.Reconnecting -> {
            // Order sets priority: a switching state wins over a service_down detail, so state
            // "switching" with detail "service_down" still shows the server-switch text.
            val text = when {
                status.state == "switching" -> tr("Переключаю сервер…")
                status.detail == "service_down" -> tr("Перезапускаю туннель…")
                else -> tr("Сеть сменилась, переподключаюсь…")
            }
            // Only the tunnel-restart case is drawn in the warning colour; the other reconnect
            // messages stay muted.
            val useMuted = status.detail != "service_down"
            Text(text, textAlign = TextAlign.Center, style = if (useMuted) muted else warn)
        }

        is TunnelState.Connected -> when {
            // Checked before degraded, so a busy connected session always shows the
            // previous-server hint even when the link is also degraded.
            ui.busy -> Text(
                tr("Интернет пока работает через прежний сервер"),
                textAlign = TextAlign.Center,
                style = muted,
            )

            s.degraded -> Text(
                if (status.state == "switching" && ui.busy) tr("Переключаю сервер…")
                else tr("Связь нестабильна, подбираю сервер получше…"),
                textAlign = TextAlign.Center,
                style = muted,
            )

            else -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Server name, session timer and traffic only when details are shown.
                if (showDetails) {
                    Row(
                        modifier = Modifier
                            .bagGlass(RoundedCornerShape(999.dp))
                            .padding(horizontal = 18.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Without a country code the flag and its spacer are both skipped, so the
                        // name starts at the pill's inner padding.
                        if (s.server.countryCode.isNotEmpty()) {
                            FlagBadge(s.server.countryCode, size = 20.dp)
                            Spacer(Modifier.width(10.dp))
                        }
                        // Weight with fill set to false lets a long name shrink and end in an
                        // ellipsis, which keeps room for the dot and timer, while a short name
                        // does not stretch the row.
                        Text(
                            shownName(s.server, ui),
                            modifier = Modifier.weight(1f, fill = false),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Spacer(Modifier.width(10.dp))
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(BagColors.brand),
                        )
                        Spacer(Modifier.width(10.dp))
                        // The timer counts up from the connection's sinceIso start time.
                        SessionTimer(
                            s.sinceIso,
                            style = TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.Medium),
                            justOn = true,
                        )
                    }
                }
                // postQuantum is checked first, so the plain-encryption notice appears only when
                // pqMode is set but the session has no post-quantum protection; each note gets a 4
                // dp gap only when the pill sits above it.
                if (status.postQuantum) {
                    if (showDetails) Spacer(Modifier.height(4.dp))
                    Text(
                        tr("Квантовая защита включена"),
                        textAlign = TextAlign.Center,
                        style = muted.copy(color = BagColors.teal, fontSize = 12.sp),
                    )
                } else if (status.pqMode) {
                    if (showDetails) Spacer(Modifier.height(4.dp))
                    Text(
                        tr("На этом сервере нет квантовой защиты. Связь зашифрована обычным способом"),
                        textAlign = TextAlign.Center,
                        style = muted.copy(fontSize = 12.sp),
                    )
                }
                // Rates come from HomeUi while the byte totals come from the connected state
                // itself.
                if (showDetails) {
                    Spacer(Modifier.height(8.dp))
                    TrafficRow(ui.upRate, ui.downRate, s.up, s.down)
                }
            }
        }

        is TunnelState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
            val msg = model.errorText(s.error).orEmpty()
            // The message and every follow-up under it are hidden when the error text is empty, or
            // when another VPN was detected and status.conflict is non-empty.
            if (msg.isNotEmpty() &&
                !(s.error is BagConnectionError.OtherVpnDetected && status.conflict.isNotEmpty())
            ) {
                // The caller's warnError flag decides whether the error is drawn in the warning
                // colour or muted.
                Text(msg, textAlign = TextAlign.Center, style = if (warnError) warn else muted)
                // A resuming connection shows the auto-reconnect note instead of the button; the
                // button needs the model to accept this error for a server search and no operation
                // to be in progress.
                when {
                    status.resuming -> {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            tr("Перепоключусь сам, нажимать ничего не нужно"),
                            textAlign = TextAlign.Center,
                            style = muted,
                        )
                    }

                    model.canFindWorking(s.error) && !ui.busy -> {
                        Spacer(Modifier.height(4.dp))
                        BagTextButton(
                            tr("Найти рабочий сервер"),
                            onClick = remember(model) { { model.findWorking() } },
                        ) {
                            // No content description because the button's text already labels the
                            // action.
                            Icon(Icons.Default.Search, contentDescription = null)
                        }
                    }
                }
            }
        }

        else -> Text(
            if (ui.busy) tr("Нажмите ещё раз, чтобы отменить")
            else tr("Нажмите на кнопку, чтобы включить"),
            textAlign = TextAlign.Center,
            style = muted,
        )
    }
}

/**
 * Puts the shared traffic content inside a card with 12 dp padding.
 */
@Composable
private fun TrafficRow(upRate: Double, downRate: Double, up: Long, down: Long) {
    BagCard { Box(Modifier.padding(12.dp)) { trafficRowContent(upRate, downRate, up, down) } }
}

/**
 * Download and upload: each its rate and the bytes moved this session, in tabular digits so the
 * row does not jump as the values change.
 */
@Composable
private fun trafficRowContent(upRate: Double, downRate: Double, up: Long, down: Long) {
    val style = BagTypography.hint.copy(fontSize = 13.sp, fontFeatureSettings = "tnum")
    Row(verticalAlignment = Alignment.CenterVertically) {
        BagIcon(BagIcons.ArrowDown, 14.dp, BagColors.brand)
        Spacer(Modifier.width(4.dp))
        Text("${formatSpeed(downRate)} · ${formatBytes(down)}", style = style, maxLines = 1)
        Spacer(Modifier.width(14.dp))
        BagIcon(BagIcons.ArrowUp, 14.dp, BagColors.teal)
        Spacer(Modifier.width(4.dp))
        Text("${formatSpeed(upRate)} · ${formatBytes(up)}", style = style, maxLines = 1)
    }
}
