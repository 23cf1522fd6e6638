/*
 * Chooses between two contents in one padded column by testing only err for null, and passes
 * onRetry to the notice unchanged.
 */
package pro.zenridor.bag.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.l10n.L10nKt.tr

/**
 * Shows a danger notice with a retry action when err is non-null, and a loading hint when err is
 * null.
 */
@Composable
fun LoadingOrError(err: String?, onRetry: () -> Unit) {
    // Padding runs start, top, end, bottom: 16 at the sides, 8 above and 20 below.
    Column(Modifier.fillMaxWidth().padding(16.dp, 8.dp, 16.dp, 20.dp)) {
        // An empty err string is not null, so it still shows the notice.
        if (err != null) {
            // Arguments are positional and must keep BagNotice's parameter order.
            BagNotice(
                err,
                BagColors.danger,
                BagIcons.XCircle,
                tr("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"),
                onRetry,
            )
        } else {
            Text(
                tr("\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e\u2026"),
                Modifier.padding(8.dp),
                style = BagTypography.hint,
            )
        }
    }
}
