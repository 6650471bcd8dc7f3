// Stand-in for plex.tv (JSON over HTTPS): PIN sign-in (a PIN is linked only when a test calls
// linkPin, as a user typing the code at plex.tv/link would), password sign-in (v2 and legacy, with
// two-factor codes), the account, its resources (servers, players), and the pending invitations
// (an XML list; accepting one that shares a server adds that server to the resources, pointing at
// the media server stand-in, which then lets its token in). Accounts, shared servers, invitations
// and players come from stubs/data/plextv.json; the owned server is the media server stand-in.
package tv.soldefen.standin

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.net.ServerSocket
import java.util.Base64
import kotlin.random.Random

class PlexTv(data: JsonObject, private val media: MediaServer) {
    private class Pin(val id: Long, val code: String, val born: Long = System.nanoTime()) {
        @Volatile var authToken: String? = null
        val expiresIn: Long get() = PIN_LIFE - (System.nanoTime() - born) / 1_000_000_000
    }

    private val accounts = data["accounts"]!!.jsonArray.map { it.jsonObject }
    private val shared = data["shared"]!!.jsonArray.map { it.jsonObject }
    private val players = data["players"]!!.jsonArray.map { it.jsonObject }
    private val invitations = data["invitations"]!!.jsonArray.map { it.jsonObject }
    private val pending = invitations.toMutableList()
    /** The servers of accepted invitations. */
    private val accepted = mutableListOf<JsonObject>()
    private val pins = mutableListOf<Pin>()
    private var lastPinId = 0L
    /** A port nothing listens on, for the server's remote connection that never answers. */
    private val closedPort = ServerSocket(0).use { it.localPort }

    @Synchronized fun reset() {
        pins.clear()
        pending.clear()
        pending += invitations
        accepted.clear()
    }

    /** Links a PIN (the one with [code], or else the latest) to the account [login], as plex.tv/link does. */
    @Synchronized fun linkPin(login: String, code: String? = null) {
        val account = account(login) ?: error("no account $login")
        val pin = pins.lastOrNull { code == null || it.code == code } ?: error("no PIN ${code ?: ""} to link")
        pin.authToken = account.str("token")
    }

    fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val post = exchange.requestMethod == "POST"
        val get = exchange.requestMethod == "GET"
        when {
            post && path == "/api/v2/pins" -> newPin(exchange)
            get && path.startsWith("/api/v2/pins/") -> pin(exchange, path.removePrefix("/api/v2/pins/"))
            post && path == "/api/v2/users/signin" -> signIn(exchange)
            post && path == "/users/sign_in.json" -> legacySignIn(exchange)
            get && path == "/api/v2/user" -> user(exchange)
            get && path == "/api/v2/resources" -> resources(exchange)
            get && path == "/api/invites/requests" -> invites(exchange)
            exchange.requestMethod == "PUT" && path.startsWith("/api/invites/requests/") -> accept(exchange, path.substringAfterLast('/'))
            else -> exchange.reply(404, errors(1000, "Not found"))
        }
    }

    private fun newPin(exchange: HttpExchange) {
        val strong = exchange.query()["strong"] == "true"
        val pin = synchronized(this) {
            val code = if (strong) randomCode(25, "abcdefghijklmnopqrstuvwxyz0123456789") else randomCode(4, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789")
            Pin(++lastPinId, code).also { pins += it }
        }
        exchange.reply(201, pinJson(pin))
    }

    private fun pin(exchange: HttpExchange, id: String) {
        val pin = synchronized(this) { pins.find { it.id.toString() == id } }
        if (pin == null || pin.code != exchange.query()["code"] || pin.expiresIn <= 0) {
            return exchange.reply(404, errors(1020, "Code not found or expired"))
        }
        exchange.reply(200, pinJson(pin))
    }

    private fun signIn(exchange: HttpExchange) {
        val form = exchange.form()
        val account = account(form["login"].orEmpty())?.takeIf { it.str("password") == form["password"] }
            ?: return exchange.reply(401, errors(1001, "User could not be authenticated"))
        val needed = account.str("verificationCode")
        val sent = form["verificationCode"].orEmpty()
        when {
            needed != null && sent.isEmpty() -> exchange.reply(401, errors(1029, "Please enter the verification code"))
            needed != null && sent != needed -> exchange.reply(401, errors(1030, "Please enter a valid verification code"))
            else -> exchange.reply(201, buildJsonObject { userFields(account); put("authToken", account.str("token")) })
        }
    }

    /** The old endpoint: HTTP Basic login:password, the 6-digit code (if any) right after the password. */
    private fun legacySignIn(exchange: HttpExchange) {
        val basic = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        val pair = runCatching { String(Base64.getDecoder().decode(basic.removePrefix("Basic ").trim()), Charsets.ISO_8859_1) }
            .getOrDefault("").split(':', limit = 2)
        val account = account(pair[0])
        if (account == null || pair.size < 2 || pair[1] != account.str("password") + account.str("verificationCode").orEmpty()) {
            return exchange.reply(401, buildJsonObject { put("error", "Invalid email, username, or password.") })
        }
        exchange.reply(201, buildJsonObject {
            put("user", buildJsonObject { userFields(account); put("authToken", account.str("token")) })
        })
    }

    private fun user(exchange: HttpExchange) {
        val account = signedIn(exchange) ?: return exchange.reply(401, errors(1001, "User could not be authenticated"))
        // Only these few account fields are sent, while plex.tv's own answer for the account
        // carries many more.
        exchange.reply(200, buildJsonObject { userFields(account); put("friendlyName", account.str("title")) })
    }

    /** The account's devices: its server (the media server), the servers shared with it, its players. */
    private fun resources(exchange: HttpExchange) {
        signedIn(exchange) ?: return exchange.reply(401, errors(1001, "User could not be authenticated"))
        val https = exchange.query()["includeHttps"] == "1"
        exchange.reply(200, buildJsonArray {
            add(server(media.name, media.machineIdentifier, media.accessToken, owned = true, https))
            (shared + synchronized(this@PlexTv) { accepted.toList() }).forEach {
                add(server(it.str("name")!!, it.str("clientIdentifier")!!, it.str("accessToken")!!, owned = false, https) {
                    put("sourceTitle", it.str("sourceTitle"))
                })
            }
            players.forEach {
                addJsonObject {
                    it.forEach { (key, value) -> put(key, value) }
                    put("provides", "player")
                    put("owned", true)
                    putJsonArray("connections") {}
                }
            }
        })
    }

    /** The pending invitations, as plex.tv writes them (XML): one Invite each, with its Server when it shares one. */
    private fun invites(exchange: HttpExchange) {
        signedIn(exchange) ?: return exchange.reply(401, errors(1001, "User could not be authenticated"))
        val list = synchronized(this) { pending.toList() }
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MediaContainer size=\"${list.size}\">\n")
        list.forEach { invite ->
            val server = invite["Server"]?.jsonObject
            xml.append("  <Invite").append(attributes(invite.filterKeys { it != "Server" }))
            if (server != null) xml.append(" serverName=\"${escape(server.str("name")!!)}\" numLibraries=\"${server.str("numLibraries")}\"")
            xml.append(if (server == null) "/>\n" else ">\n    <Server${attributes(server.filterKeys { it == "name" || it == "numLibraries" })}/>\n  </Invite>\n")
        }
        exchange.reply(200, xml.append("</MediaContainer>\n").toString(), "application/xml; charset=utf-8")
    }

    /** Accepts a pending invitation; a shared server (when server=1) joins the resources. */
    private fun accept(exchange: HttpExchange, id: String) {
        signedIn(exchange) ?: return exchange.reply(401, errors(1001, "User could not be authenticated"))
        val invite = synchronized(this) { pending.find { it.str("id") == id }?.also { pending.remove(it) } }
            ?: return exchange.reply(404, errors(1020, "Invitation not found"))
        val server = invite["Server"]?.jsonObject
        if (server != null && exchange.query()["server"] == "1") {
            media.addToken(server.str("accessToken")!!)
            synchronized(this) { accepted += buildJsonObject { server.forEach { (key, value) -> put(key, value) }; put("sourceTitle", invite.str("friendlyName")) } }
        }
        exchange.reply(200, "")
    }

    private fun attributes(values: Map<String, JsonElement>) = values.entries.joinToString("") { (key, value) -> " $key=\"${escape(value.jsonPrimitive.content)}\"" }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun server(name: String, id: String, token: String, owned: Boolean, https: Boolean, more: JsonObjectBuilder.() -> Unit = {}) =
        buildJsonObject {
            put("name", name)
            put("product", "Plex Media Server")
            put("productVersion", media.version)
            put("clientIdentifier", id)
            put("provides", "server")
            put("owned", owned)
            put("accessToken", token)
            more()
            putJsonArray("connections") {
                if (https) addJsonObject {
                    put("protocol", "https"); put("address", "127.0.0.1"); put("port", closedPort)
                    put("uri", "https://127-0-0-1.example.plex.direct:$closedPort"); put("local", false); put("relay", false)
                }
                addJsonObject {
                    put("protocol", "http"); put("address", "127.0.0.1"); put("port", media.port)
                    put("uri", "http://127.0.0.1:${media.port}"); put("local", true); put("relay", false)
                }
            }
        }

    private fun account(login: String) = accounts.find { it.str("login").equals(login, true) || it.str("username").equals(login, true) }

    private fun signedIn(exchange: HttpExchange) = exchange.token()?.let { token -> accounts.find { it.str("token") == token } }

    private fun JsonObjectBuilder.userFields(account: JsonObject) {
        put("id", account["id"]!!.jsonPrimitive)
        put("uuid", account.str("uuid"))
        put("username", account.str("username"))
        put("title", account.str("title"))
        put("email", account.str("login"))
    }

    private fun pinJson(pin: Pin) = buildJsonObject {
        put("id", pin.id)
        put("code", pin.code)
        put("authToken", pin.authToken)
        put("expiresIn", pin.expiresIn.coerceAtLeast(0))
    }

    private fun errors(code: Int, message: String) = buildJsonObject {
        putJsonArray("errors") { addJsonObject { put("code", code); put("message", message) } }
    }

    private fun randomCode(length: Int, letters: String) = String(CharArray(length) { letters[Random.nextInt(letters.length)] })

    companion object {
        const val PIN_LIFE = 900L
    }
}
