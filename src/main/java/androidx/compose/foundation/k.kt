/*
 * Packs many one-argument callbacks into a single function type that captures three values, c, d
 * and e, and receives a fourth, p1, on each call. invoke picks a branch by kind. Most branches
 * pass all four values to a static helper elsewhere. The others work inline: they register a save
 * listener for the life of a DisposableEffect, fill lazy grid and list scopes from captured lists,
 * launch a background book save, set a position from a fraction of a duration, or draw centered
 * text in two layers. An instance holds no state beyond kind and the three captured values.
 */
package androidx.compose.foundation

import android.content.Context

import androidx.compose.foundation.border.BorderLogic
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope

import coil3.compose.AsyncImagePainter
import coil3.compose.internal.UtilsKt

import com.priratra.chengziqipao.Episode
import com.priratra.chengziqipao.AppContextHolder
import com.priratra.chengziqipao.BookmarkStore
import com.priratra.chengziqipao.FloatingPlayerState
import com.priratra.chengziqipao.FileDownloadRequest
import com.priratra.chengziqipao.ItemKeyFactory
import com.priratra.chengziqipao.ItemContentFactory
import com.priratra.chengziqipao.SaveBookCoroutine
import com.priratra.chengziqipao.AppDispatchers
import com.priratra.chengziqipao.ItemDataProvider
import com.priratra.chengziqipao.ItemMapper
import com.priratra.chengziqipao.ItemKeyHolder
import com.priratra.chengziqipao.Downloader
import com.priratra.chengziqipao.BackgroundSaveListener
import com.priratra.chengziqipao.RemoveListenerAction
import com.priratra.chengziqipao.EpisodeKeySelector

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One function object whose behaviour is chosen by kind. The values c, d and e are captured when it
 * is built, and p1 arrives on each call. Each branch casts them to fixed types, so a kind that does
 * not match the captured values fails with ClassCastException only when invoked, not when built.
 */
class k(
    val kind: Int,
    val c: Any?,
    val d: Any?,
    val e: Any?
) : (Any?) -> Any? {

    /**
     * Widens c from String to Any? and delegates, so the result is the same object the primary
     * constructor would build.
     */
    constructor(kind: Int, c: String, d: Any?, e: Any?) : this(kind, c as Any?, d, e)

    /**
     * Any kind outside 0 to 17, including a negative one, runs the last branch. Branches that end in
     * Unit return Unit to the caller.
     */
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        0 -> BasicTooltipKt.c(
            c as String,
            d as CoroutineScope,
            e as BasicTooltipState,
            p1 as SemanticsPropertyReceiver
        )

        1 -> TextFieldSelectionState.k(
            c as Ref.ObjectRef<Offset>,
            d as TextFieldSelectionState,
            e as Ref.ObjectRef<Offset>,
            p1 as Offset
        )
        2 ->
            TextFieldSelectionStateKt.a(c as Function0<*>, d as TextFieldSelectionState, e as Function0<*>, p1 as Offset)

        3 ->
            TextFieldSelectionState_androidKt.d(
                c as TextFieldSelectionState,
                d as CoroutineScope,
                e as Context,
                p1 as TextContextMenuBuilderScope
            )

        // p1 is passed on uncast here, so this branch accepts any argument type.
        4 ->
            Transformations.a(c as Function1<*, *>, d as Ref.ObjectRef<*>, e as MediatorLiveData<*>, p1)

        5 ->
            LifecycleEffectKt.o(
                c as LifecycleOwner,
                d as Lifecycle.Event,
                e as State<*>,
                p1 as DisposableEffectScope
            )

        6 ->
            LifecycleEffectKt.p(
                c as LifecycleOwner,
                d as LifecycleStartStopEffectScope,
                e as Function1<*, *>,
                p1 as DisposableEffectScope
            )

        7 ->
            LifecycleEffectKt.l(
                c as LifecycleOwner,
                d as LifecycleResumePauseEffectScope,
                e as Function1<*, *>,
                p1 as DisposableEffectScope
            )

        // Kinds 8 and 9 differ only in the shape captured in d: a RoundRect for 8 and a plain Rect
        // for 9. Both pass the captured Brush and the DrawScope given on each call.
        8 -> BorderLogic.e(c as BorderLogic, d as RoundRect, e as Brush, p1 as DrawScope)
        9 -> BorderLogic.b(c as BorderLogic, d as Rect, e as Brush, p1 as DrawScope)
        // Kinds 10 and 11 both take the image painter state as p1. Kind 10 captures three Painters
        // and kind 11 captures three functions.
        10 ->
            UtilsKt.c(
                c as Painter,
                d as Painter,
                e as Painter,
                p1 as AsyncImagePainter.State
            )

        11 ->
            UtilsKt.a(
                c as Function1<*, *>,
                d as Function1<*, *>,
                e as Function1<*, *>,
                p1 as AsyncImagePainter.State
            )

        12 -> {
            val shelfBooks = c as SnapshotStateList<*>
            val bookmarkStore = d as BookmarkStore
            val floatingPlayerState = e as FloatingPlayerState
            p1 as DisposableEffectScope
            // The listener joins the shared list on AppContextHolder, so it stays registered until
            // the dispose action below runs.
            val listener = BackgroundSaveListener(6, shelfBooks, bookmarkStore, floatingPlayerState)
            AppContextHolder.listeners.add(listener)
            // the dispose handle removes the listener again
            val disposeAction = RemoveListenerAction(listener, 19)
            // The branch returns the result of onDispose, which a DisposableEffect body must
            // return. The removal runs when the effect leaves the composition or its keys change.
            p1.onDispose(disposeAction)
        }

        13 -> {
            val items = c as List<*>
            val renderItem = d as Function1<*, *>
            val customKey = e as ItemDataProvider
            p1 as LazyGridScope
            val keyHolder = ItemKeyHolder(2)
            // The count, the key factory, the mapper and the content all index into items, so
            // they must see the same list. An empty list adds no cells. A null span leaves every
            // item at the default span.
            p1.items(
                items.size,
                ItemKeyFactory(keyHolder, items, 1),
                null,
                ItemMapper(items, 0),
                ComposableLambdaKt.composableLambdaInstance(
                    -1117249557,
                    true,
                    ItemContentFactory(
                        items,
                        renderItem,
                        customKey,
                        0
                    )
                ) as Function4<*, *, *, *, *>
            )
            Unit
        }

        14 -> {
            // Each call launches its own coroutine that uses the captured request, name and file,
            // with the text from that call.
            val request = d as FileDownloadRequest
            val name = c as String
            val file = e as File
            val text = p1 as String
            // The save runs as SaveBookCoroutine launched in AppDispatchers.scope. This call does
            // not wait for it, and invoke returns the launched Job.
            AppDispatchers.scope.launch(block = SaveBookCoroutine(request, name, file, text, null, 2))
        }

        15 -> {
            val episodes = c as List<*>
            val currentEpisode = d as Episode
            val onEpisode = e as Function1<*, *>
            p1 as LazyListScope
            val keySelector = EpisodeKeySelector(15)
            // The arguments are count, key, contentType and item content, so ItemMapper fills the
            // contentType slot. All three builders capture the same episodes list, which keeps
            // their indices in step with the count.
            p1.items(
                episodes.size,
                ItemKeyFactory(keySelector, episodes, 3),
                ItemMapper(episodes, 4),
                ComposableLambdaKt.composableLambdaInstance(
                    2039820996,
                    true,
                    ItemContentFactory(
                        episodes,
                        currentEpisode,
                        onEpisode,
                        2
                    )
                ) as Function4<*, *, *, *, *>
            )
            Unit
        }

        16 -> {
            val downloader = c as Downloader
            val duration = d as MutableLongState
            val position = e as MutableLongState
            p1 as Float
            // The Long is multiplied as a Float and then truncated, for example 1000 * 0.255f =
            // 255.0, which stores 255. Above 16,777,216 a Float can no longer hold every whole
            // number, so large values are rounded before truncation.
            position.longValue = (duration.longValue * p1).toLong()
            // update receives the value just stored, so the state and the downloader hold the same
            // position.
            downloader.update(position.longValue)
            Unit
        }

        17 -> {
            val outlineResult = c as TextLayoutResult
            val filledResult = d as TextLayoutResult
            val animatedAlpha = e as State<*>
            p1 as ContentDrawScope
            // Both layers use offsets computed from the outline layout's size. For example, a
            // 300×100 draw area and a 200×40 layout give an offset of (50, 30).
            val offsetX =
                (p1.size.width - outlineResult.size.width) / 2f // 居中偏移X
            val offsetY =
                (p1.size.height - outlineResult.size.height) / 2f // 居中偏移Y
            // The filled black text is drawn first and the white outline after it, so the outline
            // sits on top. Both layers read the same animated alpha, which must be a Number.
            p1.drawText(
                filledResult,
                Color.Black.copy(alpha = (animatedAlpha.value as Number).toFloat()),
                Offset(offsetX, offsetY)
            )
            p1.drawText(
                outlineResult,
                Color.White.copy(alpha = (animatedAlpha.value as Number).toFloat()),
                Offset(offsetX, offsetY)
            )
            Unit
        }

        else -> {
            // This branch passes a null key, so the list's default position-based keys apply, and
            // ItemMapper again fills the contentType slot.
            val state = d as MutableState<*>
            val onButtonClick = e as Function1<*, *>
            val buttonLabel = c as String
            p1 as LazyListScope
            // state.value is read each time invoke runs, so the rows match the list the state held
            // at that moment.
            val items = state.value as List<*>
            p1.items(
                items.size,
                null,
                ItemMapper(items, 6),
                ComposableLambdaKt.composableLambdaInstance(
                    802480018,
                    true,
                    ItemContentFactory(
                        items,
                        buttonLabel,
                        onButtonClick,
                        3
                    )
                ) as Function4<*, *, *, *, *>
            )
            Unit
        }
    }
}
