// Stand-in for Compose's layouts (not served here): Box is a FrameLayout, Column and Row LinearLayouts.
package androidx.compose.foundation.layout

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.plusPart
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

class PaddingValues(val start: Dp = 0.dp, val top: Dp = 0.dp, val end: Dp = 0.dp, val bottom: Dp = 0.dp)

private fun View.px(dp: Dp) = (dp.value * resources.displayMetrics.density).roundToInt()
private fun View.params() =
    ((layoutParams as? MarginLayoutParams) ?: MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)).also { layoutParams = it }

fun Modifier.fillMaxSize() = plusPart { it.params().apply { width = MATCH_PARENT; height = MATCH_PARENT } }
fun Modifier.fillMaxWidth() = plusPart { it.params().width = MATCH_PARENT }
fun Modifier.width(width: Dp) = plusPart { it.params().width = it.px(width) }
fun Modifier.height(height: Dp) = plusPart { it.params().height = it.px(height) }
fun Modifier.size(size: Dp) = width(size).height(size)
fun Modifier.padding(all: Dp) = padding(PaddingValues(all, all, all, all))
/**
 * Start and end become left and right, so unlike Compose there is no right-to-left flip.
 */
fun Modifier.padding(values: PaddingValues) =
    plusPart { it.setPadding(it.px(values.start), it.px(values.top), it.px(values.end), it.px(values.bottom)) }
/**
 * The offset is read once when the modifier is applied; Compose reads it again at each placement.
 */
fun Modifier.offset(offset: Density.() -> IntOffset) = plusPart {
    val at = Density(it.resources.displayMetrics.density).offset()
    it.translationX = at.x.toFloat()
    it.translationY = at.y.toFloat()
}

/**
 * propagateMinConstraints is ignored, which Compose's Box policy honors.
 */
fun maybeCachedBoxMeasurePolicy(alignment: Alignment, propagateMinConstraints: Boolean) = MeasurePolicy(alignment)

fun Box(modifier: Modifier = Modifier, contentAlignment: Alignment = Alignment.TopStart, content: () -> Unit = {}) {
    val c = Composer.current!!
    c.emit(FrameLayout(c.context).apply { tag = contentAlignment }, modifier, content)
}

fun Column(modifier: Modifier = Modifier, content: () -> Unit) {
    val c = Composer.current!!
    c.emit(LinearLayout(c.context).apply { orientation = LinearLayout.VERTICAL }, modifier, content)
}

fun Row(modifier: Modifier = Modifier, content: () -> Unit) {
    val c = Composer.current!!
    c.emit(LinearLayout(c.context), modifier, content)
}

interface BoxWithConstraintsScope {
    val maxWidth: Dp
    val maxHeight: Dp
}

/** The constraints are the screen's size, which the host fills. */
fun BoxWithConstraints(modifier: Modifier = Modifier, content: (BoxWithConstraintsScope, Composer, Int) -> Any?) {
    val c = Composer.current!!
    val metrics = c.context.resources.displayMetrics
    val scope = object : BoxWithConstraintsScope {
        override val maxWidth = Dp(metrics.widthPixels / metrics.density)
        override val maxHeight = Dp(metrics.heightPixels / metrics.density)
    }
    c.emit(FrameLayout(c.context), modifier) { content(scope, c, 0) }
}
