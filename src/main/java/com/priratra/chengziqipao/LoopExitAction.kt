/*
 * A no-argument callback that ends the loop through AdRetryHelper.stopLoop, with a message holding
 * excitationIndex as read when invoked.
 */
package com.priratra.chengziqipao

import kotlin.jvm.internal.Ref

class LoopExitAction(
    private val excitationIndex: Ref.IntRef,
    private val excitationStopped: Ref.BooleanRef,
    private val onLoopExit: () -> Unit,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val message = "第 ${excitationIndex.element} 支中途退出，结束循环"
        AdRetryHelper.stopLoop(excitationStopped, excitationIndex, onLoopExit, false, message)
    }
}
