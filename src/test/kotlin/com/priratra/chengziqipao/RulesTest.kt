/*
 * Checks app rules under Robolectric, one behavior per test: notice and data loading against pages
 * given to serve(), banner actions, the first episode's address, bookmark toggling and saving, the
 * AppContextHolder listener registry, seeking, tag filtering and a banner view's posted update.
 * Saved state is read back through a fresh BookmarkStore, and log output through ShadowLog.
 */
package com.priratra.chengziqipao

import android.os.Looper
import androidx.compose.foundation.contextmenu.e
import androidx.compose.foundation.k
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val book = BookSummary("b1", "书", description = "desc")

    @Test
    fun noticeLoadKeepsTheNoticeOnAServerError() = runBlocking {
        // With the server stopped before the load runs, the notice already held must stay as it
        // was.
        serve().stop()
        val notice = mutableStateOf<Notice?>(Notice("旧", "旧"))
        NoticeLoadEffect(notice, null).invoke(this)
        assertEquals(Notice("旧", "旧"), notice.value)
    }

    @Test
    fun bannerActionsOpenOnlyBookBanners() {
        val opened = mutableListOf<BookSummary>()
        // The two calls take the callback and the banner in opposite order; only the first call
        // and the "book" banner are expected to reach the callback.
        BannerBookSummaryAction({ b: BookSummary -> opened += b }, HomeConfigBanner("link", "n1", "一")).invoke()
        BannerBookSummaryAction(HomeConfigBanner("link", "n2", "二")) { opened += it }.invoke()
        BannerBookSummaryAction(HomeConfigBanner("book", "n3", "三")) { opened += it }.invoke()
        assertEquals(listOf(BookSummary("n1", "一"), BookSummary("n3", "三")), opened)
    }

    @Test
    fun firstEpisodeUrlComesFromItsPageOrFallsBackToTheDescription() = runBlocking {
        val server = serve("p1.txt" to "audio/1.mp3")
        val got = mutableListOf<String>()
        fetchFirstEpisodeUrl(listOf(Episode("1", "u", "p1.txt")), book) { _, _, i, url -> got += "$i $url" }
        // A page that is not served falls back to the book's description, still at index 0.
        fetchFirstEpisodeUrl(listOf(Episode("1", "u", "missing.txt")), book) { _, _, i, url -> got += "$i $url" }
        server.stop()
        assertEquals(listOf("0 audio/1.mp3", "0 desc"), got)
    }

    @Test
    fun loadedHomeAndUpdatesKeepExistingEntries() = runBlocking {
        val server = serve("home.json" to """{"新":[{"id":"x","title":"新书"}],"旧":[]}""",
            "updates.json" to """{"x":{"id":"x","title":"新书","description":"第2章"}}""")
        val home = mutableStateOf<Map<String, Any?>>(mapOf("旧" to 1))
        loadMapData(mutableStateOf(emptyMap()), AudioPlayer(), home)
        val updates = mutableStateOf<Map<String, Any?>>(mapOf("x" to 1))
        val loading = mutableStateOf(true)
        loadUpdatesData(AudioPlayer(), updates, loading)
        server.stop()
        // Loaded keys replace existing ones, but the empty list for "旧" leaves its old value 1;
        // updates keep the old entry for "x", and loading ends false.
        assertEquals(listOf(mapOf("新" to listOf(BookSummary("x", "新书")), "旧" to 1), mapOf("x" to 1), false),
            listOf(home.value, updates.value, loading.value))
    }

    @Test
    fun favoriteToggleAddsFirstThenRemovesEveryCopyAndSavesAndReportsBoth() {
        val store = BookmarkStore(context)
        val toggle = FavoriteToggler(store.shelf, store, PlaybackController(), 0)
        store.shelf.add(BookSummary("old", "旧"))
        // The first toggle puts the book ahead of the existing entry, typed audio with a
        // timestamp; a new store reading it back shows it was saved.
        toggle(book)
        val added = BookmarkStore(context).shelf
        assertEquals(listOf("b1", "audio", true, "old"), listOf(added[0].id, added[0].type, added[0].timestamp > 0, added[1].id))
        // A second copy is added first, so the next toggle must remove every copy, not just one.
        store.shelf.add(book)
        toggle(book)
        assertEquals(listOf("old"), BookmarkStore(context).shelf.map { it.id })
        assertEquals(listOf("收藏 书", "取消收藏 书"), ShadowLog.getLogsForTag("Track").map { it.msg.substringAfter("BOOKSHELF ") })
    }

    @Test
    fun appListenerIsRegisteredUntilItsHandleIsDisposed() {
        // Cleared first so single() sees only the listener this test registers.
        AppContextHolder.listeners.clear()
        val store = BookmarkStore(context)
        val player = FloatingPlayerState()
        val handle = k(12, store.shelf, store, player).invoke(DisposableEffectScope()) as DisposableEffectResult
        store.shelf.add(book)
        // Invoking the registered listener after the shelf changed should save the shelf and
        // collapse the player.
        AppContextHolder.listeners.single().invoke()
        assertEquals(listOf(listOf("b1"), true), listOf(BookmarkStore(context).shelf.map { it.id }, player.collapsed.value))
        handle.dispose()
        assertEquals(0, AppContextHolder.listeners.size)
    }

    @Test
    fun seekStoresTheTruncatedPositionAndHandsItToThePlayer() {
        val downloader = Downloader()
        val position = mutableLongStateOf(0)
        // 0.2555 of a 1000 duration is about 255.5; both the local position and the downloader
        // expect it truncated to 255.
        k(16, downloader, mutableLongStateOf(1000), position).invoke(0.2555f)
        assertEquals(listOf(255L, 255L), listOf(position.longValue, downloader.position.longValue))
    }

    @Test
    fun tagFilterMatchesAnySelectedTagOrEverythingWhenNoneIsSelected() {
        val record = LocalBookRecord(book, listOf("audio", "novel"))
        // An empty selection matches even a record with no tags; "novel" matches one of two tags;
        // "video" matches none.
        assertEquals(listOf(true, true, false), listOf(
            e(emptySet<String>(), 18)(LocalBookRecord(book, emptyList())),
            e(setOf("novel"), 18)(record),
            e(setOf("video"), 18)(record)
        ))
    }

    @Test
    fun bannerBranchRecordsShowsThenPostsTheScroll() {
        val banner = b6.r(context).apply { repeat(3) { addView(android.view.View(context)) } }
        org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(banner)
        e(banner, 14)(1)
        assertEquals(1, banner.current)
        banner.getChildAt(2).visibility = android.view.View.VISIBLE
        // Idling the main looper runs the posted work, which should hide every child but the
        // current one: 8 is View.GONE, 0 is View.VISIBLE.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(8, 0, 8), (0..2).map { banner.getChildAt(it).visibility })
    }
}
