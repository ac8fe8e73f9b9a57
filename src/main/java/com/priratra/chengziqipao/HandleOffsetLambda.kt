/*
 * Reads the shared offsetY during layout and clamps it before rounding, so 900 with a bound of 700
 * places the handle at 700 px.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// The collapsed player's handle: at the left edge, at offsetY kept inside 0..maxHandleOffsetY.
class HandleOffsetLambda(val offsetY: MutableFloatState, val maxHandleOffsetY: Float) : (Density) -> IntOffset {
    override fun invoke(density: Density) = IntOffset(0, offsetY.floatValue.coerceIn(0f, maxHandleOffsetY).roundToInt())
}
