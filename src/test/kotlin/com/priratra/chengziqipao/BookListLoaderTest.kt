/*
 * Tests BookListLoader against files given to serve. A saved chapter and page are restored, an
 * empty chapter list reports the source error, and an unreachable service reports the load
 * failure. loaded builds the loader with a ReaderView and fresh states, then runs load to
 * completion.
 */
package com.priratra.chengziqipao

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookListLoaderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Set before each test, so code reaching the app context gets this application.
        AppContextHolder.context = context
    }

    private fun loaded(sourceId: String): BookListLoader {
        val reader = ReaderView(context)
        return BookListLoader(
            mutableListOf(), HashMap(), context, sourceId, mutableStateOf(null), mutableStateOf(true),
            mutableStateOf(reader), mutableStateOf(null), mutableStateOf(readerDrawer(context, reader)), mutableStateOf(0),
            mutableStateOf(0), mutableStateOf(0), mutableStateOf(0), mutableStateOf(0), mutableStateOf(0), mutableStateOf(0),
            "书", "", "小说"
        ).also { runBlocking { it.load() } }
    }

    @Test
    fun opensTheSavedChapterAtTheSavedPage() {
        serve("novels/s1.json" to """[{"chapterId":"c1","title":"一"},{"chapterId":"c2","title":"二"},{"chapterId":"c3","title":"三"}]""",
            "chapters/c1.txt" to "甲", "chapters/c2.txt" to "乙", "chapters/c3.txt" to "丙".repeat(600) + "丁".repeat(100))
        // Progress is keyed by the hash codes of the source and chapter ids, here chapter c3 at
        // page 2.
        ReadingProgressStore.save("s1".hashCode(), "c3".hashCode(), 2)

        val loader = loaded("s1")
        val reader = loader.readerState.value!!
        // Chapter 3 was not prefetched: the reader fetches it off the main thread.
        repeat(200) { if (reader.chapter == 0) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        // The chapter is 600 丙 followed by 100 丁, so seeing only the 丁 run shows the saved page 2
        // opened, not page 1.
        assertEquals("丁".repeat(100), reader.text.toString())
        // c3 shows as chapter 3, the page matches the saved 2, and last is 3.
        assertEquals(listOf(3, 2, 3), listOf(loader.chapterState.value, loader.pageState.value, loader.lastState.value))
        // Loading has ended with no error, and the adapter lists all three chapters.
        assertEquals(listOf(false, null, 3), listOf(loader.loading.value, loader.errorMessage.value, loader.adapterState.value!!.count))
        reader.previous()
        // Stepping back one page saves page 1 of the same chapter.
        assertEquals(ReadingProgress("c3".hashCode(), 1), ReadingProgressStore.load("s1".hashCode()))
    }

    @Test
    fun emptyChapterListShowsTheSourceError() {
        serve("novels/s2.json" to "[]")
        val loader = loaded("s2")
        assertEquals(listOf("获取目录失败，请更换小说源", false, 0), listOf(loader.errorMessage.value, loader.loading.value, loader.readerState.value!!.chapter))
    }

    @Test
    fun serviceDownShowsTheFailure() {
        // Starting and then stopping a server leaves content.base on a port nothing listens on.
        serve().stop()
        val loader = loaded("s3")
        // Only the prefix is checked; the test does not fix the rest of the message.
        assertEquals(listOf(true, false), listOf(loader.errorMessage.value!!.startsWith("加载失败: "), loader.loading.value))
    }
}
