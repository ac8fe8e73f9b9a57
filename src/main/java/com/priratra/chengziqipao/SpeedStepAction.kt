/*
 * Cycles the playback speed through a fixed list, storing the new speed in the state and applying
 * it to the downloader.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

// kind 22: the player's speed goes to the next step, after the last back to the first.
class SpeedStepAction(val downloader: Downloader, val playbackSpeed: MutableState<Float>, val kind: Int) : () -> Unit {
    override fun invoke() {
        val steps = listOf(1f, 1.25f, 1.5f, 2f, 0.75f)
        // A speed not in the list gives indexOf -1 and moves to the first step, 1. From 2 it goes
        // to 0.75, and from 0.75 it wraps back to 1.
        val next = steps[(steps.indexOf(playbackSpeed.value) + 1) % steps.size]
        playbackSpeed.value = next
        downloader.setSpeed(next)
    }
}
