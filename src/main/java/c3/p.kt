package c3

import com.priratra.chengziqipao.Episode

// kind 15: the key of an episode row, its address.
class p(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = (item as Episode).url
}
