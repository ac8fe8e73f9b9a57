/*
 * Two guards around prefetchRewardAds that share one stopped flag. stopLoop sets the flag once,
 * logs and runs onLoopExit, and requestAd launches another prefetch only while the flag is clear.
 */
package com.priratra.chengziqipao

import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts and ends the rewarded-ad loop that prefetchRewardAds runs. */
object AdRetryHelper {
    // Ends the loop once; a loop already stopped is left as it is.
    fun stopLoop(stopped: Ref.BooleanRef, index: Ref.IntRef, onLoopExit: () -> Unit, flag: Boolean, message: String) {
        // Later calls return here, so onLoopExit runs at most once per flag.
        if (stopped.element) return
        stopped.element = true
        Log.i("RewardAdLoop", message)
        onLoopExit()
    }

    // Waits for the next ad in the scope, unless the loop has ended.
    fun requestAd(stopped: Ref.BooleanRef, index: Ref.IntRef, adManager: AdManager, message: String, scope: CoroutineScope, callback: () -> Unit) {
        if (stopped.element) return
        // The prefetch gets the same flag and index, so a stop made inside it also blocks later
        // requests.
        scope.launch { prefetchRewardAds(adManager, stopped, index, message, scope, callback) }
    }
}
