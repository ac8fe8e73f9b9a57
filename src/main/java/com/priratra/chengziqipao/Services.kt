/*
 * Small services the screens use. BookmarkStore keeps the shelf and the history as snapshot lists,
 * loaded once from shared preferences and written back as JSON arrays after each change.
 * PlaybackController logs tracking events, and FloatingPlayerState holds the floating player's
 * book, its collapse flag and its drag position. save tells the two lists apart by identity, so
 * callers must pass the store's own list objects.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import org.json.JSONArray

/** The shelf and the history, kept in the app's preferences so they survive a restart. */
class BookmarkStore(context: Context) {
    private val prefs = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE)
    /**
     * Both lists are read through prefs, so they must stay declared after it.
     */
    val shelf = load("shelf")
    val history = load("history")

    private fun load(key: String) = SnapshotStateList<BookSummary>().apply {
        // A missing key reads as an empty array, so the first run starts with two empty lists.
        addAll(JSONArray(prefs.getString(key, "[]")).mapObjects(BookSummary::from))
    }

    /** Saves the shelf or the history, whichever list this is. */
    fun save(list: List<BookSummary>) {
        // Compares identity, not equality: any list other than the history object, even an equal
        // copy, is saved as the shelf.
        val key = if (list === history) "history" else "shelf"
        prefs.edit().putString(key, JSONArray(list.map { it.toJson() }).toString()).apply()
    }

    /** Puts the book first in the list with the current time, once, and saves. */
    fun addRecent(list: SnapshotStateList<BookSummary>, book: BookSummary) {
        // Removing by id first keeps one entry per book, e.g. reopening the third book moves it to
        // index 0 with a new timestamp.
        list.removeAll { it.id == book.id }
        list.add(0, book.copy(timestamp = System.currentTimeMillis()))
        save(list)
    }
}

enum class TrackEvent { NOVEL_FAVORITE, PAGE_VIEW }

/** The pages, the home tabs first in their order. */
enum class TrackPage { BOOKSTORE, DISCOVER, BOOKSHELF, LISTEN, WELFARE, MINE, READER, DETAIL, PLAYER, OTHER }

/** The app's event tracking: each report is written to the log. */
class PlaybackController {
    fun report(event: TrackEvent, page: TrackPage, action: String, target: String?) {
        Log.i("Track", "$event $page $action $target")
    }
}

/** The floating listen player: its book, whether it is collapsed, and where it was dragged last. */
class FloatingPlayerState {
    val book = mutableStateOf<BookSummary?>(null)
    val collapsed = mutableStateOf(false)
    var x = 0f
    var y = 0f

    /**
     * Each new instance replaces current, so current is the one built last.
     */
    init { current = this }

    companion object {
        var current: FloatingPlayerState? = null
    }
}

typealias ShelfToggleAction = FavoriteToggler
