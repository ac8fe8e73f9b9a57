// Stand-in for stdlib's Ref holders and class reference; plain.
package kotlin.jvm.internal

class d0 {
    var element: Any? = null
}

class e0_2 {
    var element: Any? = null
}

// e() is the class's simple name
class g_2(private val jClass: Class<*>) {
    fun e(): String? = jClass.simpleName
}
