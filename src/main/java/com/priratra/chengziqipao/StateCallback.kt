/*
 * Maps a kind code to one fixed write into the state it holds: a boolean flip, false, or one of
 * the screen state objects.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

// A screen's no-argument callback on one state.
class StateCallback(val kind: Int, val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        // For kinds 10 and 12, any value other than true, null included, flips to true.
        when (kind) {
            // the floating bar shows or hides
            10, 12 -> target.value = target.value != true
            // the dialog hides
            11 -> target.value = false
            // the splash goes on to the main tabs' entry
            15 -> target.value = EmptyState
            // the library opens the clearing of records, the listen page the player
            1 -> target.value = RefreshState
            2 -> target.value = DismissState
            // every other screen goes back to the tabs
            else -> target.value = PlayingState
        }
    }
}
