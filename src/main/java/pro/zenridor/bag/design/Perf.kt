/*
 * LocalLiteGraphics defaults to false when not provided; isLiteGraphics always returns false.
 */
@file:JvmName("PerfKt")

package pro.zenridor.bag.design

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalLiteGraphics: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

fun isLiteGraphics(): Boolean = false
