// Small helpers shared by the stand-in servers (com.sun.net.httpserver): reading the query, a form
// body, the Plex token and the data files; writing a reply; a plain placeholder picture.
package tv.soldefen.standin

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import javax.imageio.ImageIO

/** Parses `a=1&b=2` (URL-encoded) into a map; a repeated name keeps its first value. */
internal fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
    .map { it.split('=', limit = 2) }
    .map { URLDecoder.decode(it[0], Charsets.UTF_8) to URLDecoder.decode(it.getOrElse(1) { "" }, Charsets.UTF_8) }
    .reversed().toMap()

internal fun HttpExchange.query(): Map<String, String> = parseForm(requestURI.rawQuery)

internal fun HttpExchange.form(): Map<String, String> = parseForm(requestBody.readBytes().toString(Charsets.UTF_8))

/** The Plex token, from the X-Plex-Token header or else the query parameter of that name. */
internal fun HttpExchange.token(): String? = requestHeaders.getFirst("X-Plex-Token") ?: query()["X-Plex-Token"]

/** Runs [handle], then closes the exchange; a failure is printed and answered 500, not a dropped connection. */
internal fun HttpExchange.serve(handle: (HttpExchange) -> Unit) = use {
    try {
        handle(this)
    } catch (e: Exception) {
        e.printStackTrace()
        runCatching { reply(500, "500 $e") }
    }
}

internal fun HttpExchange.reply(status: Int, body: JsonElement) = reply(status, body.toString(), "application/json; charset=utf-8")

internal fun HttpExchange.reply(status: Int, text: String, type: String = "text/plain; charset=utf-8") =
    reply(status, text.toByteArray(Charsets.UTF_8), type)

internal fun HttpExchange.reply(status: Int, bytes: ByteArray, type: String) {
    responseHeaders.set("Content-Type", type)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}

internal fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

/** A data file of stubs/data/ (paths are relative to the project, where Maven runs the tests). */
internal fun readData(name: String): JsonObject = Json.parseToJsonElement(File("stubs/data/$name").readText()).jsonObject

/** A PNG of [width] x [height] in one colour drawn from [seed], so that different pictures look different. */
internal fun placeholderPng(width: Int, height: Int, seed: String): ByteArray {
    val image = BufferedImage(width.coerceIn(1, 1920), height.coerceIn(1, 1080), BufferedImage.TYPE_INT_RGB)
    val graphics = image.createGraphics()
    // Neighbouring keys differ by one in their hash: the golden-ratio step spreads them round the hue circle.
    graphics.color = Color.getHSBColor((seed.hashCode() * 0.6180339887).mod(1.0).toFloat(), 0.45f, 0.6f)
    graphics.fillRect(0, 0, image.width, image.height)
    graphics.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
