package com.priratra.chengziqipao

import kotlinx.coroutines.CoroutineScope

class ReaderActionRunner(
    val flagRef: kotlin.jvm.internal.a0_2,
    val valueRef: kotlin.jvm.internal.c0_2,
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
