// Stand-in for Compose's measure policy (not served here): a box policy places its children by alignment.
package androidx.compose.ui.layout

import androidx.compose.ui.Alignment

/**
 * Only holds an alignment; Compose's policy measures and places.
 */
class MeasurePolicy(val alignment: Alignment)
