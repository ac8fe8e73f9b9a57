/*
 * Keeps chapter text as plain files under filesDir, one folder per source. read returns null for a
 * chapter with no file, and write creates the folders first.
 */
package com.priratra.chengziqipao

import android.content.Context
import java.io.File

/** The chapter text check and the chapter cache in the app's files. */
object ChapterCache {
    /** A chapter's text is usable when it is not blank. */
    fun isUsable(text: String?): Boolean = !text.isNullOrBlank()

    /**
     * Example: source "s1" and chapter "c9" map to filesDir/chapters/s1/c9.txt.
     */
    private fun file(context: Context, sourceId: String, chapterId: String) =
        File(context.filesDir, "chapters/$sourceId/$chapterId.txt")

    /** The cached text of the chapter, or null when none is kept. */
    fun read(context: Context, sourceId: String, chapterId: String): String? =
        file(context, sourceId, chapterId).takeIf { it.isFile }?.readText()

    /** Keeps the chapter's text. */
    fun write(context: Context, sourceId: String, chapterId: String, text: String) =
        file(context, sourceId, chapterId).run { parentFile!!.mkdirs(); writeText(text) }
}
