/*
 * Records the playing book in the history, then clears the playing book, episode and playlist
 * index.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Closes what the player plays: the book stays first in the history, and nothing is playing.
class ClosePlayerAction(
    val historyBooks: SnapshotStateList<BookSummary>,
    val bookmarkStore: BookmarkStore,
    val shelfBooks: SnapshotStateList<BookSummary>,
    val playingBook: MutableState<BookSummary?>,
    val playingEpisode: MutableState<Episode?>,
    val playlistIndex: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        // Must run before playingBook is cleared below, or there would be no book left to record.
        playingBook.value?.let { bookmarkStore.addRecent(historyBooks, it) }
        playingBook.value = null
        playingEpisode.value = null
        playlistIndex.value = null
    }
}
