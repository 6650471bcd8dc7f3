/*
 * Renders a remote-driven search screen: an on-screen keyboard builds a query, and matching
 * catalog titles appear in a poster grid beside it. SearchBody keeps the query as remembered
 * state, and each key press edits it, which triggers recomposition. On each composition the match
 * list is rebuilt from scratch: the query and every title pass through normalize, and the matches
 * are ranked, sorted and cut to 120. Focus goes to the first key once, when the body enters
 * composition, and a poster's click hands its movie to onOpen.
 */
@file:JvmName("SearchScreen")

package app.background

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.Normalizer
import java.util.Locale
import tv.soldefen.plex.model.Metadata
import ui.theme.AppColors
import app.ui.support.MathUtils

/**
 * Each string is one keyboard row, and each character becomes its own 34 dp key, so every row has
 * nine keys.
 */
val keyboardRows = listOf("ABCDEFGHI", "JKLMNOPQR", "STUVWXYZ0", "123456789")

/**
 * A focusable text key that runs onClick on key-down of Enter or D-pad center. The optional
 * requester is attached only when given, so the caller can move focus to one chosen key.
 */
@Composable
@JvmName("KeyButton")
fun KeyButton(
    text: String,
    width: Dp,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // Per-key state set by onFocusChanged; it switches the border, fill and text colors together.
    var focused by remember { mutableStateOf(false) }
    Text(
        text,
        modifier = Modifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { event ->
                // Enter / D-pad center activates the key
                if (event.type == KeyEventType.KeyDown && (event.key == Key.Enter || event.key == Key.DirectionCenter)) {
                    onClick()
                    // Returning true consumes the activation key.
                    true
                } else {
                    // Other keys, such as the D-pad arrows, are not consumed, so they stay free to
                    // move focus between keys.
                    false
                }
            }
            .focusable(true, null)
            .size(width, 34.dp)
            .border(2.dp, if (focused) Color(0xFFE8C07A) else Color.Transparent, RoundedCornerShape(6.dp))
            .background(if (focused) AppColors.focus else Color(0xFF2A333C), RoundedCornerShape(6.dp))
            .padding(top = 6.dp),
        color = if (focused) AppColors.onAccent else AppColors.textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        maxLines = 1,
    )
}

@Composable
fun SearchBody(
    movies: List<Metadata>?,
    thumb: (Metadata) -> String?,
    posters: PosterCache,
    onOpen: (Metadata) -> Unit,
) {
    var query by remember { mutableStateOf("") }
    val firstKeyRequester = remember { FocusRequester() }

    LaunchedEffect(Unit) {
        firstKeyRequester.requestFocus()
    }

    // Not remembered, so it is recomputed on every recomposition; it stays empty while the catalog
    // is null or the query is too short.
    var matches = emptyList<Metadata>()
    if (movies != null) {
        val normalizedQuery = normalize(query).trim()
        // The length is counted after normalizing and trimming, so "  ab " counts as 2 and yields
        // no search.
        if (normalizedQuery.length >= 3) {
            // Splits on runs of whitespace, so "star  wars" gives ["star", "wars"]. These terms
            // feed only rank 3.
            val terms = normalizedQuery.split(Regex("\\s+")).filter { it.isNotEmpty() }
            matches = movies.mapNotNull { movie ->
                val title = normalize(movie.title)
                // Lower rank sorts first: title prefix, word prefix, substring, every term contained
                val rank = when {
                    title.startsWith(normalizedQuery) -> 0
                    // Titles are split on non-alphanumerics, so for "the matrix" the query "mat"
                    // matches the word "matrix" and gets rank 1. A query that contains a space can
                    // never match a single word here.
                    title.split(Regex("[^a-z0-9]+")).any { it.startsWith(normalizedQuery) } -> 1
                    title.contains(normalizedQuery) -> 2
                    // Only multi-word queries reach this rank. For example, "wars star" matches
                    // "star wars" because each term appears somewhere in the title.
                    terms.size > 1 && terms.all { title.contains(it) } -> 3
                    else -> return@mapNotNull null
                }
                // Titles that match none of the cases were already dropped by mapNotNull. The rest
                // are sorted by rank, ties are broken by the raw title's natural string order, and
                // only the first 120 are kept.
                rank to movie
            }.sortedWith(compareBy<Pair<Int, Metadata>>({ it.first }, { it.second.title })).map { it.second }.take(120)
        }
    }

    val trimmed = normalize(query).trim()
    // Order matters here: "Aucun résultat." appears only after a search has actually run on a
    // loaded catalog with at least 3 normalized characters.
    val status = when {
        movies == null -> "Chargement du catalogue…"
        trimmed.length < 3 -> "Tapez au moins 3 lettres."
        matches.isEmpty() -> "Aucun résultat."
        matches.size == 1 -> "1 résultat"
        else -> "${matches.size} résultats"
    }

    Row(
        Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.width(338.dp)) {
            Text("Recherche", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Box(
                Modifier
                    .padding(top = 8.dp, bottom = 10.dp)
                    .fillMaxWidth()
                    .background(Color(0xFF2A333C), RoundedCornerShape(6.dp))
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The test uses the raw query, so a query made only of spaces shows those spaces
                // instead of the placeholder.
                if (query.isEmpty()) {
                    Text("Titre ou partie du titre", color = Color(0xFF6F7A86), fontSize = 16.sp)
                } else {
                    Text(query, color = AppColors.textPrimary, fontSize = 18.sp, maxLines = 1)
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                keyboardRows.forEachIndexed { rowIndex, row ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        row.forEachIndexed { keyIndex, ch ->
                            KeyButton(
                                text = ch.toString(),
                                width = 34.dp,
                                focusRequester = if (rowIndex == 0 && keyIndex == 0) firstKeyRequester else null,
                                onClick = { query += ch },
                            )
                        }
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    KeyButton("Espace", 108.dp) { query += " " }
                    // dropLast on an empty string returns an empty string, so pressing this key
                    // with an empty query leaves it unchanged.
                    KeyButton("Effacer", 96.dp) { query = query.dropLast(1) }
                    KeyButton("Tout", 68.dp) { query = "" }
                }
            }
        }

        Column(Modifier.weight(1f)) {
            Text(status, color = Color(0xFF9AA3AD), fontSize = 13.sp)

            // The column count adapts to the available width, with each column at least 120 dp
            // wide.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(120.dp),
                modifier = Modifier.fillMaxSize().padding(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(matches) { movie ->
                    PosterTile(
                        movie = movie,
                        coverUrl = thumb(movie),
                        thumb = posters::getCachedBitmap,
                        width = MathUtils.PosterWPx.toDp(CinemaDensity),
                        height = MathUtils.PosterHPx.toDp(CinemaDensity),
                        showLabel = true,
                        onClick = { onOpen(movie) },
                    )
                }
            }
        }
    }
}

/**
 * NFD splits an accented letter into its base letter plus combining marks, and removing \p{Mn}
 * drops those marks, so "Élan" becomes "elan". Lowercasing with Locale.ROOT keeps the result the
 * same whatever the device locale. Letters with no decomposition, such as "ø", pass through
 * unchanged.
 */
fun normalize(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "")
        .lowercase(Locale.ROOT)
