package androidx.activity.result

import com.priratra.chengziqipao.AppContextHolder

// kind 19: removes the app listener again.
class b(val listener: () -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() {
        AppContextHolder.listeners.remove(listener)
    }
}
