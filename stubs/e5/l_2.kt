// Stand-in for a stdlib piece read by index; plain.
package e5

fun interface l_2 {
    fun a(index: Int): Any?
}
