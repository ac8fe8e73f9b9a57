/*
 * Packs many one-argument callbacks into a single function type. Each instance captures one value,
 * c, and a kind number, and invoke sends the call's argument p1, together with c, to the branch
 * for that kind. Most branches cast both values and hand them to a static helper on another class.
 * The rest work inline: they filter a book record by selected tags, format collection and map
 * elements as text, add polymorphic descriptor elements, or describe one serial descriptor
 * element. Both c and kind are fixed at construction, so an instance takes the same branch on
 * every call.
 */
package androidx.compose.foundation.contextmenu

import android.view.View

import androidx.compose.foundation.content.ReceiveContentNode
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.style.StyleOuterNode
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt
import androidx.compose.material3.internal.FloatProducer
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.composer.gapbuffer.SlotTable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.SnapshotKt
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.PlatformFontVariationSettings_androidKt
import androidx.compose.ui.unit.Density
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventTransitionState
import androidx.navigationevent.compose.NavigationEventHandlerKt
import androidx.navigationevent.compose.NavigationEventState
import androidx.navigationevent.compose.RememberNavigationEventDispatcherOwnerKt

import b6.p
import b6.r

import coil.disk.DiskLruCache

import com.priratra.chengziqipao.LocalBookRecord
import com.priratra.chengziqipao.TextStyleCopier
import com.priratra.chengziqipao.ContextMenuLayoutSpec
import com.priratra.chengziqipao.AppDispatchers
import com.priratra.chengziqipao.ContextMenuParams

import java.io.IOException

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/**
 * Only invoke reads the two fields. Nothing checks c against kind when an instance is built, so a
 * kind paired with a c of the wrong type throws ClassCastException on the first call, not at
 * construction.
 */
class e(val c: Any?, val kind: Int) :
    (Any?) -> Any? {

    /**
     * Sets kind to 27 with the continuation as c, which matches the cast in that branch.
     */
    constructor(continuation: r5.c, other: r5.b) : this(continuation, 27)

    /**
     * Any kind other than 0 to 28 formats a descriptor element in the last branch.
     */
    @OptIn(InternalSerializationApi::class)
    override operator fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> ContextMenuGesturesKt.a(c as ContextMenuState, p1 as Offset)
            1 -> LazyStaggeredGridIntervalContent.f(c as StaggeredGridItemSpan, p1 as Int)
            2 -> LazyStaggeredGridState.c(c as LazyStaggeredGridState, p1 as Float)
            3 -> StyleOuterNode.b(c as StyleOuterNode, p1 as GraphicsLayerScope)
            4 -> BasicTextContextMenuProviderKt.c(c as BasicTextContextMenuProvider, p1 as DisposableEffectScope)
            5 -> PullToRefreshDefaults.h(c as PullToRefreshState, p1 as ContentDrawScope)
            6 -> PullToRefreshKt.h(c as FloatProducer, p1 as SemanticsPropertyReceiver)
            7 -> SlotTable.a(c as SlotTable, p1 as MovableContentStateReference)
            8 -> SnapshotKt.b(c as Function1<*, *>, p1 as SnapshotIdSet)
            9 -> SnapshotStateObserver.c(c as SnapshotStateObserver, p1)
            10 -> PlatformFontVariationSettings_androidKt.a(c as Density, p1 as FontVariation.Setting)
            11 -> SavedStateHandleSaverKt.b(c as Saver<*, *>, p1 as MutableState<*>)
            12 -> NavigationEventHandlerKt.j(c as NavigationEventState, p1 as NavigationEventTransitionState)
            13 -> RememberNavigationEventDispatcherOwnerKt.a(
                c as NavigationEventDispatcher,
                p1 as DisposableEffectScope
            )
            14 ->  {
                val view = c as r
                p1 as Int
                // Both calls on the captured object get the same index and run now, in this order.
                // The third step is handed to post instead of running inline.
                view.x(p1)
                view.A(p1)
                view.post(p(view, p1, 1))
                Unit
            }
            15 -> {
                val originalClickListener = c as View.OnClickListener
                p1 as View
                // Views that are not d6.e are left as they are, and the branch returns Unit in
                // both cases.
                if (p1 is d6.e) {
                    // 在退出图标上设置点击监听器
                    p1.getQuitImgView().setOnClickListener(originalClickListener)
                }
                Unit
            }
            16 -> DiskLruCache.a(c as DiskLruCache, p1 as IOException)
            17 -> coil3.disk.DiskLruCache.a(c as coil3.disk.DiskLruCache, p1 as IOException)
            18 -> {
                // A record passes if any one of its tags is selected.
                val selectedTitles = c as Set<String>
                // For example, with the selection {"Novel"}, a record tagged ["Poem", "Novel"]
                // passes and one tagged ["Poem"] does not. The branch value is that Boolean.
                val record = p1 as LocalBookRecord
                // an empty selection matches every record
                selectedTitles.isEmpty() ||
                    record.tags.any { selectedTitles.contains(it) }
            }
            // drawRect with only a brush uses the default top-left of zero and the scope's full
            // size, so the brush fills the whole drawing area.
            19 -> (p1 as DrawScope).drawRect(c as Brush)
            20 -> {
                val params = c as ContextMenuParams
                val style = p1 as TextStyleCopier
                // Each call copies the style that arrives as p1. The captured params supply only
                // first and second, and every other argument is a fixed literal.
                TextStyleCopier.copyWith(
                    style, false, false, 0, null, null, 0, 0,
                    params.first, params.second, 0.0f, null, 13311
                )
            }
            21 -> {
                val spec = c as ContextMenuLayoutSpec
                // This is the same copy call as kind 20, but here the spec supplies only the
                // layout index, and AppDispatchers.defaultFlag is read at call time rather than
                // captured.
                TextStyleCopier.copyWith(
                    p1 as TextStyleCopier, false, AppDispatchers.defaultFlag, 0, null, null,
                    spec.layout.index, 0, null, null, 0.0f, null, 16121
                )
            }
            22 -> ReceiveContentNode.a(c as ReceiveContentNode, p1 as DragAndDropEvent)
            // p1 is ignored, and each call runs the captured function and returns its result.
            23 -> (c as Function0<*>).invoke()
            24 -> (c as e5.l_2).a(p1 as Int)
            // The identity check with === keeps a collection that contains itself from recursing
            // forever when it is turned into text. Any other element goes through toString(), and
            // a null one becomes "null".
            25 -> if (p1 === c as AbstractCollection<*>) "(this Collection)" else p1.toString()
            26 -> {
                val map = c as AbstractMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                // Produces key=value, so the entry "a" to 1 gives "a=1". A map stored as its own
                // key or value shows "(this Map)" in that place instead of recursing.
                StringBuilder().append(if (entry.key === map) "(this Map)" else entry.key).append(
                    '='
                ).append(if (entry.value === map) "(this Map)" else entry.value)
                    .toString()
            }
            27 -> {
                val continuation = c as r5.c
                p1 as Throwable?
                continuation.g(null)
                Unit
            }
            28 -> {
                val serializer = c as PolymorphicSerializer<*>
                p1 as ClassSerialDescriptorBuilder
                // Elements are added in this order, so "type" is index 0 and "value" is index 1.
                // The value's name wraps the base class's simple name in
                // "kotlinx.serialization.Polymorphic<...>".
                p1.element("type", String.serializer().descriptor)
                // If the base class has no simple name, as with an anonymous class, the text
                // "null" is placed inside the brackets.
                p1.element("value", buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL
                ))
                Unit
            }
            else -> {
                val descriptor = c as SerialDescriptor
                // p1 must be an Int element index. The result is the element's name, then ": ",
                // then the serial name of its descriptor.
                val index = p1 as Int
                "" + descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
        }

    }

}
