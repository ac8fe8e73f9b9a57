// Stand-in for Compose's composable lambda holder (not served here): the block is the lambda itself.
package androidx.compose.runtime.internal

object ComposableLambdaKt {
    /**
     * Ignores key and tracked, which Compose uses to build a restartable wrapper.
     */
    fun composableLambdaInstance(key: Int, tracked: Boolean, block: Any): Any = block
}
