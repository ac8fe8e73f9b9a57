package com.priratra.chengziqipao

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BookListLoaderTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val server by lazy { ContentServer(folder.root) }
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppContextHolder.context = context
        System.setProperty("content.base", "http://127.0.0.1:${server.start()}/")
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun serve(path: String, text: String) = File(folder.root, path).run { parentFile!!.mkdirs(); writeText(text) }

    private fun loaded(sourceId: String): BookListLoader {
        val reader = c6.j_2(context)
        return BookListLoader(
            mutableListOf(), HashMap(), context, sourceId, mutableStateOf(null), mutableStateOf(true),
            mutableStateOf(reader), mutableStateOf(null), mutableStateOf(readerDrawer(context, reader)), mutableStateOf(0),
            mutableStateOf(0), mutableStateOf(0), mutableStateOf(0), mutableStateOf(0), mutableStateOf(0), mutableStateOf(0),
            "书", "", "小说"
        ).also { runBlocking { it.load() } }
    }

    @Test
    fun opensTheSavedChapterAtTheSavedPage() {
        serve("novels/s1.json", """[{"chapterId":"c1","title":"一"},{"chapterId":"c2","title":"二"},{"chapterId":"c3","title":"三"}]""")
        serve("chapters/c1.txt", "甲")
        serve("chapters/c2.txt", "乙")
        val third = "丙".repeat(600) + "丁".repeat(100)
        serve("chapters/c3.txt", third)
        ReadingProgressStore.save("s1".hashCode(), "c3".hashCode(), 2)

        val loader = loaded("s1")
        val reader = loader.readerState.value!!
        // Chapter 3 was not prefetched: the reader fetches it off the main thread.
        repeat(200) { if (reader.chapter == 0) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("丁".repeat(100), reader.text.toString())
        assertEquals(listOf(3, 2, 3), listOf(loader.chapterState.value, loader.pageState.value, loader.lastState.value))
        assertEquals(listOf(false, null, 3), listOf(loader.loading.value, loader.errorMessage.value, loader.adapterState.value!!.count))
        assertEquals(third, ChapterTextHolder.text)
        reader.previous()
        assertEquals(ReadingProgress("c3".hashCode(), 1), ReadingProgressStore.load("s1".hashCode()))
    }

    @Test
    fun emptyChapterListShowsTheSourceError() {
        serve("novels/s2.json", "[]")
        val loader = loaded("s2")
        assertEquals(listOf("获取目录失败，请更换小说源", false, 0), listOf(loader.errorMessage.value, loader.loading.value, loader.readerState.value!!.chapter))
    }

    @Test
    fun serviceDownShowsTheFailure() {
        server.stop()
        val loader = loaded("s3")
        assertTrue(loader.errorMessage.value!!, loader.errorMessage.value!!.startsWith("加载失败: "))
        assertEquals(false, loader.loading.value)
    }
}
