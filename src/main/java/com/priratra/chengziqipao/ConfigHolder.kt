/*
 * A single ReaderConfig with default values; current returns that same instance on every call.
 */
package com.priratra.chengziqipao

/** The reader's settings; the voice is the engine's Chinese voice, and no screen changes it. */
data class ReaderConfig(val voiceName: String = "zh-CN-language")

object ConfigHolder {
    private val config = ReaderConfig()

    fun current() = config
}
