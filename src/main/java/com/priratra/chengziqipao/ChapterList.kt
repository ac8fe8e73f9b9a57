/*
 * Backs the drawer's chapter list. The adapter shows one title per row from the same items list
 * that the click listener indexes. A tap writes the chosen index and chapter into the shared
 * states, asks the reader to open that chapter at page 0, refreshes the list and closes the
 * drawer.
 */
package com.priratra.chengziqipao

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.drawerlayout.widget.DrawerLayout

/** The chapter titles of the drawer, one TextView row each. */
class ChapterListAdapter(val items: List<ChapterItem>) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): ChapterItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView as? TextView) ?: TextView(parent.context).apply { setPadding(32, 24, 32, 24) })
            .apply { text = items[position].title }
}

/** Opens the tapped chapter at its first page and closes the drawer. */
class ChapterClickListener(
    val drawer: DrawerLayout,
    val items: List<ChapterItem>,
    val savedPosition: MutableState<Int>,
    val readerState: MutableState<ReaderView?>,
    val adapterState: MutableState<ChapterListAdapter?>,
    val selectionState: MutableState<Int>,
    val pendingState: MutableState<Int>
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Taps outside the list are ignored.
        if (position !in items.indices) return
        selectionState.value = position
        // The chapter asked for (1-based) and its page.
        pendingState.value = position + 1
        savedPosition.value = 0
        val reader = readerState.value
        // The list position is 0-based and the reader's chapter 1-based, so position 4 opens
        // chapter 5 at page 0. Before a provider is set, the tap only records the choice.
        reader?.provider?.let { reader.openBook(it, position + 1, 0) }
        // Redraws the rows after the selection changed.
        adapterState.value?.notifyDataSetChanged()
        drawer.closeDrawer(Gravity.START)
    }
}
