/*
 * Keys each episode row by its url, so urls must be unique within one list.
 */
package com.priratra.chengziqipao

// kind 15: the key of an episode row, its address.
class EpisodeKeySelector(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = (item as Episode).url
}
