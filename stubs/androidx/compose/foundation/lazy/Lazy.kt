// Stand-in for Compose's lazy list (not served here): all items at once in a scrolling column.
package androidx.compose.foundation.lazy

import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

interface LazyItemScope

interface LazyListScope {
    fun items(count: Int, key: ((Int) -> Any)? = null, contentType: (Int) -> Any? = { null }, itemContent: Function4<*, *, *, *, *>)
    fun item(key: Any? = null, contentType: Any? = null, content: Function3<*, *, *, *>)
}

private class ListScope(val composer: Composer) : LazyListScope, LazyItemScope {
    @Suppress("UNCHECKED_CAST")
    override fun items(count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: Function4<*, *, *, *, *>) {
        val content = itemContent as Function4<LazyItemScope, Int, Composer, Int, Any?>
        for (i in 0 until count) composer.group(key?.invoke(i) ?: i) { content(this, i, composer, 0) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun item(key: Any?, contentType: Any?, content: Function3<*, *, *, *>) {
        composer.group(key) { (content as Function3<LazyItemScope, Composer, Int, Any?>)(this, composer, 0) }
    }
}

/**
 * Unlike Compose's LazyColumn, which composes only visible items, this stub composes every item at
 * once in a ScrollView and ignores contentType.
 */
fun LazyColumn(modifier: Modifier = Modifier, content: LazyListScope.() -> Unit) {
    val c = Composer.current!!
    c.emit(ScrollView(c.context), modifier) {
        c.emit(LinearLayout(c.context).apply { orientation = LinearLayout.VERTICAL }, Modifier) { ListScope(c).content() }
    }
}
