// Stand-in for lifecycle-runtime-compose's effects; plain.
package androidx.lifecycle.compose

import androidx.compose.runtime.*
import androidx.lifecycle.*

class LifecycleStartStopEffectScope

/**
 * No lifecycle or onPauseOrDispose, unlike the library's scope.
 */
class LifecycleResumePauseEffectScope

object LifecycleEffectKt {
    fun o(o: LifecycleOwner, e: Lifecycle.Event, f: State<*>, s: DisposableEffectScope) = s.onDispose {}
    fun p(o: LifecycleOwner, e: LifecycleStartStopEffectScope, f: Function1<*, *>, s: DisposableEffectScope) = s.onDispose {}
    fun l(o: LifecycleOwner, e: LifecycleResumePauseEffectScope, f: Function1<*, *>, s: DisposableEffectScope) = s.onDispose {}
}
