// Stand-in for SerialDescriptor members (renamed); hands on.
package androidx.compose.foundation.contextmenu

import kotlinx.serialization.descriptors.SerialDescriptor

fun SerialDescriptor.g(index: Int) = getElementName(index)

fun SerialDescriptor.d(index: Int) = getElementDescriptor(index)

fun SerialDescriptor.i() = serialName
