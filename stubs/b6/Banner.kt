// Stand-in for the ad SDK's banner view and its task; plain Views.
package b6

import android.content.Context
import android.widget.FrameLayout

class r(context: Context) : FrameLayout(context) {
    // the index x recorded
    var current = 0
        private set

    fun x(index: Int) = run { current = index }

    // shows the child at index only
    fun A(index: Int) {
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == index % childCount) VISIBLE else GONE
    }
}

// scrolls view to index
class p(private val view: r, private val index: Int, private val kind: Int) : Runnable {
    override fun run() = view.A(index)
}
