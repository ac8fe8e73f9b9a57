// Stand-in for coil3-compose's painter; plain.
package coil3.compose

/**
 * Not a Painter here, unlike coil's AsyncImagePainter.
 */
class AsyncImagePainter {
    interface State
}
