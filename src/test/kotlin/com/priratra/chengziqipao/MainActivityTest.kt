/*
 * Checks that the app opens on the idle splash with the served notice. It also checks how the
 * loading dialog behaves on show, cancel and dismiss with plain activities.
 */
package com.priratra.chengziqipao

import android.view.View
import com.bytedance.android.openliveplugin.LiveLoadingDialog
import com.qlm.wenquge.kbc1527c425614d778598be060060b20c.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheIdleScreenWithTheNotice() {
        val app = AppDriver().start()
        // The app starts in IdleState, the splash with the notice.
        assertEquals(IdleState, app.activity.content.screenState.value)
        assertTrue(app.texts().containsAll(listOf("欢迎收听阅读", "公告", "新书上架，欢迎收听。", "进入")))
        app.stop()
    }

    @Test
    fun loadingDialogIsShownOnceAndHiddenByCancelOrDismiss() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LiveLoadingDialog.show(activity)
        // The dialog lives in a static field, so later shows can reuse the same instance.
        val dialog = LiveLoadingDialog.loadingDialog
        assertTrue(dialog.isShowing)
        // The cancel control hides the dialog.
        dialog.findViewById<View>(R.id.live_progress_cancel)!!.performClick()
        assertFalse(dialog.isShowing)
        LiveLoadingDialog.show(activity)
        assertSame(dialog, LiveLoadingDialog.loadingDialog)
        // dismiss returns true when it hides a showing dialog; a second call returns false.
        assertTrue(LiveLoadingDialog.dismiss())
        assertFalse(LiveLoadingDialog.dismiss())
        activity.finish()
        val next = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LiveLoadingDialog.show(next)
        // After the first activity finishes, show builds a dialog owned by the new activity.
        assertSame(next, LiveLoadingDialog.loadingDialog.ownerActivity)
    }
}
