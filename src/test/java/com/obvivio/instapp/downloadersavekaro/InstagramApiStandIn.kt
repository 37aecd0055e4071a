// Stand-in for Instagram's user-info API (a sign-in service, not rebuilt), for tests and runs: a
// loopback HTTP server answering GET /api/v1/users/<id>/info with {"user":{...}} for a user it was
// given, only when the Cookie carries that user's ds_user_id and sessionid, and 400 otherwise.
// Loading this class routes the app's https requests to the server, standing for the network.
package com.obvivio.instapp.downloadersavekaro

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler

class InstagramApiStandIn {
    /**
     * Keyed by pk; each entry pairs the sessionid the cookie must carry with the user JSON sent
     * back.
     */
    private val users = HashMap<String, Pair<String, JSONObject>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * Counts rejected requests; Volatile because the server's thread writes it while a test thread
     * may read it.
     */
    @Volatile var refused = 0

    init {
        server.createContext("/api/v1/users/") { exchange ->
            val id = exchange.requestURI.path.removePrefix("/api/v1/users/").removeSuffix("/info")
            val cookies = exchange.requestHeaders.getFirst("Cookie").orEmpty().split(";").map { it.trim() }
            // Cookie pieces must match as whole "name=value" strings, so an unknown id or either
            // value differing gives null and a 400.
            val user = users[id]?.takeIf { "ds_user_id=$id" in cookies && "sessionid=${it.first}" in cookies }
            val body = (user?.let { JSONObject().put("user", it.second) } ?: JSONObject().put("status", "fail"))
                .toString().toByteArray()
            if (user == null) refused++
            exchange.sendResponseHeaders(if (user != null) 200 else 400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty(PORT, server.address.port.toString())
    }

    fun addUser(pk: String, sessionid: String, username: String, fullName: String) {
        // pk goes out as a JSON number and must parse as a Long, or this throws
        // NumberFormatException.
        users[pk] = sessionid to JSONObject().put("pk", pk.toLong()).put("username", username)
            .put("full_name", fullName).put("profile_pic_url", "https://i.instagram.com/$username.jpg")
    }

    fun stop() = server.stop(0)

    companion object {
        private const val PORT = "instagram.standin.port"

        init {
            try {
                // A JVM accepts only one factory, and setting it again throws an Error, which is
                // caught below; returning null leaves every other scheme to its own handler.
                URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "https") null else object : URLStreamHandler() {
                        // Keeps the path and query but swaps scheme, host and port, so an https
                        // request for /api/v1/users/42/info reaches this server on the published
                        // port.
                        override fun openConnection(u: URL) =
                            URL("http", "127.0.0.1", System.getProperty(PORT).toInt(), u.file).openConnection()
                    }
                }
            } catch (e: Error) {
                // Routed already, by this class in another test class loader; the port is read per request.
            }
        }
    }
}
