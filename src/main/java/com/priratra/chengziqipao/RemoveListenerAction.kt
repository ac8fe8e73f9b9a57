/*
 * Drops the listener from AppContextHolder.listeners, so onStop stops calling it.
 */
package com.priratra.chengziqipao

// kind 19: removes the app listener again.
class RemoveListenerAction(val listener: () -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() {
        AppContextHolder.listeners.remove(listener)
    }
}
