/*
 * Turns the taps on books and episodes into changes of shared Compose state: the current screen,
 * the screen to go back to, the playing book and episode, and the history or shelf lists. Opening
 * a book goes through screenOf. Playing goes through playEpisode on the Downloader and then
 * showPlayer or a switch to the video page. Whenever a screen is kept for going back, it is read
 * before screenState is overwritten. Most classes implement a function type, so a screen calls
 * them like lambdas, and only their typed val parameters are read.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

// The user's book actions that the screens are handed. Values a class is handed but does not use
// are kept as plain parameters of the compiled constructor form.

/** The screen of a book: audio and video open their episodes, other books the reader. */
fun screenOf(book: BookSummary): Screen = when (book.type) {
    "audio", "video" -> EpisodeState(book.id, book.type, book)
    else -> ItemState(book, 0)
}

/** Plays an episode of a book; the message says when it can't be played. */
fun playEpisode(
    downloader: Downloader, book: BookSummary, episode: Episode, episodes: List<Episode>,
    playingBook: MutableState<BookSummary?>, isPlaying: MutableState<Boolean>, playbackPosition: MutableState<Any?>,
    playingEpisode: MutableState<Episode?>? = null, playingEpisodes: MutableState<List<Episode>>? = null,
    playerMessage: MutableState<String>? = null
) {
    // play runs before any state is written, so isPlaying and the message follow its real outcome.
    // playingBook is still set when it fails, so the player shows the book beside the message.
    val playing = downloader.play(episode.url)
    playingBook.value = book
    playingEpisode?.value = episode
    playingEpisodes?.value = episodes
    isPlaying.value = playing
    // Matches Downloader.play, which always starts the source from its beginning.
    playbackPosition.value = 0L
    // The optional states change only when the caller passes them. BookEpisodeAction passes none,
    // so a failed play there sets no message.
    playerMessage?.value = if (playing) "" else "无法播放：${episode.title}"
}

/** Keeps the screen shown in [previous] and opens the player. */
fun showPlayer(screenState: MutableState<Screen>, previous: MutableState<Any?>) {
    // Must come before the next line, or previous would hold DismissState itself instead of the
    // screen to return to.
    previous.value = screenState.value
    screenState.value = DismissState
}

/** Opens a book's screen, keeping the screen shown in [keep] when one is given. */
open class OpenBookAction(val screenState: MutableState<Screen>, val keep: MutableState<Any?>?) : (BookSummary) -> Unit {
    override fun invoke(book: BookSummary) {
        // Read before screenState changes. With keep null the book opens and no return screen is
        // recorded.
        keep?.value = screenState.value
        screenState.value = screenOf(book)
    }
}

/**
 * Opens a book and keeps the current screen in previousScreen; the other parameters are never
 * read.
 */
class BookstoreBookAction(
    searchResults: Any?, searchQuery: Any?, searchHint: Any?, searchLoading: Any?, dialogVisible: Any?, adManager: Any?,
    screenState: MutableState<Screen>, downloader: Any?, scope: Any?, pendingBook: Any?, playingBook: Any?,
    playingEpisode: Any?, playingEpisodes: Any?, isPlaying: Any?, playbackPosition: Any?, playerMessage: Any?,
    historyBooks: Any?, bookmarkStore: Any?, shelfBooks: Any?, audioPlayer: Any?, playbackSpeed: Any?, sleepTimer: Any?,
    previousScreen: MutableState<Any?>
) : OpenBookAction(screenState, previousScreen)

/**
 * Passes null, so a book opened from here records no screen to go back to.
 */
class DiscoverBookAction(
    searchResults: Any?, searchQuery: Any?, searchHint: Any?, searchLoading: Any?, dialogVisible: Any?, adManager: Any?,
    screenState: MutableState<Screen>, downloader: Any?, scope: Any?, pendingBook: Any?, playingBook: Any?,
    playingEpisode: Any?, playingEpisodes: Any?, isPlaying: Any?, playbackPosition: Any?, playerMessage: Any?,
    historyBooks: Any?, bookmarkStore: Any?, shelfBooks: Any?, audioPlayer: Any?, playbackSpeed: Any?
) : OpenBookAction(screenState, null)

/**
 * Opens a book and keeps the current screen in returnScreen.
 */
class LibraryBookAction(
    selectedCategory: Any?, floatingPlayerState: Any?, returnScreen: MutableState<Any?>,
    screenState: MutableState<Screen>, scope: Any?, historyBooks: Any?, shelfBooks: Any?, searchResults: Any?,
    downloadProgress: Any?, downloadTasks: Any?, searchHint: Any?, searchLoading: Any?, downloadError: Any?,
    dialogVisible: Any?, downloader: Any?, pendingBook: Any?, playingBook: Any?, playingEpisode: Any?,
    playingEpisodes: Any?, isPlaying: Any?, playbackPosition: Any?, playerMessage: Any?, bookmarkStore: Any?,
    playbackSpeed: Any?, audioPlayer: Any?, searchQuery: Any?, adManager: Any?, pendingDownload: Any?
) : OpenBookAction(screenState, returnScreen)

/** Removes a book from the shelf (kind 0) or the history (kind 1) and saves that list. */
class BookListAction(val books: SnapshotStateList<BookSummary>, val bookmarkStore: BookmarkStore, val kind: Int) :
    (BookSummary) -> Unit {
    override fun invoke(book: BookSummary) {
        // Removes every entry with the book's id, so duplicates go too. A book that is not in the
        // list leaves it unchanged, and the list is still saved.
        books.removeAll { it.id == book.id }
        bookmarkStore.save(books)
    }
}

/** The detail of a book plays its source and opens the player. */
class BookEpisodeAction(
    scope: CoroutineScope, val book: BookSummary, val downloader: Downloader, val previousScreen: MutableState<Any?>,
    val screenState: MutableState<Screen>, val playingBook: MutableState<BookSummary?>,
    val isPlaying: MutableState<Boolean>, val playbackPosition: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        // A one-episode playlist made from the book itself; a book without sourceUrl gets an empty
        // url.
        val episode = Episode(book.title, book.sourceUrl ?: "")
        playEpisode(downloader, book, episode, listOf(episode), playingBook, isPlaying, playbackPosition)
        showPlayer(screenState, previousScreen)
    }
}

/** The audio episode page plays the book's source, records it in the history and opens the player. */
class AudioEpisodeAction(
    val screen: EpisodeState, searchResults: Any?, downloadProgress: Any?, downloadTasks: Any?, searchHint: Any?,
    searchLoading: Any?, downloadError: Any?, dialogVisible: Any?, val downloader: Downloader, scope: Any?,
    val screenState: MutableState<Screen>, pendingBook: Any?, val playingBook: MutableState<BookSummary?>,
    val playingEpisode: MutableState<Episode?>, val playingEpisodes: MutableState<List<Episode>>,
    val isPlaying: MutableState<Boolean>, val playbackPosition: MutableState<Any?>, val playerMessage: MutableState<String>,
    val historyBooks: SnapshotStateList<BookSummary>, val bookmarkStore: BookmarkStore, shelfBooks: Any?,
    playbackSpeed: Any?
) : () -> Unit {
    override fun invoke() {
        // A screen whose book has not loaded does nothing.
        val book = screen.book ?: return
        val episode = Episode(book.title, book.sourceUrl ?: "")
        playEpisode(downloader, book, episode, listOf(episode), playingBook, isPlaying, playbackPosition,
            playingEpisode, playingEpisodes, playerMessage)
        // The book enters the history whether or not play succeeded.
        bookmarkStore.addRecent(historyBooks, book)
        // Unlike BookEpisodeAction, no screen is kept before the player opens.
        screenState.value = DismissState
    }
}

/**
 * Plays episode [index] of a loaded book from its resolved address: kind 0 in the player, kind 1
 * (video) on the video page. The player or page keeps this screen to go back to.
 */
class EpisodePlayAction(
    val screen: EpisodeState, searchResults: Any?, searchQuery: Any?, searchLoading: Any?, sleepTimer: Any?,
    dialogVisible: Any?, scope: Any?, val downloader: Downloader, audioPlayer: Any?,
    val playingBook: MutableState<BookSummary?>, val isPlaying: MutableState<Boolean>,
    val playbackPosition: MutableState<Any?>, val previousScreen: MutableState<Any?>,
    val screenState: MutableState<Screen>, adManager: Any?, val kind: Int
) : (BookSummary, List<Episode>, Int, String) -> Unit {
    override fun invoke(book: BookSummary, episodes: List<Episode>, index: Int, url: String) {
        // A blank url keeps the episode's own url, and any other url replaces it. Example:
        // episodes[2] with url "a.mp3" and url "" plays "a.mp3". An index outside episodes throws.
        val episode = episodes[index].let { if (url.isBlank()) it else it.copy(url = url) }
        if (kind == 0) {
            playEpisode(downloader, book, episode, episodes, playingBook, isPlaying, playbackPosition)
            showPlayer(screenState, previousScreen)
        } else {
            previousScreen.value = screenState.value
            // The video page gets a copy of the book with the episode's url and a combined title,
            // for example book "X" and episode "3" give "X 3".
            screenState.value = DetailState(book.copy(title = "${book.title} ${episode.title}", sourceUrl = episode.url))
        }
    }
}

/** Opens the episode dialog for a book (kind 0 audio, kind 1 video). */
class EpisodeListAction(
    val screen: EpisodeState, searchResults: Any?, searchQuery: Any?, searchHint: Any?, searchLoading: Any?,
    val dialogVisible: MutableState<Boolean>, adManager: Any?, screenState: Any?, downloader: Any?, scope: Any?,
    val pendingBook: MutableState<BookSummary?>, playingBook: Any?, playingEpisode: Any?, playingEpisodes: Any?,
    isPlaying: Any?, playbackPosition: Any?, playerMessage: Any?, historyBooks: Any?, bookmarkStore: Any?,
    shelfBooks: Any?, audioPlayer: Any?, playbackSpeed: Any?, val kind: Int
) : (BookSummary) -> Unit {
    /**
     * Only records the book the dialog is for and shows it; the dialog reads pendingBook.
     */
    override fun invoke(book: BookSummary) {
        pendingBook.value = book
        dialogVisible.value = true
    }
}

/** Plays a video episode on the video page, recording the book in the history. */
class VideoEpisodeAction(
    val screen: EpisodeState, searchResults: Any?, searchQuery: Any?, searchLoading: Any?, pendingDownload: Any?,
    dialogVisible: Any?, val historyBooks: SnapshotStateList<BookSummary>, val bookmarkStore: BookmarkStore,
    shelfBooks: Any?, val returnScreen: MutableState<Any?>, val screenState: MutableState<Screen>, adManager: Any?,
    scope: Any?
) : (BookSummary, Episode) -> Unit {
    override fun invoke(book: BookSummary, episode: Episode) {
        // History comes first, then the episode page is kept in returnScreen before the screen
        // switches.
        bookmarkStore.addRecent(historyBooks, book)
        returnScreen.value = screenState.value
        screenState.value = DetailState(book.copy(title = "${book.title} ${episode.title}", sourceUrl = episode.url))
    }
}

/** The player plays another episode of the playing book. */
class PlayerPlaylistAction(
    val downloader: Downloader, val historyBooks: SnapshotStateList<BookSummary>, val bookmarkStore: BookmarkStore,
    shelfBooks: Any?, val playingBook: MutableState<BookSummary?>, val playingEpisode: MutableState<Episode?>,
    playlistIndex: Any?, screenState: Any?
) : (Episode) -> Unit {
    override fun invoke(episode: Episode) {
        // Does nothing when no book is playing. The result of play is not written to isPlaying or
        // to a message.
        val book = playingBook.value ?: return
        downloader.play(episode.url)
        playingEpisode.value = episode
        bookmarkStore.addRecent(historyBooks, book)
    }
}

/** Play or pause: a paused or finished episode goes on, a playing one pauses at its position. */
class PlayerToggleAction(
    val downloader: Downloader, val book: BookSummary, val playbackPosition: MutableState<Any?>,
    val isPlaying: MutableState<Boolean>, historyBooks: Any?, bookmarkStore: Any?, shelfBooks: Any?,
    playingBook: Any?, val playingEpisode: MutableState<Episode?>, playlistIndex: Any?, playingEpisodes: Any?,
    searchResults: Any?, downloadProgress: Any?, downloadTasks: Any?, searchHint: Any?, searchLoading: Any?,
    downloadError: Any?, dialogVisible: Any?, scope: Any?, screenState: Any?, pendingBook: Any?, playerMessage: Any?,
    playbackSpeed: Any?, searchQuery: Any?, adManager: Any?, audioPlayer: Any?
) : () -> Unit {
    override fun invoke() {
        // Asks the player itself rather than the isPlaying state, so an episode that has finished
        // falls into the else branch.
        if (downloader.isPlaying) {
            downloader.pause()
            playbackPosition.value = downloader.position.longValue
            isPlaying.value = false
        } else {
            // resume is false only when no source is loaded; then the playing episode, if any,
            // starts again from its beginning.
            if (!downloader.resume()) playingEpisode.value?.let { downloader.play(it.url) }
            // Taken from the player, so a replay that fails shows as not playing.
            isPlaying.value = downloader.isPlaying
        }
    }
}

/**
 * Opens the episode dialog for the player's book by setting pendingBook and showing the dialog, as
 * EpisodeListAction does.
 */
class PlayerEpisodeAction(
    val book: BookSummary, playingEpisodes: Any?, searchResults: Any?, downloadProgress: Any?, downloadTasks: Any?,
    searchHint: Any?, searchLoading: Any?, downloadError: Any?, val dialogVisible: MutableState<Boolean>,
    downloader: Any?, scope: Any?, screenState: Any?, val pendingBook: MutableState<BookSummary?>, playingBook: Any?,
    playingEpisode: Any?, isPlaying: Any?, playbackPosition: Any?, playerMessage: Any?, historyBooks: Any?,
    bookmarkStore: Any?, shelfBooks: Any?, playbackSpeed: Any?, searchQuery: Any?, adManager: Any?, audioPlayer: Any?
) : () -> Unit {
    override fun invoke() {
        pendingBook.value = book
        dialogVisible.value = true
    }
}

class PlayerShelfAction(
    val shelfBooks: SnapshotStateList<BookSummary>, val book: BookSummary, downloader: Any?,
    val bookmarkStore: BookmarkStore, val playbackController: PlaybackController, playingEpisode: Any?, val kind: Int
) : () -> Unit {
    /**
     * Each call builds a FavoriteToggler with this kind and hands it the book.
     */
    override fun invoke() = FavoriteToggler(shelfBooks, bookmarkStore, playbackController, kind)(book)
}
