// Stand-in for Compose's units (not served here): dp, density, integer offsets and sizes.
package androidx.compose.ui.unit

data class Dp(val value: Float) : Comparable<Dp> {
    operator fun minus(other: Dp) = Dp(value - other.value)
    override fun compareTo(other: Dp) = value.compareTo(other.value)
}

val Int.dp get() = Dp(toFloat())

/**
 * No fontScale here, unlike Compose's Density.
 */
interface Density {
    val density: Float
    fun Dp.toPx() = value * density
}

fun Density(density: Float): Density = object : Density {
    override val density = density
}

data class IntOffset(val x: Int, val y: Int)
data class IntSize(val width: Int, val height: Int)
