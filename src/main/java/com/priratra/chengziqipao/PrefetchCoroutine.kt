/*
 * One routine polls for a rewarded ad and either shows it, chaining ReaderActionRunner and
 * LoopExitAction as callbacks, or ends the loop. The other caches audio for each text chunk and
 * streams the results through a channel while AppDispatchers.generation stays unchanged.
 */
package com.priratra.chengziqipao

import android.os.SystemClock
import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

    // Waits up to 20 s for the next rewarded ad, then shows it or ends the loop.
    suspend fun prefetchRewardAds(manager: AdManager, excitationStopped: Ref.BooleanRef, excitationIndex: Ref.IntRef, delayMessage: String, scope: CoroutineScope, onLoopExit: () -> Unit) {
        delay(500)
        var waited = 0L
        // Polls every 200 ms, and waited counts only these sleeps, so the wait caps near 20 s
        // after the first 500 ms.
        while (!manager.isRewardAdReady() && waited < 20_000L) {
            delay(200)
            waited += 200L
        }
        // If the loop was already stopped, it is neither shown an ad nor stopped again.
        if (!excitationStopped.element) {
            if (!manager.isRewardAdReady()) {
                AdRetryHelper.stopLoop(
                    excitationStopped,
                    excitationIndex,
                    onLoopExit,
                    false,
                    "后续激励广告 20000ms 内未就绪，结束循环"
                )
            } else {
                // The index advances before the show, so LoopExitAction's message carries the new
                // number.
                excitationIndex.element++
                manager.showRewardedAd(
                    delayMessage,
                    ReaderActionRunner(excitationStopped, excitationIndex, manager, delayMessage, scope, onLoopExit, 1),
                    LoopExitAction(excitationIndex, excitationStopped, onLoopExit, 1)
                )
            }
        }
    }

    // Synthesizes or reuses cached audio for each chunk while the generation is current; the channel is always closed.
    suspend fun synthesizeItems(chunks: ArrayList<FileDownloadRequest>, generation: Long, channel: Channel<Any?>) {
        try {
            val iterator = chunks.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // A generation change stops the walk at the next chunk, and the finally block
                // still closes the channel.
                if (AppDispatchers.generation != generation) break
                val voiceName = ConfigHolder.current().voiceName
                val cacheFile = AppDispatchers.resolveCacheFile(item.text, voiceName)
                val existingJob = AppDispatchers.pendingJobs[cacheFile.absolutePath]
                // Waits for any pending job on the same path before checking the file.
                existingJob?.join()
                if (cacheFile.isFile && cacheFile.length() > 0L) {
                    // A cache hit gets a fresh timestamp.
                    cacheFile.setLastModified(System.currentTimeMillis())
                    Log.d("ReaderTts", "cache hit chars=${item.text.length} offset=${item.offset}")
                } else {
                    val startedAt = SystemClock.elapsedRealtime()
                    val synthesized = AppDispatchers.synthesize(item.text, voiceName, cacheFile, generation)
                    // If synthesis fails or the generation changes, the chunk is skipped and
                    // nothing is sent for it.
                    if (!synthesized) continue
                    if (AppDispatchers.generation != generation) continue
                    val elapsedMs = SystemClock.elapsedRealtime() - startedAt
                    Log.d(
                        "ReaderTts",
                        "synthesized chars=${item.text.length} offset=${item.offset} in=${elapsedMs}ms bytes=${cacheFile.length()}"
                    )
                    AppDispatchers.markUsed(cacheFile)
                }
                channel.send(ContextMenuLayoutSpec(item, cacheFile))
            }
        } finally {
            // Closing with null ends the channel normally, so the receiver's iteration finishes
            // after a break or an exception.
            channel.close(null)
        }
    }
