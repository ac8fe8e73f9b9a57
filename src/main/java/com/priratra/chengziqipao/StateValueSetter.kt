/*
 * Puts every value straight into its state. The kind is stored but never read.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

// A screen's one-argument callback: it puts the value it is handed in the state, a screen to open
// (kinds 2 to 7) or the library's category (kind 1).
class StateValueSetter(val kind: Int, val state: MutableState<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (state as MutableState<Any?>).value = value
    }
}
