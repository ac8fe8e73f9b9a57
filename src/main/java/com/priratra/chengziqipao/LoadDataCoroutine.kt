package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

    suspend fun loadMapData(map: MutableState<Map<String, Any?>>, call: AudioPlayer, batchId: MutableState<Map<String, Any?>>) {
        delay(1100)
        // An empty result leaves the state untouched.
        val withBatchId = withContext(Dispatchers.Default) { LoadMapCoroutine(map, call) }
        if (withBatchId.isNotEmpty()) {
            // On key collisions the right-hand map wins, so existing entries keep their values.
            batchId.value = withBatchId + batchId.value
        }
    }

    suspend fun loadUpdatesData(call: AudioPlayer, map: MutableState<Map<String, Any?>>, batchId: MutableState<Boolean>) {
        delay(700)
        val withBatchId = withContext(Dispatchers.Default) { LoadUpdatesCoroutine(call) }
        if (withBatchId.isNotEmpty()) {
            map.value = withBatchId + map.value
            // The flag is cleared only when something was loaded.
            batchId.value = false
        }
    }
