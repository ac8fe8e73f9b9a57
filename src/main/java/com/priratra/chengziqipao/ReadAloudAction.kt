/*
 * Turns the reader's chapter text into audio. invoke splits the text into chunks, a child
 * coroutine synthesizes them and sends each result through a channel, and the loop queues each
 * file and moves the position. A shared generation counter ties every run to the latest call.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** The reader's read-aloud (kind 4): reads the open chapter's text through the player. */
class ReadAloudAction(
    val downloader: Downloader,
    val playingBook: MutableState<BookSummary?>,
    val isPlaying: MutableState<Boolean>,
    val playbackPosition: MutableState<Any?>,
    val kind: Int
) : (String) -> Unit {

    /**
     * Example: "Hi! Bye?" gives "Hi!" at offset 0 and " Bye?" at offset 3, numbered 0 and 1. A
     * stretch with no stop mark splits every 200 characters.
     */
    override fun invoke(text: String) {
        // Chunks end at a sentence end or after 200 chars.
        val chunks = Regex("[^。！？!?\\n]{1,200}[。！？!?]*").findAll(text).filter { it.value.isNotBlank() }
            .mapIndexedTo(ArrayList()) { i, m -> FileDownloadRequest(m.value, m.range.first, i) }
        // Raising the counter first marks every older run stale, so those runs leave their loops
        // on their next item.
        val generation = ++AppDispatchers.generation
        // The read-aloud takes over the player from the episode or the older reading.
        downloader.stop()
        playingBook.value = null
        // An unlimited channel lets synthesis run ahead of playback without suspending.
        val channel = Channel<Any?>(Channel.UNLIMITED)
        AppDispatchers.scope.launch {
            launch { synthesizeItems(chunks, generation, channel) }
            for (spec in channel) {
                // A newer reading drops what this one still hands over.
                if (AppDispatchers.generation != generation) break
                spec as ContextMenuLayoutSpec
                downloader.enqueue(spec.file.absolutePath)
                isPlaying.value = true
                // The position is the chunk's character offset in the chapter, such as 3 for the
                // second chunk above.
                playbackPosition.value = spec.layout.offset
            }
        }
    }
}
