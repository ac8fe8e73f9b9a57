// Stand-in for coil's disk cache; plain.
package coil.disk

class DiskLruCache {
    companion object {
        fun a(c: DiskLruCache, e: java.io.IOException) = Unit
    }
}
