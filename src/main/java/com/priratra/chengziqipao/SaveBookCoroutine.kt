/*
 * Writes a chunk's text to its file on the IO dispatcher, replacing earlier content, then logs the
 * name and the chunk's offset. A failed write throws before the log line.
 */
package com.priratra.chengziqipao

import android.util.Log
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves a chunk's text to its file off the main thread (k branch 14). */
class SaveBookCoroutine(
    private val request: FileDownloadRequest,
    private val name: String,
    private val file: File,
    private val text: String,
    private val continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { file.writeText(text) }
        Log.d("SaveBook", "saved $name offset=${request.offset}")
    }
}
