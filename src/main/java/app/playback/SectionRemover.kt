/*
 * Callback run after the server answers a request about one title. On success, it removes that
 * title by ratingKey from three specific shelves and replaces the sections state with the rebuilt
 * list. On failure, it only sets an error message.
 */
package app.playback

import app.background.Shelf

class SectionRemover(
    private val success: kotlin.Boolean,
    private val sectionsState: androidx.compose.runtime.MutableState<Any?>,
    private val removedItem: tv.soldefen.plex.model.Metadata,
    private val errorState: androidx.compose.runtime.MutableState<Any?>
) : kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
        if (success) {
            val updatedSections = sectionsState.value as List<Shelf>
            // Only shelves whose title matches one of the three names are rebuilt. Every other
            // shelf is kept as the same instance, and shelf order is unchanged.
            sectionsState.value = updatedSections.map { shelf ->
                if (shelf.title == "Continuer à regarder" || shelf.title == "Regarder à nouveau" || shelf.title == "Les plus regardés") {
                    Shelf(
                        title = shelf.title,
                        items = shelf.items.filter { item -> item.ratingKey != removedItem.ratingKey }
                    )
                } else {
                    shelf
                }
            }
        } else {
            errorState.value = "Le serveur n'a pas pu mettre à jour ce titre"
        }
        return kotlin.Unit
    }
}
