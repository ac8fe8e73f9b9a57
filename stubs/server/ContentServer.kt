// Stand-in for the app's content web service (not reachable here): serves the files of a folder
// over HTTP on this machine, so GET /<path> answers that file's bytes, or 404.
package server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ContentServer(private val root: File, private val port: Int = 0) {
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 and returns the port. */
    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.trimStart('/'))
            val inside = file.canonicalPath.startsWith(root.canonicalPath)
            val body = if (inside && file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1L)
            exchange.responseBody.use { out -> body?.let(out::write) }
        }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() = server?.stop(0)
}

