// Stand-in for Compose's font variations; plain.
package androidx.compose.ui.text.font

object FontVariation {
    interface Setting
}

object PlatformFontVariationSettings_androidKt {
    fun a(d: androidx.compose.ui.unit.Density, s: FontVariation.Setting) = Unit
}
