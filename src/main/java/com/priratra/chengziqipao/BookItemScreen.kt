/*
 * Composes the novel reader: a toolbar of text buttons above a native DrawerLayout that holds the
 * ReaderView and a chapter list. The reader and drawer are remembered once, so recomposition
 * reuses the same views. A LaunchedEffect passes them, wrapped in states, together with many
 * shared counters to BookListLoader, which fills the chapters, the adapter, loading and the error.
 * The toolbar buttons only call back to the caller or toggle the drawer.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.drawerlayout.widget.DrawerLayout
import java.util.concurrent.ConcurrentHashMap

/** The reader's drawer: child 0 the reader, child 1 the contents, a "目录" title over the chapter list. */
fun readerDrawer(context: Context, reader: ReaderView): DrawerLayout = DrawerLayout(context).apply {
    // Added first, so it is the main content. The contents view added after it becomes the sliding
    // drawer because of its START gravity.
    addView(reader, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    val contents = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(TextView(context).apply { text = "目录"; textSize = 18f; setPadding(32, 32, 32, 16) })
        addView(ListView(context), LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }
    // 280 dp in pixels: at density 2.0 the drawer is 560 px wide.
    addView(contents, FrameLayout.LayoutParams((280 * resources.displayMetrics.density).toInt(), MATCH_PARENT, Gravity.START))
}

/** The full-screen reader of a novel: controls, loading or error text, the reader and its drawer. */
@Composable
fun BookItemScreen(
    audioPlayer: AudioPlayer,
    book: BookSummary,
    episodeIndex: Int,
    onBack: () -> Unit,
    onListen: (String) -> Unit,
    inShelf: Boolean,
    onToggleShelf: (BookSummary) -> Unit
) {
    val context = LocalContext.current
    // Made once, and in their states before the load starts.
    val reader = remember { ReaderView(context) }
    val drawer = remember { readerDrawer(context, reader) }
    // The states wrap the same instances, so the loader and click listener reach the views through
    // them.
    val readerState = remember { mutableStateOf<ReaderView?>(reader) }
    val drawerState = remember { mutableStateOf<DrawerLayout?>(drawer) }
    val items = remember { mutableListOf<ChapterItem>() }
    val cache = remember { ConcurrentHashMap<String, String>() }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(true) }
    val adapterState = remember { mutableStateOf<ChapterListAdapter?>(null) }
    val savedPosition = remember { mutableStateOf(0) }
    val selectionState = remember { mutableStateOf(0) }
    val pendingState = remember { mutableStateOf(0) }
    val sessionState = remember { mutableStateOf(0) }
    val chapterState = remember { mutableStateOf(0) }
    val pageState = remember { mutableStateOf(0) }
    val lastState = remember { mutableStateOf(0) }
    // Keyed on the book id: another book restarts the load, and recomposition with the same book
    // does not.
    LaunchedEffect(book.id) {
        // Reset before each load, so an old error or finished state does not stay on screen.
        loading.value = true
        errorMessage.value = null
        // A missing sourceUrl or type is passed as an empty string.
        BookListLoader(
            items, cache, context, book.id, errorMessage, loading, readerState, adapterState, drawerState,
            savedPosition, selectionState, pendingState, sessionState, chapterState, pageState, lastState,
            book.title, book.sourceUrl ?: "", book.type ?: ""
        ).load()
    }
    val pad = Modifier.padding(8.dp)
    Column(Modifier.fillMaxSize()) {
        Row {
            Text("返回", Modifier.clickable(onClick = onBack).then(pad))
            Text("目录", Modifier.clickable {
                if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START) else drawer.openDrawer(Gravity.START)
            }.then(pad))
            Text(if (inShelf) "移出书架" else "加入书架", Modifier.clickable { onToggleShelf(book) }.then(pad))
            // ChapterTextHolder.text is read at tap time, not when the screen is composed.
            Text("听书", Modifier.clickable { onListen(ChapterTextHolder.text) }.then(pad))
        }
        if (loading.value) Text("加载中…", pad)
        errorMessage.value?.let { Text(it, pad) }
        // The factory returns the remembered drawer, so the same view is attached every time.
        AndroidView(factory = { drawer }, modifier = Modifier.fillMaxSize())
    }
}
