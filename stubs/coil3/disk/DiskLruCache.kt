// Stand-in for coil3's disk cache; plain.
package coil3.disk

class DiskLruCache {
    companion object {
        fun a(c: DiskLruCache, e: java.io.IOException) = Unit
    }
}
