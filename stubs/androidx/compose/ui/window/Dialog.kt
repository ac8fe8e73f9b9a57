// Stand-in for Compose's Dialog (not served here): a container over the screen; a tap outside dismisses.
package androidx.compose.ui.window

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.plusPart
import androidx.compose.ui.unit.dp

class DialogProperties(val dismissOnBackPress: Boolean = true, val dismissOnClickOutside: Boolean = true)

/**
 * dismissOnBackPress goes unread, so Back never dismisses, unlike Compose, and no separate window
 * opens.
 */
fun Dialog(onDismissRequest: () -> Unit, properties: DialogProperties = DialogProperties(), content: () -> Unit) {
    val c = Composer.current!!
    val scrim = FrameLayout(c.context).apply {
        tag = Alignment.Center
        setBackgroundColor(0x66000000)
        if (properties.dismissOnClickOutside) setOnClickListener { onDismissRequest() }
    }
    c.emit(scrim, Modifier.fillMaxSize()) {
        Column(Modifier.background(Color.White).padding(16.dp).plusPart { it.isClickable = true }) { content() }
    }
}
