package androidx.compose.foundation.text.contextmenu.provider

import androidx.compose.runtime.MutableState

// A screen's one-argument callback: it puts the value it is handed in the state, a screen to open
// (kinds 2 to 7) or the library's category (kind 1).
class b(val kind: Int, val state: MutableState<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (state as MutableState<Any?>).value = value
    }
}
