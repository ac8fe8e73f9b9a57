/*
 * Holds click actions that move between screens by writing a MutableState<Screen>. ScreenCallback
 * maps its kind to a fixed target and button label, and ScreenAction copies a kept screen between
 * two states.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

/** Opens a screen from a home page: kind 0 the settings, 2 back to the tabs, 1 and 3 the updates. */
class ScreenCallback(val kind: Int, val screenState: MutableState<Screen>) : () -> Unit {
    /**
     * Kinds 1 and 3, and any other value, share this label and the RetryState target.
     */
    val label get() = when (kind) { 0 -> "设置"; 2 -> "返回"; else -> "更新" }

    override fun invoke() {
        screenState.value = when (kind) {
            0 -> SettingsState
            2 -> PlayingState
            else -> RetryState
        }
    }
}

/**
 * A step between two screens. Kinds 0 to 2 go back to the screen kept in a (the tabs when none is
 * kept); kind 3 goes back from a to the screen kept in b; kind 4 keeps the screen in a and opens
 * the player.
 */
class ScreenAction(val a: MutableState<*>, val b: MutableState<*>, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // If b holds anything but a Screen, including null, a falls back to PlayingState.
            3 -> (a as MutableState<Screen>).value = b.value as? Screen ?: PlayingState
            4 -> {
                (a as MutableState<Any?>).value = b.value
                (b as MutableState<Screen>).value = DismissState
            }
            else -> (b as MutableState<Screen>).value = a.value as? Screen ?: PlayingState
        }
    }
}
