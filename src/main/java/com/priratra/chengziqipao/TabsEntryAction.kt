/*
 * Two no-argument actions share one class, and the public constructor used picks the kind. The
 * private constructor stores the tab state or the floating player in holder, and the tab or the
 * book in value.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

// kind 0: enters the tabs at the initial tab and asks the welfare gate for a fresh run;
// kind 1: listens to a book in the floating player over the tabs, keeping the screen to return to.
class TabsEntryAction private constructor(
    val kind: Int,
    val value: Any?,
    val holder: Any?,
    val returnScreen: MutableState<Any?>?,
    val screenState: MutableState<Screen>,
    val counter: MutableState<Int>?
) : () -> Unit {
    constructor(initialTab: HomeTab, screenState: MutableState<Screen>, tabState: MutableState<HomeTab>, welfareRefreshKey: MutableState<Int>) :
        this(0, initialTab, tabState, null, screenState, welfareRefreshKey)

    constructor(book: BookSummary, floatingPlayerState: FloatingPlayerState, returnScreen: MutableState<Any?>, screenState: MutableState<Screen>) :
        this(1, book, floatingPlayerState, returnScreen, screenState, null)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                (holder as MutableState<HomeTab>).value = value as HomeTab
                // Incremented on every entry, so anything keyed on it sees a new value each time.
                counter!!.value++
            }
            else -> {
                val player = holder as FloatingPlayerState
                player.book.value = value as BookSummary
                player.collapsed.value = false
                // Saved before the screen switch below, so it holds the screen that was showing.
                returnScreen!!.value = screenState.value
            }
        }
        // Both kinds end on PlayingState, the state the flow tests return to as the tabs.
        screenState.value = PlayingState
    }
}
