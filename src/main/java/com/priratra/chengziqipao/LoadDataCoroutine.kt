/*
 * Two delayed loaders compute a map on Dispatchers.Default and merge it into Compose state,
 * leaving the state unchanged when the result is empty.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

    suspend fun loadMapData(map: MutableState<Map<String, Any?>>, audioPlayer: AudioPlayer, target: MutableState<Map<String, Any?>>) {
        delay(1100)
        val loaded = withContext(Dispatchers.Default) { LoadMapCoroutine(map, audioPlayer) }
        if (loaded.isNotEmpty()) {
            // Loaded entries come first, so on duplicate keys the entries already in target win.
            target.value = loaded + target.value
        }
    }

    suspend fun loadUpdatesData(audioPlayer: AudioPlayer, updates: MutableState<Map<String, Any?>>, loading: MutableState<Boolean>) {
        delay(700)
        val loaded = withContext(Dispatchers.Default) { LoadUpdatesCoroutine(audioPlayer) }
        if (loaded.isNotEmpty()) {
            updates.value = loaded + updates.value
            // Loading is cleared only after a non-empty load.
            loading.value = false
        }
    }
