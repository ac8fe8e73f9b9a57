package com.priratra.chengziqipao

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ReaderActionRunner(
    val flagRef: Ref.BooleanRef,
    val valueRef: Ref.IntRef,
    val adManager: AdManager,
    val bookId: String,
    val scope: CoroutineScope,
    val callback: () -> Unit,
    val mode: Int
): () -> Unit {

    override fun invoke() {
        // Every mode makes the same requestAd call with the same arguments.
        when (mode) {
            0 -> AdRetryHelper.requestAd(flagRef, valueRef, adManager, bookId, scope, callback)
            else -> AdRetryHelper.requestAd(flagRef, valueRef, adManager, bookId, scope, callback)
        }
    }
}
