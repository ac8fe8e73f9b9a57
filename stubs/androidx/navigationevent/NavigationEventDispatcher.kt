// Stand-in for androidx.navigationevent; plain.
package androidx.navigationevent

class NavigationEventDispatcher

class NavigationEventTransitionState
