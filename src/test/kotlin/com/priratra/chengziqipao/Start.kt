/*
 * Starts the app, prints its visible texts, then taps each slash-separated word of the taps system
 * property, skipping empty ones, and prints the texts after each tap settles.
 */
package com.priratra.chengziqipao

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (see README): prints the screen, then taps each word of "taps" in turn. */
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
