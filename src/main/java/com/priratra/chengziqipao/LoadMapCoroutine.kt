/*
 * Wraps AudioPlayer's loads as maps or suspend blocks. Given a source id, LoadMapCoroutine is a
 * block returning that source's chapters, with an empty map. Given the home state, it runs
 * loadHome inside the constructor on the calling thread and keeps only the keys the state lacks.
 * LoadUpdatesCoroutine also loads at construction.
 */
package com.priratra.chengziqipao

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Chapter form: a withContext block loading the source's chapters; its map is empty. Home form: the
 * home data that [map] does not hold yet, loaded in the constructor.
 */
class LoadMapCoroutine private constructor(
    private val sourceId: String?,
    data: Map<String, Any?>
) : Map<String, Any?> by data, suspend (CoroutineScope) -> List<ChapterItem> {

    constructor(context: Context, sourceId: String, continuation: Continuation<*>?, kind: Int) : this(sourceId, emptyMap())

    /**
     * If loadHome returns keys a, b and c while map.value holds b, the result holds a and c; map
     * itself is not written.
     */
    constructor(map: MutableState<Map<String, Any?>>, call: AudioPlayer) : this(null, call.loadHome() - map.value.keys)

    /**
     * In the home form sourceId is null, so calling this throws IllegalStateException.
     */
    override suspend fun invoke(scope: CoroutineScope): List<ChapterItem> =
        AudioPlayer().loadChapters(checkNotNull(sourceId) { "the home form loads no chapters" })
}

/** The latest updates of the books, loaded in the constructor. */
class LoadUpdatesCoroutine(call: AudioPlayer) : Map<String, Any?> by call.loadUpdates()

/** A block for withContext that fetches a chapter's text. */
class PageFetchRequest(val chapterId: String, continuation: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> String {
    /**
     * Makes a new AudioPlayer per call and runs in the caller's context, so the caller picks the
     * dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope): String = AudioPlayer().loadChapter(chapterId)
}
