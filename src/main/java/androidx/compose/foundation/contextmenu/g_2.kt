/*
 * Implements a three-argument composable lambda. The constructor picks one of three bodies and
 * stores its captured values in shared untyped fields, which invoke casts back according to kind.
 * Kind 0 forwards everything, plus the colors, composer and change flags it receives, to
 * ContextMenuScope.a. Kind 1 lays out a floating player inside box constraints: a clickable
 * collapsed handle when flag is true, or a draggable expanded card whose position lives in two
 * MutableFloatState offsets clamped to the space the box leaves. Kind 2 reads a progress State and
 * renders book detail content, and kinds 1 and 2 can skip when their inputs are unchanged.
 */
package androidx.compose.foundation.contextmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.priratra.chengziqipao.BookDetail
import com.priratra.chengziqipao.BoxKeyHashSetter
import com.priratra.chengziqipao.BoxPolicySetter
import com.priratra.chengziqipao.DetailScreenComposables
import com.priratra.chengziqipao.DragOffsetLambda
import com.priratra.chengziqipao.DragPointerHandler
import com.priratra.chengziqipao.FloatingContainer
import com.priratra.chengziqipao.FloatingPlayerState
import com.priratra.chengziqipao.HandleOffsetLambda
import com.priratra.chengziqipao.ReaderProgressState

// Composable lambda shared by three call sites; [kind] selects which body runs.
class g_2 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke: 0, 1 or 2, fixed by whichever constructor ran. The other six
     * fields change meaning with it, so any new constructor must assign them to match the casts in
     * invoke.
     */
    val kind: Int
    /**
     * Holds the BookDetail for kind 2, the ContextMenuScope for kind 0 and the FloatingPlayerState
     * for kind 1.
     */
    val owner: Any?
    val flag: Boolean
    val primaryValue: Any?
    val function: Function<*>
    /**
     * Holds the second handler for kind 2, the item content for kind 0 and the horizontal offset
     * state for kind 1.
     */
    val secondaryValue: Any?
    val trailingValue: Any?

    // kind=2: book detail item content
    constructor(
        detail: BookDetail,
        flag: Boolean,
        callback: Function1<*, *>,
        firstHandler: Function2<*, *, *>,
        secondHandler: Function2<*, *, *>,
        progressState: MutableState<*>
    ) {
        this.kind = 2
        this.owner = detail
        this.flag = flag
        this.primaryValue = callback
        this.function = firstHandler
        this.secondaryValue = secondHandler
        this.trailingValue = progressState
    }

    // kind=0: context menu content
    constructor(
        content: Function2<*, *, *>,
        scope: ContextMenuScope,
        modifier: Modifier,
        flag: Boolean,
        itemContent: Function3<*, *, *, *>,
        onClick: Function0<*>
    ) {
        this.kind = 0
        this.function = content
        this.owner = scope
        this.primaryValue = modifier
        this.flag = flag
        this.secondaryValue = itemContent
        this.trailingValue = onClick
    }

    // kind=1: floating listen player
    constructor(
        flag: Boolean,
        onExpand: Function0<*>,
        onCollapse: Function0<*>,
        playerState: FloatingPlayerState,
        offsetY: MutableFloatState,
        offsetX: MutableFloatState
    ) {
        this.kind = 1
        this.flag = flag
        this.trailingValue = onExpand
        this.function = onCollapse
        this.owner = playerState
        this.primaryValue = offsetY
        this.secondaryValue = offsetX
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        // The else branch handles kind 2, the only other value any constructor assigns.
        when (kind) {
            0 -> {
                val content = function as Function2<*, *, *>
                val scope = owner as ContextMenuScope
                val modifier = primaryValue as Modifier
                val itemContent = secondaryValue as Function3<*, *, *, *>
                val onClick = trailingValue as Function0<*>
                val colors = o as ContextMenuColors
                val composer = o1 as Composer
                val changed = o2 as Int
                // All rendering for kind 0 happens in the delegated call, and its result is
                // returned as is rather than Unit.
                return ContextMenuScope.a(content, scope, modifier, flag, itemContent, onClick, colors, composer, changed)
            }
            1 -> {
                val onExpand = trailingValue as Function0<Unit>
                val onCollapse = function as Function0<*>
                val playerState = owner as FloatingPlayerState
                val offsetY = primaryValue as MutableFloatState
                val offsetX = secondaryValue as MutableFloatState
                val scope = o as BoxWithConstraintsScope
                val composer = o1 as Composer
                var changed = o2 as Int
                // The bits under mask 6 hold the scope argument's change state. When they are 0
                // the caller did not know it, so the composer is asked: 4 is added if the scope
                // differs from last time, 2 if it is the same.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(scope)) 4 else 2)
                }
                // The first argument is true when the masked bits differ from 18. For example,
                // changed equal to 18 passes false, so the composer may skip the body and keep its
                // previous output through skipToGroupEnd.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            824159442, changed, -1,
                            "com.priratra.chengziqipao.BookstoreFloatingListenPlayer.<anonymous> (ListenScreen.kt:389)"
                        )
                    }
                    val density = composer.consume(LocalDensity)
                    val cardWidth = 150.dp
                    val cardHeight = 54.dp
                    val handleWidth = 27.dp
                    val handleHeight = 52.dp
                    // Drag limits are the box size minus the card, never negative, in pixels. A
                    // box 360.dp wide gives 210.dp, which is 420 px at density 2, while a box
                    // narrower than 150.dp gives 0.
                    val maxOffsetX = with(density) { (scope.maxWidth - cardWidth).coerceAtLeast(0.dp).toPx() }
                    val maxOffsetY = with(density) { (scope.maxHeight - cardHeight).coerceAtLeast(0.dp).toPx() }
                    // The handle is 2.dp shorter than the card, so when both limits are positive
                    // its vertical limit is 2.dp larger.
                    val maxHandleOffsetY = with(density) { (scope.maxHeight - handleHeight).coerceAtLeast(0.dp).toPx() }
                    // Each branch has its own replace group key, so toggling flag discards the
                    // other branch's slots instead of matching remembered values of the wrong
                    // types.
                    if (flag) {
                        // Collapsed: a small handle at the edge that expands the player when clicked.
                        composer.startReplaceGroup(-1793593865)
                        // The handle's offset lambda is rebuilt only when maxHandleOffsetY changes.
                        // Otherwise the remembered instance is reused across recompositions.
                        val offsetChanged = composer.changed(maxHandleOffsetY)
                        // Remembered values are read by position, so the order of changed and
                        // rememberedValue calls in this group must stay the same between
                        // compositions.
                        var offsetLambda = composer.rememberedValue()
                        if (offsetChanged || offsetLambda == Composer.Empty) {
                            // The lambda is built from the offset state and the current limit, so
                            // a new limit produces a new instance.
                            offsetLambda = HandleOffsetLambda(offsetY, maxHandleOffsetY)
                            composer.updateRememberedValue(offsetLambda)
                        }
                        val handleModifier = Modifier
                            .offset(offsetLambda as Density.() -> IntOffset)
                            .width(handleWidth)
                            .height(handleHeight)
                        val cornerRadius = 8.dp
                        // Clipping comes before background so the fill takes the shape rounded on
                        // the end side, and the click area covers the whole handle.
                        val clickableModifier = handleModifier
                            .clip(RoundedCornerShape(topEnd = cornerRadius, bottomEnd = cornerRadius))
                            .background(Color(3868884343L))
                            .clickable(onClick = onExpand)
                        // Centers the icon, the single child, with a Box measure policy whose
                        // propagateMinConstraints is false.
                        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalMap
                        val materialized = composer.materialize(clickableModifier)
                        val nodeCompanion = ComposeUiNode.Companion
                        val constructor = nodeCompanion.Constructor
                        // A UI node can only be emitted when the composer has an applier, and
                        // invalidApplier fails the composition otherwise.
                        if (composer.applier == null) {
                            invalidApplier()
                        }
                        composer.startReusableNode()
                        // A node is created only while inserting. On recomposition the existing
                        // node is reused and only updated by the setters below.
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        val updater = Updater<ComposeUiNode>(composer)
                        // These setters act on the node started above, so they must run between
                        // startReusableNode and endNode and before the child icon.
                        BoxPolicySetter.set(nodeCompanion, composer, measurePolicy, composer, localMap)
                        updater.set(materialized, BoxKeyHashSetter.set(nodeCompanion, composer, hashCode, composer))
                        val keyboardArrowRight = Icons.Rounded.KeyboardArrowRight
                        val tint = Color.White.copy(alpha = 0.92F)
                        Icon(keyboardArrowRight, "展开听书悬浮窗", Modifier.size(23.dp), tint, composer, 3504, 0)
                        // Closes the handle node after its only child, then endReplaceGroup closes
                        // the collapsed branch.
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else {
                        // Expanded: the draggable player card.
                        composer.startReplaceGroup(-1792823391)
                        // Using or rather than || keeps both changed calls running, so their slots
                        // are always consumed and a change in either limit rebuilds the lambda.
                        val offsetChanged = composer.changed(maxOffsetX) or composer.changed(maxOffsetY)
                        var offsetLambda = composer.rememberedValue()
                        if (offsetChanged || offsetLambda == Composer.Empty) {
                            offsetLambda = DragOffsetLambda(maxOffsetX, maxOffsetY, offsetX, offsetY, 1)
                            composer.updateRememberedValue(offsetLambda)
                        }
                        val playerModifier = Modifier.offset(offsetLambda as Density.() -> IntOffset)
                        // The pointer handler also depends on the identity of playerState, which
                        // is compared with changedInstance.
                        val handlerChanged = composer.changedInstance(playerState) or
                            composer.changed(maxOffsetX) or composer.changed(maxOffsetY)
                        var pointerHandler = composer.rememberedValue()
                        if (handlerChanged || pointerHandler == Composer.Empty) {
                            // The handler gets the same offset states and limits as the offset
                            // lambda, so drag input and drawn position share one pair of bounds.
                            pointerHandler = DragPointerHandler(playerState, offsetX, offsetY, maxOffsetX, maxOffsetY, 0)
                            composer.updateRememberedValue(pointerHandler)
                        }
                        // Passing the limits as pointerInput keys restarts gesture handling when
                        // the box size changes, alongside the rebuilt handler.
                        FloatingContainer.ExpandedPlayer(
                            onCollapse,
                            playerModifier.pointerInput(maxOffsetX, maxOffsetY, pointerHandler as PointerInputEventHandler),
                            composer,
                            0,
                            0
                        )
                        composer.endReplaceGroup()
                    }
                    // The trace end is guarded the same way as the start, so the two stay paired.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                // Kinds 1 and 2 return Unit whether they ran or skipped.
                return Unit
            }
            else -> {
                // Kind 2 never reads its first argument. Only the composer and the change flags
                // are used.
                val detail = owner as BookDetail
                val callback = primaryValue as Function1<*, *>
                val firstHandler = function as Function2<*, *, *>
                val secondHandler = secondaryValue as Function2<*, *, *>
                val progressState = trailingValue as State<*>
                val composer = o1 as Composer
                val changed = o2 as Int
                // If the bits under mask 0x11 equal 16, the first argument is false and the
                // composer may skip. Any other value runs the body.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -940224516, changed, -1,
                            "com.priratra.chengziqipao.BookDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SecondaryScreens.kt:732)"
                        )
                    }
                    // Reading the State value during composition subscribes this scope, so a new
                    // progress value recomposes the content. The cast throws a ClassCastException
                    // if the state holds another type.
                    val progress = progressState.value as ReaderProgressState
                    DetailScreenComposables.BookDetailContent(
                        detail, flag, callback, firstHandler, secondHandler, progress, composer, 392
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
