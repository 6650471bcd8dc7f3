// Stand-ins for the two people sources of the detail screen (JSON over HTTPS), from
// stubs/data/people.json: discover.provider.plex.tv (GET /library/people/{slug}: the person and
// their Plex biography, "" when Plex has none; …/{slug}/media: their credits, with absolute poster
// URLs on this host, served as plain PNGs under /photos/) and fr.wikipedia.org (GET
// /api/rest_v1/page/summary/{title}: a page's summary; GET /w/api.php?action=query&prop=extracts
// &titles=…&formatversion=2: a page's plain text with its "== Section ==" headings). Unknown
// people and pages answer 404.
package tv.soldefen.standin

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.URLDecoder
import java.text.Normalizer

class People(data: JsonObject) {
    private val people = data["people"]!!.jsonArray.map { it.jsonObject }.filter { it.str("slug") != null }
    private val pages = data["wikipedia"]!!.jsonArray.map { it.jsonObject }

    fun discover(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/photos/")) return exchange.reply(200, placeholderPng(200, 300, path), "image/png")
        // Any non-blank token passes here, while the real Plex service checks that the token
        // belongs to an account.
        if (exchange.token().isNullOrBlank()) return exchange.reply(401, "401 Unauthorized")
        val parts = path.removePrefix("/library/people/").split('/')
        val person = people.find { it.str("slug") == parts[0] }
        if (!path.startsWith("/library/people/") || person == null || parts.size > 2 || parts.size == 2 && parts[1] != "media") {
            return exchange.reply(404, "404 Not Found")
        }
        exchange.reply(200, buildJsonObject {
            putJsonObject("MediaContainer") {
                putJsonArray("Metadata") {
                    if (parts.size == 1) addJsonObject {
                        put("type", "person"); put("title", person.str("name")); put("slug", person.str("slug"))
                        put("summary", person.str("summary").orEmpty())
                    } else person["credits"]!!.jsonArray.forEach { credit ->
                        addJsonObject {
                            credit.jsonObject.forEach { (key, value) -> put(key, value) }
                            val slug = Normalizer.normalize(credit.jsonObject.str("title")!!.lowercase(), Normalizer.Form.NFD)
                                .replace(Regex("\\p{M}"), "").replace(Regex("[^a-z0-9]+"), "-")
                            put("thumb", "https://discover.provider.plex.tv/photos/$slug.png")
                        }
                    }
                }
            }
        })
    }

    fun wikipedia(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val q = exchange.query()
        when {
            path.startsWith("/api/rest_v1/page/summary/") -> {
                val title = URLDecoder.decode(exchange.requestURI.rawPath.substringAfterLast('/'), Charsets.UTF_8).replace('_', ' ')
                // The title must match a page exactly, while Wikipedia itself also follows
                // redirects and normalizes the case of the first letter before answering.
                val page = pages.find { it.str("title") == title } ?: return exchange.reply(404, buildJsonObject { put("type", "not_found") })
                exchange.reply(200, buildJsonObject {
                    put("type", "standard"); put("title", title)
                    put("description", page.str("description")); put("extract", page.str("extract"))
                })
            }
            path == "/w/api.php" && q["action"] == "query" && q["prop"] == "extracts" -> {
                // The whole parameter is taken as one title, while Wikipedia's API reads several
                // titles separated by "|" and answers with one page for each.
                val title = q["titles"].orEmpty()
                val page = pages.find { it.str("title") == title }
                exchange.reply(200, buildJsonObject {
                    putJsonObject("query") {
                        putJsonArray("pages") {
                            addJsonObject {
                                put("title", title)
                                if (page == null) put("missing", true) else put("extract", page.str("article") ?: page.str("extract"))
                            }
                        }
                    }
                })
            }
            else -> exchange.reply(404, "404 Not Found")
        }
    }
}
