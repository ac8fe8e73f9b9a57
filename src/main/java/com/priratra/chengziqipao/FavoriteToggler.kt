/*
 * Toggles a book in the favorites list by id, then saves the whole list through bookmarkStore and
 * reports a favorite or unfavorite event. The mode only picks the default type given to a newly
 * added entry.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Mode 0 gives a null or blank type the value "audio", and any other mode gives it "reading".
 */
class FavoriteToggler(
    val favorites: SnapshotStateList<BookSummary>,
    val bookmarkStore: BookmarkStore,
    val tracker: PlaybackController,
    val mode: Int
): (BookSummary) -> Unit {

    override fun invoke(summary: BookSummary) {
        val added: Boolean
        if (mode == 0) {
            // Membership is tested by id alone, so a copy with other fields still counts as
            // present.
            val alreadyFavorite = favorites.any { it.id == summary.id }
            added = !alreadyFavorite
            if (added) {
                // New favorites go to the front, stamped with the current time.
                favorites.add(
                    0,
                    summary.copy(
                    timestamp = System.currentTimeMillis(),
                    type = summary.type?.takeIf { !it.isBlank() } ?: "audio"
                    )
                )
            } else {
                // Removes every entry with this id, duplicates included.
                favorites.removeAll { it.id == summary.id }
            }
        } else if (mode == 1) {
            val alreadyFavorite = favorites.any { it.id == summary.id }
            added = !alreadyFavorite
            if (added) {
                favorites.add(
                    0,
                    summary.copy(
                    timestamp = System.currentTimeMillis(),
                    type = summary.type?.takeIf { !it.isBlank() } ?: "reading"
                    )
                )
            } else {
                favorites.removeAll { it.id == summary.id }
            }
        } else {
            val alreadyFavorite = favorites.any { it.id == summary.id }
            added = !alreadyFavorite
            if (added) {
                favorites.add(
                    0,
                    summary.copy(
                    timestamp = System.currentTimeMillis(),
                    type = summary.type?.takeIf { !it.isBlank() } ?: "reading"
                    )
                )
            } else {
                favorites.removeAll { it.id == summary.id }
            }
        }
        // Runs after both adding and removing, so the stored list always matches favorites.
        bookmarkStore.save(favorites)
        // added picks the action label, and the book title is the target.
        tracker.report(
            event = TrackEvent.NOVEL_FAVORITE,
            page = TrackPage.BOOKSHELF,
            action = if (added) "收藏" else "取消收藏",
            target = summary.title
        )
    }
}
