/*
 * Empties the shared history list, saves the empty list, and sets the screen back from
 * previousScreen.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Clears the history, saves it, and goes back to the screen kept before (the tabs when none is).
class ClearHistoryAction(
    val historyBooks: SnapshotStateList<BookSummary>,
    val bookmarkStore: BookmarkStore,
    val shelfBooks: SnapshotStateList<BookSummary>,
    val previousScreen: MutableState<Any?>,
    val returnScreen: MutableState<Any?>,
    val screenState: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        historyBooks.clear()
        // Saving the now empty list makes the clearing stay after a restart.
        bookmarkStore.save(historyBooks)
        // A null or non-Screen value falls back to PlayingState.
        screenState.value = previousScreen.value as? Screen ?: PlayingState
    }
}
