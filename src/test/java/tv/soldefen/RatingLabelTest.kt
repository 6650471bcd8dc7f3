package tv.soldefen

import app.cast.ui.getImdbRatingLabel
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.soldefen.plex.model.Metadata

/** The rating badge of the detail and series screens: only an IMDb rating goes under the IMDb name. */
class RatingLabelTest {
    @Test
    fun aRatingFromAnotherSourceIsNotShownAsIMDb() {
        assertEquals("IMDb —", Metadata(rating = 7.2f, ratingImage = "rottentomatoes://image.rating.ripe").getImdbRatingLabel())
        assertEquals("IMDb 7.2", Metadata(rating = 7.2f, ratingImage = "imdb://image.rating").getImdbRatingLabel())
    }
}
