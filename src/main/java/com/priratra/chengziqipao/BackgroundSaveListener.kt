/*
 * Saves the shelf list through the store, then sets the floating player to collapsed; the list is
 * cast to BookSummary elements without a check.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.snapshots.SnapshotStateList

// kind 6: the app listener; when the app goes to the background it saves the shelf and collapses
// the floating player.
class BackgroundSaveListener(val kind: Int, val shelf: SnapshotStateList<*>, val bookmarkStore: BookmarkStore, val player: FloatingPlayerState) :
    () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        bookmarkStore.save(shelf as List<BookSummary>)
        player.collapsed.value = true
    }
}
