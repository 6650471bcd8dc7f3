/*
 * Handles track-selection actions for the item playing in an mpv view. Each call takes the item
 * index from mpv's playlist-pos property, falling back to a remembered index, and looks the item
 * up in the list. Variants 0 and 2 work out which row to preselect, hide the controls and raise
 * two dialog flags. Variant 1 works out the next subtitle position, hands it to
 * TrackHelper.selectSubtitle and shows the controls again. Items that are not features, or have no
 * subtitles or audio tracks, set a message instead.
 */
package app.playback3;

import app.media.ClipKind;
import io.github.solrivo.libmpvkt.Mpv;
import io.github.solrivo.libmpvkt.MpvProperties;
import io.github.solrivo.libmpvkt.MpvResult;
import io.github.solrivo.libmpvkt.MpvResultKt;
import io.github.solrivo.libmpvkt.view.MpvView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Opens the subtitle (variant 0) or audio (variant 2) selection for the current item,
 * or steps to the next subtitle (variant 1).
 * The fields are shared by the variants: variant 1 keeps the mpv view in controlsVisible,
 * the message state in mpvView, the coroutine scope in dialogVisible, the selection
 * callback in dialogOpen and the controls state and its counter in message and selectedIndex.
 */
public final class TrackSelectionAction implements kotlin.jvm.functions.Function0 {
    /**
     * Fixed by the constructor used and chooses the branch in invoke().
     */
    public final int variant;
    /**
     * Items indexed by playlist position; getOrNull turns a negative or too-large index into null
     * instead of throwing.
     */
    public final List<ClipPlay> tracks;
    /**
     * In variants 0 and 2 it is set to false when a dialog opens, which hides the controls.
     */
    public final androidx.compose.runtime.MutableState controlsVisible;
    /**
     * In variants 0 and 2 it is read to reach the mpv instance; a null view makes the lookup use
     * currentIndex.
     */
    public final androidx.compose.runtime.MutableState mpvView;
    /**
     * Fallback index, used whenever mpv's playlist position can't be read.
     */
    public final androidx.compose.runtime.MutableIntState currentIndex;
    /**
     * In variants 0 and 2 it receives the text shown when there is nothing to pick.
     */
    public final androidx.compose.runtime.MutableState message;
    /**
     * Maps an item index to a remembered track choice; in variant 2 the value is an Integer audio
     * track id.
     */
    public final Map selections;
    /**
     * In variants 0 and 2 it receives the dialog row to preselect.
     */
    public final androidx.compose.runtime.MutableIntState selectedIndex;
    /**
     * Both of these fields are typed Object because variant 1 keeps a CoroutineScope and a
     * Function3 in them; variants 0 and 2 cast them back to MutableState.
     */
    public final Object dialogVisible;
    public final Object dialogOpen;

    /**
     * Variant 2, the audio picker. selections must be a androidx.compose.runtime.snapshots.SnapshotStateMap because a() casts it back to read
     * the stored audio id.
     */
    public TrackSelectionAction(List list, androidx.compose.runtime.snapshots.SnapshotStateMap selections, androidx.compose.runtime.MutableState controlsVisible, androidx.compose.runtime.MutableState mpvView, androidx.compose.runtime.MutableIntState currentIndex, androidx.compose.runtime.MutableState message, androidx.compose.runtime.MutableIntState selectedIndex, androidx.compose.runtime.MutableState dialogVisible, androidx.compose.runtime.MutableState dialogOpen) {
        // No argument carries the variant; the constructor chosen fixes it.
        this.variant = 2;
        this.tracks = list;
        this.selections = selections;
        this.controlsVisible = controlsVisible;
        this.mpvView = mpvView;
        this.currentIndex = currentIndex;
        this.message = message;
        this.selectedIndex = selectedIndex;
        this.dialogVisible = dialogVisible;
        this.dialogOpen = dialogOpen;
    }

    /**
     * Variant 1 has its own parameter order, and each parameter is stored in a field named for the
     * dialog variants, so invoke() reads these values under those names.
     */
    public TrackSelectionAction(List list, androidx.compose.runtime.MutableState mpvViewState, androidx.compose.runtime.MutableIntState currentIndex, androidx.compose.runtime.MutableState messageState, Map selections, kotlinx.coroutines.CoroutineScope coroutineScope, kotlin.jvm.functions.Function3 onSelect, androidx.compose.runtime.MutableState controlsState, androidx.compose.runtime.MutableIntState controlsCounter) {
        this.variant = 1;
        this.tracks = list;
        this.controlsVisible = mpvViewState;
        this.currentIndex = currentIndex;
        this.mpvView = messageState;
        this.selections = selections;
        this.dialogVisible = coroutineScope;
        this.dialogOpen = onSelect;
        this.message = controlsState;
        this.selectedIndex = controlsCounter;
    }

    /**
     * Variant 0, the subtitle picker; here selections is only passed on to
     * TrackHelper.findTrackPosition, so a plain Map is enough.
     */
    public TrackSelectionAction(List list, androidx.compose.runtime.MutableState controlsVisible, androidx.compose.runtime.MutableState mpvView, androidx.compose.runtime.MutableIntState currentIndex, androidx.compose.runtime.MutableState message, Map selections, androidx.compose.runtime.MutableIntState selectedIndex, androidx.compose.runtime.MutableState dialogVisible, androidx.compose.runtime.MutableState dialogOpen) {
        this.variant = 0;
        this.tracks = list;
        this.controlsVisible = controlsVisible;
        this.mpvView = mpvView;
        this.currentIndex = currentIndex;
        this.message = message;
        this.selections = selections;
        this.selectedIndex = selectedIndex;
        this.dialogVisible = dialogVisible;
        this.dialogOpen = dialogOpen;
    }

    /**
     * The item index is read again on every call, so each press acts on the item playing now, not
     * the one playing when the action was built.
     */
    @Override
    public final Object invoke() {
        // All three branches resolve the item index the same way and always return kotlin.Unit.INSTANCE.
        switch (this.variant) {
            case 0: {
                MpvView view = (MpvView) this.mpvView.getValue();
                Mpv mpv;
                MpvResult mpvResult;
                Long playlistPos;
                // Any null in the chain (view, its Mpv, the property result or the unwrapped
                // value) falls through to the remembered index.
                int index;
                // prefer mpv's playlist position, else the remembered index
                if (view != null && (mpv = view.getMpv()) != null
                        && (mpvResult = mpv.get(MpvProperties.INSTANCE.getPlaylistPos())) != null
                        && (playlistPos = (Long) MpvResultKt.getOrNull(mpvResult)) != null) {
                    // The Long position is narrowed to int; a negative value or one past the list
                    // end makes getOrNull below return null, and the call then ends without a
                    // message.
                    index = (int) playlistPos.longValue();
                } else {
                    index = this.currentIndex.getIntValue();
                }
                ClipPlay clip = (ClipPlay) kotlin.collections.CollectionsKt.getOrNull(this.tracks, index);
                if (clip != null) {
                    if (clip.getKind() == ClipKind.FEATURE && !clip.getSubs().isEmpty()) {
                        // findTrackPosition takes the stored selections, the index and the item,
                        // and returns the subtitle slot the dialog should preselect.
                        int slot = TrackHelper.findTrackPosition(this.selections, index, clip);
                        this.selectedIndex.setIntValue(slot);
                        // Controls are hidden first; then both dialog flags are set true through
                        // casts of the Object fields.
                        this.controlsVisible.setValue(Boolean.FALSE);
                        ((androidx.compose.runtime.MutableState) this.dialogVisible).setValue(Boolean.TRUE);
                        ((androidx.compose.runtime.MutableState) this.dialogOpen).setValue(Boolean.TRUE);
                    } else {
                        // Non-feature items and features without subtitles both end up here.
                        this.message.setValue("Aucun sous-titre à choisir");
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                // In this variant controlsVisible holds the mpv view state; it is read for the
                // index and also passed on to selectSubtitle.
                androidx.compose.runtime.MutableState mpvViewState = this.controlsVisible;
                MpvView view = (MpvView) mpvViewState.getValue();
                Mpv mpv;
                MpvResult mpvResult;
                Long playlistPos;
                int index;
                if (view != null && (mpv = view.getMpv()) != null
                        && (mpvResult = mpv.get(MpvProperties.INSTANCE.getPlaylistPos())) != null
                        && (playlistPos = (Long) MpvResultKt.getOrNull(mpvResult)) != null) {
                    index = (int) playlistPos.longValue();
                } else {
                    index = this.currentIndex.getIntValue();
                }
                List tracks = this.tracks;
                ClipPlay clip = (ClipPlay) kotlin.collections.CollectionsKt.getOrNull(tracks, index);
                if (clip != null) {
                    // In this variant mpvView holds the message state.
                    androidx.compose.runtime.MutableState messageState = this.mpvView;
                    if (clip.getKind() == ClipKind.FEATURE) {
                        List subs = clip.getSubs();
                        if (!subs.isEmpty()) {
                            Map selections = this.selections;
                            // step to the next of subs.size() + 1 positions, wrapping around
                            int next = (TrackHelper.findTrackPosition(selections, index, clip) + 1) % (subs.size() + 1);
                            // There are subs.size() + 1 positions, one more than the subtitle
                            // count. For example, with 2 subtitles and a current position of 2,
                            // next is (2 + 1) % 3 = 0, which wraps to the start.
                            TrackHelper.selectSubtitle(tracks, selections, (kotlinx.coroutines.CoroutineScope) this.dialogVisible, mpvViewState, messageState, (kotlin.jvm.functions.Function3) this.dialogOpen, next);
                        } else {
                            // A feature with an empty subtitle list gets this message.
                            messageState.setValue("Aucun sous-titre disponible");
                        }
                    } else {
                        // Non-feature items get the same message as features without subtitles.
                        messageState.setValue("Aucun sous-titre disponible");
                    }
                }
                // Runs after every outcome, including a missing item, so the controls reappear on
                // each press.
                PlayerUiKt.showControls(this.message, this.selectedIndex);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                MpvView view = (MpvView) this.mpvView.getValue();
                Mpv mpv;
                MpvResult mpvResult;
                Long playlistPos;
                int index;
                if (view != null && (mpv = view.getMpv()) != null
                        && (mpvResult = mpv.get(MpvProperties.INSTANCE.getPlaylistPos())) != null
                        && (playlistPos = (Long) MpvResultKt.getOrNull(mpvResult)) != null) {
                    index = (int) playlistPos.longValue();
                } else {
                    index = this.currentIndex.getIntValue();
                }
                ClipPlay clip = (ClipPlay) kotlin.collections.CollectionsKt.getOrNull(this.tracks, index);
                if (clip != null) {
                    if (clip.getKind() == ClipKind.FEATURE) {
                        List audios = clip.getAudios();
                        if (!audios.isEmpty()) {
                            // The remembered audio id for this item, keyed by its index; it is
                            // null when none has been stored.
                            Integer audioId = (Integer) ((androidx.compose.runtime.snapshots.SnapshotStateMap) this.selections).get(Integer.valueOf(index));
                            if (audioId == null) {
                                // fall back to the first audio track flagged as current
                                Iterator it = audios.iterator();
                                Object next;
                                do {
                                    if (!it.hasNext()) {
                                        next = null;
                                        break;
                                    }
                                    next = it.next();
                                } while (!((AudioChoice) next).getCurrent());
                                // audioTrack is null when no track is flagged current, which
                                // leaves audioId null.
                                AudioChoice audioTrack = (AudioChoice) next;
                                audioId = audioTrack != null ? Integer.valueOf(audioTrack.getId()) : null;
                            }
                            // Finds the list position of the track whose id equals audioId;
                            // position ends at -1 when audioId is null or matches no track.
                            Iterator it2 = audios.iterator();
                            int position = 0;
                            while (true) {
                                if (!it2.hasNext()) {
                                    position = -1;
                                    break;
                                }
                                int id = ((AudioChoice) it2.next()).getId();
                                if (audioId != null && id == audioId.intValue()) {
                                    break;
                                }
                                position++;
                            }
                            // For example, with ids 3, 5 and 8 and an audioId of 5, the loop stops
                            // at position 1. With an audioId of 9 or null it ends at -1, and row 0
                            // is preselected.
                            int selected = position >= 0 ? position : 0;
                            this.selectedIndex.setIntValue(selected);
                            // Same order as variant 0: preselect the row, hide the controls, then
                            // raise both dialog flags.
                            this.controlsVisible.setValue(Boolean.FALSE);
                            ((androidx.compose.runtime.MutableState) this.dialogVisible).setValue(Boolean.TRUE);
                            ((androidx.compose.runtime.MutableState) this.dialogOpen).setValue(Boolean.TRUE);
                        } else {
                            this.message.setValue("Aucune piste audio à choisir");
                        }
                    } else {
                        // Non-feature items get the same message as features with no audio tracks.
                        this.message.setValue("Aucune piste audio à choisir");
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
