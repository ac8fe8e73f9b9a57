// Stand-in for Compose's slot table; plain.
package androidx.compose.runtime.composer.gapbuffer

class SlotTable {
    companion object {
        fun a(t: SlotTable, r: androidx.compose.runtime.MovableContentStateReference) = Unit
    }
}
