/*
 * Supplies the floating player's drag and offset handlers, its expanded card, and the book
 * detail's content, along with small holders. DragPointerHandler writes offsetX and offsetY on
 * each drag, and DragOffsetLambda reads the same two states at layout, so both must get the same
 * states and bounds. When a drag ends, the offsets are copied into FloatingPlayerState's x and y.
 * TextStyleCopier rebuilds a field list under a bit mask.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** kind 1: the expanded card's offset, kept inside 0..maxOffsetX and 0..maxOffsetY. */
class DragOffsetLambda(
    val maxOffsetX: Float, val maxOffsetY: Float, val offsetX: MutableFloatState, val offsetY: MutableFloatState,
    val kind: Int
) : (Density) -> IntOffset {
    /**
     * Clamping here too keeps the card on screen if the bounds shrink after a drag: offsetX 400
     * with maxOffsetX 300 places it at 300, while the stored value stays 400.
     */
    override fun invoke(density: Density) = IntOffset(
        offsetX.floatValue.coerceIn(0f, maxOffsetX).roundToInt(),
        offsetY.floatValue.coerceIn(0f, maxOffsetY).roundToInt()
    )
}

/** kind 0: a drag moves the card within the same bounds; its end records the place in the player state. */
class DragPointerHandler(
    val playerState: FloatingPlayerState, val offsetX: MutableFloatState, val offsetY: MutableFloatState,
    val maxOffsetX: Float, val maxOffsetY: Float, val kind: Int
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only the drag's end writes to playerState, so a cancelled drag moves the card on screen
        // but leaves x and y unchanged.
        detectDragGestures(onDragEnd = {
            playerState.x = offsetX.floatValue
            playerState.y = offsetY.floatValue
        }) { change, dragAmount ->
            change.consume()
            // Each step is clamped, so pushing past an edge pins the card there and moving back
            // responds at once. For example, 290 plus 30 with a max of 300 gives 300, then -20
            // gives 280.
            offsetX.floatValue = (offsetX.floatValue + dragAmount.x).coerceIn(0f, maxOffsetX)
            offsetY.floatValue = (offsetY.floatValue + dragAmount.y).coerceIn(0f, maxOffsetY)
        }
    }
}

object FloatingContainer {
    /** The expanded floating player: the playing book and a control that collapses it. */
    fun ExpandedPlayer(onCollapse: Function0<*>, modifier: Modifier, composer: Composer, changed: Int, default: Int) =
        Column(modifier.width(150.dp).background(Color(0xE6333333)).padding(8.dp)) {
            // The title comes from FloatingPlayerState.current rather than a passed state, and
            // shows empty when there is no current player or book.
            Text(FloatingPlayerState.current?.book?.value?.title ?: "")
            Text("收起", Modifier.clickable { onCollapse() }.padding(4.dp))
        }
}

/** A book with its episodes, as the detail screen shows it. */
class BookDetail(val book: BookSummary, val episodes: List<Episode>)

/** Whether the detail is busy resolving the address to play. */
data class ReaderProgressState(val busy: Boolean = false)

object DetailScreenComposables {
    /** The detail item: the book, its shelf control, play (first handler) and the episode choice (second). */
    @Suppress("UNCHECKED_CAST")
    fun BookDetailContent(
        detail: BookDetail, inShelf: Boolean, callback: Function1<*, *>, firstHandler: Function2<*, *, *>,
        secondHandler: Function2<*, *, *>, progress: ReaderProgressState, composer: Composer, changed: Int
    ) = Column(Modifier.padding(8.dp)) {
        val book = detail.book
        Text(book.title)
        book.description?.let { Text(it) }
        Text("共 ${detail.episodes.size} 集")
        // The handlers are cast to their typed forms inside the click lambdas, so their shape is
        // checked only when tapped.
        Action(if (inShelf) "移出书架" else "加入书架") { (callback as (BookSummary) -> Unit)(book) }
        // While busy, the play action is replaced by the progress text so play cannot start twice,
        // but the episode choice stays available.
        if (progress.busy) Text("正在获取播放地址…")
        else Action("播放") { (firstHandler as (BookSummary, List<Episode>) -> Unit)(book, detail.episodes) }
        Action("选集") { (secondHandler as (BookSummary, List<Episode>) -> Unit)(book, detail.episodes) }
    }
}

/** A local book with its tags, as the tag filter sees it. */
data class LocalBookRecord(val book: BookSummary, val tags: List<String>)

/** The two values of a text menu that apply to a style. */
data class ContextMenuParams(val first: Any?, val second: Any?)

/** The reader's text style: its eleven fields in the compiled order. */
class TextStyleCopier(val fields: List<Any?>) {
    companion object {
        /** A compiled default copy: the last value is the mask; a set bit keeps the style's field. */
        fun copyWith(style: TextStyleCopier, vararg values: Any?): TextStyleCopier {
            val mask = values.last() as Int
            // Example: style fields [A, B] with values (x, y, 2) set bit 1, which gives [x, B].
            // The result holds one field per value before the mask, and a non-Int last value makes
            // the cast throw.
            return TextStyleCopier(values.dropLast(1).mapIndexed { i, v -> if (mask and (1 shl i) != 0) style.fields[i] else v })
        }
    }
}
