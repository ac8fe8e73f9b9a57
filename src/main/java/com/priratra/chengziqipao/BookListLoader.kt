/*
 * Loads a book's chapter list, keeps the first chapters' text in memory and in ChapterCache, hooks
 * the list into the drawer and opens the reader at the saved position. All results go out through
 * the shared MutableState fields and the items list, which other objects hold. A step that finds
 * nothing ends early: an empty chapter list stops before the adapter is built, and a missing
 * reader stops before any progress is restored. In every path except cancellation, loading ends
 * false.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import android.widget.ListView
import androidx.compose.runtime.MutableState
import androidx.drawerlayout.widget.DrawerLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookListLoader(
    val items: MutableList<ChapterItem>,
    val cache: MutableMap<String, String>,
    val context: Context,
    val sourceId: String,
    val errorMessage: MutableState<String?>,
    val loading: MutableState<Boolean>,
    val readerState: MutableState<ReaderView?>,
    val adapterState: MutableState<ChapterListAdapter?>,
    val drawerLayout: MutableState<DrawerLayout?>,
    val savedPosition: MutableState<Int>,
    val selectionState: MutableState<Int>,
    val pendingState: MutableState<Int>,
    val sessionState: MutableState<Int>,
    val chapterState: MutableState<Int>,
    val pageState: MutableState<Int>,
    val lastState: MutableState<Int>,
    val bookName: String,
    val bookUrl: String,
    val categoryName: String
) {

    /**
     * Must run in a coroutine. Cancellation is rethrown, and any other exception becomes an error
     * message.
     */
    suspend fun load() {
        try {
            // The fetch runs on the IO dispatcher. items is cleared and refilled in place, so the
            // adapter and click listener built from it see the new chapters.
            val fetchedChapters = withContext(Dispatchers.IO, LoadMapCoroutine(context, sourceId, null, 5))
            items.clear()
            items.addAll(fetchedChapters)

            // An empty list sets the error and returns before the adapter or reader is touched.
            if (fetchedChapters.isEmpty()) {
                errorMessage.value = "获取目录失败，请更换小说源"
                loading.value = false
                return
            }

            // Make sure the first chapters are cached before the reader opens
            val prefetchCount = minOf(2, fetchedChapters.size)
            // Prefetches at most two chapters. With one chapter, prefetchCount is 1 and only index
            // 0 is checked.
            var index = 0
            while (index < prefetchCount) {
                val chapterId = fetchedChapters[index].chapterId
                // Cached text is used only if it passes ChapterCache.isUsable. Otherwise the entry is
                // dropped and ChapterCache.read is asked instead.
                val content = cache[chapterId].let { if (it != null && ChapterCache.isUsable(it)) it else null }
                    ?: run {
                        cache.remove(chapterId)
                        ChapterCache.read(context, sourceId, chapterId)
                    }
                // Fetch only when neither source gave text. The result is kept in memory and
                // through ChapterCache.write only if it passes the same check.
                if (content == null) {
                    // Fetched text that fails isUsable is dropped and stored nowhere.
                    val fetchedText = withContext(Dispatchers.IO, PageFetchRequest(chapterId, null, 2))
                    if (ChapterCache.isUsable(fetchedText)) {
                        cache[chapterId] = fetchedText
                        ChapterCache.write(context, sourceId, chapterId, fetchedText)
                    }
                }
                index++
            }

            adapterState.value = ChapterListAdapter(items)
            val reader = readerState.value
            drawerLayout.value?.let { drawer ->
                val contentView = (drawer.getChildAt(1) as? LinearLayout)?.getChildAt(1)
                val chapterListView = contentView as? ListView
                if (chapterListView != null) {
                    chapterListView.adapter = adapterState.value
                    chapterListView.onItemClickListener = ChapterClickListener(
                        drawer = drawer,
                        items = items,
                        savedPosition = savedPosition,
                        readerState = readerState,
                        adapterState = adapterState,
                        selectionState = selectionState,
                        pendingState = pendingState
                    )
                }
            }

            // Without a reader, the chapters and list stay loaded and only loading is cleared.
            reader ?: return loading.let { it.value = false }
            ReaderSupport.bindReaderState(sessionState, chapterState, pageState, lastState, reader)
            // Progress is keyed by the source id's hash, and the chapter is matched by the hash of
            // its chapterId.
            val progress = ReadingProgressStore.load(sourceId.hashCode())
            val latestChapterHash = progress?.chapterHash
            // saveChapter is 1-based. A hash matching index 3 gives 4, and no progress or no match
            // gives 1.
            val saveChapter = if (latestChapterHash != null) {
                val idx = fetchedChapters.indexOfFirst { it.chapterId.hashCode() == latestChapterHash }
                if (idx >= 0) idx + 1 else 1
            } else {
                1
            }
            // The page is kept whenever a chapter hash is stored, even if that hash matched no
            // chapter. Negative pages clamp, so -2 becomes 0.
            val savePage = if (progress != null && progress.chapterHash != null) progress.pageIndex.coerceAtLeast(0) else 0

            savedPosition.value = savePage
            // History is saved before openBook, and getOrNull skips it if the index is out of
            // range.
            fetchedChapters.getOrNull(saveChapter - 1)?.let { item ->
                ReaderSupport.saveReadingHistory(sourceId, bookName, bookUrl, savePage, categoryName, item.title, item.chapterId)
            }
            reader.openBook(ChapterContentProvider(bookName, sourceId, fetchedChapters, cache, context), saveChapter, savePage)
            // Only the in-memory map is read here, so text that was found only through
            // ChapterCache.read is not pushed.
            fetchedChapters.getOrNull(saveChapter - 1)?.let { item ->
                cache[item.chapterId]?.let { content -> if (!content.isBlank()) ChapterTextHolder.update(content) }
            }
            loading.value = false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any failure but cancellation ends here with the message shown and loading cleared.
            Log.e("WelfareReader", "load book error", e)
            errorMessage.value = "加载失败: ${e.message}"
            loading.value = false
        }
    }
}
