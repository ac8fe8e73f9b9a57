// Stand-in for Compose's AndroidView (not served here): the View is made once per slot and moved
// into each new pass.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val c = Composer.current!!
    val view = c.cache("AndroidView:" + factory.javaClass.name, emptyList()) { factory(c.context) }
    (view.parent as? ViewGroup)?.removeView(view)
    update(c.emit(view, modifier))
}
