// Stand-in for Compose's platform locals (not served here): read from the composition's host.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.unit.Density

val LocalDensity = CompositionLocal { Density(it.context.resources.displayMetrics.density) }
val LocalContext = CompositionLocal<Context> { it.context }
