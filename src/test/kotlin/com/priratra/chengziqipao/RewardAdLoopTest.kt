/*
 * Runs the reward-ad retry loop on the virtual clock of runTest and checks its shared state
 * together: the stopped flag, the ad index, how often the exit callback ran and the messages
 * logged under the RewardAdLoop tag. start() hands over the test scope, so advanceTimeBy drives
 * the loop's waits.
 */
package com.priratra.chengziqipao

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RewardAdLoopTest {
    private val ads = AdManager()
    private val stopped = Ref.BooleanRef()
    private val index = Ref.IntRef()
    private var exits = 0

    private fun TestScope.start() = AdRetryHelper.requestAd(stopped, index, ads, "看广告", this) { exits++ }

    private fun loopLog() = ShadowLog.getLogsForTag("RewardAdLoop").map { it.msg }

    @Test
    fun noAdWithin20sEndsTheLoopOnce() = runTest {
        start()
        // 20 600 passes the 20 000 ms window named in the expected message, so the loop must have
        // stopped and exited exactly once.
        advanceTimeBy(20_600)
        assertEquals(listOf(true, listOf("后续激励广告 20000ms 内未就绪，结束循环"), 1), listOf(stopped.element, loopLog(), exits))
    }

    @Test
    fun rewardedAdAsksForTheNext() = runTest {
        ads.readyAds = 1
        start()
        advanceTimeBy(600)
        assertEquals(1, index.element)
        ads.readyAds = 1
        // A rewarded close with another ad ready should raise the index from 1 to 2 without any
        // exit.
        ads.closeAd(true)
        advanceTimeBy(600)
        assertEquals(listOf(2, 0), listOf(index.element, exits))
    }

    @Test
    fun earlyExitEndsTheLoopWithTheAdNumber() = runTest {
        ads.readyAds = 1
        start()
        advanceTimeBy(600)
        ads.closeAd(false)
        AdRetryHelper.stopLoop(stopped, index, { exits++ }, false, "again")
        runCurrent()
        assertEquals(listOf(listOf("第 1 支中途退出，结束循环"), 1), listOf(loopLog(), exits))
    }
}
