/*
 * Opens BookState for the book captured at creation, so later changes of the playing book do not
 * alter the target.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

// kind 7: the player opens the playing book's detail.
class OpenBookDetailAction(val book: BookSummary, val screenState: MutableState<Screen>, val kind: Int) : () -> Unit {
    override fun invoke() {
        screenState.value = BookState(book)
    }
}
