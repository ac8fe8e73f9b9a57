package com.priratra.chengziqipao

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    // Loads the first episode's page text, falling back to the book description on failure.
    suspend fun fetchFirstEpisodeUrl(episodes: List<Episode>, book: BookSummary, onPlay: ((BookSummary, List<Episode>, Int, String) -> Unit)?) {
        // An empty episode list returns without invoking the callback.
        val firstEpisode = episodes.firstOrNull() ?: return
        val description = book.description ?: ""
        // Any failure but cancellation falls back to the description, or to "" when that is null.
        val text = runCatching {
            withContext(Dispatchers.IO) {
                fetchPage(firstEpisode.sourcePageUrl ?: "")
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(description)
        onPlay?.invoke(book, episodes, 0, text)
    }
