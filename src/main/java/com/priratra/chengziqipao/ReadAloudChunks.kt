package com.priratra.chengziqipao

import java.io.File

/** One chunk of the reader's text, its char offset in the chapter and its number. */
data class FileDownloadRequest(val text: String, val offset: Int, val index: Int)

/** A synthesized chunk and its audio file. */
data class ContextMenuLayoutSpec(val layout: FileDownloadRequest, val file: File)
