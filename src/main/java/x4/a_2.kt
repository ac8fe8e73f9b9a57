package x4

import android.content.Context
import java.io.File

/** The chapter text check and the chapter cache in the app's files. */
object a_2 {
    /** A chapter's text is usable when it is not blank. */
    fun x(text: String?): Boolean = !text.isNullOrBlank()

    private fun file(context: Context, sourceId: String, chapterId: String) =
        File(context.filesDir, "chapters/$sourceId/$chapterId.txt")

    /** The cached text of the chapter, or null when none is kept. */
    fun B(context: Context, sourceId: String, chapterId: String): String? =
        file(context, sourceId, chapterId).takeIf { it.isFile }?.readText()

    /** Keeps the chapter's text. */
    fun I(context: Context, sourceId: String, chapterId: String, text: String) =
        file(context, sourceId, chapterId).run { parentFile!!.mkdirs(); writeText(text) }
}
