/*
 * Shows a connection diagnostics screen: it runs a check through the tunnel controller, lists the
 * findings it returns and lets the user apply a server-side fix to each fixable one. DoctorScreen
 * keeps the report, the busy flags and the message texts as remembered Compose state. run loads a
 * fresh report. fix sends one finding's action together with the current report's epoch and adopts
 * whatever report the server returns. FindingRow draws one finding, and its fix button stays
 * disabled while any check or fix is in progress.
 */
package pro.zenridor.bag.presentation.doctor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.data.api.DoctorFinding
import pro.zenridor.bag.data.api.DoctorReport
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
fun DoctorScreen(controller: ApiTunnelController) {
    val scope = rememberCoroutineScope()
    // Stays null until the first successful check; a failed check keeps the previous report.
    var report by remember { mutableStateOf<DoctorReport?>(null) }
    var checking by remember { mutableStateOf(false) }
    // Also carries the status text passed to run, so while checking it is a progress message
    // rather than an error.
    var error by remember { mutableStateOf("") }

    // Action of the finding being fixed, or empty when none; every fix button and the check row
    // read it, so only one operation runs at a time.
    var fixing by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // Chooses the note colour: true for a successful fix, false for an error, a skip or no effect.
    var noteOk by remember { mutableStateOf(false) }

    // runCatching turns any failure into error text, so checking is always reset afterwards; error
    // is cleared only once a new report arrives.
    suspend fun run(status: String = "") {
        checking = true
        error = status
        note = ""
        runCatching {
            report = controller.runDiagnostics()
            error = ""
        }.onFailure { error = humanError(it.message) }
        checking = false
    }
    // Does nothing before a report exists, because the fix needs that report's epoch.
    fun fix(f: DoctorFinding) {
        scope.launch {
            val r = report ?: return@launch
            fixing = f.action
            note = ""
            error = ""
            try {
                // The epoch lets the server refuse a fix built on a stale report; that refusal is
                // the 409 handled below.
                val fixed = controller.api.doctorFix(f.action, r.epoch)
                // A response without a report leaves the current one on screen.
                fixed.report?.let { report = it }
                // Checked in order: a server error wins, then a skip reason, then the fixed flag.
                // For example, fixed = true with a non-empty skippedText still gives a
                // warning-coloured skip note.
                note = if (fixed.error.isNotEmpty()) {
                    noteOk = false
                    "${tr(f.name)}: ${humanError(fixed.error)}"
                } else when {
                    fixed.skippedText.isNotEmpty() -> {
                        noteOk = false
                        "${tr(f.name)}: ${tr(fixed.skippedText)}"
                    }
                    fixed.fixed -> {
                        noteOk = true
                        trf("{name}: исправлено", "name" to tr(f.name))
                    }
                    else -> {
                        noteOk = false
                        trf("{name}: не помогло", "name" to tr(f.name))
                    }
                }
            } catch (e: ApiException) {
                // The server state changed since the report was taken: check again.
                if (e.status == 409) {
                    // Cleared before the re-check so the buttons come back once it ends; the early
                    // return skips the reset at the end.
                    fixing = ""
                    run(tr("Состояние изменилось, проверяю заново"))
                    return@launch
                }
                // Any other failure keeps the old report and shows only the message.
                error = humanError(e.message)
            } catch (e: Exception) {
                error = humanError(e.message)
            }
            fixing = ""
        }
    }

    // The Unit key runs the first check once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { run() }

    // Local copy so the null check below smart-casts.
    val r = report

    Column(
        Modifier.fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll()
    ) {
        // Each row is a composable lambda, and BagGroup lays them out as one group.
        val rows = ArrayList<@Composable () -> Unit>()
        rows.add {
            BagRow(
                tr("Проверить соединение"),
                tr(if (checking) "Проверяю…" else "Найду и исправлю частые проблемы. Займёт до минуты"),
                { BagPlate(BagIcons.Pulse, BagColors.danger) },
                {
                    if (checking) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            color = BagColors.brand,
                            strokeWidth = 2.5.dp,
                        )
                    } else {
                        BagIcon(BagIcons.Play, 22.dp, BagColors.text, true)
                    }
                },
                { scope.launch { run() } },
                !checking && fixing.isEmpty(),
            )
        }
        if (error.isNotEmpty()) {
            rows.add {
                Text(
                    error,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 14.dp),
                    color = if (checking) BagColors.warn else BagColors.danger,
                    fontSize = 13.sp,
                )
            }
        }
        if (note.isNotEmpty() && !checking) {
            rows.add {
                Text(
                    note,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    color = if (noteOk) BagColors.brand else BagColors.warn,
                    fontSize = 13.sp,
                )
            }
        }
        // Findings are hidden during a check so that rows from a report about to be replaced can't
        // be fixed.
        if (r != null && !checking) {
            if (r.summary.isNotEmpty()) {
                rows.add {
                    Text(
                        r.summary,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                        color = if (r.problem.isEmpty()) BagColors.brand else BagColors.danger,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            for (f in r.findings) {
                // Each lambda captures its own f, so every button fixes its own finding.
                rows.add { FindingRow(f, fixing, checking, onFix = { fix(f) }) }
            }
            rows.add { Spacer(Modifier.height(8.dp)) }
        }
        BagGroup(tr("ДИАГНОСТИКА"), rows = rows)
    }
}

@Composable
private fun FindingRow(finding: DoctorFinding, fixing: String, busy: Boolean, onFix: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        BagIcon(
            if (finding.ok) BagIcons.CheckCircle else BagIcons.XCircle,
            18.dp,
            if (finding.ok) BagColors.brand else BagColors.danger,
            true,
            Modifier.padding(top = 2.dp),
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(tr(finding.name), fontSize = 14.sp)
            // Details appear only for failing findings, except for the one finding with this name,
            // whose detail is shown even when it passes.
            if (finding.detail.isNotEmpty() &&
                (!finding.ok || finding.name == "Внешний адрес")
            ) {
                Text(finding.detail, style = BagTypography.hint)
            }
            if (!finding.ok && finding.fix.isNotEmpty()) {
                Text(tr(finding.fix), color = BagColors.warn, fontSize = 12.5.sp)
            }
        }
        if (finding.fixable) {
            // The spinner is keyed by action, so it replaces the button on the finding whose fix
            // is running; the other rows keep a disabled button.
            if (fixing == finding.action) {
                Box(Modifier.padding(8.dp)) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = BagColors.brand,
                        strokeWidth = 2.dp,
                    )
                }
            } else {
                // Enabled only when no fix is running and no check is in progress.
                BagTextButton(tr("Исправить"), onFix, fixing.isEmpty() && !busy)
            }
        }
    }
}
