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
public final class PlayerScreenRenderer implements Function2 {
    public final Metadata metadata;

    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    public final PlaybackSettings settings;
    public final Function5 onAction;
    public final Function1 onValue;
    public final Function0 onProvide;
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final SeriesChoice mode;
    public final float scale;
    public final PosterCache controller;
    public final String sectionTitle;
    public final int flags;
    public final int changed;
    public final int changedFlags;



    public PlayerScreenRenderer(Metadata metadata, PlexClient plexClient, ServerEndpoint serverEndpoint, PlaybackSettings playbackSettings, Function5 fiveArgCallback, Function1 oneArgFunction, Function0 zeroArgAction, String str, String str2, String str3, SeriesChoice seriesChoice, float f, PosterCache posterController, String str4, int i, int i2, int i3) {

        this.metadata = metadata;

        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.settings = playbackSettings;
        this.onAction = fiveArgCallback;
        this.onValue = oneArgFunction;
        this.onProvide = zeroArgAction;
        this.title = str;
        this.subtitle = str2;
        this.imageUrl = str3;
        this.mode = seriesChoice;
        this.scale = f;
        this.controller = posterController;
        this.sectionTitle = str4;
        this.flags = i;
        this.changed = i2;
        this.changedFlags = i3;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        // Bit 0 is forced on in the first flag word before conversion. The second word is
        // converted as it is, and changedFlags is passed unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed);
        Metadata metadata = this.metadata;
        ServerEndpoint serverEndpoint = this.endpoint;
        String str = this.sectionTitle;
        int i = this.changedFlags;

        // Arguments must follow MediaDetailScreen's parameter order. repo, settings, the callbacks
        // and the texts come straight from the fields.
        CardComposables.MediaDetailScreen(
            metadata, repo,
            serverEndpoint,
            settings, onAction, onValue,
            onProvide, title, subtitle, imageUrl,
            mode, scale, controller, str, composer,
            updateChangedFlags, updateChangedFlags2,
            i);

        return Unit.INSTANCE;
    }
}
