/*
 * Looks up chapter text in three layers, memory first, then the files through ChapterCache, then
 * the service through AudioPlayer. Each layer's text is checked with isUsable. Usable text is
 * written back to the layers in front of it.
 */
package com.priratra.chengziqipao

import android.content.Context

/** Gives the reader a source's chapters by 1-based number. */
class ChapterContentProvider(
    val bookName: String,
    val sourceId: String,
    val chapters: List<ChapterItem>,
    val cache: MutableMap<String, String>,
    val context: Context
) {
    val count: Int get() = chapters.size

    /**
     * Number 1 is index 0; 0, negative numbers and numbers past count give null.
     */
    fun item(number: Int): ChapterItem? = chapters.getOrNull(number - 1)

    /** The text held in memory, if it passes the check. */
    fun cached(number: Int): String? = item(number)?.let { cache[it.chapterId] }?.takeIf { ChapterCache.isUsable(it) }

    /** The text from memory, else the files, else the service (kept if it passes). Blocks. */
    fun text(number: Int): String {
        cached(number)?.let { return it }
        // A number with no chapter throws IllegalArgumentException.
        val item = requireNotNull(item(number)) { "no chapter $number" }
        val text = ChapterCache.read(context, sourceId, item.chapterId)?.takeIf { ChapterCache.isUsable(it) }
            ?: AudioPlayer().loadChapter(item.chapterId).also {
                if (ChapterCache.isUsable(it)) ChapterCache.write(context, sourceId, item.chapterId, it)
            }
        // Blank text is returned but kept nowhere, so the next call tries the service again.
        if (ChapterCache.isUsable(text)) cache[item.chapterId] = text
        return text
    }
}
