/*
 * Renders the app's main content area by reading the shared screenState and tabState and composing
 * exactly one screen for the current state, then drawing overlays above it. Each screen gets
 * callback objects built from the MutableState holders and services passed to the constructor,
 * wrapped in remember so recomposition reuses them until a captured service changes. Side effects
 * such as startup work, notice loading, ad handling and playback sync run as LaunchedEffect
 * blocks, and their keys decide when they restart. All navigation and playback data lives in the
 * MutableState fields, so any write to them from a callback recomposes this content.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the app scaffold: shows the screen held in [screenState] and the overlays on top of it.
 */
class AppScaffoldContent(
    val screenState: MutableState<Screen>,
    val startupItems: List<String>,
    val welfareGateConfig: WelfareGateConfig,
    val playbackController: PlaybackController,
    val adManager: AdManager,
    val audioPlayer: AudioPlayer,
    val downloader: Downloader,
    val scope: CoroutineScope,
    val bookmarkStore: BookmarkStore,
    val shelfBooks: SnapshotStateList<BookSummary>,
    val historyBooks: SnapshotStateList<BookSummary>,
    val floatingPlayerState: FloatingPlayerState,
    val initialTab: HomeTab,
    val tabState: MutableState<HomeTab>,
    val welfareRefreshKey: MutableState<Int>,
    val noticeState: MutableState<Notice?>,
    val bookstoreRefreshTime: MutableState<Long>,
    val searchResults: MutableState<List<BookSummary>>,
    val searchQuery: MutableState<String>,
    val searchHint: MutableState<String>,
    val searchLoading: MutableState<Boolean>,
    val dialogVisible: MutableState<Boolean>,
    val pendingBook: MutableState<BookSummary?>,
    val playingBook: MutableState<BookSummary?>,
    val playingEpisode: MutableState<Episode?>,
    val playingEpisodes: MutableState<List<Episode>>,
    val isPlaying: MutableState<Boolean>,
    val playbackPosition: MutableState<Any?>,
    val playerMessage: MutableState<String>,
    val playbackSpeed: MutableState<Float>,
    val sleepTimer: MutableState<Any?>,
    val previousScreen: MutableState<Any?>,
    val bookstoreBarVisible: MutableState<Boolean>,
    val selectedCategory: MutableState<Any?>,
    val returnScreen: MutableState<Any?>,
    val downloadProgress: MutableState<Any?>,
    val downloadTasks: MutableState<Any?>,
    val downloadError: MutableState<Any?>,
    val pendingDownload: MutableState<Any?>,
    val playlistIndex: MutableState<Any?>,
    val dialogTitle: MutableState<Any?>,
    val dialogItems: MutableState<Any?>
) {
    // Composes the whole body. paddingValues come from the surrounding scaffold and are applied
    // only to states that do not draw edge to edge. The MutableState holders are constructor vals
    // and stay the same objects for the life of this instance, so the remember calls below never
    // need them as keys; only replaceable services are keyed.
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The edge-to-edge states are IdleState, EmptyState, ItemState and DetailState. ItemState
        // and DetailState also get the DetailBackButton overlay drawn at the end of this Box.
        Box(
            modifier = Modifier.fillMaxSize().background(Color.White).then(
                // Full-screen states draw under the scaffold bars
                if (screenState.value != IdleState && screenState.value != EmptyState &&
                    screenState.value !is ItemState && screenState.value !is DetailState
                ) Modifier.padding(paddingValues) else Modifier
            )
        ) {
            // These effects exist only while PlayingState is shown. Leaving that state cancels
            // their coroutines, and entering it again starts them from the beginning.
            if (screenState.value == PlayingState) {
                // Unit is the only key, so the effect runs once per entry into PlayingState. If
                // startupItems changes, remember builds a new block, but a running LaunchedEffect
                // keeps the block it started with, so the new one is used only after the effect
                // restarts.
                LaunchedEffect(Unit, remember(startupItems) {
                    StartupEffect(startupItems, tabState, screenState, null, 0)
                })
                // Restarts whenever the gate config's urls or welfareRefreshKey change. Bumping
                // welfareRefreshKey forces a rerun even with unchanged urls, and that holder is
                // also passed to TabsEntryAction in the EmptyState branch.
                LaunchedEffect(welfareGateConfig.urls, welfareRefreshKey.value, remember(welfareGateConfig) {
                    WelfareGateEffect(welfareGateConfig, null, 0)
                })
            }
            // Composed for every state, so it restarts on any change of screen or tab. The block
            // is remembered without keys and is built only once.
            LaunchedEffect(screenState.value, tabState.value, remember {
                ScreenChangeEffect(screenState, tabState, null, 0)
            })
            // Keyed the same way as the screen-change effect. A new playbackController rebuilds
            // the block, but the new block is picked up only at the next screen or tab change.
            LaunchedEffect(screenState.value, tabState.value, remember(playbackController) {
                PlaybackSyncEffect(playbackController, screenState, tabState, null, 0)
            })
            // Binding the state to screen lets the `is` branches read the fields of LinkState,
            // BookState, EpisodeState, DetailState, ItemState and MessageState through smart
            // casts.
            when (val screen = screenState.value) {
                IdleState -> {
                    // Loads the notice once per entry into IdleState; the banner below recomposes
                    // when noticeState is written.
                    LaunchedEffect(Unit, remember { NoticeLoadEffect(noticeState, null) })
                    NoticeBanner(
                        noticeState.value,
                        adManager,
                        remember { StateCallback(15, screenState) }
                    )
                    // Inside this branch screenState.value is always IdleState, so the key stays
                    // constant and the effect runs once per entry. Leaving IdleState removes the
                    // branch and cancels the effect.
                    LaunchedEffect(screenState.value, remember(audioPlayer, adManager) {
                        IdleAdEffect(audioPlayer, screenState, adManager, null, 1)
                    })
                }
                // Tabs are chosen by enum ordinal, so the order of HomeTab entries must match
                // these branches 0 to 5. Reordering the enum changes which screen each tab shows,
                // and an ordinal above 5 reaches the throwing else branch.
                PlayingState -> when (tabState.value.ordinal) {
                    0 -> {
                        // Reading the value here subscribes this branch to bookstoreRefreshTime,
                        // so a new time recomposes PlaybackScreen with the new value.
                        val refreshTime = bookstoreRefreshTime.value
                        PlaybackScreen(
                            audioPlayer,
                            remember { StateValueSetter(4, screenState) },
                            remember { StateValueSetter(5, screenState) },
                            remember { ScreenCallback(1, screenState) },
                            remember(downloader, scope, audioPlayer, bookmarkStore, adManager) {
                                // Gets nearly every search, dialog, playback and list holder. Only
                                // services are remember keys, because the holders never change
                                // identity.
                                BookstoreBookAction(
                                    searchResults, searchQuery, searchHint, searchLoading, dialogVisible, adManager,
                                    screenState, downloader, scope, pendingBook, playingBook, playingEpisode,
                                    playingEpisodes, isPlaying, playbackPosition, playerMessage, historyBooks,
                                    bookmarkStore, shelfBooks, audioPlayer, playbackSpeed, sleepTimer, previousScreen
                                )
                            },
                            playbackController,
                            refreshTime
                        )
                    }
                    1 -> DiscoverScreen(
                        audioPlayer,
                        remember { StateValueSetter(7, screenState) },
                        remember { ScreenCallback(3, screenState) },
                        remember(downloader, scope, audioPlayer, bookmarkStore, adManager) {
                            // Takes the same holders as the tab 0 action except sleepTimer and
                            // previousScreen.
                            DiscoverBookAction(
                                searchResults, searchQuery, searchHint, searchLoading, dialogVisible, adManager,
                                screenState, downloader, scope, pendingBook, playingBook, playingEpisode,
                                playingEpisodes, isPlaying, playbackPosition, playerMessage, historyBooks,
                                bookmarkStore, shelfBooks, audioPlayer, playbackSpeed
                            )
                        },
                        remember { StateCallback(12, bookstoreBarVisible) },
                        playbackController
                    )
                    // Receives the live shelf and history lists. Because they are
                    // SnapshotStateLists, adding or removing entries recomposes the library
                    // without any extra key.
                    2 -> LibraryScreen(
                        shelfBooks,
                        historyBooks,
                        remember(floatingPlayerState, scope, downloader, bookmarkStore, audioPlayer, adManager) {
                            LibraryBookAction(
                                selectedCategory, floatingPlayerState, returnScreen, screenState, scope,
                                historyBooks, shelfBooks, searchResults, downloadProgress, downloadTasks,
                                searchHint, searchLoading, downloadError, dialogVisible, downloader, pendingBook,
                                playingBook, playingEpisode, playingEpisodes, isPlaying, playbackPosition,
                                playerMessage, bookmarkStore, playbackSpeed, audioPlayer, searchQuery, adManager,
                                pendingDownload
                            )
                        },
                        remember(bookmarkStore) { BookListAction(shelfBooks, bookmarkStore, 0) },
                        remember(bookmarkStore) { BookListAction(historyBooks, bookmarkStore, 1) },
                        remember { StateValueSetter(1, selectedCategory) },
                        remember { StateCallback(1, screenState) },
                        playbackController
                    )
                    // Tab 3 shows ListenScreen with one setter and one callback, both on
                    // screenState.
                    3 -> ListenScreen(
                        audioPlayer,
                        remember { StateValueSetter(2, screenState) },
                        remember { StateCallback(2, screenState) }
                    )
                    // Tab 4 draws no UI of its own. It only runs TabRedirectEffect once each time
                    // the tab is entered.
                    4 -> LaunchedEffect(Unit, remember { TabRedirectEffect(screenState, null, 0) })
                    // Same composable as the SettingsState branch, but with a different
                    // ScreenCallback number.
                    5 -> SettingsScreen(remember { ScreenCallback(0, screenState) })
                    else -> throw NoWhenBranchMatchedException()
                }
                // MainTabs gets an action rebuilt only when initialTab's ordinal changes. That
                // action holds tabState and welfareRefreshKey, which also drive the PlayingState
                // effects above.
                EmptyState -> MainTabs(
                    adManager,
                    remember(initialTab.ordinal) {
                        TabsEntryAction(initialTab, screenState, tabState, welfareRefreshKey)
                    }
                )
                is LinkState -> SubBookStoreScreen(
                    audioPlayer,
                    screen.title,
                    screen.url,
                    remember { StateCallback(3, screenState) },
                    remember { StateValueSetter(3, screenState) }
                )
                is BookState -> {
                    // The book comes from the state itself, so both remembered actions are keyed
                    // on it and rebuilt when a different book is opened.
                    val book = screen.book
                    AudioDetailScreen(
                        book,
                        remember { StateCallback(4, screenState) },
                        remember(scope, book, downloader) {
                            BookEpisodeAction(
                                scope, book, downloader, previousScreen, screenState, playingBook, isPlaying,
                                playbackPosition
                            )
                        },
                        remember(floatingPlayerState, book) {
                            // This TabsEntryAction uses the book, floating-player and
                            // return-screen overload, unlike the tab-entry one in the EmptyState
                            // branch.
                            TabsEntryAction(book, floatingPlayerState, returnScreen, screenState)
                        }
                    )
                }
                is EpisodeState -> {
                    // Copied into a local so the shelf lookup lambdas below compare against one
                    // fixed id.
                    val bookId = screen.bookId
                    // Only the exact string "audio" selects the audio paths. Any other type,
                    // including null or a different case, falls through to VideoDetailScreen.
                    val isAudio = screen.type == "audio"
                    val book = screen.book
                    // The full audio detail needs a type of "audio", a book and a non-blank
                    // sourceUrl. For example, type "audio" with book null, or with sourceUrl "  ",
                    // goes to the loading screen, and type "video" goes to the video screen even
                    // when a book is present.
                    if (isAudio && book != null && !book.sourceUrl.isNullOrBlank()) {
                        AudioDetailScreen(
                            book,
                            remember { StateCallback(5, screenState) },
                            onPlayEpisode = remember(downloader, scope, bookmarkStore, screen) {
                                // Keyed on screen as well as services, so a state that compares
                                // unequal produces a fresh action bound to that episode state.
                                AudioEpisodeAction(
                                    screen, searchResults, downloadProgress, downloadTasks, searchHint,
                                    searchLoading, downloadError, dialogVisible, downloader, scope, screenState,
                                    pendingBook, playingBook, playingEpisode, playingEpisodes, isPlaying,
                                    playbackPosition, playerMessage, historyBooks, bookmarkStore, shelfBooks,
                                    playbackSpeed
                                )
                            }
                        )
                    } else if (isAudio) {
                        // Audio state without a usable book or source: the loading screen gets
                        // only the id and finds shelf membership by scanning shelfBooks.
                        AudioDetailLoadingScreen(
                            audioPlayer,
                            screen.bookId,
                            shelfBooks.any { it.id == bookId },
                            remember { StateCallback(6, screenState) },
                            remember(bookmarkStore, playbackController) {
                                // ShelfToggleAction is built at three sites, each with its own
                                // trailing number: 0 here, 1 for video and 2 for the item screen.
                                ShelfToggleAction(shelfBooks, bookmarkStore, playbackController, 0)
                            },
                            remember(scope, audioPlayer, downloader, adManager, screen) {
                                // The play and list actions here pass 0 as the final argument,
                                // while the video branch passes 1 to the same two classes.
                                EpisodePlayAction(
                                    screen, searchResults, searchQuery, searchLoading, sleepTimer, dialogVisible,
                                    scope, downloader, audioPlayer, playingBook, isPlaying, playbackPosition,
                                    previousScreen, screenState, adManager, 0
                                )
                            },
                            remember(downloader, scope, audioPlayer, bookmarkStore, adManager, screen) {
                                EpisodeListAction(
                                    screen, searchResults, searchQuery, searchHint, searchLoading, dialogVisible,
                                    adManager, screenState, downloader, scope, pendingBook, playingBook,
                                    playingEpisode, playingEpisodes, isPlaying, playbackPosition, playerMessage,
                                    historyBooks, bookmarkStore, shelfBooks, audioPlayer, playbackSpeed, 0
                                )
                            }
                        )
                    } else {
                        // Non-audio episode states: this screen gets the optional book, the shelf
                        // flag, a shelf toggle, an episode action, a list action and a play
                        // action.
                        VideoDetailScreen(
                            audioPlayer,
                            screen.bookId,
                            screen.book,
                            shelfBooks.any { it.id == bookId },
                            remember { StateCallback(7, screenState) },
                            remember(bookmarkStore, playbackController) {
                                ShelfToggleAction(shelfBooks, bookmarkStore, playbackController, 1)
                            },
                            remember(bookmarkStore, adManager, scope, screen) {
                                // Unlike the audio actions, this one takes no downloader or
                                // audioPlayer, but it does take pendingDownload and returnScreen.
                                VideoEpisodeAction(
                                    screen, searchResults, searchQuery, searchLoading, pendingDownload,
                                    dialogVisible, historyBooks, bookmarkStore, shelfBooks, returnScreen,
                                    screenState, adManager, scope
                                )
                            },
                            remember(downloader, scope, audioPlayer, bookmarkStore, adManager, screen) {
                                EpisodeListAction(
                                    screen, searchResults, searchQuery, searchHint, searchLoading, dialogVisible,
                                    adManager, screenState, downloader, scope, pendingBook, playingBook,
                                    playingEpisode, playingEpisodes, isPlaying, playbackPosition, playerMessage,
                                    historyBooks, bookmarkStore, shelfBooks, audioPlayer, playbackSpeed, 1
                                )
                            },
                            remember(scope, audioPlayer, downloader, adManager, screen) {
                                EpisodePlayAction(
                                    screen, searchResults, searchQuery, searchLoading, sleepTimer, dialogVisible,
                                    scope, downloader, audioPlayer, playingBook, isPlaying, playbackPosition,
                                    previousScreen, screenState, adManager, 1
                                )
                            }
                        )
                    }
                }
                // RetryState shows RetryScreen with a callback and a setter, both on screenState.
                RetryState -> RetryScreen(
                    audioPlayer,
                    remember { StateCallback(8, screenState) },
                    remember { StateValueSetter(6, screenState) }
                )
                DismissState -> {
                    // Read once into a local so the null check smart-casts and the whole player
                    // uses one snapshot of the playing book.
                    val book = playingBook.value
                    if (book == null) {
                        // With nothing playing, only a fixed message is shown and none of the
                        // player actions are built.
                        EmptyMessage("\u8fd8\u6ca1\u6709\u6b63\u5728\u64ad\u653e\u7684\u5185\u5bb9")
                    } else {
                        // Each argument is a .value read, so any change to the playing episode,
                        // list, play flag, message, speed or shelf membership recomposes the
                        // player.
                        PlayerScreen(
                            book,
                            playingEpisode.value,
                            playingEpisodes.value,
                            isPlaying.value,
                            playerMessage.value,
                            shelfBooks.any { it.id == book.id },
                            playbackSpeed.value,
                            downloader,
                            remember(bookmarkStore, downloader) {
                                PlayerPlaylistAction(
                                    downloader, historyBooks, bookmarkStore, shelfBooks, playingBook,
                                    playingEpisode, playlistIndex, screenState
                                )
                            },
                            remember(book) { OpenBookDetailAction(book, screenState, 7) },
                            remember(bookmarkStore, downloader, book, scope, audioPlayer, adManager) {
                                // Widest action in the player, holding playback, list, download,
                                // search and dialog holders along with audioPlayer and adManager.
                                PlayerToggleAction(
                                    downloader, book, playbackPosition, isPlaying, historyBooks, bookmarkStore,
                                    shelfBooks, playingBook, playingEpisode, playlistIndex, playingEpisodes,
                                    searchResults, downloadProgress, downloadTasks, searchHint, searchLoading,
                                    downloadError, dialogVisible, scope, screenState, pendingBook, playerMessage,
                                    playbackSpeed, searchQuery, adManager, audioPlayer
                                )
                            },
                            remember(downloader) { SpeedStepAction(downloader, playbackSpeed, 22) },
                            remember(book, downloader, scope, bookmarkStore, audioPlayer, adManager) {
                                PlayerEpisodeAction(
                                    book, playingEpisodes, searchResults, downloadProgress, downloadTasks,
                                    searchHint, searchLoading, downloadError, dialogVisible, downloader, scope,
                                    screenState, pendingBook, playingBook, playingEpisode, isPlaying,
                                    playbackPosition, playerMessage, historyBooks, bookmarkStore, shelfBooks,
                                    playbackSpeed, searchQuery, adManager, audioPlayer
                                )
                            },
                            remember(book, downloader, bookmarkStore, playbackController) {
                                PlayerShelfAction(
                                    shelfBooks, book, downloader, bookmarkStore, playbackController, playingEpisode, 0
                                )
                            },
                            remember(bookmarkStore) {
                                // Gets the history and shelf lists, bookmarkStore and the playing
                                // book, episode and playlist index holders.
                                ClosePlayerAction(historyBooks, bookmarkStore, shelfBooks, playingBook, playingEpisode, playlistIndex)
                            }
                        )
                    }
                }
                is DetailState -> {
                    val book = screen.book
                    // A null sourceUrl or coverUrl is passed on as an empty string, so
                    // MediaDetailScreen always receives non-null text.
                    MediaDetailScreen(
                        book.sourceUrl ?: "",
                        book.title,
                        book.coverUrl ?: "",
                        remember { ScreenAction(returnScreen, screenState, 0) }
                    )
                }
                // The back action returns through previousScreen, while ClearHistoryAction gets
                // both previousScreen and returnScreen.
                RefreshState -> RefreshScreen(
                    remember { ScreenAction(previousScreen, screenState, 1) },
                    remember(bookmarkStore) {
                        ClearHistoryAction(
                            historyBooks, bookmarkStore, shelfBooks, previousScreen, returnScreen, screenState
                        )
                    }
                )
                is ItemState -> {
                    val book = screen.book
                    // The effect restarts only when book.id changes. A new ItemState for the same
                    // book rebuilds the block, but the running effect keeps its original one.
                    LaunchedEffect(book.id, remember(screen, bookmarkStore) {
                        ItemLoadEffect(historyBooks, shelfBooks, bookmarkStore, screen, null, 0)
                    })
                    // Linear scan of the shelf on every recomposition. Reading the
                    // SnapshotStateList makes the item screen recompose when the shelf changes.
                    val inShelf = shelfBooks.any { it.id == book.id }
                    BookItemScreen(
                        audioPlayer,
                        screen.book,
                        screen.episodeIndex,
                        remember { ScreenAction(returnScreen, screenState, 2) },
                        remember(downloader) {
                            // Gets the downloader and the playing book, play flag and position
                            // holders; the trailing 4 is passed through unchanged.
                            ReadAloudAction(
                                downloader, playingBook, isPlaying, playbackPosition, 4
                            )
                        },
                        inShelf,
                        remember(bookmarkStore, playbackController) {
                            ShelfToggleAction(shelfBooks, bookmarkStore, playbackController, 2)
                        }
                    )
                }
                // SettingsState reuses the SettingsScreen from tab 5 with its own callback number.
                SettingsState -> SettingsScreen(remember { ScreenCallback(2, screenState) })
                is MessageState -> MessageScreen(
                    screen.title,
                    screen.message,
                    remember { StateCallback(9, screenState) }
                )
                else -> throw NoWhenBranchMatchedException()
            }
            // Drawn after the screen, so as a later Box child it sits on top of the edge-to-edge
            // content. Its ScreenAction receives screenState first and previousScreen second.
            if (screenState.value is ItemState || screenState.value is DetailState) {
                DetailBackButton(remember { ScreenAction(screenState, previousScreen, 3) }, null)
            }
            // The bar shows only on the Bookstore tab in PlayingState. Its visibility comes from
            // bookstoreBarVisible, which the Discover tab can also change through its own
            // StateCallback.
            if (screenState.value == PlayingState && tabState.value == HomeTab.Bookstore) {
                BookstoreFloatingBar(
                    bookstoreBarVisible.value,
                    remember { StateCallback(10, bookstoreBarVisible) },
                    remember { ScreenAction(previousScreen, screenState, 4) },
                    null
                )
            }
            // While dialogVisible is true the dialog covers everything. Back presses do not
            // dismiss it, so only its onDismissRequest path or code writing dialogVisible can
            // close it.
            if (dialogVisible.value) {
                Dialog(
                    onDismissRequest = remember {
                        StateCallback(11, dialogVisible)
                    },
                    properties = DialogProperties(dismissOnBackPress = false)
                ) {
                    // Not remembered, so a new EpisodeSelectDialog is constructed on each
                    // recomposition of the dialog content and invoked at once with ().
                    EpisodeSelectDialog(
                        dialogTitle, pendingDownload, downloadError, dialogVisible, dialogItems, searchResults,
                        searchQuery, searchLoading, returnScreen, screenState, sleepTimer, playingBook, isPlaying,
                        playbackPosition, previousScreen, downloadProgress, downloadTasks, searchHint, pendingBook,
                        playingEpisode, playingEpisodes, playerMessage, playbackSpeed, historyBooks, shelfBooks,
                        adManager, audioPlayer, bookmarkStore, downloader, scope
                    )()
                }
            }
        }
    }
}
