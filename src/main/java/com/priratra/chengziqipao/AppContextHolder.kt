/*
 * Process-wide holders: context must be assigned before any store or the speech engine reads it,
 * or the lateinit access throws.
 */
package com.priratra.chengziqipao

import android.content.Context

/** The application context for the stores, and the listeners told when the app goes to the background. */
object AppContextHolder {
    lateinit var context: Context
    val listeners = mutableListOf<() -> Unit>()
}
