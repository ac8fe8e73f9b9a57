/*
 * Wraps one MediaPlayer at a time, exposing duration and position in milliseconds as Compose
 * states. play always releases the previous player before it builds, prepares and starts a new
 * one. Queued paths play in order from the completion listener. The chosen speed is stored, so it
 * is applied again to each new player.
 */
package com.priratra.chengziqipao

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.util.Log
import androidx.compose.runtime.mutableLongStateOf
import java.net.URL

/**
 * The episode player: plays one source at a time through MediaPlayer. A relative url is resolved
 * against the content service; queued files play one after another.
 */
class Downloader {
    val duration = mutableLongStateOf(0L)
    val position = mutableLongStateOf(0L)
    private var player: MediaPlayer? = null
    private val queue = ArrayDeque<String>()
    private var speed = 1f

    /** Starts the source from its beginning; false when it can't be played. */
    fun play(url: String): Boolean {
        // Only one player exists at a time, and queued items are kept.
        release()
        // A path starting with "/" is used as is; "ep/1.mp3" becomes the base address plus
        // "ep/1.mp3".
        val source = if (url.startsWith("/")) url else URL(URL(contentBase()), url).toString()
        return try {
            player = MediaPlayer().apply {
                setDataSource(source)
                // When a source ends, the next queued path plays, and play releases the finished
                // player.
                setOnCompletionListener { queue.removeFirstOrNull()?.let(::play) }
                // Blocks until the source is ready, which can take long for a network url.
                prepare()
                start()
            }
            // MediaPlayer reports duration in milliseconds.
            duration.longValue = player!!.duration.toLong()
            position.longValue = 0L
            // Applies the stored speed to the new player.
            setSpeed(speed)
            true
        } catch (e: Exception) {
            Log.w("Downloader", "cannot play $source", e)
            // Releases a player that failed midway, so isPlaying is false afterwards.
            release()
            false
        }
    }

    /** Plays the file now when nothing plays, else after what is queued before it. */
    fun enqueue(path: String) {
        // A paused player counts as not playing, so the path replaces it at once.
        if (player?.isPlaying == true) queue.addLast(path) else play(path)
    }

    val isPlaying get() = player?.isPlaying == true

    fun pause() { player?.takeIf { it.isPlaying }?.pause() }

    /** Goes on with the loaded source; false when none is loaded. */
    fun resume(): Boolean = player?.start() != null

    /** Seeks to the position in milliseconds. */
    fun update(positionMs: Long) {
        // The position is narrowed to Int milliseconds for seekTo.
        player?.seekTo(positionMs.toInt())
        position.longValue = positionMs
    }

    fun setSpeed(value: Float) {
        speed = value
        // A speed the player refuses is ignored, but it stays stored for later players.
        player?.let { runCatching { it.playbackParams = PlaybackParams().setSpeed(value) } }
    }

    fun stop() {
        // Cleared first, so nothing queued plays again after the stop.
        queue.clear()
        release()
    }

    private fun release() {
        player?.release()
        player = null
    }
}
