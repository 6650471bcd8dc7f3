/*
 * Talks to the Plex cloud service, to the user's media servers and to French Wikipedia over
 * OkHttp, and decodes the JSON replies with kotlinx.serialization into model types. Most server
 * reads go through download, which adds the Plex headers and token, streams the body while
 * reporting to progressListener, and hands the text to parseMetadataList or another decoder.
 * Server discovery runs getResources, then filterServerResources, then findReachableServer,
 * producing ServerEndpoint values. The URL helpers withToken and buildPhotoUrls later compare
 * against those endpoints' uri and fallbackUris through belongsToServer. getPersonDetails combines
 * the Plex discover service, the server's own libraries and Wikipedia, each through a
 * shorter-timeout client derived from httpClient. progressListener is shared mutable state:
 * executeWithProgress installs it, and every download reports through whichever listener is
 * currently set.
 */
package app.plex

import app.playback.MapperFunction
import app.playback.ProgressMapper

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import okio.Buffer

import tv.soldefen.plex.model.DirectoryBox
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.MetadataBox
import tv.soldefen.plex.model.PlexConnection
import tv.soldefen.plex.model.PlexResource
import tv.soldefen.plex.model.RoleItem
import tv.soldefen.plex.model.ServerEndpoint
import tv.soldefen.plex.model.Wrapped

/**
 * clientId and clientName go into every Plex request through PlexHeaders.addPlexHeaders; Wikipedia
 * requests do not get them. httpClient is the base client, and the short-timeout clients are built
 * from it with newBuilder.
 */
class PlexClient(
    val clientId: String,
    val httpClient: OkHttpClient
) {

    /**
     * Volatile so that a listener installed on one thread is seen by the thread running download's
     * read loop.
     */
    @Volatile
    var progressListener: ProgressMapper? = null

    val clientName = "Soldefen TV"
    /**
     * ignoreUnknownKeys lets the model classes decode replies that carry fields they don't
     * declare, instead of throwing.
     */
    val json = Json { ignoreUnknownKeys = true }

    /** Runs [block], reporting the progress of its downloads between [startProgress] and [endProgress]. */
    inline fun <T> executeWithProgress(startProgress: Float, endProgress: Float, noinline onProgress: (Float) -> Unit, block: (PlexClient) -> T): T {
        // The mapper is installed before block runs, so every download that block performs reports
        // into the startProgress..endProgress span. onProgress is noinline because it is stored in
        // an object, not just called.
        progressListener = ProgressMapper(onProgress, startProgress, endProgress)
        return block(this)
    }

    /** The user's servers, each on a connection that answers, those that answer first. */
    fun discoverServers(token: String): List<ServerEndpoint> {
        // A server without a usable connection has already been dropped by filterServerResources.
        val servers = filterServerResources(getResources(token))
        // Probes run one after another, so each unreachable server costs up to the probe timeouts
        // for each of its candidate addresses.
        val reachable = servers.mapNotNull { findReachableServer(it) }
        // Servers that did not answer are appended, unchanged, after the reachable ones; matching
        // is by clientIdentifier. With servers A, B, C and only B answering, the result is [B as
        // probed, A, C].
        return reachable + servers.filter { server -> reachable.none { it.clientIdentifier == server.clientIdentifier } }
    }

    fun getResources(token: String): List<PlexResource> {
        // The query flags are added through the HttpUrl builder, so they are encoded properly and
        // the URL is rendered back to a string for download.
        val url = "https://plex.tv/api/v2/resources".toHttpUrl().newBuilder()
            .addQueryParameter("includeHttps", "1")
            .addQueryParameter("includeRelay", "1")
            .build()
            .toString()

        val body = download(url = url, token = token)
        val element = json.parseToJsonElement(body)
        // A reply that is not a JSON array, such as an error object, gives an empty list instead
        // of a decoding exception.
        return if (element is JsonArray) {
            json.decodeFromJsonElement(ListSerializer(PlexResource.serializer()), element)
        } else {
            emptyList()
        }
    }

    /**
     * This reply is requested as XML, because the body is scanned with a regex rather than decoded
     * as JSON. A non-2xx status throws an IOException that carries the code, and a missing body
     * counts as empty.
     */
    @Throws(IOException::class)
    fun getInvites(token: String): List<PlexInvite> {
        val request = Request.Builder().apply {
            url("https://plex.tv/api/invites/requests")
            get()
            PlexHeaders.addPlexHeaders(this, clientId, token, clientName)
            header("Accept", "application/xml")
        }.build()

        val body = httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Plex ${response.code}")
            }
            response.body?.string().orEmpty()
        }

        // Matches both a self-closing <Invite .../> and an <Invite ...>...</Invite> pair. Group 1
        // is the attribute text and group 2 the inner content. DOT_MATCHES_ALL lets the content
        // span lines, and the lazy quantifiers stop at the first closing tag.
        val inviteRegex = Regex("<Invite\\b([^>]*?)(?:/>|>(.*?)</Invite>)", RegexOption.DOT_MATCHES_ALL)

        // Each match is passed to MapperFunction(8), and matches for which it yields null are
        // dropped.
        return inviteRegex.findAll(body)
            .mapNotNull { match -> MapperFunction(8)(match) as PlexInvite? }
            .toList()
    }

    /**
     * The invite id goes into the path, and each boolean flag is sent as "1" or "0". The call
     * returns nothing and throws an IOException on a non-2xx status.
     */
    @Throws(IOException::class)
    fun sendInvite(token: String, invite: PlexInvite) {
        val url = "https://plex.tv/api/invites/requests/${invite.id}"
            .toHttpUrl()
            .newBuilder()
            .apply {
                addQueryParameter("friend", if (invite.friend) "1" else "0")
                addQueryParameter("home", if (invite.home) "1" else "0")
                addQueryParameter("server", if (invite.server) "1" else "0")
            }
            .build()

        val request = Request.Builder().apply {
            url(url)
            // OkHttp requires a body for PUT, so an empty one with no media type is supplied.
            method("PUT", ByteArray(0).toRequestBody(null))
            PlexHeaders.addPlexHeaders(this, clientId, token, clientName)
        }.build()

        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Plex ${response.code}")
            }
        }
    }

    /**
     * A reply without MediaContainer or a directory list yields an empty list. Sections whose type
     * is neither "movie" nor "show" are filtered out.
     */
    fun getLibrarySections(server: ServerEndpoint): List<LibrarySection> {
        val url = "${server.uri}/library/sections"
        val body = download(url = url, token = server.accessToken)

        return json.decodeFromString(Wrapped.serializer(DirectoryBox.serializer()), body)
            .MediaContainer
            ?.directory
            .orEmpty()
            .filter { it.type == "movie" || it.type == "show" }
    }

    fun getRecentlyAdded(server: ServerEndpoint, sectionKey: String, limit: Int): List<Metadata> {
        // addContainerPaging asks the server for items 0 through limit-1 only.
        val url = "${server.uri}/library/sections/$sectionKey/recentlyAdded"
        return parseMetadataList(
            download(
                url = addContainerPaging(url, limit),
                token = server.accessToken
            )
        )
    }

    fun getOnDeck(server: ServerEndpoint, sectionKey: String): List<Metadata> {
        val url = "${server.uri}/library/sections/$sectionKey/onDeck"
        return parseMetadataList(download(url, server.accessToken))
    }

    fun getSectionItems(server: ServerEndpoint, sectionKey: String): List<Metadata> {
        val url = "${server.uri}/library/sections/$sectionKey/all"
        return parseMetadataList(download(url, server.accessToken))
    }

    fun getMostViewed(server: ServerEndpoint, sectionKey: String): List<Metadata> {
        // The URL already holds a query, so paging is joined with "&", giving
        // ...?sort=viewCount:desc&X-Plex-Container-Start=0&X-Plex-Container-Size=24.
        val url = "${server.uri}/library/sections/$sectionKey/all?sort=viewCount:desc"
        return parseMetadataList(download(addContainerPaging(url, 24), server.accessToken))
    }

    fun getRecentlyViewed(server: ServerEndpoint, sectionKey: String): List<Metadata> {
        val url = "${server.uri}/library/sections/$sectionKey/all?unwatched=0&sort=lastViewedAt:desc"
        return parseMetadataList(download(addContainerPaging(url, 24), server.accessToken))
    }

    fun getShowLeaves(server: ServerEndpoint, showKey: String): List<Metadata> {
        val url = "${server.uri}/library/metadata/$showKey/allLeaves"
        return parseMetadataList(download(url, server.accessToken))
    }

    fun getChildren(server: ServerEndpoint, ratingKey: String): List<Metadata> {
        val url = "${server.uri}/library/metadata/$ratingKey/children"
        return parseMetadataList(download(url, server.accessToken))
    }

    fun getExtras(server: ServerEndpoint, ratingKey: String): List<Metadata> {
        val url = "${server.uri}/library/metadata/$ratingKey/extras"
        // language "fr" becomes an X-Plex-Language header. The extras are then sorted by title on
        // the client side.
        return parseMetadataList(download(url = url, token = server.accessToken, language = "fr"))
            .sortedBy { it.title }
    }

    fun getMetadata(server: ServerEndpoint, ratingKey: String): Metadata? {
        val url = "${server.uri}/library/metadata/$ratingKey"
        // The single item comes back as a one-entry container; an empty container gives null.
        return parseMetadataList(download(url = url, token = server.accessToken, language = "fr")).firstOrNull()
    }

    fun createPlayQueue(server: ServerEndpoint, ratingKey: String): List<Metadata> {
        // The item is addressed by the server's clientIdentifier plus the library path;
        // addQueryParameter percent-encodes this whole string as the uri value.
        val uri = "server://${server.clientIdentifier}/com.plexapp.plugins.library/library/metadata/$ratingKey"
        val url = "${server.uri}/playQueues".toHttpUrl().newBuilder()
            .addQueryParameter("type", "video")
            .addQueryParameter("uri", uri)
            .addQueryParameter("continuous", "0")
            .addQueryParameter("shuffle", "0")
            .addQueryParameter("repeat", "0")
            .addQueryParameter("includeChapters", "1")
            .addQueryParameter("includeRelated", "0")
            .addQueryParameter("extrasPrefixCount", "0")
            .build()
            .toString()
        // useRequestBody makes download issue a POST with an empty body instead of a GET.
        return parseMetadataList(download(url = url, token = server.accessToken, useRequestBody = true))
    }

    /**
     * Builds a person's bio and up to 12 credits in three stages, and each stage falls back to the
     * next. First it asks the discover service, then it searches the server's libraries for
     * credits, and then it asks French Wikipedia when the bio is missing or looks English.
     * Failures inside the stages are caught by runCatching and become empty values, so network
     * errors do not propagate from those lookups.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getPersonDetails(server: ServerEndpoint, role: RoleItem, accountToken: String): PersonInfo {
        val personSlug = role.tagKey.trim()
        var bio: String
        var credits: List<PersonWork>
        // The discover lookups need both a slug and an account token; without them bio and credits
        // start out empty.
        if (!personSlug.isBlank() && !accountToken.isBlank()) {
            // This client shares httpClient's connection pool but has tighter timeouts, so a slow
            // discover service does not stall the screen for long.
            val discoverClient = httpClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .build()
            // An empty suffix fetches the person record. Any failure, whether an HTTP error, a
            // parse error or a missing summary, gives an empty bio.
            bio = runCatching {
                fetchPeople(personSlug, discoverClient, accountToken, "")
                    .firstOrNull()
                    ?.get("summary")
                    ?.jsonPrimitive
                    ?.contentOrNull
                    .orEmpty()
            }.getOrDefault("")
            // Keeps movie and show entries that have a non-blank title. The year is 0 when absent,
            // and the poster is kept only as an absolute http URL. At most 12 are kept, in the
            // service's order.
            credits = runCatching {
                fetchPeople(personSlug, discoverClient, accountToken, "/media")
                    .filter { item ->
                        val type = item["type"]?.jsonPrimitive?.contentOrNull.orEmpty()
                        type == "movie" || type == "show"
                    }
                    .mapNotNull { item ->
                        val title = item["title"]?.jsonPrimitive?.contentOrNull
                            ?.takeUnless { it.isBlank() }
                            ?: return@mapNotNull null
                        val posterUrl = item["thumb"]?.jsonPrimitive?.contentOrNull.orEmpty()
                        val year = item["year"]?.jsonPrimitive?.intOrNull ?: 0
                        val urls = if (posterUrl.startsWith("http")) listOf(posterUrl) else emptyList()
                        PersonWork(title, year, urls)
                    }
                    .take(12)
            }.getOrDefault(emptyList())
        } else {
            bio = ""
            credits = emptyList()
        }

        // No discover credits: search the server's own libraries for the actor.
        val fromLibrary: Boolean
        // The library fallback runs only when discover gave no credits and the role carries a
        // positive numeric id for the actor filter.
        if (credits.isEmpty() && role.id > 0L) {
            credits = runCatching {
                // Only sections for which isMovieLibrary() is false are searched. The inner
                // runCatching isolates each section, so one failing section does not empty the
                // whole result.
                getLibrarySections(server)
                    .filter { !it.isMovieLibrary() }
                    .flatMap { section ->
                        runCatching {
                            parseMetadataList(
                                download(
                                    addContainerPaging(
                                        "${server.uri}/library/sections/${section.key}/all?actor=${role.id}",
                                        12
                                    ),
                                    server.accessToken
                                )
                            )
                        }.getOrDefault(emptyList())
                    }
                    .sortedByDescending { it.year }
                    .take(12)
                    .map { metadata -> PersonWork(metadata.title, metadata.year, buildPhotoUrls(server, metadata.thumb)) }
            }.getOrDefault(emptyList())
            // fromLibrary is true only when this fallback actually supplied the credits.
            fromLibrary = credits.isNotEmpty()
        } else {
            fromLibrary = false
        }

        // Look up French Wikipedia when the bio is missing or made mostly of English words.
        val needsFrenchBio = if (!bio.isBlank()) {
            // The bio is lowercased and split on anything outside a-z, the Latin-1 accented range
            // and the apostrophe, and then each word set is counted. Take "He was born in Lyon and
            // is known for": it holds 7 English hits and 0 French ones, so a French bio is sought.
            // A blank bio always triggers the lookup.
            val words = bio.lowercase(Locale.ROOT)
                .split(Regex("[^a-z\u00e0-\u00ff']+"))
                .filter { it.isNotEmpty() }
            val englishWords = words.count {
                it in setOf(
                    "the", "and", "was", "is", "he", "she", "his", "her", "with", "for",
                    "who", "known", "born", "american", "british"
                )
            }
            val frenchWords = words.count {
                it in setOf(
                    "le", "la", "les", "est", "était", "il", "elle", "son", "sa",
                    "avec", "pour", "qui", "connu", "né", "née", "américain", "britannique",
                    "des", "une"
                )
            }
            englishWords >= 2 && englishWords > frenchWords
        } else {
            true
        }

        var originalBio = ""
        var fromWikipedia = false
        if (needsFrenchBio) {
            // Wikipedia is searched by the role's display name, not by the discover slug.
            val personName = role.tag.trim()
            val wikiBio = if (!personName.isBlank()) {
                val wikiClient = httpClient.newBuilder()
                    .connectTimeout(4, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build()
                // The bare name is tried first and then profession-qualified titles, which are the
                // usual forms for disambiguated pages.
                val titleSuffixes = listOf("", " (acteur)", " (actrice)", " (réalisateur)", " (réalisatrice)")
                // These are substrings, so a stem such as "réalisat" covers both réalisateur and
                // réalisatrice, and "chanteu" covers chanteur and chanteuse.
                val professionKeywords = setOf(
                    "acteur", "actrice", "réalisat", "scénarist",
                    "comédien", "chanteu", "producteur", "productrice", "humorist", "mannequin",
                    "doublage", "animateur", "animatrice", "musicien", "compositeur", "personnalité",
                    "cascadeur", "danseu", "auteur", "autrice", "écrivain"
                )
                // firstNotNullOfOrNull stops at the first title that yields a bio. Spaces become
                // underscores, and the "+" that form-style URLEncoder output produces is turned
                // into %20 for the path.
                titleSuffixes.firstNotNullOfOrNull { suffix ->
                    val pageTitle = URLEncoder.encode((personName + suffix).replace(' ', '_'), "UTF-8")
                        .replace("+", "%20")
                    runCatching {
                        val request = Request.Builder().apply {
                            url("https://fr.wikipedia.org/api/rest_v1/page/summary/$pageTitle?redirect=true")
                            get()
                            header("User-Agent", "SoldeFen/1.5.3 (Android TV)")
                            header("Accept", "application/json")
                        }.build()
                        val body = wikiClient.newCall(request).execute().use { response ->
                            if (!response.isSuccessful) {
                                // A non-2xx reply, for example a missing page, gives null, and the
                                // next suffix is then tried.
                                return@runCatching null
                            }
                            response.body?.string().orEmpty()
                        }
                        val summary = json.parseToJsonElement(body).jsonObject
                        // Only "standard" summaries are accepted, so other page types such as
                        // disambiguation pages are skipped.
                        if (summary["type"]?.jsonPrimitive?.contentOrNull != "standard") {
                            return@runCatching null
                        }
                        val description = summary["description"]?.jsonPrimitive?.contentOrNull.orEmpty()
                            .lowercase(Locale.ROOT)
                        val extract = summary["extract"]?.jsonPrimitive?.contentOrNull.orEmpty().trim()
                        // Extracts shorter than 60 characters are treated as too thin to be a
                        // biography.
                        if (extract.length < 60) {
                            return@runCatching null
                        }
                        // The profession check looks only at the description and the first 400
                        // characters of the extract. This keeps a namesake whose page merely
                        // mentions acting further down from matching.
                        val head = extract.take(400).lowercase(Locale.ROOT)
                        if (professionKeywords.any { description.contains(it) || head.contains(it) }) {
                            val wikiTitle = summary["title"]?.jsonPrimitive?.contentOrNull.orEmpty()
                            // The page's own title, after redirects, is used for the longer
                            // article text; when that fetch or trim yields null, the short summary
                            // extract is used instead.
                            fetchExtendedBio(wikiTitle, wikiClient) ?: extract
                        } else {
                            null
                        }
                    }.getOrNull()
                }
            } else {
                null
            }
            // When Wikipedia wins, the discover bio is kept in originalBio, so both versions reach
            // PersonInfo.
            if (wikiBio != null) {
                originalBio = bio.trim()
                fromWikipedia = true
                bio = wikiBio
            }
        }

        return PersonInfo(bio.trim(), credits, fromLibrary, originalBio, fromWikipedia)
    }

    /**
     * The slug is form-encoded, so spaces become "+", and suffix is appended after it. A non-2xx
     * status throws; getPersonDetails catches that.
     */
    fun fetchPeople(
        personSlug: String,
        client: OkHttpClient,
        accountToken: String,
        suffix: String
    ): List<JsonObject> {
        val personRequest = Request.Builder().apply {
            url("https://discover.provider.plex.tv/library/people/${URLEncoder.encode(personSlug, "UTF-8")}$suffix")
            get()
            PlexHeaders.addPlexHeaders(this, clientId, accountToken, clientName)
            header("X-Plex-Language", "fr")
            header("Accept-Language", "fr-FR,fr;q=0.9")
        }.build()

        val body = client.newCall(personRequest).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Plex ${response.code}")
            }
            response.body?.string().orEmpty()
        }
        // A missing MediaContainer or Metadata gives an empty list. A root that is not a JSON
        // object makes jsonObject throw instead.
        val root = json.parseToJsonElement(body).jsonObject["MediaContainer"]?.jsonObject
        return root?.get("Metadata")?.jsonArray?.map { it.jsonObject }.orEmpty()
    }

    /**
     * Tries each known address of a server and returns a copy pointed at the first one that
     * answers its /identity endpoint, or null when none does.
     */
    fun findReachableServer(server: ServerEndpoint): ServerEndpoint? {
        val token = server.accessToken
        // Short timeouts let dead addresses fail fast, because discoverServers probes every server
        // in turn.
        val client = httpClient.newBuilder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build()
        // The primary uri is tried first, then the fallbacks, with duplicates removed.
        val candidates = (listOf(server.uri) + server.fallbackUris).distinct()

        candidates.forEach { base ->
            val reachable = runCatching {
                val request = Request.Builder().apply {
                    url("$base/identity")
                    get()
                    PlexHeaders.addPlexHeaders(this, clientId, token, clientName)
                }.build()
                // Any exception, such as a timeout, a TLS error or an unknown host, counts as
                // unreachable through getOrDefault(false).
                client.newCall(request).execute().use { response -> response.isSuccessful }
            }.getOrDefault(false)

            if (reachable) {
                // The answering address becomes uri and all other candidates become fallbacks.
                // With uri A and fallbacks [B, C], if B answers, the result is uri B with
                // fallbacks [A, C].
                return ServerEndpoint(
                    server.name,
                    server.clientIdentifier,
                    token,
                    base,
                    server.owned,
                    candidates.filterNot { it == base }
                )
            }
        }

        return null
    }

    fun stopTranscode(server: ServerEndpoint, sessionId: String) {
        // A blank session id means there is nothing to stop, so no request is sent.
        if (sessionId.isBlank()) {
            return
        }
        val url = "${server.uri}/video/:/transcode/universal/stop".toHttpUrl().newBuilder()
            .addQueryParameter("session", sessionId)
            .build()
            .toString()
        // Errors are swallowed, so stopping a transcode never throws to the caller.
        runCatching {
            download(url, server.accessToken)
        }
    }

    fun scrobble(server: ServerEndpoint, ratingKey: String, watched: Boolean) {
        val action = if (watched) "scrobble" else "unscrobble"
        val url =
            "${server.uri}/:/$action?identifier=com.plexapp.plugins.library&key=$ratingKey"
        // Unlike stopTranscode, failures here propagate as IOException from download.
        download(url, server.accessToken)
    }

    fun setAudioStream(server: ServerEndpoint, partId: Long, audioStreamId: Int) {
        // Non-positive ids skip the request. The response is closed by use, and its status is not
        // reported to the caller.
        if (partId <= 0L || audioStreamId <= 0) {
            return
        }
        val url = "${server.uri}/library/parts/$partId".toHttpUrl().newBuilder()
            .addQueryParameter("audioStreamID", audioStreamId.toString())
            .addQueryParameter("allParts", "1")
            .build()
            .toString()
        val request = Request.Builder().apply {
            url(url)
            method("PUT", ByteArray(0).toRequestBody(null))
            PlexHeaders.addPlexHeaders(this, clientId, server.accessToken, clientName)
        }.build()
        httpClient.newCall(request).execute().use { }
    }

    fun setSubtitleStream(server: ServerEndpoint, partId: Long, subtitleStreamId: Int): Boolean {
        // Id 0 passes this check and only negative ids are rejected; the return value is the PUT's
        // success status.
        if (partId <= 0L || subtitleStreamId < 0) {
            return false
        }
        val url = "${server.uri}/library/parts/$partId".toHttpUrl().newBuilder()
            .addQueryParameter("subtitleStreamID", subtitleStreamId.toString())
            .addQueryParameter("allParts", "1")
            .build()
            .toString()
        val request = Request.Builder().apply {
            url(url)
            method("PUT", ByteArray(0).toRequestBody(null))
            PlexHeaders.addPlexHeaders(this, clientId, server.accessToken, clientName)
        }.build()
        return httpClient.newCall(request).execute().use { response -> response.isSuccessful }
    }

    /**
     * Fetches the full plain-text article from the MediaWiki query API and trims it to its
     * biography part. Blank names, HTTP failures and parse errors all give null.
     */
    fun fetchExtendedBio(name: String, client: OkHttpClient): String? {
        return runCatching {
            if (name.isBlank()) {
                return@runCatching null
            }
            val url = "https://fr.wikipedia.org/w/api.php".toHttpUrl().newBuilder()
                .addQueryParameter("action", "query")
                .addQueryParameter("prop", "extracts")
                .addQueryParameter("explaintext", "1")
                .addQueryParameter("exsectionformat", "wiki")
                .addQueryParameter("redirects", "1")
                .addQueryParameter("titles", name)
                .addQueryParameter("format", "json")
                .addQueryParameter("formatversion", "2")
                .build()

            val request = Request.Builder().apply {
                url(url)
                get()
                header("User-Agent", "SoldeFen/1.5.3 (Android TV)")
            }.build()
            val text = client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return@runCatching null
                }
                response.body?.string().orEmpty()
            }
            val query = json.parseToJsonElement(text).jsonObject["query"]
            val page = query?.jsonObject?.get("pages")?.jsonArray?.firstOrNull()
            val extract = page?.jsonObject?.get("extract")?.jsonPrimitive?.contentOrNull.orEmpty()
            // A missing extract becomes "", which trimBiographyExtract rejects with null.
            trimBiographyExtract(extract)
        }.getOrNull()
    }

    private fun trimBiographyExtract(extract: String): String? {
        // Lowercased heading titles that mark the end of the prose part of an article.
        val endSection = setOf(
            "filmographie",
            "notes et références",
            "références",
            "notes",
            "liens externes",
            "voir aussi",
            "bibliographie",
            "discographie",
            "distinctions",
            "récompenses",
            "publications",
            "théâtre",
            "cinéma",
            "télévision",
            "doublage",
            "ouvrages",
            "sources",
            "annexes"
        )
        // With exsectionformat=wiki, headings arrive as lines such as "== Filmographie ==", and
        // group 1 captures "Filmographie".
        val headingRegex = Regex("^=+\\s*(.*?)\\s*=+$")
        val usefulLines = mutableListOf<String>()

        // Keep long paragraphs until the first reference-like section heading.
        for (rawLine in extract.lines()) {
            val line = rawLine.trim()
            val heading = headingRegex.find(line)
            if (heading == null) {
                // Non-heading lines shorter than 40 characters, such as blanks and fragments, are
                // dropped.
                if (line.length >= 40) {
                    usefulLines.add(line)
                }
                continue
            }

            val title = heading.groupValues[1].lowercase(Locale.ROOT)
            // A heading that is not in the set is skipped, and scanning goes on into that section.
            if (title in endSection) {
                break
            }
        }

        if (usefulLines.isEmpty()) {
            return null
        }

        val builder = StringBuilder()
        for (line in usefulLines) {
            // The first paragraph is always taken whatever its length. Later ones are added only
            // while the running total stays within 2500, so the joined text reaches at most 2502
            // characters unless that first paragraph is longer.
            if (builder.isNotEmpty() && builder.length + line.length > 2500) {
                break
            }
            if (builder.isNotEmpty()) builder.append("\n\n")
            builder.append(line)
        }
        val text = builder.toString()

        // Reaching the cut below therefore needs a single first paragraph of more than 2600
        // characters.
        if (text.length <= 2600) return if (text.length >= 60) text else null

        val softLimit = 2500
        // The text is cut after the last sentence end within the first 2500 characters when that
        // end lies beyond index 400. For example, a last ". " at 2310 keeps 2311 characters,
        // including the period. Otherwise it is cut hard at 2500.
        val cut = text.take(softLimit).lastIndexOf(". ")
        val safeText = if (cut > 400) text.take(cut + 1) else text.take(softLimit)
        return if (safeText.length >= 60) safeText else null
    }

    /**
     * Absolute URLs on other hosts are returned untouched, so the server token is not sent there.
     * Same-server absolute URLs get the token appended.
     */
    fun buildPhotoUrls(server: ServerEndpoint, rawPath: String?): List<String> {
        if (rawPath.isNullOrBlank()) return emptyList()
        val token = server.accessToken
        if (rawPath.startsWith("http")) {
            if (!belongsToServer(server, rawPath)) {
                return listOf(rawPath)
            }
            val url = rawPath.toHttpUrl().newBuilder()
                .addQueryParameter("X-Plex-Token", token)
                .build()
                .toString()
            return listOf(url)
        }
        val encodedToken = URLEncoder.encode(token, "UTF-8")
        val encodedResource = URLEncoder.encode(rawPath, "UTF-8")
        // For a server path, the first URL asks the server's photo transcoder for a 240x360 image
        // and the second loads the raw path directly, giving the caller two URLs to try in order.
        return listOf(
            "${server.uri}/photo/:/transcode?width=240&height=360&minSize=1&upscale=1&url=$encodedResource&X-Plex-Token=$encodedToken",
            "${server.uri}$rawPath?X-Plex-Token=$encodedToken"
        )
    }

    /**
     * Same as the relative branch of buildPhotoUrls with a chosen size. An absolute rawPath is
     * still passed to the transcoder, and its direct form is left without a token.
     */
    fun buildTranscodedPhotoUrls(server: ServerEndpoint, rawPath: String?, width: Int, height: Int): List<String> {
        if (rawPath.isNullOrBlank()) return emptyList()
        val encodedToken = URLEncoder.encode(server.accessToken, "UTF-8")
        val encodedResource = URLEncoder.encode(rawPath, "UTF-8")
        return listOf(
            "${server.uri}/photo/:/transcode?width=$width&height=$height&minSize=1&upscale=1&url=$encodedResource&X-Plex-Token=$encodedToken",
            if (rawPath.startsWith("http")) rawPath else "${server.uri}$rawPath?X-Plex-Token=$encodedToken"
        )
    }

    fun withToken(server: ServerEndpoint, rawUrl: String?): String? {
        if (rawUrl.isNullOrBlank()) {
            return null
        }
        // URLs for other hosts are returned as they are. Relative paths are joined to uri with any
        // trailing slash trimmed, so "/x" never gives "//x".
        if (rawUrl.startsWith("http") && !belongsToServer(server, rawUrl)) {
            return rawUrl
        }
        val absoluteUrl = if (rawUrl.startsWith("http")) rawUrl else "${server.uri.trimEnd('/')}$rawUrl"
        // The token is joined with "&" when the URL already has a query, and with "?" otherwise.
        val separator = if (absoluteUrl.contains('?')) "&" else "?"
        return "$absoluteUrl${separator}X-Plex-Token=${URLEncoder.encode(server.accessToken, "UTF-8")}"
    }

    private fun belongsToServer(server: ServerEndpoint, url: String): Boolean {
        val target = url.toHttpUrlOrNull() ?: return false
        return (listOf(server.uri) + server.fallbackUris).any { base ->
            val baseUrl = base.toHttpUrlOrNull()
            baseUrl != null && baseUrl.host.equals(target.host, ignoreCase = true) && baseUrl.port == target.port
        }
    }

    /**
     * Paging always starts at item 0. addContainerPaging("u?a=1", 12) gives
     * "u?a=1&X-Plex-Container-Start=0&X-Plex-Container-Size=12".
     */
    fun addContainerPaging(url: String, limit: Int): String {
        val separator = if (url.contains("?")) "&" else "?"
        return "$url${separator}X-Plex-Container-Start=0&X-Plex-Container-Size=$limit"
    }

    fun parseMetadataList(body: String): List<Metadata> {
        // A reply without MediaContainer or Metadata gives an empty list. Malformed JSON throws.
        return json.decodeFromString(Wrapped.serializer(MetadataBox.serializer()), body)
            .MediaContainer
            ?.Metadata
            .orEmpty()
    }

    /**
     * Performs one GET, or an empty-body POST, with the Plex headers and returns the body as UTF-8
     * text. A non-2xx status or a missing body throws IOException.
     */
    fun download(
        url: String,
        token: String,
        language: String? = null,
        headers: Map<String, String> = emptyMap(),
        useRequestBody: Boolean = false
    ): String {
        val request = Request.Builder().apply {
            url(url)
            if (useRequestBody) {
                method("POST", ByteArray(0).toRequestBody(null))
            } else {
                get()
            }
            PlexHeaders.addPlexHeaders(this, clientId, token, clientName)
            if (!language.isNullOrBlank()) {
                header("X-Plex-Language", language)
            }
            // The extra headers are set after the Plex ones, and header() replaces any earlier
            // value with the same name, so the caller can override them.
            headers.forEach { (key, value) ->
                header(key, value)
            }
        }.build()

        // Without a body there is nothing to read, so the status is reported as an error.
        httpClient.newCall(request).execute().use { response ->
            val body = response.body
                ?: throw IOException("Plex ${response.code}")
            // contentLength is -1 when the server does not send a length, and it is passed to the
            // listener as is.
            val contentLength = body.contentLength()

            // Read in chunks so the listener can follow the download progress.
            val source = body.source()
            val output = Buffer()
            var totalRead = 0L

            while (true) {
                // Each read moves at most 8192 bytes into output and returns -1 at the end of the
                // stream.
                val read = source.read(output, 8192L)

                if (read == -1L) {
                    break
                }

                totalRead += read
                // A failing listener is ignored, so a progress callback error cannot abort the
                // download.
                runCatching {
                    progressListener?.invoke(totalRead, contentLength)
                }
            }

            // The body is read completely before the status check, so error replies are still
            // consumed before the exception.
            val payload = output.readUtf8()

            if (!response.isSuccessful) {
                throw IOException("Plex ${response.code}")
            }

            return payload
        }
    }

    companion object {
        fun parseAttributes(raw: String): LinkedHashMap<String, String> {
            // Keys may contain colons. Entities are decoded with &amp; last, so "&amp;lt;" becomes
            // "&lt;" and not "<". A repeated key keeps its first position but takes the last
            // value.
            return Regex("([\\w:]+)=\"([^\"]*)\"")
                .findAll(raw)
                .associateTo(LinkedHashMap()) { match ->
                    // 0 = match entier, 1 = clé, 2 = valeur
                    val key = match.groupValues[1]
                    val value = match.groupValues[2]
                        .replace("&quot;", "\"")
                        .replace("&apos;", "'")
                        .replace("&lt;", "<")
                        .replace("&gt;", ">")
                        .replace("&amp;", "&")
                    key to value
                }
        }

        fun filterServerResources(resources: List<PlexResource>): List<ServerEndpoint> {
            // Keeps resources whose comma-separated provides list contains "server" and that have
            // a token. The sort by owned is stable, so owned servers come first and otherwise keep
            // their order.
            return resources
                .filter { resource ->
                    resource.provides.split(",").any { it.equals("server", ignoreCase = true) }
                }
                .filter { it.accessToken.isNotBlank() }
                .sortedByDescending { it.owned }
                .mapNotNull { resource ->
                    val sortedConnections = resource.connections
                        .filter { it.uri.isNotBlank() }
                        .sortedWith(
                            compareByDescending<PlexConnection> { it.local }
                                .thenByDescending { it.secure }
                        )
                    // Connections with a blank uri are ignored. Local ones rank first, and secure
                    // ones first within each group. The top one becomes uri, and a resource with
                    // none left is dropped.
                    val connection = sortedConnections.firstOrNull()
                        ?: return@mapNotNull null
                    // The remaining connections become fallbacks, with trailing slashes trimmed so
                    // that the URL joins and host comparisons elsewhere line up.
                    val fallbackUris = sortedConnections
                        .drop(1)
                        .map { it.uri.trimEnd('/') }
                        .distinct()
                    // A blank server name is replaced by the fixed label "Serveur".
                    ServerEndpoint(
                        resource.name.ifBlank { "Serveur" },
                        resource.clientIdentifier,
                        resource.accessToken,
                        connection.uri.trimEnd('/'),
                        resource.owned,
                        fallbackUris
                    )
                }
        }
    }
}
