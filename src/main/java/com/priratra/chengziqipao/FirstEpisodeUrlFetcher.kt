package com.priratra.chengziqipao

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    // Loads the first episode's page text, falling back to the book description on failure.
    suspend fun fetchFirstEpisodeUrl(item: List<Episode>, status: BookSummary, tempHeaders: ((BookSummary, List<Episode>, Int, String) -> Unit)?) {
        // An empty episode list returns without invoking the callback.
        val firstEpisode = item.firstOrNull() ?: return
        val description = status.description ?: ""
        val runCatching = runCatching {
            withContext(Dispatchers.IO) {
                fetchPage(firstEpisode.sourcePageUrl ?: "")
            }
        }
        // Any failure but cancellation falls back to the description, or to "" when that is null.
        val text = runCatching.onFailure { if (it is CancellationException) throw it }.getOrDefault(description)
        tempHeaders?.invoke(status, item, 0, text)
    }
