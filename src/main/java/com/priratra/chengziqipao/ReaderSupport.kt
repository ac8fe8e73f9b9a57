/*
 * Keeps the reader's position. ReadingProgressStore stores a page and chapter hash per source,
 * under keys built from the hash of the source id. ReaderSupport wires ReaderView's callbacks to
 * Compose states and to that store, and ChapterTextHolder holds the open chapter's text. Each page
 * ReaderView shows therefore updates the states and the saved progress in one step.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

/** Where a source was left: its chapter id's hash (null when none kept) and the page. */
data class ReadingProgress(val chapterHash: Int?, val pageIndex: Int)

/** The reading progress of each source, by the hash of its id, in the app's SharedPreferences. */
object ReadingProgressStore {
    private fun prefs() = AppContextHolder.context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)

    fun load(sourceHash: Int): ReadingProgress? {
        val prefs = prefs()
        // The page key decides whether any progress exists; a chapter key without a page counts as
        // none.
        if (!prefs.contains("page_$sourceHash")) return null
        // Source hash 42 with page_42 = 3 and no chapter_42 loads ReadingProgress(null, 3).
        val chapter = if (prefs.contains("chapter_$sourceHash")) prefs.getInt("chapter_$sourceHash", 0) else null
        return ReadingProgress(chapter, prefs.getInt("page_$sourceHash", 0))
    }

    fun save(sourceHash: Int, chapterHash: Int?, pageIndex: Int) {
        val edit = prefs().edit().putInt("page_$sourceHash", pageIndex)
        // A null chapter removes any older chapter key, so load reports no chapter rather than a
        // stale one.
        if (chapterHash == null) edit.remove("chapter_$sourceHash") else edit.putInt("chapter_$sourceHash", chapterHash)
        edit.apply()
    }
}

/** The text of the chapter now open in the reader; read aloud by the listen button. */
object ChapterTextHolder {
    /**
     * Volatile, so a write is seen at once by reads on any thread.
     */
    @Volatile
    var text: String = ""

    fun update(content: String) { text = content }
}

object ReaderSupport {
    /** The states follow the reader's opens and pages; each page shown is saved as the progress. */
    fun bindReaderState(
        sessionState: MutableState<Int>,
        chapterState: MutableState<Int>,
        pageState: MutableState<Int>,
        lastState: MutableState<Int>,
        reader: ReaderView
    ) {
        // Counts opens, so every openBook gives the session state a new value, even for the same
        // book.
        reader.onOpen = { sessionState.value += 1 }
        reader.onPageShown = { chapter, page, pageCount, item ->
            chapterState.value = chapter
            pageState.value = page
            lastState.value = pageCount
            reader.provider?.let { ReadingProgressStore.save(it.sourceId.hashCode(), item.chapterId.hashCode(), page) }
        }
    }

    fun saveReadingHistory(
        sourceId: String, bookName: String, bookUrl: String, page: Int,
        categoryName: String, chapterTitle: String, chapterId: String
    ) {
        // Writes the same keys a page turn does, so a later load sees this page; the other values
        // go only to the log.
        ReadingProgressStore.save(sourceId.hashCode(), chapterId.hashCode(), page)
        Log.i("ReaderSupport", "history $bookName [$categoryName] $bookUrl: $chapterTitle ($chapterId) page $page")
    }
}
