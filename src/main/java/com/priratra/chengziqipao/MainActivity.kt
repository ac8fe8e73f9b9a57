/*
 * Starts the app. onCreate sets the context holder, restores the saved home tab, and builds one
 * AppScaffoldContent holding every shared service and state, which AppScaffold then draws. The
 * scaffold reads the screen and tab states to decide on the floating player and tab bar, and the
 * tab bar writes them back. Back presses return to the tabs, onStop calls the app listeners, and
 * onDestroy cancels the shared scope.
 */
package com.priratra.chengziqipao

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.k
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** The launcher: creates the app's services and states once and shows the scaffold. */
class MainActivity : Activity() {
    /**
     * Runs on the main dispatcher, is handed to AppScaffoldContent, and is cancelled in onDestroy,
     * which stops every coroutine launched from it.
     */
    private val scope = MainScope()
    private var composer: Composer? = null
    /**
     * Set in onCreate and read by onBackPressed, so it must be set first.
     */
    lateinit var content: AppScaffoldContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before anything that reads AppContextHolder.context, such as
        // ScreenChangeEffect or ReadingProgressStore.
        AppContextHolder.context = applicationContext
        val store = BookmarkStore(this)
        val savedTab = getSharedPreferences("app", MODE_PRIVATE).getString("tab", null)
        // A missing saved name, or one matching no HomeTab such as "Foo", falls back to Bookstore.
        val initialTab = HomeTab.entries.firstOrNull { it.name == savedTab } ?: HomeTab.Bookstore
        // Shorthand for mutableStateOf. All the arguments below are positional, so their order
        // must match AppScaffoldContent's parameters.
        fun <T> state(value: T) = mutableStateOf(value)
        content = AppScaffoldContent(
            state(IdleState), intent.getStringArrayListExtra("startup") ?: emptyList(),
            WelfareGateConfig(listOf("welfare.json")), PlaybackController(), AdManager(), AudioPlayer(), Downloader(),
            scope, store, store.shelf, store.history, FloatingPlayerState(), initialTab, state(initialTab), state(0),
            state(null), state(0L), state(emptyList()), state(""), state(""), state(false), state(false), state(null),
            state(null), state(null), state(emptyList()), state(false), state(null), state(""), state(1f), state(null),
            state(null), state(false), state(null), state(null), state(null), state(null), state(null), state(null),
            state(null), state(null), state(null)
        )
        composer = setContent { AppScaffold(content) }
    }

    @Deprecated("the platform's back press")
    override fun onBackPressed() {
        // Skips super, so back never finishes the activity; it always returns to the home tabs,
        // even from there.
        content.screenState.value = PlayingState
    }

    override fun onStop() {
        super.onStop()
        // Iterates a copy, so a listener that removes itself, as RemoveListenerAction does, leaves
        // the loop intact.
        AppContextHolder.listeners.toList().forEach { it() }
    }

    override fun onDestroy() {
        composer?.dispose()
        scope.cancel()
        super.onDestroy()
    }
}

/**
 * The scaffold: its body is [content]; on the home tabs the floating player and the tab bar sit
 * over it. Tapping the bookstore tab while it is shown refreshes the bookstore.
 */
@Composable
fun AppScaffold(content: AppScaffoldContent) {
    // Keyed on Unit, so this runs once when AppScaffold enters the composition and its result is
    // disposed when it leaves.
    DisposableEffect(Unit) {
        k(12, content.shelfBooks, content.bookmarkStore, content.floatingPlayerState).invoke(this) as DisposableEffectResult
    }
    Box(Modifier.fillMaxSize(), Alignment.BottomCenter) {
        // The body gets 56 dp of bottom padding as room for the tab bar aligned at the bottom.
        content(PaddingValues(bottom = 56.dp))
        if (content.screenState.value == PlayingState) {
            val player = content.floatingPlayerState
            if (player.book.value != null) {
                // remember without keys keeps the first x and y while this branch stays composed,
                // so later changes to player.x or player.y are not picked up.
                val offsetX = remember { mutableFloatStateOf(player.x) }
                val offsetY = remember { mutableFloatStateOf(player.y) }
                BoxWithConstraints(Modifier.fillMaxSize(), androidx.compose.foundation.contextmenu.g_2(
                    player.collapsed.value, { player.collapsed.value = false }, { player.collapsed.value = true },
                    player, offsetY, offsetX
                ))
            }
            Row(Modifier.fillMaxWidth().background(Color(0xFFEEEEEE))) {
                HomeTab.entries.forEach { tab ->
                    Action(tab.label) {
                        // A second tap on the shown Bookstore tab stores the current time, giving
                        // bookstoreRefreshTime a new value. Other taps only select the tab.
                        if (tab == HomeTab.Bookstore && content.tabState.value == tab) content.bookstoreRefreshTime.value = System.currentTimeMillis()
                        content.tabState.value = tab
                    }
                }
            }
        }
    }
}
