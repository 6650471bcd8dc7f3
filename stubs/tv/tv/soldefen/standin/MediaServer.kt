// Stand-in for a Plex Media Server (the library of stubs/data/library.json, its cast named in
// stubs/data/people.json): plain HTTP on 127.0.0.1, on a free port. Every request needs one of its
// access tokens (its own, a share's, or that of an accepted invitation), else 401. It keeps in
// memory each item's view state (viewCount, viewOffset, lastViewedAt) and each part's chosen audio
// and subtitle streams; reset() brings back those of the data file. Answers, as JSON:
//   GET /identity, /library/sections, /library/sections/{k}/all (type, sort, unwatched, actor, genre,
//   title, collection, container paging), …/onDeck, …/recentlyAdded, …/collections;
//   /library/metadata/{k} and its /children, /allLeaves, /extras, /onDeck (a collection's key too);
//   /library/collections/{k}/children; POST /playQueues (the prerolls first, when on), GET /playQueues/{id}; GET /:/scrobble,
//   /:/unscrobble, /:/timeline; PUT /library/parts/{id}?audioStreamID=|subtitleStreamID= (0 = none).
// Media: a part file (/library/parts/{id}/…), an external subtitle (/library/streams/{id}) and a
// show's theme are each a small JSON document {"duration": ms, "streams": [{"id", "type" (video,
// audio, subtitle), "codec", "language", "title", "default", "forced"}]}; the transcode start
// (/video/:/transcode/universal/start.m3u8) answers an HLS master playlist, its media playlist lists
// 10 s segments that are such documents (each with its own duration) for the streams chosen;
// …/universal/stop?session= ends the session. Pictures (/photo/:/transcode, thumb and art paths)
// are plain PNGs, one colour per item.
package tv.soldefen.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetSocketAddress
import java.text.Collator
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * Builds an in-memory tree of Items from the library data, indexed by ratingKey, and serves it
 * only after start() has bound the handler and executor. The constructor walks each section's
 * items, with their seasons, episodes and extras, through add(), files the server's prerolls as
 * clips of section "1", then calls reset() to load each item's view counts and default streams. A
 * request that passes the token check takes this object's lock, the same one the test-facing
 * getters and setters take. Under that lock it either consumes one matching failOnce prefix or
 * goes to route(), which dispatches on the method and the path segments. Lists go through meta(),
 * which sums view state over an item's leaves, and through list(), which pages them. A part id is
 * the ratingKey with a 0 appended, so 42 gives 420.
 */
class MediaServer(library: JsonObject, people: JsonObject, sharedTokens: Collection<String>) {
    /** A film, show, season, episode or extra (clip); films, episodes and clips have one part. */
    private class Item(val data: JsonObject, val type: String, val section: String, val parent: Item?) {
        val key = data.str("ratingKey")!!
        val title = data.str("title")!!
        val children = mutableListOf<Item>()
        val extras = mutableListOf<Item>()
        val partId = "${key}0".toLong()
        val streams = data["streams"]?.jsonArray?.map { it.jsonObject }.orEmpty()
        val duration = data.long("duration")
        val addedAt: Long = data.long("addedAt").takeIf { it > 0 } ?: parent?.addedAt ?: 1700000000L
        val isLeaf = type == "movie" || type == "episode" || type == "clip"
        var viewCount = 0
        var viewOffset = 0L
        var lastViewedAt = 0L
        var audio = 0
        var subtitle = 0

        fun leaves(): List<Item> = if (isLeaf) listOf(this) else children.flatMap { it.leaves() }
        fun stream(id: Int, type: Int) = streams.find { it.int("id") == id && it.int("streamType") == type }

        /** The data file's state: its view counts, and the streams marked default as the chosen ones. */
        fun reset() {
            viewCount = data.long("viewCount").toInt()
            viewOffset = data.long("viewOffset")
            lastViewedAt = data.long("lastViewedAt")
            audio = streams.firstOrNull { it.int("streamType") == 2 && it.flag("default") }?.int("id") ?: 0
            subtitle = streams.firstOrNull { it.int("streamType") == 3 && it.flag("default") }?.int("id") ?: 0
        }
    }

    /** A transcode session: the item and the streams of its segments. */
    private class Session(val item: Item, val streams: List<JsonObject>)

    private val server = library["server"]!!.jsonObject
    private val sections = library["sections"]!!.jsonArray.map { it.jsonObject }
    private val collections = library["collections"]!!.jsonArray.map { it.jsonObject }
    private val people = people["people"]!!.jsonArray.associate { it.jsonObject.str("id")!! to it.jsonObject }
    val machineIdentifier = server.str("machineIdentifier")!!
    val name = server.str("name")!!
    val version = server.str("version")!!
    val accessToken = server.str("accessToken")!!
    private val baseTokens = sharedTokens.toSet() + accessToken
    private val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { addAll(baseTokens) }
    private val items = LinkedHashMap<String, Item>()
    private val sessions = HashMap<String, Session>()
    private val queues = HashMap<Int, List<Item>>()
    private val failures = mutableListOf<String>()
    /** The data file's prerolls (clips), put before each new play queue while [prerollsOn]. */
    private val prerolls = mutableListOf<Item>()
    /** The server's preroll setting; off, as on a new server, until a test turns it on. */
    @Volatile var prerollsOn = false
    /** Items whose last timeline report passed 90 %: they were counted as seen once. */
    private val finished = mutableSetOf<String>()
    /** Parts whose file the TV cannot decode (damaged); the transcoder still reads them. */
    private val damaged = mutableSetOf<Long>()
    private val collator = Collator.getInstance(Locale.FRENCH)
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = http.address.port

    init {
        sections.forEach { section ->
            val type = if (section.str("type") == "movie") "movie" else "show"
            section["items"]!!.jsonArray.forEach { add(it.jsonObject, type, section.str("key")!!, null) }
        }
        server["prerolls"]?.jsonArray?.forEach { prerolls += add(it.jsonObject, "clip", "1", null) }
        reset()
    }

    private fun add(data: JsonObject, type: String, section: String, parent: Item?): Item {
        val item = Item(data, type, section, parent)
        items[item.key] = item
        parent?.children?.add(item)
        data["seasons"]?.jsonArray?.forEach { add(it.jsonObject, "season", section, item) }
        data["episodes"]?.jsonArray?.forEach { add(it.jsonObject, "episode", section, item) }
        data["extras"]?.jsonArray?.forEach { item.extras += add(it.jsonObject, "clip", section, null) }
        return item
    }

    fun start(executor: Executor) {
        http.createContext("/") { it.serve(::handle) }
        http.executor = executor
        http.start()
    }

    /** Back to the data file's view state and chosen streams; forgets sessions, queues, failures and invitation tokens. */
    @Synchronized fun reset() {
        items.values.forEach { it.reset() }
        sessions.clear()
        queues.clear()
        failures.clear()
        finished.clear()
        damaged.clear()
        tokens.retainAll(baseTokens)
        prerollsOn = false
    }

    /** Lets [token] (an accepted invitation's share) in. */
    fun addToken(token: String) = tokens.add(token)

    /** The next request whose path starts with [pathPrefix] answers 404, once. */
    @Synchronized fun failOnce(pathPrefix: String) = failures.add(pathPrefix)

    /** The part file of [partId] is served marked "damaged": the player cannot decode it. */
    @Synchronized fun damage(partId: Long) = damaged.add(partId)

    @Synchronized fun viewOffset(ratingKey: String): Long = item(ratingKey).viewOffset
    @Synchronized fun viewCount(ratingKey: String): Int = item(ratingKey).viewCount
    @Synchronized fun selectedAudio(partId: Long): Int = part(partId).audio
    @Synchronized fun selectedSubtitle(partId: Long): Int = part(partId).subtitle
    @Synchronized fun transcodeSessions(): Set<String> = sessions.keys.toSet()

    private fun item(ratingKey: String) = items[ratingKey] ?: error("no item $ratingKey")
    private fun part(partId: Long) = items.values.find { it.isLeaf && it.partId == partId } ?: error("no part $partId")

    private fun handle(exchange: HttpExchange) {
        if (exchange.token()?.let { it in tokens } != true) return exchange.reply(401, "401 Unauthorized")
        val path = exchange.requestURI.path.trimEnd('/')
        synchronized(this) {
            val failure = failures.firstOrNull { path.startsWith(it) }
            if (failure != null) {
                failures.remove(failure)
                return exchange.reply(404, "404 Not Found")
            }
            route(exchange, exchange.requestMethod, path.split('/').drop(1))
        }
    }

    private fun route(exchange: HttpExchange, method: String, p: List<String>) {
        val q = exchange.query()
        val path = "/" + p.joinToString("/")
        when {
            method == "PUT" && p.size == 3 && p[1] == "parts" -> chooseStreams(exchange, p[2].toLongOrNull(), q)
            method == "POST" && path == "/playQueues" -> playQueue(exchange, q["uri"].orEmpty())
            method != "GET" -> exchange.reply(405, "405 Method Not Allowed")
            path == "/identity" -> exchange.reply(200, container {
                put("machineIdentifier", machineIdentifier)
                put("version", version)
            })
            path == "/library/sections" -> exchange.reply(200, container {
                put("size", sections.size)
                putJsonArray("Directory") {
                    sections.forEach { section ->
                        add(JsonObject(section.filterKeys { it in listOf("key", "title", "type", "agent", "scanner") }))
                    }
                }
            })
            p.size == 4 && path.startsWith("/library/sections/") && sections.any { it.str("key") == p[2] } -> section(exchange, p[2], p[3], q)
            p.size >= 3 && p[1] == "metadata" && p.getOrNull(3) in listOf("thumb", "art") -> picture(exchange, path, 300, 450)
            p.size == 5 && p[1] == "metadata" && p[3] == "theme" && p[2] in items ->
                document(exchange, 30_000, listOf(docStream(1, "audio", "aac", "fra", "Thème", true, false)))
            p.size in 3..4 && p[1] in listOf("metadata", "collections") -> metadata(exchange, p[2], p.getOrNull(3))
            p.size >= 4 && p[1] == "parts" -> partFile(exchange, p[2].toLongOrNull())
            p.size == 3 && p[1] == "streams" -> externalSubtitle(exchange, p[2].toIntOrNull())
            p.size == 2 && p[0] == "playQueues" -> queues[p[1].toIntOrNull()]?.let { queue(exchange, p[1].toInt(), it, it.first()) }
                ?: exchange.reply(404, "404 Not Found")
            path == "/:/scrobble" || path == "/:/unscrobble" -> scrobble(exchange, q["key"].orEmpty(), path == "/:/scrobble")
            path == "/:/timeline" -> timeline(exchange, q)
            path == "/video/:/transcode/universal/start.m3u8" -> startTranscode(exchange, q)
            path == "/video/:/transcode/universal/stop" ->
                if (sessions.remove(q["session"]) != null) exchange.reply(200, container {}) else exchange.reply(404, "404 Not Found")
            path.startsWith("/video/:/transcode/universal/session/") -> transcoded(exchange, p[5], p.last(), q)
            path == "/photo/:/transcode" -> picture(exchange, q["url"].orEmpty(), q["width"]?.toIntOrNull() ?: 240, q["height"]?.toIntOrNull() ?: 360)
            p.lastOrNull() in listOf("thumb", "art") || p.getOrNull(p.size - 2) in listOf("thumb", "art") -> picture(exchange, path, 300, 450)
            else -> exchange.reply(404, "404 Not Found")
        }
    }

    // ── Lists ────────────────────────────────────────────────────────────────────────────────

    private fun section(exchange: HttpExchange, key: String, what: String, q: Map<String, String>) {
        val top = items.values.filter { it.section == key && it.parent == null && it.type != "clip" }
        when (what) {
            "all" -> all(exchange, key, top, q)
            "onDeck" -> list(exchange, top.mapNotNull { if (it.isLeaf) it.takeIf { it.viewOffset > 0 } else deck(it, started = true) }
                .sortedByDescending { lastViewed(it.parent?.parent ?: it) }.map(::meta))
            "recentlyAdded" -> list(exchange, top.flatMap { it.leaves() }.sortedByDescending { it.addedAt }.map(::meta))
            "collections" -> list(exchange, collections.filter { it.str("section") == key }.map(::collection))
            else -> exchange.reply(404, "404 Not Found")
        }
    }

    private fun all(exchange: HttpExchange, key: String, top: List<Item>, q: Map<String, String>) {
        val types = listOf("movie", "show", "season", "episode")
        var chosen = q["type"]?.toIntOrNull()?.let { type -> items.values.filter { it.section == key && types.indexOf(it.type) + 1 == type } } ?: top
        q["unwatched"]?.let { flag -> chosen = chosen.filter { item -> if (flag == "1") item.leaves().any { it.viewCount == 0 } else item.leaves().any { it.viewCount > 0 } } }
        q["actor"]?.let { actor -> chosen = chosen.filter { it.data["cast"]?.jsonObject?.containsKey(actor) == true } }
        q["genre"]?.let { genre -> chosen = chosen.filter { item -> item.data["genres"]?.jsonArray?.any { it.jsonPrimitive.content.equals(genre, true) } == true } }
        q["title"]?.let { title -> chosen = chosen.filter { it.title.contains(title, true) } }
        q["collection"]?.let { id -> chosen = chosen.filter { item -> collections.any { it.str("ratingKey") == id && item.key in members(it) } } }
        var metas = chosen.map(::meta).sortedWith { a, b -> collator.compare(a.str("title"), b.str("title")) }
        // Sorted by the last key first, then stably by each earlier one, e.g. "viewCount:desc,title".
        q["sort"]?.split(',')?.reversed()?.forEach { sort ->
            val field = sort.substringBefore(':').let { if (it == "titleSort") "title" else it }
            val order = Comparator<JsonObject> { a, b -> compare(a[field], b[field]) }
            metas = metas.sortedWith(if (sort.endsWith(":desc")) order.reversed() else order)
        }
        list(exchange, metas)
    }

    private fun compare(a: JsonElement?, b: JsonElement?): Int {
        val x = (a as? JsonPrimitive)
        val y = (b as? JsonPrimitive)
        val numbers = listOf(x, y).all { it == null || it.doubleOrNull != null }
        return if (numbers) (x?.doubleOrNull ?: 0.0).compareTo(y?.doubleOrNull ?: 0.0)
        else collator.compare(x?.content.orEmpty(), y?.content.orEmpty())
    }

    /** A show's (or season's) next episode: the one in progress, else the first unseen after the last seen, else the first unseen. */
    private fun deck(show: Item, started: Boolean = false): Item? {
        val leaves = show.leaves()
        if (started && leaves.none { it.viewCount > 0 || it.viewOffset > 0 }) return null
        leaves.filter { it.viewOffset > 0 }.maxByOrNull { it.lastViewedAt }?.let { return it }
        val lastSeen = leaves.indexOfLast { it.viewCount > 0 }
        return leaves.drop(lastSeen + 1).firstOrNull { it.viewCount == 0 } ?: leaves.firstOrNull { it.viewCount == 0 }
    }

    private fun lastViewed(item: Item) = item.leaves().maxOf { it.lastViewedAt }

    private fun metadata(exchange: HttpExchange, key: String, what: String?) {
        val item = items[key]
        val collection = collections.find { it.str("ratingKey") == key }
        val found: List<JsonObject>? = when {
            collection != null && what == null -> listOf(collection(collection))
            collection != null && what == "children" -> members(collection).map { meta(items[it]!!) }
            item == null -> null
            what == null -> listOf(meta(item))
            what == "children" -> item.children.map(::meta)
            what == "allLeaves" -> item.leaves().map(::meta)
            what == "extras" -> item.extras.map(::meta)
            what == "onDeck" -> listOfNotNull(deck(item)?.takeIf { !item.isLeaf }).map(::meta)
            else -> null
        }
        if (found == null) exchange.reply(404, "404 Not Found") else list(exchange, found)
    }

    private fun members(collection: JsonObject) = collection["items"]!!.jsonArray.map { it.jsonPrimitive.content }

    /** A MediaContainer of [metas], paged by X-Plex-Container-Start/Size (query or header). */
    private fun list(exchange: HttpExchange, metas: List<JsonObject>, more: JsonObjectBuilder.() -> Unit = {}) {
        fun paging(name: String) = (exchange.query()[name] ?: exchange.requestHeaders.getFirst(name))?.toIntOrNull()
        val start = paging("X-Plex-Container-Start") ?: 0
        val page = metas.drop(start).take(paging("X-Plex-Container-Size") ?: metas.size)
        exchange.reply(200, container {
            put("size", page.size)
            put("totalSize", metas.size)
            put("offset", start)
            more()
            putJsonArray("Metadata") { page.forEach { add(it) } }
        })
    }

    private fun collection(data: JsonObject) = buildJsonObject {
        val key = data.str("ratingKey")!!
        put("ratingKey", key)
        put("key", "/library/collections/$key/children")
        put("type", "collection")
        put("subtype", if (data.str("section") == "1") "movie" else "show")
        put("title", data.str("title"))
        put("summary", data.str("summary"))
        put("librarySectionID", data.str("section")!!.toLong())
        put("thumb", "/library/collections/$key/thumb/1700000000")
        put("art", "/library/collections/$key/art/1700000000")
        put("childCount", members(data).size)
    }

    // ── One item ─────────────────────────────────────────────────────────────────────────────

    private fun thumb(item: Item) = item.data.str("thumb") ?: "/library/metadata/${item.key}/thumb/${item.addedAt}"
    private fun art(item: Item): String = item.parent?.let(::art) ?: "/library/metadata/${item.key}/art/${item.addedAt}"

    private fun meta(item: Item): JsonObject = buildJsonObject {
        item.data.forEach { (name, value) -> if (name !in INTERNAL) put(name, value) }
        put("ratingKey", item.key)
        put("key", if (item.isLeaf) "/library/metadata/${item.key}" else "/library/metadata/${item.key}/children")
        put("type", item.type)
        put("librarySectionID", item.section.toLong())
        put("librarySectionTitle", sections.find { it.str("key") == item.section }?.str("title"))
        put("addedAt", item.addedAt)
        put("thumb", thumb(item))
        put("art", art(item))
        if (item.type == "show") put("theme", "/library/metadata/${item.key}/theme/${item.addedAt}")
        if (item.type == "clip") { put("subtype", "trailer"); put("extraType", 1) }
        item.parent?.let { parent ->
            put("parentRatingKey", parent.key); put("parentTitle", parent.title); put("parentThumb", thumb(parent))
            if (item.type == "episode") put("parentIndex", parent.data.long("index"))
            parent.parent?.let { show ->
                put("grandparentRatingKey", show.key); put("grandparentTitle", show.title); put("grandparentThumb", thumb(show))
                put("grandparentArt", art(show)); put("grandparentTheme", "/library/metadata/${show.key}/theme/${show.addedAt}")
            }
        }
        val leaves = item.leaves()
        leaves.sumOf { it.viewCount }.takeIf { it > 0 }?.let { put("viewCount", it) }
        leaves.maxOf { it.lastViewedAt }.takeIf { it > 0 }?.let { put("lastViewedAt", it) }
        if (item.isLeaf && item.viewOffset > 0) put("viewOffset", item.viewOffset)
        if (!item.isLeaf) {
            put("leafCount", leaves.size)
            put("viewedLeafCount", leaves.count { it.viewCount > 0 })
            put("childCount", item.children.size)
            if (item.type == "show") put("duration", leaves.firstOrNull()?.duration ?: 0)
        }
        item.data["genres"]?.let { genres -> putJsonArray("Genre") { genres.jsonArray.forEach { addJsonObject { put("tag", it) } } } }
        item.data["rating"]?.let { rating ->
            put("ratingImage", "rottentomatoes://image.rating.ripe")
            putJsonArray("Rating") {
                addJsonObject { put("image", "rottentomatoes://image.rating.ripe"); put("value", rating); put("type", "critic") }
                item.data["audienceRating"]?.let { addJsonObject { put("image", "imdb://image.rating"); put("value", it); put("type", "audience") } }
            }
        }
        item.data["cast"]?.let { cast ->
            putJsonArray("Role") {
                cast.jsonObject.forEach { (id, role) ->
                    val person = people[id]!!
                    addJsonObject {
                        put("id", id.toLong()); put("tag", person.str("name")); put("role", role)
                        person.str("slug")?.let { put("tagKey", it); put("thumb", "https://discover.provider.plex.tv/photos/$it.png") }
                    }
                }
            }
        }
        if (item.isLeaf) putJsonArray("Media") { add(media(item)) }
    }

    private fun media(item: Item) = buildJsonObject {
        val height = item.data.long("height").takeIf { it > 0 } ?: 1080
        val container = item.data.str("container") ?: if (item.type == "clip") "mp4" else "mkv"
        put("id", item.partId); put("duration", item.duration); put("container", container)
        put("videoCodec", videoCodec(item)); put("audioCodec", item.streams.firstOrNull { it.int("streamType") == 2 }?.str("codec").orEmpty())
        // Width is always derived as 16:9 and bitrate as height times 5, so 1080 gives 1920 wide
        // and 5400, whereas Plex reports the file's measured values.
        put("width", height * 16 / 9); put("height", height); put("bitrate", height * 5)
        put("videoResolution", if (height >= 2160) "4k" else if (height < 720) "sd" else "$height")
        putJsonArray("Part") {
            addJsonObject {
                put("id", item.partId); put("key", "/library/parts/${item.partId}/${item.addedAt}/file.$container")
                put("file", "/data/${item.title}.$container"); put("container", container); put("duration", item.duration)
                putJsonArray("Stream") {
                    addJsonObject {
                        put("id", item.partId * 10); put("streamType", 1); put("codec", videoCodec(item)); put("index", 0)
                        put("width", height * 16 / 9); put("height", height); put("displayTitle", "${height}p (${videoCodec(item).uppercase()})")
                        put("default", true); put("selected", true)
                    }
                    item.streams.forEachIndexed { index, stream ->
                        addJsonObject {
                            stream.forEach { (name, value) -> if (name != "external") put(name, value) }
                            val id = stream.int("id")
                            put("selected", id == item.audio || id == item.subtitle)
                            put("languageTag", stream.str("languageCode")?.take(2))
                            if (stream.flag("external")) put("key", "/library/streams/$id") else put("index", index + 1)
                            if (stream.int("streamType") == 2) put("channels", if ("5.1" in stream.str("displayTitle").orEmpty()) 6 else 2)
                        }
                    }
                }
            }
        }
    }

    private fun videoCodec(item: Item) = item.data.str("videoCodec") ?: "h264"

    // ── View state and stream choice ─────────────────────────────────────────────────────────

    private fun scrobble(exchange: HttpExchange, key: String, seen: Boolean) {
        val item = items[key] ?: return exchange.reply(404, "404 Not Found")
        item.leaves().forEach {
            it.viewCount = if (seen) it.viewCount + 1 else 0
            it.viewOffset = 0
            it.lastViewedAt = if (seen) now() else 0
        }
        exchange.reply(200, container {})
    }

    /** The player's position: stored as viewOffset; past 90 % the item counts as seen once and starts again at 0. */
    private fun timeline(exchange: HttpExchange, q: Map<String, String>) {
        val item = items[q["ratingKey"].orEmpty()]?.takeIf { it.isLeaf } ?: return exchange.reply(404, "404 Not Found")
        val time = q["time"]?.toLongOrNull() ?: 0
        val duration = item.duration.takeIf { it > 0 } ?: q["duration"]?.toLongOrNull() ?: 0
        item.lastViewedAt = now()
        if (duration > 0 && time >= duration * 9 / 10) {
            if (finished.add(item.key)) item.viewCount++
            item.viewOffset = 0
        } else {
            finished.remove(item.key)
            item.viewOffset = time
        }
        exchange.reply(200, container {})
    }

    private fun chooseStreams(exchange: HttpExchange, partId: Long?, q: Map<String, String>) {
        val item = items.values.find { it.isLeaf && it.partId == partId } ?: return exchange.reply(404, "404 Not Found")
        val audio = q["audioStreamID"]?.toIntOrNull()
        val subtitle = q["subtitleStreamID"]?.toIntOrNull()
        if (audio != null && item.stream(audio, 2) == null || subtitle != null && subtitle != 0 && item.stream(subtitle, 3) == null) {
            return exchange.reply(400, "400 Bad Request")
        }
        audio?.let { item.audio = it }
        subtitle?.let { item.subtitle = it }
        exchange.reply(200, "")
    }

    private fun playQueue(exchange: HttpExchange, uri: String) {
        // Only the digits after the last /library/metadata/ in uri are read. Plex's other
        // play-queue parameters, such as type and shuffle, are ignored, so a queue is never
        // shuffled.
        val item = items[uri.substringAfterLast("/library/metadata/", "").takeWhile { it.isDigit() }]
            ?: return exchange.reply(400, "400 Bad Request")
        val queue = (if (prerollsOn) prerolls else emptyList()) + item.leaves()
        val id = (queues.keys.maxOrNull() ?: 0) + 1
        queues[id] = queue
        queue(exchange, id, queue, if (item.isLeaf) item else deck(item) ?: queue.first())
    }

    private fun queue(exchange: HttpExchange, id: Int, queue: List<Item>, selected: Item) {
        val metas = queue.mapIndexed { index, item -> JsonObject(meta(item) + ("playQueueItemID" to JsonPrimitive(id * 1000 + index))) }
        list(exchange, metas) {
            put("playQueueID", id)
            put("playQueueSelectedItemID", id * 1000 + queue.indexOf(selected))
            put("playQueueSelectedItemOffset", queue.indexOf(selected))
            put("playQueueSelectedMetadataItemID", selected.key)
            put("playQueueTotalCount", queue.size)
            put("playQueueVersion", 1)
        }
    }

    // ── Media documents and transcoding ──────────────────────────────────────────────────────

    private fun docStream(id: Int, type: String, codec: String, language: String, title: String, default: Boolean, forced: Boolean) =
        buildJsonObject {
            put("id", id); put("type", type); put("codec", codec); put("language", language)
            put("title", title); put("default", default); put("forced", forced)
        }

    private fun docStream(stream: JsonObject, codec: String = stream.str("codec")!!) = docStream(
        stream.int("id"), if (stream.int("streamType") == 2) "audio" else "subtitle", codec, stream.str("languageCode").orEmpty(),
        stream.str("displayTitle").orEmpty(), stream.flag("default"), stream.flag("forced"),
    )

    private fun videoStream(item: Item, codec: String = videoCodec(item), height: Long = item.data.long("height").takeIf { it > 0 } ?: 1080) =
        docStream((item.partId * 10).toInt(), "video", codec, "und", "${height}p (${codec.uppercase()})", true, false)

    private fun document(exchange: HttpExchange, durationMs: Long, streams: List<JsonObject>, damaged: Boolean = false) =
        exchange.reply(200, buildJsonObject {
            put("duration", durationMs)
            if (damaged) put("damaged", true)
            putJsonArray("streams") { streams.forEach { add(it) } }
        }.toString(), "application/json")

    /** A media file: its video and every stream it holds (external subtitles are files of their own). */
    private fun partFile(exchange: HttpExchange, partId: Long?) {
        val item = items.values.find { it.isLeaf && it.partId == partId } ?: return exchange.reply(404, "404 Not Found")
        document(exchange, item.duration, listOf(videoStream(item)) + item.streams.filter { !it.flag("external") }.map { docStream(it) }, item.partId in damaged)
    }

    private fun externalSubtitle(exchange: HttpExchange, id: Int?) {
        val item = items.values.find { item -> item.streams.any { it.int("id") == id && it.flag("external") } }
            ?: return exchange.reply(404, "404 Not Found")
        document(exchange, item.duration, listOf(docStream(item.stream(id!!, 3)!!)))
    }

    /** Starts a session for the chosen streams: those of the URL, else the part's chosen ones (the subtitle as the default text track); answers the master playlist. */
    private fun startTranscode(exchange: HttpExchange, q: Map<String, String>) {
        val item = items[q["path"].orEmpty().substringAfterLast('/')]?.takeIf { it.isLeaf } ?: return exchange.reply(400, "400 Bad Request")
        val id = q["session"] ?: UUID.randomUUID().toString()
        val sourceHeight = item.data.long("height").takeIf { it > 0 } ?: 1080
        val height = q["videoResolution"]?.substringAfter('x')?.toLongOrNull()?.coerceAtMost(sourceHeight) ?: sourceHeight
        val copyVideo = q["directStream"] == "1" && videoCodec(item) in listOf("h264", "hevc")
        val video = videoStream(item, if (copyVideo) videoCodec(item) else q["videoCodec"]?.substringBefore(',') ?: "h264", height)
        val audio = item.stream(q["audioStreamID"]?.toIntOrNull() ?: item.audio, 2) ?: item.streams.firstOrNull { it.int("streamType") == 2 }
        val subtitle = item.stream(q["subtitleStreamID"]?.toIntOrNull() ?: item.subtitle, 3)?.takeIf { q["subtitles"] != "burn" }
        val streams = listOfNotNull(video, audio?.let { docStream(it, q["audioCodec"]?.substringBefore(',') ?: it.str("codec")!!) }, subtitle?.let { JsonObject(docStream(it) + ("default" to JsonPrimitive(true))) })
        sessions[id] = Session(item, streams)
        exchange.reply(200, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=${height * 4000},RESOLUTION=${height * 16 / 9}x$height\n" +
            "session/$id/base/index.m3u8${tokenQuery(q)}\n", "application/vnd.apple.mpegurl")
    }

    /** The session's media playlist (index.m3u8) or one of its segments (00000.ts …), each a media document. */
    private fun transcoded(exchange: HttpExchange, id: String, file: String, q: Map<String, String>) {
        val session = sessions[id] ?: return exchange.reply(404, "404 Not Found")
        val duration = session.item.duration
        val count = ((duration + SEGMENT - 1) / SEGMENT).toInt()
        if (file == "index.m3u8") {
            val text = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:${SEGMENT / 1000}\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
            repeat(count) { n -> text.append("#EXTINF:%.3f,\n%05d.ts%s\n".format(Locale.ROOT, segment(duration, n) / 1000.0, n, tokenQuery(q))) }
            return exchange.reply(200, text.append("#EXT-X-ENDLIST\n").toString(), "application/vnd.apple.mpegurl")
        }
        val n = file.removeSuffix(".ts").toIntOrNull()?.takeIf { it in 0 until count } ?: return exchange.reply(404, "404 Not Found")
        document(exchange, segment(duration, n), session.streams)
    }

    private fun segment(duration: Long, n: Int) = minOf(SEGMENT, duration - n * SEGMENT)

    /** Relative playlist URLs carry the token of the request, as the player may send no header. */
    private fun tokenQuery(q: Map<String, String>) = q["X-Plex-Token"]?.let { "?X-Plex-Token=" + java.net.URLEncoder.encode(it, "UTF-8") }.orEmpty()

    /** A plain PNG: one colour per item (from the /library/… key in [source]), of the size asked. */
    private fun picture(exchange: HttpExchange, source: String, width: Int, height: Int) {
        val seed = Regex("/library/(metadata|collections)/\\d+").find(source)?.value ?: source
        exchange.reply(200, placeholderPng(width, height, seed), "image/png")
    }

    /**
     * Every answer is JSON here, whatever the Accept header asks, whereas Plex Media Server
     * answers XML unless JSON is requested.
     */
    private fun container(fill: JsonObjectBuilder.() -> Unit) = buildJsonObject { putJsonObject("MediaContainer", fill) }

    private fun now() = System.currentTimeMillis() / 1000

    companion object {
        private const val SEGMENT = 10_000L
        /** Data file keys that are not metadata fields as such. */
        private val INTERNAL = setOf("streams", "seasons", "episodes", "extras", "cast", "genres", "videoCodec", "container", "height",
            "viewCount", "viewOffset", "lastViewedAt")

        private fun JsonObject.long(name: String) = this[name]?.jsonPrimitive?.longOrNull ?: 0L
        private fun JsonObject.int(name: String) = this[name]?.jsonPrimitive?.intOrNull ?: 0
        private fun JsonObject.flag(name: String) = this[name]?.jsonPrimitive?.booleanOrNull ?: false
    }
}
