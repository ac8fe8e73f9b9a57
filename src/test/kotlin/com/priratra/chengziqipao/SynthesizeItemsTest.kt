/*
 * Feeds two text chunks to synthesizeItems with Robolectric's TextToSpeech shadow and reads what
 * lands on the channel. Each test bumps AppDispatchers.generation to start a batch; a later bump,
 * a pending job for a chunk's cache file or cancellation changes what the batch emits, and every
 * path must leave the channel closed.
 */
package com.priratra.chengziqipao

import android.speech.tts.TextToSpeech
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SynthesizeItemsTest {
    /**
     * Unlimited, so sends never suspend and emitted() can drain everything with tryReceive.
     */
    private val channel = Channel<Any?>(Channel.UNLIMITED)
    private val chunks = arrayListOf(FileDownloadRequest("第一句。", 0, 0), FileDownloadRequest("第二句。", 4, 1))

    private fun fileOf(i: Int) = AppDispatchers.resolveCacheFile(chunks[i].text, ConfigHolder.current().voiceName)

    /**
     * Stops at the first failed tryReceive, whose null ends the sequence.
     */
    private fun emitted() = generateSequence { channel.tryReceive().getOrNull() as ContextMenuLayoutSpec? }.toList()

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // the engine is bound and ends each utterance with onDone
        shadowOf(AppDispatchers.tts).apply {
            onInitListener.onInit(TextToSpeech.SUCCESS)
            simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
        }
    }

    @Test
    fun reusesTheCachedFileAndSynthesizesTheNew() = runTest {
        fileOf(0).writeText("cached")
        fileOf(0).setLastModified(1_000)
        synthesizeItems(chunks, ++AppDispatchers.generation, channel)
        assertEquals(listOf(ContextMenuLayoutSpec(chunks[0], fileOf(0)), ContextMenuLayoutSpec(chunks[1], fileOf(1))), emitted())
        // The cached text is left as written but its modified time moves past 1 000, so the reused
        // file is touched rather than rewritten.
        assertEquals(listOf("cached", true, true), listOf(fileOf(0).readText(), fileOf(0).lastModified() > 1_000, channel.isClosedForReceive))
    }

    @Test
    fun newerGenerationStopsTheBatch() = runTest {
        // the first chunk waits for a job already writing its file
        val inFlight = Job()
        AppDispatchers.pendingJobs[fileOf(0).absolutePath] = inFlight
        launch { synthesizeItems(chunks, ++AppDispatchers.generation, channel) }
        runCurrent()
        // The bump lands while the first chunk still waits, so the batch must emit nothing and
        // never synthesize the second file.
        AppDispatchers.generation++
        inFlight.complete()
        runCurrent()
        assertEquals(listOf(emptyList<ContextMenuLayoutSpec>(), false, true), listOf(emitted(), fileOf(1).exists(), channel.isClosedForReceive))
    }

    @Test
    fun cancelledBatchClosesTheChannel() = runTest {
        // This job never completes, so the batch is still waiting when cancelled.
        AppDispatchers.pendingJobs[fileOf(0).absolutePath] = Job()
        val batch = launch { synthesizeItems(chunks, ++AppDispatchers.generation, channel) }
        runCurrent()
        batch.cancel()
        runCurrent()
        assertTrue(channel.isClosedForReceive)
    }
}
