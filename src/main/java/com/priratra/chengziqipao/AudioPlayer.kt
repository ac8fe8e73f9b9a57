/*
 * Loads JSON and text from the content service. fetchPage is the only HTTP path, and AudioPlayer
 * parses its results into BookSummary, Episode, Notice and ChapterItem. The base address comes
 * from a system property, with a local default. Every call blocks and throws on network or parse
 * errors.
 */
package com.priratra.chengziqipao

import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The setting that holds the content service's base address. */
fun contentBase(): String = System.getProperty("content.base", "http://localhost:8089/")

/** Returns the text of a page; a relative url is resolved against the content service. */
fun fetchPage(url: String): String {
    val connection = URL(URL(contentBase()), url).openConnection() as HttpURLConnection
    connection.connectTimeout = 5000
    connection.readTimeout = 10000
    try {
        // Any status but 200 throws, redirects and empty replies included. The body is read whole
        // as UTF-8.
        if (connection.responseCode != 200) throw java.io.IOException("HTTP ${connection.responseCode} for $url")
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    } finally {
        // Runs on success and on a throw alike.
        connection.disconnect()
    }
}

/**
 * Client of the content service: every load is a GET of a JSON document under [contentBase].
 * Calls block, so callers run them off the main thread.
 */
class AudioPlayer {
    private fun json(path: String) = JSONObject(fetchPage(path))

    /** The home data: "banners" holds the banners, every other key a section's books. */
    fun loadHome(): Map<String, Any?> {
        val home = json("home.json")
        // Every top-level key must hold an array, or getJSONArray throws.
        return home.keys().asSequence().associateWith { key ->
            val array = home.getJSONArray(key)
            if (key == "banners") array.mapObjects { HomeConfigBanner(it.str("type"), it.str("targetId"), it.optString("title")) }
            else array.mapObjects(BookSummary::from)
        }
    }

    /** A list of books: "discover.json", "listen.json" or a sub-list's url. */
    fun loadList(url: String): List<BookSummary> = JSONArray(fetchPage(url)).mapObjects(BookSummary::from)

    /** A book and its episodes by id. */
    fun loadBook(id: String): Pair<BookSummary, List<Episode>> {
        val doc = json("books/$id.json")
        // Missing titles and urls become empty strings through optString.
        val episodes = doc.optJSONArray("episodes").mapObjects { Episode(it.optString("title"), it.optString("url"), it.str("sourcePageUrl")) }
        return BookSummary.from(doc.getJSONObject("book")) to episodes
    }

    fun loadNotice(): Notice = json("notice.json").let { Notice(it.optString("title"), it.optString("content")) }

    /** The latest update of each book, by book id. */
    fun loadUpdates(): Map<String, Any?> =
        json("updates.json").let { doc -> doc.keys().asSequence().associateWith { BookSummary.from(doc.getJSONObject(it)) } }

    /** The chapter list of a novel source. */
    fun loadChapters(sourceId: String): List<ChapterItem> =
        JSONArray(fetchPage("novels/$sourceId.json")).mapObjects { ChapterItem(it.getString("chapterId"), it.optString("title")) }

    /** A chapter's text. */
    fun loadChapter(chapterId: String): String = fetchPage("chapters/$chapterId.txt")
}
