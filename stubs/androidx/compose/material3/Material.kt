// Stand-in for Material3's Text and Icon (not served here): a TextView, and an ImageView in the
// icon's tint with its content description.
package androidx.compose.material3

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

fun Text(text: String, modifier: Modifier = Modifier) {
    val c = Composer.current!!
    c.emit(TextView(c.context).apply { this.text = text; textSize = 16f }, modifier)
}

fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Color, composer: Composer, changed: Int, default: Int) {
    val view = ImageView(composer.context).apply {
        this.contentDescription = contentDescription
        // Shows a block of the tint color, where Compose draws the vector in that tint.
        setImageDrawable(ColorDrawable(tint.argb))
    }
    composer.emit(view, modifier)
}
