/*
 * Runs an ad request through AdRetryHelper.requestAd, passing the shared stop flag, index refs,
 * scope and exit callback unchanged.
 */
package com.priratra.chengziqipao

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ReaderActionRunner(
    val excitationStopped: Ref.BooleanRef,
    val excitationIndex: Ref.IntRef,
    val adManager: AdManager,
    val delayMessage: String,
    val scope: CoroutineScope,
    val onLoopExit: () -> Unit,
    val mode: Int
): () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> AdRetryHelper.requestAd(excitationStopped, excitationIndex, adManager, delayMessage, scope, onLoopExit)
            else -> AdRetryHelper.requestAd(excitationStopped, excitationIndex, adManager, delayMessage, scope, onLoopExit)
        }
    }
}
