package pro.zenridor.bag.platform

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * Перехватывает системную кнопку/жест «назад», пока enabled.
 */
@Composable
fun PlatformBackHandler(enabled: Boolean, onBack: () -> Unit) {
    BackHandler(enabled, onBack)
}
