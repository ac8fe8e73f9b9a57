/*
 * Wraps a home banner as a no-argument callback that reports it as a BookSummary. The order of the
 * constructor arguments sets the mode: (onBookTap, banner) gives kind 0, and (banner, onBookTap)
 * gives kind 1, which checks the banner first.
 */
package com.priratra.chengziqipao

class BannerBookSummaryAction private constructor(
    private val kind: Int,
    private val banner: HomeConfigBanner?,
    private val onBookTap: (BookSummary) -> Unit
) : () -> Unit {

    constructor(banner: HomeConfigBanner?, onBookTap: (BookSummary) -> Unit) : this(1, banner, onBookTap)

    constructor(onBookTap: (BookSummary) -> Unit, banner: HomeConfigBanner?) : this(0, banner, onBookTap)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Kind 0 throws NullPointerException if the banner or its targetId is null.
                val banner = banner!!
                val bookId = banner.targetId!!
                val title = banner.title
                onBookTap(BookSummary(id = bookId, title = title))
            }

            else -> {
                val target = banner
                // Kind 1 does nothing unless the type is "book" and targetId is non-null.
                if (target?.type == "book") {
                    target.targetId?.let { bookId ->
                        onBookTap(BookSummary(id = bookId, title = target.title))
                    }
                }
            }
        }
    }
}
