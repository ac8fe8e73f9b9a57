// Stand-in for the ad SDK's ad view with a quit image; plain Views.
package d6

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

class e(context: Context) : FrameLayout(context) {
    private val quitImg = ImageView(context).also(::addView)

    fun getQuitImgView() = quitImg
}
