// Stand-in for navigationevent-compose; plain.
package androidx.navigationevent.compose

import androidx.compose.runtime.DisposableEffectScope
import androidx.navigationevent.*

class NavigationEventState

object NavigationEventHandlerKt {
    fun j(s: NavigationEventState, t: NavigationEventTransitionState) = Unit
}

object RememberNavigationEventDispatcherOwnerKt {
    fun a(d: NavigationEventDispatcher, s: DisposableEffectScope) = s.onDispose {}
}
