// Stand-in for a Plex Media Server (the one described in stubs/data/library.json): plain HTTP on
// 127.0.0.1, on a free port. Every request needs one of its access tokens (its own, or that of a
// share of it), else 401. Serves GET /identity and GET /library/sections, as JSON.
package tv.soldefen.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetSocketAddress
import java.util.concurrent.Executor

class MediaServer(library: JsonObject, sharedTokens: Collection<String>) {
    private val server = library["server"]!!.jsonObject
    private val sections = library["sections"]!!.jsonArray.map { it.jsonObject }
    val machineIdentifier = server.str("machineIdentifier")!!
    val name = server.str("name")!!
    val version = server.str("version")!!
    val accessToken = server.str("accessToken")!!
    private val tokens = sharedTokens.toSet() + accessToken
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = http.address.port

    fun start(executor: Executor) {
        http.createContext("/") { it.serve(::handle) }
        http.executor = executor
        http.start()
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.token() !in tokens) return exchange.reply(401, "401 Unauthorized")
        if (exchange.requestMethod != "GET") return exchange.reply(405, "405 Method Not Allowed")
        when (exchange.requestURI.path.trimEnd('/')) {
            "/identity" -> exchange.reply(200, container {
                put("machineIdentifier", machineIdentifier)
                put("version", version)
            })
            "/library/sections" -> exchange.reply(200, container {
                put("size", sections.size)
                putJsonArray("Directory") {
                    sections.forEach { section ->
                        add(JsonObject(section.filterKeys { it in listOf("key", "title", "type", "agent", "scanner") }))
                    }
                }
            })
            else -> exchange.reply(404, "404 Not Found")
        }
    }

    private fun container(fill: JsonObjectBuilder.() -> Unit) = buildJsonObject { putJsonObject("MediaContainer", fill) }
}
