// Stand-in for androidx.drawerlayout: child 1 is the drawer, shown only while open.
package androidx.drawerlayout.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class DrawerLayout(context: Context) : FrameLayout(context) {
    private var open = false

    /**
     * Gravity is ignored and nothing slides; DrawerLayout picks the drawer by gravity.
     */
    fun openDrawer(gravity: Int) = show(true)

    fun closeDrawer(gravity: Int) = show(false)

    fun isDrawerOpen(gravity: Int) = open

    private fun show(value: Boolean) {
        open = value
        getChildAt(1)?.visibility = if (open) VISIBLE else GONE
    }

    // a drawer added while closed is hidden
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (indexOfChild(child) == 1) show(open)
    }
}
