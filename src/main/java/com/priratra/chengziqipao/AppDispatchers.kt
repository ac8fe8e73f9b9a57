/*
 * Holds the app's main-thread scope and turns text into cached WAV files with one TextToSpeech
 * engine. Each file is named by the SHA-1 of voice and text, and its path doubles as the utterance
 * id. That id links the engine's progress callbacks to a CompletableDeferred that synthesize waits
 * on. The engine is created on first use, and synthesize waits for its init callback before
 * calling it. generation lets results from an older read-aloud be dropped.
 */
package com.priratra.chengziqipao

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** The app's main scope and the read-aloud synthesis: one TextToSpeech writing chunks to cached files. */
object AppDispatchers {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Raised by each new read-aloud; a batch of an older generation stops.
    @Volatile
    var generation = 0L

    // Cache file path to the job synthesizing it.
    val pendingJobs = ConcurrentHashMap<String, Job>()

    // Whether read-aloud starts by default.
    var defaultFlag = false

    private val ready = CompletableDeferred<Unit>()
    private val waiting = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()

    /**
     * Created on first access; the init callback completes ready whatever status it reports.
     */
    val tts by lazy {
        TextToSpeech(AppContextHolder.context) { ready.complete(Unit) }.apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(id: String) {}

                override fun onDone(id: String) {
                    // The id is the file path, so this wakes the synthesize call writing that
                    // file; ids with no waiter are ignored.
                    waiting[id]?.complete(true)
                }

                override fun onError(id: String) {
                    waiting[id]?.complete(false)
                }
            })
        }
    }

    fun resolveCacheFile(text: String, voice: String): File {
        // The newline keeps the same text in two voices apart. Each digest byte becomes two
        // lowercase hex digits, 40 characters in all.
        val hash = MessageDigest.getInstance("SHA-1").digest("$voice\n$text".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(File(AppContextHolder.context.cacheDir, "tts").apply { mkdirs() }, "$hash.wav")
    }

    suspend fun synthesize(text: String, voice: String, file: File, generation: Long): Boolean = coroutineScope {
        val id = file.absolutePath
        val job = async {
            // Waits for the engine to be bound, then for the utterance to end.
            ready.await()
            // Registered before synthesizeToFile, so a quick onDone already finds its waiter.
            val done = CompletableDeferred<Boolean>().also { waiting[id] = it }
            // A voice name the engine does not list leaves the current voice in use.
            tts.voices?.firstOrNull { it.name == voice }?.let { tts.voice = it }
            // A rejected request completes the wait at once, so the wait does not depend on a
            // callback.
            if (tts.synthesizeToFile(text, null, file, id) != TextToSpeech.SUCCESS) done.complete(false)
            done.await()
        }
        // Other code can find the running job by its file path.
        pendingJobs[id] = job
        val ok = try {
            job.await()
        } finally {
            // The two-argument remove drops the entry only if it is still this job, so a newer job
            // for the same path stays.
            pendingJobs.remove(id, job)
            waiting.remove(id)
        }
        // A failed synthesis leaves no file that would later count as cached.
        if (!ok) file.delete()
        // False when the new file is empty or a newer read-aloud raised generation meanwhile.
        // Example: started at 3 while generation is now 4 gives false, and the file stays.
        ok && file.length() > 0L && generation == this@AppDispatchers.generation
    }

    // Marks the file used now and keeps only the 200 most recently used files.
    fun markUsed(file: File) {
        file.setLastModified(System.currentTimeMillis())
        // Newest first, so dropping 200 deletes the rest: with 205 files in the folder, the 5
        // least recently used are deleted.
        file.parentFile?.listFiles()?.sortedByDescending { it.lastModified() }?.drop(200)?.forEach { it.delete() }
    }
}
