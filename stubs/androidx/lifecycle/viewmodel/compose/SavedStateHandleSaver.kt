// Stand-in for lifecycle-viewmodel-compose's saver; plain.
package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.Saver

object SavedStateHandleSaverKt {
    fun b(s: Saver<*, *>, m: MutableState<*>) = Unit
}
