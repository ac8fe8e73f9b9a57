// Stand-in for Compose ui's Modifier and Alignment (not served here): a modifier is a list of parts
// that each set something on the View that a composable builds.
package androidx.compose.ui

import android.view.Gravity
import android.view.View
import androidx.compose.runtime.Composer

open class Modifier internal constructor(val parts: List<(View) -> Unit>) {
    infix fun then(other: Modifier) = Modifier(parts + other.parts)

    companion object : Modifier(emptyList())
}

fun Modifier.plusPart(part: (View) -> Unit) = Modifier(parts + part)
fun Modifier.applyTo(view: View) = parts.forEach { it(view) }
/**
 * Returns it unchanged; Compose's materialize expands composed modifiers.
 */
fun Composer.materialize(modifier: Modifier) = modifier

class Alignment(val gravity: Int) {
    companion object {
        val Center = Alignment(Gravity.CENTER)
        val TopStart = Alignment(Gravity.TOP or Gravity.START)
        val BottomCenter = Alignment(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }
}
