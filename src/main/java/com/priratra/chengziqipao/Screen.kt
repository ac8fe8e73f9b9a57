/*
 * Lists the screens as a sealed interface, so when over Screen can cover every case, and the home
 * tabs with their labels.
 */
package com.priratra.chengziqipao

/** The screens that AppScaffoldContent routes. */
sealed interface Screen

data object IdleState : Screen
data object EmptyState : Screen
data object PlayingState : Screen
data object RetryState : Screen
data object DismissState : Screen
data object RefreshState : Screen
data object SettingsState : Screen
data class ItemState(val book: BookSummary, val episodeIndex: Int) : Screen
data class DetailState(val book: BookSummary) : Screen
data class LinkState(val title: String, val url: String) : Screen
data class BookState(val book: BookSummary) : Screen
data class EpisodeState(val bookId: String, val type: String?, val book: BookSummary?) : Screen
data class MessageState(val title: String, val message: String) : Screen

/** The home tabs, dispatched by ordinal. */
enum class HomeTab(val label: String) {
    /**
     * Order matters: PlaybackSyncEffect indexes TrackPage.entries by ordinal, and Bookstore is the
     * fallback when no saved tab matches.
     */
    Bookstore("书城"), Discover("发现"), Library("书架"), Listen("听书"), Welfare("福利"), Mine("我的")
}
