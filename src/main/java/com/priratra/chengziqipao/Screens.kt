/*
 * Compose screens for a listening and reading app, each a column of text labels made tappable
 * through Action, with navigation left to the lambdas and callback objects the caller passes in.
 * Remote lists go through Loaded, which ties a load to a key, runs it on the IO dispatcher and
 * shows a loading text, a failure with a retry control, or the content. The bookstore home and the
 * updates page keep their own load state instead. EpisodeDetail serves both the audio and the
 * video detail screens, which differ only in what a tapped episode row does. EpisodeSelectDialog
 * reads and writes the app's shared MutableState holders, so hiding it, switching screens and
 * starting playback all happen through those states.
 */
package com.priratra.chengziqipao

import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.contextmenu.e
import androidx.compose.foundation.contextmenu.g_2
import androidx.compose.foundation.k
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** A control: a word that runs its action when tapped. */
@Composable
fun Action(label: String, onClick: () -> Unit) = Text(label, Modifier.clickable(onClick = onClick).padding(8.dp))

/**
 * Draws each book as a tappable title in list order and hands the whole summary back on a tap; an
 * empty list draws nothing.
 */
@Composable
fun Books(books: List<BookSummary>, onClick: (BookSummary) -> Unit) = books.forEach { book -> Action(book.title) { onClick(book) } }

/** Loads content off the main thread once per key; shows it, or a retry control when the load failed. */
@Composable
fun <T> Loaded(key: Any?, load: () -> T, content: (T) -> Unit) {
    // Both states are remembered per key, so a new key drops the old result and attempt count and
    // starts a fresh load.
    val result = remember(key) { mutableStateOf<Result<T>?>(null) }
    // Only the retry control bumps this. As an effect key it reruns the load without changing key.
    val attempt = remember(key) { mutableStateOf(0) }
    // runCatching turns any exception from load into a failed Result instead of letting it escape
    // the effect. The effect is relaunched whenever key or attempt changes.
    LaunchedEffect(key, attempt.value) { result.value = runCatching { withContext(Dispatchers.IO) { load() } } }
    // Read once, so the null and failure checks below test the same value.
    val loaded = result.value
    when {
        // Null means no result yet: either the first pass or right after a retry.
        loaded == null -> Text("加载中…")
        loaded.isFailure -> {
            Text("加载失败")
            // Clearing the result first shows the loading text at once; the increment then
            // relaunches the effect, e.g. attempt 0 to 1 reruns load for the same key.
            Action("重试") { result.value = null; attempt.value++ }
        }
        else -> content(loaded.getOrThrow())
    }
}

/** The splash: the notice and the way on. */
@Composable
fun NoticeBanner(notice: Notice?, adManager: AdManager, onContinue: () -> Unit) = Column(Modifier.fillMaxSize().padding(24.dp)) {
    Text("欢迎收听阅读")
    // With a null notice only the welcome text and the enter control show.
    notice?.let { Text(it.title); Text(it.content) }
    Action("进入", onContinue)
}

/** The entry of the main tabs, with the rewarded videos of the welfare loop. */
@Composable
fun MainTabs(adManager: AdManager, onEnter: () -> Unit) = Column(Modifier.fillMaxSize().padding(24.dp)) {
    // The scope belongs to this composition, so work launched from the click is cancelled when the
    // tabs leave composition.
    val scope = rememberCoroutineScope()
    val message = remember { mutableStateOf("") }
    Action("进入书城", onEnter)
    Action("看激励视频") {
        // New holders on every tap, so each run's count starts at 0; the completion callback reads
        // index.element as the number shown in the message.
        val stopped = Ref.BooleanRef()
        val index = Ref.IntRef()
        // Set before the request, so the waiting text stays until the callback replaces it.
        message.value = "正在等待激励视频…"
        AdRetryHelper.requestAd(stopped, index, adManager, "福利视频", scope) { message.value = "激励视频结束，共 ${index.element} 支" }
    }
    Text(message.value)
}

/** The bookstore home: banners, the sections of the home data, and its links. */
@Composable
fun PlaybackScreen(
    audioPlayer: AudioPlayer, onOpen: (Any?) -> Unit, onOpenMore: (Any?) -> Unit, onUpdates: ScreenCallback,
    onBook: (BookSummary) -> Unit, playbackController: PlaybackController, refreshTime: Long
) = Column(Modifier.fillMaxSize()) {
    // Home data keyed by section title: the banners key holds the banner list and every other key
    // a list of book summaries, as the casts below expect.
    val home = remember { mutableStateOf<Map<String, Any?>>(emptyMap()) }
    val failed = remember { mutableStateOf(false) }
    // Reruns whenever refreshTime changes. An exception only sets failed, and whatever home
    // already holds stays on screen.
    LaunchedEffect(refreshTime) { failed.value = runCatching { loadMapData(home, audioPlayer, home) }.isFailure }
    Row {
        Text("书城")
        // onUpdates supplies both the label and the click action.
        Action(onUpdates.label, onUpdates)
        // Discover opens as a link screen on the discover list file.
        Action("发现更多") { onOpen(LinkState("发现", "discover.json")) }
    }
    if (failed.value) Text("加载失败")
    // A missing banners entry, or one that is not a list, draws no banners. The banner type picks
    // the target: link opens a list screen at targetId, message opens a message screen, and
    // anything else opens the banner's book. A null targetId becomes an empty string.
    @Suppress("UNCHECKED_CAST")
    (home.value["banners"] as? List<HomeConfigBanner>)?.forEach { banner ->
        when (banner.type) {
            "link" -> Action(banner.title) { onOpen(LinkState(banner.title, banner.targetId ?: "")) }
            "message" -> Action(banner.title) { onOpenMore(MessageState(banner.title, banner.targetId ?: "")) }
            else -> Action(banner.title, BannerBookSummaryAction(banner, onBook))
        }
    }
    // Every key other than banners becomes a titled section, in the map's iteration order.
    home.value.filterKeys { it != "banners" }.forEach { (title, books) ->
        Text(title)
        // The cast is unchecked, so every section value is taken to be a book list.
        @Suppress("UNCHECKED_CAST")
        Books(books as List<BookSummary>, onBook)
    }
}

/**
 * Discover page: a header of links, then the discover list loaded through Loaded.
 */
@Composable
fun DiscoverScreen(
    audioPlayer: AudioPlayer, onOpen: (Any?) -> Unit, onUpdates: ScreenCallback, onBook: (BookSummary) -> Unit,
    onToggleBar: () -> Unit, playbackController: PlaybackController
) = Column(Modifier.fillMaxSize()) {
    Row {
        Text("发现")
        Action(onUpdates.label, onUpdates)
        Action("听书专区") { onOpen(LinkState("听书", "listen.json")) }
        // Shows or hides the listen bar over the bookstore.
        Action("收听条", onToggleBar)
    }
    // The file name is the Loaded key, so the list loads once while this screen stays composed,
    // and again only on a retry.
    Loaded("discover.json", { audioPlayer.loadList("discover.json") }) { books -> Books(books, onBook) }
}

/** The shelf, filtered by the selected types, and the history. */
@Composable
fun LibraryScreen(
    shelfBooks: SnapshotStateList<BookSummary>, historyBooks: SnapshotStateList<BookSummary>,
    onBook: (BookSummary) -> Unit, onRemoveShelf: (BookSummary) -> Unit, onRemoveHistory: (BookSummary) -> Unit,
    onCategory: (Any?) -> Unit, onClearRecords: () -> Unit, playbackController: PlaybackController
) = Column(Modifier.fillMaxSize()) {
    // The selected type filters start empty.
    val selected = remember { mutableStateOf(emptySet<String>()) }
    // Rebuilt from the current selection on every recomposition, so a tap on a type applies on the
    // next pass.
    val matches = e(selected.value, 18)
    Row {
        Text("书架")
        listOf("audio" to "有声", "video" to "视频", "novel" to "小说").forEach { (type, label) ->
            Action(if (type in selected.value) "[$label]" else label) {
                // A tap toggles membership: {audio} plus a tap on video gives {audio, video}, and
                // a second tap on video gives {audio} again. Selected labels show in brackets.
                selected.value = if (type in selected.value) selected.value - type else selected.value + type
                // onCategory gets the tapped type whether it was added or removed.
                onCategory(type)
            }
        }
    }
    // Each book is wrapped with its own type as its only category, and a null type gives an empty
    // list. Only a result of exactly true keeps the book, so null hides it.
    shelfBooks.filter { matches(LocalBookRecord(it, listOfNotNull(it.type))) == true }.forEach { book ->
        Row { Action(book.title) { onBook(book) }; Action("移出") { onRemoveShelf(book) } }
    }
    Row { Text("历史"); Action("清除记录", onClearRecords) }
    // The history is shown unfiltered, in list order.
    historyBooks.forEach { book -> Row { Action(book.title) { onBook(book) }; Action("删除") { onRemoveHistory(book) } } }
}

/**
 * Listen page: books from the listen list open whatever screen screenOf picks for each one.
 */
@Composable
fun ListenScreen(audioPlayer: AudioPlayer, onOpen: (Any?) -> Unit, onPlayer: () -> Unit) = Column(Modifier.fillMaxSize()) {
    Row { Text("听书"); Action("正在播放", onPlayer) }
    Loaded("listen.json", { audioPlayer.loadList("listen.json") }) { books -> Books(books) { onOpen(screenOf(it)) } }
}

@Composable
fun SettingsScreen(onClick: ScreenCallback) = Column(Modifier.fillMaxSize().padding(16.dp)) {
    // Kind 2 titles the page as settings; any other kind titles it as the mine page.
    Text(if (onClick.kind == 2) "设置" else "我的")
    // Shows the content service base address the app loads from.
    Text("内容服务：" + contentBase())
    Action(onClick.label, onClick)
}

/** A list of books at a url. */
@Composable
fun SubBookStoreScreen(audioPlayer: AudioPlayer, title: String, url: String, onBack: () -> Unit, onOpen: (Any?) -> Unit) =
    Column(Modifier.fillMaxSize()) {
        Row { Action("返回", onBack); Text(title) }
        // url keys the load, so opening another url starts a new load.
        Loaded(url, { audioPlayer.loadList(url) }) { books -> Books(books) { onOpen(screenOf(it)) } }
    }

/** An audio book whose source is known: it plays at once. */
@Composable
fun AudioDetailScreen(book: BookSummary, onBack: () -> Unit, onPlayEpisode: () -> Unit, onListen: (() -> Unit)? = null) =
    Column(Modifier.fillMaxSize()) {
        Action("返回", onBack)
        Text(book.title)
        book.description?.let { Text(it) }
        Action("播放", onPlayEpisode)
        // The floating-play control appears only when a listen callback is passed.
        onListen?.let { Action("悬浮播放", it) }
    }

/**
 * Audio detail loaded by id. A tapped row plays the whole list from that episode's index with its
 * url, e.g. the second of three episodes gives index 1.
 */
@Composable
fun AudioDetailLoadingScreen(
    audioPlayer: AudioPlayer, bookId: String, inShelf: Boolean, onBack: () -> Unit, onToggleShelf: (BookSummary) -> Unit,
    onPlay: (BookSummary, List<Episode>, Int, String) -> Unit, onList: (BookSummary) -> Unit
) = EpisodeDetail(audioPlayer, bookId, null, inShelf, onBack, onToggleShelf, onPlay, onList) { book, episodes, episode ->
    onPlay(book, episodes, episodes.indexOf(episode), episode.url)
}

/**
 * Video detail: the same loader and header, but a tapped row goes to onPlayEpisode with the loaded
 * book, and the episode list is not passed on.
 */
@Composable
fun VideoDetailScreen(
    audioPlayer: AudioPlayer, bookId: String, book: BookSummary?, inShelf: Boolean, onBack: () -> Unit,
    onToggleShelf: (BookSummary) -> Unit, onPlayEpisode: (BookSummary, Episode) -> Unit, onList: (BookSummary) -> Unit,
    onPlay: (BookSummary, List<Episode>, Int, String) -> Unit
) = EpisodeDetail(audioPlayer, bookId, book, inShelf, onBack, onToggleShelf, onPlay, onList) { loaded, _, episode ->
    onPlayEpisode(loaded, episode)
}

/** A book loaded by id: its detail item, then its episodes; playing resolves the first episode's address. */
@Composable
fun EpisodeDetail(
    audioPlayer: AudioPlayer, bookId: String, known: BookSummary?, inShelf: Boolean, onBack: () -> Unit,
    onToggleShelf: (BookSummary) -> Unit, onPlay: (BookSummary, List<Episode>, Int, String) -> Unit,
    onList: (BookSummary) -> Unit, onRow: (BookSummary, List<Episode>, Episode) -> Unit
) = Column(Modifier.fillMaxSize()) {
    // A known summary gives the title before the load finishes.
    Row { Action("返回", onBack); known?.let { Text(it.title) } }
    // Playback jobs launched here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // bookId keys the load; the loaded pair splits into the book and its episodes.
    Loaded(bookId, { audioPlayer.loadBook(bookId) }) { (book, episodes) ->
        val progress = remember { mutableStateOf(ReaderProgressState()) }
        // The explicit Unit at the end makes this lambda return Unit.
        val play = { b: BookSummary, list: List<Episode> ->
            progress.value = ReaderProgressState(busy = true)
            scope.launch {
                // The flag is cleared only after this call returns, so the busy state covers the
                // whole address lookup.
                fetchFirstEpisodeUrl(list, b, onPlay)
                progress.value = ReaderProgressState()
            }
            Unit
        }
        LazyColumn {
            // The header item gets the detail, the shelf flag and toggle, the play lambda, and a
            // list lambda that ignores the episodes.
            item(content = g_2(BookDetail(book, episodes), inShelf, onToggleShelf, play, { b: BookSummary, _: List<Episode> -> onList(b) }, progress))
            // Episode rows are added only when there are episodes, with the first one passed
            // alongside the list. A tapped row goes to onRow with the book and the full list.
            if (episodes.isNotEmpty()) k(15, episodes, episodes.first(), { it: Episode -> onRow(book, episodes, it) }).invoke(this)
        }
    }
}

@Composable
fun RetryScreen(audioPlayer: AudioPlayer, onBack: () -> Unit, onOpen: (Any?) -> Unit) = Column(Modifier.fillMaxSize()) {
    // updates holds the loaded entries, loading is handed to the loader, attempt restarts the
    // effect, and failed records an exception.
    val updates = remember { mutableStateOf<Map<String, Any?>>(emptyMap()) }
    val loading = remember { mutableStateOf(true) }
    val attempt = remember { mutableStateOf(0) }
    val failed = remember { mutableStateOf(false) }
    // Relaunched by each retry. An exception only sets failed.
    LaunchedEffect(attempt.value) { failed.value = runCatching { loadUpdatesData(audioPlayer, updates, loading) }.isFailure }
    Row { Action("返回", onBack); Text("更新") }
    // A failure takes precedence over loading. The retry clears failed and bumps attempt, so the
    // effect runs again.
    if (failed.value) Action("重试") { failed.value = false; attempt.value++ }
    else if (loading.value) Text("加载中…")
    // Only BookSummary values are drawn and other entries are skipped. A null description shows as
    // nothing after the dot.
    updates.value.values.filterIsInstance<BookSummary>().forEach { book ->
        Action("${book.title} · ${book.description ?: ""}") { onOpen(screenOf(book)) }
    }
}

/**
 * Centres one line of text in the available space.
 */
@Composable
fun EmptyMessage(text: String) = Box(Modifier.fillMaxSize(), Alignment.Center) { Text(text) }

@Composable
fun PlayerScreen(
    book: BookSummary, episode: Episode?, episodes: List<Episode>, isPlaying: Boolean, message: String, inShelf: Boolean,
    speed: Float, downloader: Downloader, onEpisode: (Episode) -> Unit, onDetail: () -> Unit, onToggle: () -> Unit,
    onSpeed: () -> Unit, onList: () -> Unit, onShelf: () -> Unit, onClose: () -> Unit
) = Column(Modifier.fillMaxSize().padding(16.dp)) {
    Text(book.title)
    Text(episode?.title ?: "")
    if (message.isNotEmpty()) Text(message)
    // Remembered per downloader, so a new downloader rebuilds it. The buttons below pass it a
    // fraction of the way through.
    val seek = remember(downloader) { k(16, downloader, downloader.duration, downloader.position) }
    // Four jump points. The label is the fraction times 100, truncated, so 0.25 gives 25%.
    Row { listOf(0f, 0.25f, 0.5f, 0.75f).forEach { at -> Action("${(at * 100).toInt()}%") { seek(at) } } }
    // With a null episode, indexOf gives -1 and getOrNull(0) would pick the first episode, so
    // takeIf drops it. On the last episode getOrNull returns null and no next control shows.
    val next = episodes.getOrNull(episodes.indexOf(episode) + 1)?.takeIf { episode != null }
    Row {
        Action(if (isPlaying) "暂停" else "播放", onToggle)
        next?.let { Action("下一集") { onEpisode(it) } }
        // The label uses the Float's default text, e.g. 1.0x.
        Action("倍速 ${speed}x", onSpeed)
    }
    Row {
        Action("选集", onList)
        Action(if (inShelf) "移出书架" else "加入书架", onShelf)
        Action("详情", onDetail)
        // The downloader is stopped before control goes back, so closing also ends playback.
        Action("关闭") { downloader.stop(); onClose() }
    }
    // With no current episode, the first one is passed as the current one.
    LazyColumn { if (episodes.isNotEmpty()) k(15, episodes, episode ?: episodes.first(), onEpisode).invoke(this) }
}

/** The video page: the source plays in a VideoView. */
@Composable
fun MediaDetailScreen(url: String, title: String, coverUrl: String, onBack: () -> Unit) = Column(Modifier.fillMaxSize()) {
    Action("返回", onBack)
    Text(title)
    // The update block runs on every recomposition. The tag check starts a source only when url
    // differs from the last one set.
    AndroidView({ VideoView(it) }, Modifier.fillMaxWidth().height(200.dp)) { view ->
        if (view.tag != url) {
            view.tag = url
            // url is resolved against contentBase, so a relative path such as video/a.mp4 joins
            // the base and an absolute url replaces it.
            view.setVideoPath(java.net.URL(java.net.URL(contentBase()), url).toString())
            view.start()
        }
    }
}

/**
 * Confirmation page: onClear performs the clearing and back leaves it undone.
 */
@Composable
fun RefreshScreen(onBack: () -> Unit, onClear: () -> Unit) = Column(Modifier.fillMaxSize().padding(16.dp)) {
    Text("清除全部阅读与收听记录？")
    Action("清除", onClear)
    Action("返回", onBack)
}

@Composable
fun MessageScreen(title: String, message: String, onBack: () -> Unit) = Column(Modifier.fillMaxSize().padding(16.dp)) {
    Text(title)
    Text(message)
    Action("返回", onBack)
}

/**
 * A null modifier falls back to a bare Modifier. The white background is applied before the click
 * area and the padding.
 */
@Composable
fun DetailBackButton(onBack: () -> Unit, modifier: Modifier?) =
    Text("‹ 上一页", (modifier ?: Modifier).background(Color.White).clickable(onClick = onBack).padding(8.dp))

/** The listen bar over the bookstore: open or hidden by its toggle; it opens the player. */
@Composable
fun BookstoreFloatingBar(visible: Boolean, onToggle: () -> Unit, onOpen: () -> Unit, modifier: Modifier?) =
    Box((modifier ?: Modifier).fillMaxSize(), Alignment.BottomCenter) {
        Row(Modifier.background(Color(0xFFEEEEEE))) {
            // When open, it shows the listen and collapse controls; when closed, only the expand
            // control.
            if (visible) {
                Action("正在收听", onOpen)
                Action("收起", onToggle)
            } else Action("展开收听条", onToggle)
        }
    }

/** The episode dialog of the pending book: its episodes load by id, and a tapped one plays. */
class EpisodeSelectDialog(
    val dialogTitle: MutableState<Any?>, pendingDownload: Any?, val downloadError: MutableState<Any?>,
    val dialogVisible: MutableState<Boolean>, val dialogItems: MutableState<Any?>, searchResults: Any?,
    searchQuery: Any?, searchLoading: Any?, val returnScreen: MutableState<Any?>, val screenState: MutableState<Screen>,
    sleepTimer: Any?, val playingBook: MutableState<BookSummary?>, val isPlaying: MutableState<Boolean>,
    val playbackPosition: MutableState<Any?>, val previousScreen: MutableState<Any?>, downloadProgress: Any?,
    downloadTasks: Any?, searchHint: Any?, val pendingBook: MutableState<BookSummary?>,
    val playingEpisode: MutableState<Episode?>, val playingEpisodes: MutableState<List<Episode>>,
    val playerMessage: MutableState<String>, playbackSpeed: Any?, val historyBooks: SnapshotStateList<BookSummary>,
    shelfBooks: Any?, adManager: Any?, val audioPlayer: AudioPlayer, val bookmarkStore: BookmarkStore,
    val downloader: Downloader, scope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        // Nothing is drawn without a pending book.
        val book = pendingBook.value ?: return
        // Keyed by book id: a new pending book clears the error and reloads, while the same book
        // keeps its items across recompositions.
        LaunchedEffect(book.id) {
            dialogTitle.value = book.title
            downloadError.value = null
            // Only the episode half of loadBook is kept. A failure sets the error text and an
            // empty list, so the dialog still draws with no rows.
            dialogItems.value = runCatching { withContext(Dispatchers.IO) { audioPlayer.loadBook(book.id).second } }
                .getOrElse { downloadError.value = "选集加载失败"; emptyList() }
        }
        // Falls back to the book title until the effect sets the dialog title.
        Text((dialogTitle.value ?: book.title).toString())
        downloadError.value?.let { Text(it.toString()) }
        // Rows are drawn only while the items are a list; a tapped row is cast to Episode and
        // chosen.
        if (dialogItems.value is List<*>) LazyColumn { k(18, "选择", dialogItems, { it: Any? -> choose(book, it as Episode) }).invoke(this) }
        // Closing only hides the dialog; pendingBook is left as it is.
        Action("关闭") { dialogVisible.value = false }
    }

    @Suppress("UNCHECKED_CAST")
    private fun choose(book: BookSummary, episode: Episode) {
        // The dialog hides before any screen change.
        dialogVisible.value = false
        // Every choice moves the book to the front of the history and saves it.
        bookmarkStore.addRecent(historyBooks, book)
        // For a video, the current screen is kept in returnScreen and a detail screen opens with
        // the episode url as source and the episode title appended, so 江湖行 with 第2集 becomes 江湖行
        // 第2集.
        if (book.type == "video") {
            returnScreen.value = screenState.value
            screenState.value = DetailState(book.copy(title = "${book.title} ${episode.title}", sourceUrl = episode.url))
        } else {
            // For audio, playback uses the dialog's list as the episode list, then the player
            // opens; the flow test sees the screen become DismissState.
            playEpisode(downloader, book, episode, dialogItems.value as List<Episode>, playingBook, isPlaying,
                playbackPosition, playingEpisode, playingEpisodes, playerMessage)
            showPlayer(screenState, previousScreen)
        }
    }
}
