package app.cast.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import app.background.PosterCache
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.RoleItem
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.AppColors
import ui.theme.ThemedButtonStyles

object CardComposables {

	// ========================================================
	//  Dessin - card ruban
	// ========================================================

	@Composable
	fun drawRoleItem(item: RoleItem, size: Int, posters: PosterCache, listProvider: (String) -> List<String>, focused: Boolean) {
		// The cache key mixes the role id with a hash of its tag.
		val bitmap = loadBitmap(posters, "role-" + item.id + "-" + item.tag.hashCode(), item.thumb, listProvider(item.thumb))
		Box(
			modifier = Modifier.size(size.dp).clip(AvatarShape).background(AppColors.surface),
			contentAlignment = Alignment.Center
		) {
			if (bitmap != null) {
				Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
			} else {
				// Initiales
				val parts = item.tag.split(' ', '-')
				// Splitting on spaces and hyphens can leave empty pieces, so blanks are skipped.
				// For example, "Jean-Luc Picard" gives "JL".
				var words = mutableListOf<String>()
				for (part in parts) {
					if (!part.isBlank()) {
						words.add(part)
					}
				}
				val initials = words.take(2).joinToString("") { it.take(1).uppercase() }
				// "?" covers a tag with no usable words.
				val display = if (initials.isBlank()) "?" else initials
				// Font scales with the avatar, so size 120 gives 40sp.
				Text(text = display, color = AppColors.accent, fontSize = (size / 3).sp, fontWeight = FontWeight.Bold)
			}
			if (focused) {
				// Drawn last so the focus border sits above the image or initials.
				Box(modifier = Modifier.fillMaxSize().border(4.dp, AppColors.focusBorder, AvatarShape))
			}
		}
	}

	@Composable
	fun drawPoster(posters: PosterCache, key: String, path: String, list: List<String>?, modifier: Modifier) {
		// Keyed on key and path so a new image restarts from the cache. A blank path stays null
		// and is never fetched.
		val bitmap = remember(key, path) {
			mutableStateOf<Bitmap?>(if (path.isBlank()) null else posters.getCached(key, path))
		}
		// Chargement en arrière-plan si l'image n'est pas en cache
		LaunchedEffect(key, path) {
			// Only a cache miss triggers a fetch. A non-null cached bitmap is shown directly.
			if (bitmap.value == null && !path.isBlank()) {
				bitmap.value = posters.fetch(key, path, list)
			}
		}
		Box(modifier = modifier.background(Color(0xFF2A333C))) {
			val value = bitmap.value
			if (value != null) {
				Image(value.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
			}
		}
	}

	@Composable
	fun drawToggleButton(onClick: () -> Unit) {
		var isActive by remember { mutableStateOf(false) }
		val bg = if (isActive) AppColors.accent else Color(0xFF2A333C)
		val textColor = if (isActive) AppColors.onAccent else AppColors.text
		Box(
			modifier = ThemedButtonStyles.buttonStyle(
				Modifier
					.onFocusChanged { isActive = it.isFocused }
					.onKeyEvent { event ->
						if (event.type == KeyEventType.KeyUp && (event.key == Key.Enter || event.key == Key.DirectionCenter)) {
							onClick()
							true
						} else {
							false
						}
					}
					.focusable(),
				bg,
				isActive
			).padding(horizontal = 12.dp, vertical = 8.dp),
			contentAlignment = Alignment.Center
		) {
			Canvas(modifier = Modifier.size(22.dp)) {
				drawCircle(textColor)
			}
			if (isActive) {
				// The 8dp gap is converted to pixels for the popup position provider.
				val offset = with(LocalDensity.current) { 8.dp.roundToPx() }
				Popup(popupPositionProvider = AnchoredPopupPosition(offset, 0)) {
					// Shown only while the button has focus.
					Box(modifier = Modifier.size(8.dp).background(AppColors.accent))
				}
			}
		}
	}

	// ========================================================
	//  Dessin - carte episode
	// ========================================================

	@Composable
	fun drawEpisodeCard(
		ep: Metadata,
		client: PlexClient,
		endpoint: ServerEndpoint,
		posters: PosterCache,
		focusRequester: FocusRequester?,
		onClick: () -> Unit,
		onToggleWatched: (Boolean) -> Unit
	) {
		var isFocused by remember { mutableStateOf(false) }
		// Keyed on ratingKey so a new item reseeds from viewedLeafCount. A long-press toggle
		// overwrites it locally, so the badges change at once without new metadata.
		var currentOffset by remember(ep.ratingKey) { mutableStateOf(ep.viewedLeafCount) }
		var longPressed by remember { mutableStateOf(false) }

		// Leaves still unwatched, clamped at zero. For example, leafCount 10 and currentOffset 3
		// gives 7, and currentOffset 12 gives 0.
		val remainMs = Math.max(ep.leafCount - currentOffset, 0)
		val isWatchedFully = ep.leafCount > 0 && currentOffset >= ep.leafCount
		val hasProgress = ep.leafCount > 0 && currentOffset > 0

		// Index 0 or below falls back to the title, then to "Spéciaux" when the title is blank.
		val season = if (ep.index > 0) "Saison " + ep.index else ep.title.ifBlank { "Sp\u00e9ciaux" }
		Column(
			modifier = Modifier.width(100.dp)
				.then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
				.onFocusChanged { isFocused = it.isFocused }
				// Appui court : ouverture ; appui long : bascule vu / non vu
				.onKeyEvent { event ->
					if (event.key != Key.Enter && event.key != Key.DirectionCenter) return@onKeyEvent false
					if (event.type == KeyEventType.KeyDown) {
						// A non-zero repeat count means the key is being held long enough to
						// auto-repeat. That marks a long press, and the action waits for KeyUp.
						if (event.nativeKeyEvent.repeatCount > 0) {
							longPressed = true
						}
					} else if (event.type == KeyEventType.KeyUp) {
						if (longPressed) {
							longPressed = false
							// Marks watched when anything remains. Otherwise, including when
							// leafCount is 0, it resets the count to zero and reports unwatched.
							val markWatched = remainMs > 0
							currentOffset = if (markWatched) ep.leafCount else 0
							onToggleWatched(markWatched)
						} else {
							onClick()
						}
					}
					// Both KeyDown and KeyUp of Enter or centre are consumed, so no other handler
					// sees them.
					true
				}
				.focusable()
		) {
			Box(modifier = Modifier.size(100.dp, 150.dp).clip(RoundedCornerShape(4.dp))) {
				val urls = client.buildPhotoUrls(endpoint, ep.thumb)

				drawPoster(posters, ep.ratingKey, ep.thumb, urls, Modifier.fillMaxSize())

				// This badge and the check mark share TopEnd but never show together. One needs
				// remainMs > 0, the other currentOffset >= leafCount.
				if (hasProgress && remainMs > 0) {
					Text(
						text = "Reste " + remainMs,
						modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
							.background(AppColors.badgeBackground.copy(alpha = 0.9f), RoundedCornerShape(4.dp))
							.padding(horizontal = 5.dp, vertical = 0.dp),
						color = AppColors.onAccent,
						fontSize = 11.sp,
						fontWeight = FontWeight.SemiBold,
						lineHeight = 12.sp
					)
				}
				if (isWatchedFully) {
					Text(
						text = "✓",
						modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
							.background(AppColors.accent.copy(alpha = 0.9f), RoundedCornerShape(50))
							.padding(horizontal = 6.dp),
						color = AppColors.onAccent,
						fontSize = 12.sp,
						fontWeight = FontWeight.Bold,
						lineHeight = 14.sp
					)
				}
				if (isFocused) {
					Box(modifier = Modifier.fillMaxSize().border(3.dp, AppColors.focusBorder, RoundedCornerShape(4.dp)))
				}
			}
			// Numéro saison + épisodes
			Text(
				text = season,
				modifier = Modifier.padding(top = 4.dp),
				color = if (isFocused) AppColors.accent else AppColors.text,
				fontSize = 13.sp,
				fontWeight = FontWeight.SemiBold,
				lineHeight = 15.sp,
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)
			if (ep.leafCount > 0) {
				val epText = if (ep.leafCount == 1) "1 épisode" else ep.leafCount.toString() + " épisodes"
				Text(text = epText, color = Color(0xFF9AA3AD), fontSize = 11.sp, lineHeight = 13.sp, maxLines = 1)
			}
		}
	}
}
