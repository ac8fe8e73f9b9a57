// Stand-in for the ad SDK's rewarded ads; plain: no ad is ready until a test raises readyAds, and a
// shown ad stays on screen until closeAd.
package com.priratra.chengziqipao

class AdManager {
    var readyAds = 0
    private var onScreen: Pair<() -> Unit, () -> Unit>? = null

    fun isRewardAdReady() = readyAds > 0

    fun showRewardedAd(message: String, onReward: () -> Unit, onExit: () -> Unit) {
        // without a ready ad the SDK shows nothing and the viewer is out at once
        if (readyAds == 0) return onExit()
        readyAds--
        onScreen = onReward to onExit
    }

    fun closeAd(rewarded: Boolean) {
        val (onReward, onExit) = onScreen ?: return
        onScreen = null
        if (rewarded) onReward() else onExit()
    }
}
