// Stand-in for kotlinx-serialization's String serializer (renamed); hands on.
package w5

import kotlinx.serialization.builtins.serializer

object q1 {
    val b = String.serializer().descriptor
}
