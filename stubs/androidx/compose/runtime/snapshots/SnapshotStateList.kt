// Stand-in for Compose's SnapshotStateList (not served here): a list whose changes schedule a new pass.
package androidx.compose.runtime.snapshots

import androidx.compose.runtime.Composer

/**
 * Changes skip snapshot isolation and show at once, unlike Compose's list.
 */
class SnapshotStateList<T> : java.util.AbstractList<T>() {
    private val items = ArrayList<T>()
    override val size: Int get() = items.size
    override fun get(index: Int): T = items[index]
    override fun set(index: Int, element: T): T = items.set(index, element).also { changed() }
    override fun add(index: Int, element: T) { items.add(index, element); changed() }
    override fun removeAt(index: Int): T = items.removeAt(index).also { changed() }
    private fun changed() { modCount++; Composer.invalidate() }
}
