// Stand-in for the Compose runtime (not served here): a pass runs the content and builds Views into a
// host; a state write schedules a new pass. Slots are keyed by call site (class), group and occurrence.
package androidx.compose.runtime

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.applyTo
import androidx.compose.ui.node.ComposeUiNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

annotation class Composable

interface State<out T> { val value: T }
interface MutableState<T> : State<T> { override var value: T }
interface MutableFloatState : MutableState<Float> { var floatValue: Float }
interface MutableLongState : MutableState<Long> { var longValue: Long }

private open class StateValue<T>(initial: T) : MutableState<T> {
    override var value: T = initial
        set(v) {
            // Any real change schedules a pass of every active Composer; Compose recomposes only
            // the scopes that read this state.
            if (field != v) { field = v; Composer.invalidate() }
        }
}

private class FloatValue(initial: Float) : StateValue<Float>(initial), MutableFloatState {
    override var floatValue: Float get() = value; set(v) { value = v }
}

private class LongValue(initial: Long) : StateValue<Long>(initial), MutableLongState {
    override var longValue: Long get() = value; set(v) { value = v }
}

fun <T> mutableStateOf(value: T): MutableState<T> = StateValue(value)
fun mutableFloatStateOf(value: Float): MutableFloatState = FloatValue(value)
fun mutableLongStateOf(value: Long): MutableLongState = LongValue(value)
fun <T> mutableStateListOf(vararg elements: T) =
    androidx.compose.runtime.snapshots.SnapshotStateList<T>().apply { addAll(elements) }

class CompositionLocal<T>(private val provider: (Composer) -> T) {
    val current: T get() = provider(Composer.current!!)
}

object CompositionLocalMap

interface DisposableEffectResult { fun dispose() }

class DisposableEffectScope {
    fun onDispose(onDisposeEffect: () -> Unit): DisposableEffectResult = object : DisposableEffectResult {
        override fun dispose() = onDisposeEffect()
    }
}

internal class Effect(val keys: List<Any?>, val job: Job?, val result: DisposableEffectResult?) {
    fun stop() { job?.cancel(); result?.dispose() }
}

private class Slot(val keys: List<Any?>, val value: Any?)

class Composer(val host: ViewGroup) {
    private var content: (() -> Unit)? = null
    private val slots = HashMap<String, Any?>()
    private val reached = HashSet<String>()
    private val counts = HashMap<String, Int>()
    private val groups = ArrayList<Any?>()
    private val parents = ArrayList<ViewGroup>()
    private val nodes = ArrayList<ComposeUiNode>()
    private var lastRemembered = ""
    private var pending = false
    private val handler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val context get() = host.context
    val parent: ViewGroup get() = parents.last()

    fun setContent(content: () -> Unit) {
        this.content = content
        active.add(this)
        pass()
    }

    fun dispose() {
        active.remove(this)
        slots.values.forEach { (it as? Effect)?.stop() }
        slots.clear()
        scope.cancel()
    }

    // Runs the content once, building the host's views anew; forgets the slots it did not reach.
    fun pass() {
        pending = false
        val outer = current
        current = this
        reached.clear(); counts.clear(); groups.clear(); nodes.clear()
        host.removeAllViews()
        parents.clear(); parents.add(host)
        try { content?.invoke() } finally { current = outer }
        slots.keys.filter { it !in reached }.forEach { (slots.remove(it) as? Effect)?.stop() }
    }

    private fun schedule() {
        if (pending) return
        pending = true
        handler.post { if (this in active) pass() }
    }

    fun key(tag: String): String {
        val base = groups.joinToString("/") + "|" + tag
        val n = (counts[base] ?: 0) + 1
        counts[base] = n
        return "$base#$n".also { reached.add(it) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> cache(tag: String, keys: List<Any?>, calculation: () -> T): T {
        val k = key(tag)
        val old = slots[k] as? Slot
        if (old != null && old.keys == keys) return old.value as T
        return calculation().also { slots[k] = Slot(keys, it) }
    }

    // An effect starts when first reached or when its keys change; the one before is stopped.
    internal fun effect(tag: String, keys: List<Any?>, start: () -> Effect) {
        val k = key(tag)
        val old = slots[k] as? Effect
        if (old != null && old.keys == keys) return
        old?.stop()
        slots[k] = start()
    }

    fun <V : View> emit(view: V, modifier: Modifier, children: (() -> Unit)? = null): V {
        modifier.applyTo(view)
        val p = parent
        p.addView(view)
        val gravity = (p.tag as? Alignment)?.gravity
        if (p is FrameLayout && gravity != null) (view.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        if (children != null && view is ViewGroup) {
            parents.add(view)
            try { children() } finally { parents.removeAt(parents.lastIndex) }
        }
        return view
    }

    fun <T> group(key: Any?, block: () -> T): T {
        groups.add(key)
        try { return block() } finally { groups.removeAt(groups.lastIndex) }
    }

    // The members that compiled composables call.
    val applier: Any get() = host
    /**
     * Always true; Compose reports inserting only while a group is composed for the first time.
     */
    val inserting: Boolean get() = true
    val compositeKeyHashCode: Long get() = groups.hashCode().toLong()
    val currentCompositionLocalMap get() = CompositionLocalMap
    val node: ComposeUiNode get() = nodes.last()
    fun <T> consume(local: CompositionLocal<T>): T = local.current
    fun changed(value: Any?): Boolean {
        val k = key("changed")
        return (!slots.containsKey(k) || slots[k] != value).also { slots[k] = value }
    }
    fun changedInstance(value: Any?): Boolean {
        val k = key("changedInstance")
        return (!slots.containsKey(k) || slots[k] !== value).also { slots[k] = value }
    }
    /**
     * Always true, so nothing is skipped; Compose can skip a composable whose parameters did not
     * change.
     */
    fun shouldExecute(parametersChanged: Boolean, flags: Int) = true
    fun skipToGroupEnd() {}
    fun startReplaceGroup(key: Int) { groups.add(key) }
    fun endReplaceGroup() { groups.removeAt(groups.lastIndex) }
    fun rememberedValue(): Any? {
        lastRemembered = key("remembered")
        return if (slots.containsKey(lastRemembered)) slots[lastRemembered] else Empty
    }
    fun updateRememberedValue(value: Any?) { slots[lastRemembered] = value }
    fun startReusableNode() {}
    fun createNode(factory: () -> ComposeUiNode) {
        val made = factory()
        nodes.add(made)
        emit(made.view, Modifier)
        parents.add(made.view)
    }
    fun useNode() {}
    fun endNode() {
        nodes.removeAt(nodes.lastIndex)
        parents.removeAt(parents.lastIndex)
    }

    companion object {
        val Empty = Any()
        var current: Composer? = null
        private val active = ArrayList<Composer>()
        fun invalidate() = active.forEach { it.schedule() }
    }
}

class Updater<T>(val composer: Composer) {
    @Suppress("UNCHECKED_CAST")
    fun <V> set(value: V, block: T.(V) -> Unit) = (composer.node as T).block(value)
}

fun <T> remember(vararg keys: Any?, calculation: () -> T): T =
    Composer.current!!.cache(calculation.javaClass.name, keys.toList(), calculation)

private fun launched(keys: List<Any?>, block: suspend CoroutineScope.() -> Unit) = Composer.current!!.run {
    effect(block.javaClass.name, keys) { Effect(keys, scope.launch(block = block), null) }
}

fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) = launched(listOf(key1), block)
fun LaunchedEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit) = launched(listOf(key1, key2), block)

fun DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) =
    Composer.current!!.effect(effect.javaClass.name, listOf(key1)) { Effect(listOf(key1), null, DisposableEffectScope().effect()) }

fun invalidApplier(): Nothing = error("invalid applier")
fun isTraceInProgress() = false
fun traceEventStart(key: Int, dirty1: Int, dirty2: Int, info: String) {}
fun traceEventEnd() {}

/**
 * One scope per Composer, cancelled only by dispose; Compose gives each call site a scope
 * cancelled when it leaves the composition.
 */
fun rememberCoroutineScope(): CoroutineScope = Composer.current!!.scope
