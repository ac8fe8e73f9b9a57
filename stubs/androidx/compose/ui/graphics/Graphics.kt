// Stand-in for Compose's Color, Brush and Shape (not served here): colours are ARGB values.
package androidx.compose.ui.graphics

import kotlin.math.roundToInt

/**
 * value is the plain ARGB, unlike Compose's packed ULong.
 */
class Color(val value: Long) {
    val argb: Int get() = value.toInt()
    fun copy(alpha: Float) = Color(((alpha * 255).roundToInt().toLong() shl 24) or (value and 0xFFFFFF))

    companion object {
        val White = Color(0xFFFFFFFF)
        val Black = Color(0xFF000000)
    }
}

abstract class Brush
class SolidColor(val color: Color) : Brush()
interface Shape
