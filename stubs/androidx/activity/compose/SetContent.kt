// Stand-in for activity-compose's setContent (not served here): the composition's host is the
// activity's content view.
package androidx.activity.compose

import android.app.Activity
import android.widget.FrameLayout
import androidx.compose.runtime.Composer

/**
 * Returns the Composer here; activity-compose's setContent returns Unit.
 */
fun Activity.setContent(content: () -> Unit): Composer {
    val host = FrameLayout(this)
    setContentView(host)
    return Composer(host).also { it.setContent(content) }
}
