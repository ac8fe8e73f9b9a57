package androidx.compose.foundation.text.contextmenu.provider

import androidx.compose.runtime.MutableState
import com.priratra.chengziqipao.DismissState
import com.priratra.chengziqipao.EmptyState
import com.priratra.chengziqipao.PlayingState
import com.priratra.chengziqipao.RefreshState

// A screen's no-argument callback on one state.
class c(val kind: Int, val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        when (kind) {
            // the floating bar shows or hides
            10, 12 -> target.value = target.value != true
            // the dialog hides
            11 -> target.value = false
            // the splash goes on to the main tabs' entry
            15 -> target.value = EmptyState
            // the library opens the clearing of records, the listen page the player
            1 -> target.value = RefreshState
            2 -> target.value = DismissState
            // every other screen goes back to the tabs
            else -> target.value = PlayingState
        }
    }
}
