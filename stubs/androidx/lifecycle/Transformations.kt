// Stand-in for lifecycle-livedata; plain.
package androidx.lifecycle

/**
 * Not a LiveData here, unlike the library's MediatorLiveData.
 */
class MediatorLiveData<T>

object Transformations {
    fun a(f: Function1<*, *>, r: kotlin.jvm.internal.Ref.ObjectRef<*>, m: MediatorLiveData<*>, v: Any?) = Unit
}
