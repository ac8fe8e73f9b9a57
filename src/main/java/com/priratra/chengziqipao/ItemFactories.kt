/*
 * Builds the key, content-type and row-body functions a lazy list asks for by row index.
 * ItemKeyFactory, ItemMapper and ItemContentFactory all index the same items list, so they must be
 * built with one list. In ItemContentFactory, kind picks the row shape and what first and second
 * hold.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The pieces that k's list branches hand to the lazy lists.

/** kind 2: the key of a book in a grid, its id. */
class ItemKeyHolder(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = (item as BookSummary).id
}

/** The key of row [index]: the selector applied to that item. */
class ItemKeyFactory(val selector: (Any?) -> Any, val items: List<*>, val kind: Int) : (Int) -> Any {
    /**
     * The selector gets the item itself, such as a book whose id ItemKeyHolder returns, so keys
     * must be unique among the items.
     */
    override fun invoke(index: Int): Any = selector(items[index])
}

/** The content type of row [index]: the item's class, so rows of one kind share a type. */
class ItemMapper(val items: List<*>, val kind: Int) : (Int) -> Any? {
    /**
     * Gives the simple class name, such as "Episode" or "BookSummary". A null item gives a null
     * type.
     */
    override fun invoke(index: Int): Any? = items[index]?.javaClass?.simpleName
}

/** The update shown under each book in a grid, by book id. */
class ItemDataProvider(val updates: Map<String, Any?>) {
    /**
     * Only an update that is itself a BookSummary yields a label, its description. A missing id,
     * another type or a null description gives null.
     */
    fun label(book: BookSummary): String? = (updates[book.id] as? BookSummary)?.description
}

/**
 * The body of row [index]. kind 0: a book cell with its update, tapped to render the book;
 * kind 2: an episode row, the current one marked, tapped to show it; kind 3: an item with a
 * button word, tapped to run it.
 */
class ItemContentFactory(val items: List<*>, val first: Any?, val second: Any?, val kind: Int) :
    (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val item = items[index]
        when (kind) {
            0 -> {
                val book = item as BookSummary
                val onBook = first as (BookSummary) -> Unit
                // Title "A" with an update described as "ch 5" shows "A · ch 5"; with no label it
                // shows just "A".
                Text(book.title + ((second as ItemDataProvider).label(book)?.let { " · $it" } ?: ""),
                    Modifier.clickable { onBook(book) }.padding(8.dp))
            }
            2 -> {
                val episode = item as Episode
                // Marks by data-class equality, so any episode equal to first in title, url and
                // source page is marked, even a different instance.
                val mark = if (episode == first) "▶ " else ""
                Text(mark + episode.title, Modifier.clickable { (second as (Episode) -> Unit)(episode) }.padding(8.dp))
            }
            else -> Row(Modifier.padding(8.dp)) {
                // Every kind other than 0 and 2 lands here, with first as the button word and
                // second as the handler. Non-episode items show their toString.
                Text(((item as? Episode)?.title ?: item.toString()) + "  ")
                Text(first as String, Modifier.clickable { (second as (Any?) -> Unit)(item) })
            }
        }
    }
}
