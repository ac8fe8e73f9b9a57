/*
 * Holds the one-shot suspend blocks the scaffold launches, each capturing the states or services
 * it needs. StartupEffect and TabRedirectEffect write the tab and screen states.
 * ScreenChangeEffect and PlaybackSyncEffect read those states to save the tab or report the page,
 * and IdleAdEffect moves the splash on. Network loads run on Dispatchers.IO, and state writes
 * follow in the launching context.
 */
package com.priratra.chengziqipao

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

// The effects that AppScaffoldContent launches. Each is a suspend block in the compiled form:
// its captured values, then a continuation and a kind.

/** Selects the tab that a startup item names, the last one winning. */
class StartupEffect(
    val startupItems: List<String>, val tabState: MutableState<HomeTab>, val screenState: MutableState<Screen>,
    val continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Maps each item to the HomeTab whose name equals it, drops unknown names and keeps the
        // last match. For example, ["Library", "x", "Mine"] selects Mine, while an empty list or
        // no match leaves tabState as it was.
        startupItems.mapNotNull { item -> HomeTab.entries.firstOrNull { it.name == item } }.lastOrNull()
            ?.let { tabState.value = it }
    }
}

/** Checks the welfare pages and keeps the ones that answer in the config's open list. */
class WelfareGateEffect(val config: WelfareGateConfig, val continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A url counts as open when fetchPage returns without throwing, and its result is dropped.
        // Urls are checked one after another, so the wait is the sum of the fetches.
        val open = config.urls.filter { url -> runCatching { withContext(Dispatchers.IO) { fetchPage(url) } }.isSuccess }
        // The list is replaced only after all checks, so a rerun drops pages that stopped
        // answering instead of adding to them.
        config.open.clear()
        config.open.addAll(open)
    }
}

/** Keeps the home tab shown last (the welfare tab opens a page), so that the next start opens it. */
class ScreenChangeEffect(
    val screenState: MutableState<Screen>, val tabState: MutableState<HomeTab>, val continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Welfare is never saved here, so the tab that MainActivity reads back from this path at
        // start is not Welfare.
        if (screenState.value == PlayingState && tabState.value != HomeTab.Welfare) {
            AppContextHolder.context.getSharedPreferences("app", 0).edit().putString("tab", tabState.value.name).apply()
        }
    }
}

/** Reports the page shown. */
class PlaybackSyncEffect(
    val playbackController: PlaybackController, val screenState: MutableState<Screen>, val tabState: MutableState<HomeTab>, val continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val screen = screenState.value
        val page = when (screen) {
            // Tabs map to pages by position: Listen, at ordinal 3, reports TrackPage.entries[3],
            // so both enums must keep a matching order.
            PlayingState -> TrackPage.entries[tabState.value.ordinal]
            is ItemState -> TrackPage.READER
            is BookState, is EpisodeState, is DetailState -> TrackPage.DETAIL
            DismissState -> TrackPage.PLAYER
            else -> TrackPage.OTHER
        }
        // screen.toString() gives the data class text, such as BookState(book=...), or the
        // object's name for PlayingState and the other data objects.
        playbackController.report(TrackEvent.PAGE_VIEW, page, "浏览", screen.toString())
    }
}

/** Loads the notice into [noticeState]; a failed load leaves it as it was. */
class NoticeLoadEffect(val noticeState: MutableState<Notice?>, val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { withContext(Dispatchers.IO) { AudioPlayer().loadNotice() } }
            .onSuccess { noticeState.value = it }
            .onFailure { Log.w("Notice", "notice load failed", it) }
    }
}

/** The splash: after a short wait, shows a ready ad and then the main tabs. */
class IdleAdEffect(
    val audioPlayer: AudioPlayer, val screenState: MutableState<Screen>, val adManager: AdManager, val continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        // next acts only from IdleState, so a screen reached during the wait or the ad is kept.
        // The same lambda fills both callback parameters.
        val next = { if (screenState.value == IdleState) screenState.value = EmptyState }
        if (adManager.isRewardAdReady()) adManager.showRewardedAd("开屏", next, next) else next()
    }
}

/** The welfare tab opens the welfare page, whose way on goes back to the initial tab. */
class TabRedirectEffect(val screenState: MutableState<Screen>, val continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        screenState.value = EmptyState
    }
}

/** Records the opened book first in the history and saves it. */
class ItemLoadEffect(
    val historyBooks: SnapshotStateList<BookSummary>, val shelfBooks: SnapshotStateList<BookSummary>, val bookmarkStore: BookmarkStore, val screen: ItemState, val continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = bookmarkStore.addRecent(historyBooks, screen.book)
}
