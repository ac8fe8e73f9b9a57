/*
 * Shows a chapter as fixed-size pages in a TextView and turns them on taps. openBook sets the
 * provider and calls open, which shows cached text at once or loads it on the IO dispatcher in a
 * job that any newer open cancels. show splits the text, and showPage reports each page through
 * onPageShown. Chapters run from 1 to the provider's count, and pages from 0 to the chapter's last
 * index.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The novel reader: one page, a slice of [PAGE_SIZE] characters, of a chapter. A tap on the left or
 * right third turns back or on, across chapters at the ends. Text not in memory is fetched off the main thread.
 */
class ReaderView(context: Context) : TextView(context) {
    var provider: ChapterContentProvider? = null
        private set

    /** The chapter shown, 1-based; 0 before any. */
    var chapter = 0
        private set
    var page = 0
        private set
    private var pages = emptyList<String>()

    var onOpen: (() -> Unit)? = null

    /** Told each page shown: chapter, page, page count, the chapter's item. */
    var onPageShown: ((Int, Int, Int, ChapterItem) -> Unit)? = null

    /**
     * Main dispatcher, so show and the text writes after an IO load run on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loading: Job? = null

    fun openBook(provider: ChapterContentProvider, chapter: Int, page: Int) {
        this.provider = provider
        onOpen?.invoke()
        open(chapter, page)
    }

    // A negative page opens the chapter's last page.
    private fun open(number: Int, page: Int) {
        val source = provider ?: return
        // Cancelling the earlier load first means only the latest open can show its text, even if
        // an older fetch finishes later.
        loading?.cancel()
        val held = source.cached(number)
        if (held != null) return show(number, held, page)
        text = "加载中…"
        loading = scope.launch {
            try {
                show(number, withContext(Dispatchers.IO) { source.text(number) }, page)
            } catch (e: Exception) {
                // A cancellation from a newer open is ignored, so it cannot overwrite the newer
                // chapter with an error.
                if (e !is CancellationException) text = "加载失败: ${e.message}"
            }
        }
    }

    private fun show(number: Int, content: String, page: Int) {
        chapter = number
        // 650 characters give pages of 300, 300 and 50, with last index 2. Empty text still gives
        // one empty page, so showPage always has a valid index.
        pages = content.chunked(PAGE_SIZE).ifEmpty { listOf("") }
        ChapterTextHolder.update(content)
        // A page past the end is clamped, so page 5 of those three shows page 2, and -1 from
        // previous also shows page 2.
        showPage(if (page < 0) pages.lastIndex else page.coerceAtMost(pages.lastIndex))
    }

    private fun showPage(index: Int) {
        page = index
        text = pages[index]
        provider?.item(chapter)?.let { onPageShown?.invoke(chapter, index, pages.size, it) }
    }

    fun next() {
        // On the last page it opens the next chapter at page 0, unless this is the provider's last
        // chapter or there is no provider.
        if (page < pages.lastIndex) showPage(page + 1) else if (chapter < (provider?.count ?: 0)) open(chapter + 1, 0)
    }

    fun previous() {
        // On the first page it opens the previous chapter at -1, which show turns into that
        // chapter's last page. Chapter 1 stays put.
        if (page > 0) showPage(page - 1) else if (chapter > 1) open(chapter - 1, -1)
    }

    fun tap(x: Float) {
        // With width 900, a tap below 300 turns back, one above 600 turns on, and the middle third
        // does nothing.
        if (x < width / 3f) previous() else if (x > width * 2 / 3f) next()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) tap(event.x)
        // Returning true claims the gesture from ACTION_DOWN on, which the view needs in order to
        // receive ACTION_UP at all.
        return true
    }

    companion object {
        const val PAGE_SIZE = 300
    }
}
