// Stand-in for kotlinx-serialization's descriptor pieces (renamed); hands on.
package u5

import kotlinx.serialization.descriptors.*

class a_2(private val builder: ClassSerialDescriptorBuilder) {
    companion object {
        fun a(b: a_2, name: String, descriptor: SerialDescriptor) = b.builder.element(name, descriptor)
    }
}

object f {
    val j: SerialKind = SerialKind.CONTEXTUAL
}
