package com.priratra.chengziqipao

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: boots MainActivity with the content server on this machine and prints what the
 * screen shows, then taps each word of the property "taps" (separated by "/") in turn.
 * Run: mvn -q test -Dtest=Start -Dtaps="进入/进入书城"
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val app = AppDriver().start()
        println("screen: " + app.texts().joinToString(" | "))
        System.getProperty("taps").orEmpty().split("/").filter { it.isNotEmpty() }.forEach { word ->
            app.tap(word).settle(2000)
            println("tap $word -> " + app.texts().joinToString(" | "))
        }
        app.stop()
    }
}
