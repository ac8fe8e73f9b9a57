// Stand-in for a kotlinx Channel (renamed); hands on.
package j5

import kotlinx.coroutines.channels.Channel

class e(private val channel: Channel<Any?> = Channel(Channel.UNLIMITED)) : Channel<Any?> by channel {
    suspend fun h(element: Any?) = send(element)
}
