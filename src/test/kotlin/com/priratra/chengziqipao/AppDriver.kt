/*
 * Test harness. serve writes the given files into a new temporary folder, serves them with
 * ContentServer and sets the content.base property to that server. AppDriver does the same for a
 * fixed data folder, then builds MainActivity under Robolectric. start must come before anything
 * else, because controller is lateinit. Texts and taps work on the visible views under the
 * window's decor view, and every tap is followed by a settle.
 */
package com.priratra.chengziqipao

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import server.ContentServer
import java.io.File
import java.time.Duration

/** Serves these files from a new folder and points the app at it. */
fun serve(vararg files: Pair<String, String>): ContentServer {
    val root = java.nio.file.Files.createTempDirectory("content").toFile()
    files.forEach { (path, text) -> File(root, path).apply { parentFile!!.mkdirs(); writeText(text) } }
    // start returns the port, so the base address points at the server just started.
    return ContentServer(root).also { System.setProperty("content.base", "http://127.0.0.1:${it.start()}/") }
}

/**
 * Runs the app under Robolectric as a user would: the content server stand-in on this machine
 * serving [root], taps on the words shown, and the texts of the screen.
 */
class AppDriver(root: File = File("stubs/server/data")) {
    private val server = ContentServer(root)
    private lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    init {
        // Set before any activity is built, so the app picks up this server's address.
        System.setProperty("content.base", "http://127.0.0.1:${server.start()}/")
        // The host's media player plays every source for a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    fun start(): AppDriver {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The host's speech engine is bound and writes each file asked for.
        shadowOf(AppDispatchers.tts).apply { onInitListener.onInit(0); simulateSynthesizeToFileResult(0) }
        return settle()
    }

    /** Lets the main looper and the loads run for [millis] of the app's time. */
    fun settle(millis: Long = 1000): AppDriver {
        // Advances in 50 ms steps with short real sleeps, so background loads can post back
        // between steps; the default 1000 gives 20 steps.
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        return this
    }

    fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /**
     * Needs an exact full-text match; the first visible match in tree order wins.
     */
    fun find(text: String): View? = views().firstOrNull { (it as? TextView)?.text?.toString() == text }

    fun tap(text: String): AppDriver {
        val view = find(text) ?: error("no \"$text\" on screen: ${texts()}")
        // A view inside an adapter view is clicked through its list so the item listener fires;
        // any other view gets a plain click.
        val list = view.parent as? AdapterView<*>
        if (list != null) list.performItemClick(view, list.getPositionForView(view), 0) else view.performClick()
        return settle()
    }

    /**
     * Skips invisible or gone subtrees entirely, so hidden texts never count.
     */
    fun views(root: View = activity.window.decorView): List<View> =
        if (root.visibility != View.VISIBLE) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun stop() {
        // Tears the activity down through its lifecycle first, then shuts the server.
        controller.pause().stop().destroy()
        server.stop()
    }
}
