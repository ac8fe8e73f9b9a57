/*
 * Defines the data passed between screens and their JSON forms. BookSummary writes itself with
 * toJson and reads back with from, which uses str so that absent or null fields come back as
 * Kotlin null. WelfareGateConfig pairs the welfare urls with a snapshot list of the open ones,
 * which composition observes.
 */
package com.priratra.chengziqipao

import org.json.JSONArray
import org.json.JSONObject

// A book: type "audio", "video" or a novel's; sourceUrl is its audio or video source.
data class BookSummary(
    val id: String,
    val title: String,
    val type: String? = null,
    val description: String? = null,
    val timestamp: Long = 0L,
    val sourceUrl: String? = null,
    val coverUrl: String? = null
) {
    /**
     * JSONObject.put with a null value removes the key, so null fields are left out and from reads
     * them back as null.
     */
    fun toJson(): JSONObject = JSONObject().put("id", id).put("title", title).put("type", type)
        .put("description", description).put("timestamp", timestamp).put("sourceUrl", sourceUrl)
        .put("coverUrl", coverUrl)

    companion object {
        // Only id is required, because getString throws when it is absent. A missing title becomes
        // an empty string and a missing timestamp becomes 0.
        fun from(o: JSONObject) = BookSummary(
            o.getString("id"), o.optString("title"), o.str("type"), o.str("description"),
            o.optLong("timestamp"), o.str("sourceUrl"), o.str("coverUrl")
        )
    }
}

data class Episode(val title: String, val url: String, val sourcePageUrl: String? = null)

data class ChapterItem(val chapterId: String, val title: String)

data class HomeConfigBanner(val type: String?, val targetId: String?, val title: String)

data class Notice(val title: String, val content: String)

/** The welfare pages; the gate effect checks them and keeps the ones that answer in [open]. */
class WelfareGateConfig(val urls: List<String>) {
    val open = androidx.compose.runtime.mutableStateListOf<String>()
}

/**
 * isNull is true both for an absent key and for a JSON null, so either case gives null instead of
 * text.
 */
fun JSONObject.str(name: String): String? = if (isNull(name)) null else optString(name)

/**
 * A null array gives an empty list, and every element must be an object or getJSONObject throws.
 */
fun <T> JSONArray?.mapObjects(map: (JSONObject) -> T): List<T> =
    if (this == null) emptyList() else (0 until length()).map { map(getJSONObject(it)) }
