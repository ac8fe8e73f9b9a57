package androidx.compose.animation.core

import androidx.compose.runtime.MutableState
import com.priratra.chengziqipao.BookState
import com.priratra.chengziqipao.BookSummary
import com.priratra.chengziqipao.Screen

// kind 7: the player opens the playing book's detail.
class b(val book: BookSummary, val screenState: MutableState<Screen>, val kind: Int) : () -> Unit {
    override fun invoke() {
        screenState.value = BookState(book)
    }
}
