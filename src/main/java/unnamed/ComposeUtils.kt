@file:JvmName("ComposeUtils")

package unnamed

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@JvmField
var appContext: Context? = null

@JvmField
var cachedFlag: Boolean? = null

@Composable
fun showContent(dotProduct: bg2, alignment: p3, ppi: o70) {
    // The alignment argument is not read; the layout always uses sa1.g.
    val measurePolicy = lu.d(sa1.g, false)
    tu3.a(dotProduct, remember(measurePolicy) { di(3, measurePolicy, ppi) })
}

suspend fun executeOnce(
    source: g51, act: v51
) {
    try {
        wh2.f(o(source, act, null, 2))
    } catch (e: e4) {
        // e4 ends the block without an error.
    }
}

// Follows su1 links from [start] until a node that is not su1; null if a step yields nothing.
suspend fun resolveChain(
    rootDelegate: dy0,
    start: tt1?
): tt1? {
    var current = start
    // A null start never enters the loop and is returned as null.
    while (current is su1) {
        current = current.C(rootDelegate) as tt1? ?: return null
    }
    return current
}

fun rootOf(wrapperException: wf3): dy0 {
    var node = wrapperException
    // Climbs parent links to the topmost node; that node must be a dy0 or the cast throws.
    while (true) {
        node = node.parent ?: break
    }
    return node as dy0
}

fun findFirst(tail: lj3): b24? {
    val results = ArrayList<b24>()
    val action = tail.f.g(kj3.a) as k1?
    val block = action?.b as r51?
    if (block != null && block.invoke(results) as Boolean) {
        return results[0]
    }
    return null
}

fun checkHolderNode(flags: ib, pointer: Int) {
    val match = flags.layoutNodeToHolder.entries.find {
        (it.key as j12).g == pointer
    }
    // pa3.a() runs only when some holder entry keyed on this pointer has a non-null value.
    if (match?.value != null) {
        pa3.a()
    }
}

/**
 * Codes 2 and 4, and any other unlisted value, give null.
 */
fun widgetClassName(av2: Int): String? = when (av2) {
    0 -> "android.widget.Button"
    1 -> "android.widget.CheckBox"
    3 -> "android.widget.RadioButton"
    5 -> "android.widget.ImageView"
    6 -> "android.widget.Spinner"
    7 -> "android.widget.NumberPicker"
    else -> null
}
