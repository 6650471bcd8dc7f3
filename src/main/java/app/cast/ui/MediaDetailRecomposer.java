/*
 * Restart callback that the Compose runtime calls with a `Composer` to recompose
 * `MediaDetailScreen`. It keeps the screen's arguments from the call that created it and replays
 * them each time. The stored flag words are converted with `updateChangedFlags` before the call.
 * The callback only forwards arguments and decides nothing itself.
 */
package app.cast.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.background.PosterCache;
import app.playback2.PlaybackSettings;
import app.plex.PlexClient;
import app.settings.SeriesChoice;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;


/**
 * Restart callback for the media detail screen. It re-invokes the screen with every argument
 * captured at the first composition.
 */
public final class MediaDetailRecomposer implements Function2 {
    /**
     * All fields are final and set once. Each restart therefore replays the same values, and new
     * arguments arrive only through a new instance.
     */
    public final Metadata metadata;

    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final PlaybackSettings settings;
    public final Function5 onPlay;
    public final Function1 onTrailers;
    public final Function0 onClose;
    public final String footerText;
    public final String trailerUrl;
    public final String themeUrl;
    public final SeriesChoice trackPreference;
    public final float musicVolume;
    public final PosterCache imageLoader;
    public final String language;
    /**
     * `flags` and `changed` are the screen's two changed-flag words as first captured; they are
     * converted again on every `invoke`, never stored converted.
     */
    public final int flags;
    public final int changed;
    public final int changedFlags;



    /**
     * Parameters follow the field order, which is also the screen's argument order, with the
     * composer inserted before the flag words.
     */
    public MediaDetailRecomposer(Metadata metadata, PlexClient client, ServerEndpoint endpoint, PlaybackSettings settings, Function5 onPlay, Function1 onTrailers, Function0 onClose, String footerText, String trailerUrl, String themeUrl, SeriesChoice trackPreference, float musicVolume, PosterCache imageLoader, String language, int flags, int changed, int changedFlags) {

        this.metadata = metadata;

        this.client = client;
        this.endpoint = endpoint;
        this.settings = settings;
        this.onPlay = onPlay;
        this.onTrailers = onTrailers;
        this.onClose = onClose;
        this.footerText = footerText;
        this.trailerUrl = trailerUrl;
        this.themeUrl = themeUrl;
        this.trackPreference = trackPreference;
        this.musicVolume = musicVolume;
        this.imageLoader = imageLoader;
        this.language = language;
        this.flags = flags;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The second argument is never read; only the stored words feed the flags.
        Composer composer = (Composer) p0;
        // Bit 0 is forced on in the first flag word before conversion. The second word is
        // converted as it is, and changedFlags is passed unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Unlike the first word, no bit is set on this one before conversion.
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed);

        // Arguments must follow MediaDetailScreen's parameter order.
        CardComposables.MediaDetailScreen(
            metadata, client,
            endpoint,
            settings, onPlay, onTrailers,
            onClose, footerText, trailerUrl, themeUrl,
            trackPreference, musicVolume, imageLoader, language, composer,
            updateChangedFlags, updateChangedFlags2,
            changedFlags);

        // `Function2` needs an `Object` result, so `Unit` stands for "no value".
        return Unit.INSTANCE;
    }
}
