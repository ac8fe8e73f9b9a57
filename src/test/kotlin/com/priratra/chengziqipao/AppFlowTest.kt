/*
 * End-to-end flows run through AppDriver against the bundled data. Each test starts on the
 * bookstore after tapping enter on the splash and then the tabs entry. It checks the texts shown
 * and the activity content's screen state objects.
 */
package com.priratra.chengziqipao

import android.view.MotionEvent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own app and server.
     */
    private val app = AppDriver().start().tap("进入").tap("进入书城").settle(1000)
    private val screen get() = app.activity.content.screenState.value

    @After
    fun stop() = app.stop()

    private fun shows(vararg texts: String) = assertTrue(app.texts().toString(), app.texts().containsAll(texts.toList()))

    @Test
    fun routesScreensTabsAndOverlays() {
        shows("热门", "山海记", "展开收听条", "书城", "我的")
        app.tap("展开收听条").tap("正在收听")
        // Opening the player from the bar records the tabs as the previous screen.
        assertEquals(listOf(DismissState, PlayingState), listOf(screen, app.activity.content.previousScreen.value))
        shows("还没有正在播放的内容")
        // Set directly to return to the tabs before tapping the discover tab.
        app.activity.content.screenState.value = PlayingState
        app.settle().tap("发现")
        shows("夜航船", "江湖行")
        // The listen bar belongs to the bookstore tab, so it is absent on discover.
        assertFalse("展开收听条" in app.texts())
        app.tap("江湖行")
        shows("江湖行", "共 2 集", "▶ 第1集")
        assertFalse("‹ 上一页" in app.texts())
        app.tap("选集")
        shows("选择", "关闭")
        app.tap("关闭")
        assertFalse("关闭" in app.texts())
        app.tap("第2集")
        // A video episode picked from the dialog opens a detail state with the episode title
        // appended and its own source url.
        assertEquals(DetailState(BookSummary("v1", "江湖行 第2集", "video", "短剧", sourceUrl = "video/v1-2.mp4")), screen)
        shows("‹ 上一页")
        app.tap("返回")
        assertTrue(screen is EpisodeState)
        app.tap("返回").tap("我的").tap("设置")
        assertEquals(SettingsState, screen)
        app.tap("返回")
        assertEquals(PlayingState, screen)
    }

    @Test
    fun shelfToggleIsSavedAndAnEpisodePlaysInThePlayerWithItsControls() {
        app.tap("夜航船").tap("加入书架")
        // A new BookmarkStore reads the preferences, so this checks the saved copy and not the
        // in-memory list.
        assertEquals(listOf("a1"), BookmarkStore(app.activity).shelf.map { it.id })
        app.tap("移出书架")
        assertEquals(emptyList<String>(), BookmarkStore(app.activity).shelf.map { it.id })
        app.tap("选集").tap("选择")
        assertEquals(DismissState, screen)
        shows("夜航船", "第1集", "暂停", "下一集", "倍速 1.0x")
        app.tap("暂停")
        shows("播放")
        assertFalse(app.activity.content.downloader.isPlaying)
        // The speed tap steps 1.0 to 1.25, as in SpeedStepAction.
        app.tap("播放").tap("下一集").tap("倍速 1.0x")
        shows("第2集", "暂停", "倍速 1.25x")
    }

    @Test
    fun floatingPlayerCollapsesExpandsAndDragsWithinBounds() {
        app.tap("听书").tap("晨读").tap("播放").tap("详情").tap("悬浮播放")
        assertEquals(PlayingState, screen)
        shows("晨读", "收起")
        app.tap("收起")
        // The collapsed player is found by its content description and expanded by clicking the
        // handle's parent.
        val handle = app.views().first { it.contentDescription == "展开听书悬浮窗" }
        (handle.parent as View).performClick()
        app.settle()
        val card = app.find("收起")!!.parent as View
        val metrics = app.activity.resources.displayMetrics
        fun touch(action: Int, at: Float) = card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 5000f)
        touch(MotionEvent.ACTION_UP, 5000f)
        val player = app.activity.content.floatingPlayerState
        // Dragging far past the screen edge clamps the card: x ends at the width less 150 dp, and
        // y at the height less 54 dp, within one pixel.
        assertEquals((metrics.widthPixels - 150 * metrics.density), player.x, 1f)
        assertEquals((metrics.heightPixels - 54 * metrics.density), player.y, 1f)
    }
}
