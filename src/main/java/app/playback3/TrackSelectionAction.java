package app.playback3;

import app.model.TrackType2;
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
public final class TrackSelectionAction implements M3.a_2 {
    /**
     * Picks the branch in a(). Each constructor fixes it, and the meaning of the shared fields
     * depends on it.
     */
    public final int variant;
    public final List<Track> tracks;
    public final a0.Z_2 controlsVisible;
    public final a0.Z_2 mpvView;
    public final a0.e0_2 currentIndex;
    public final a0.Z_2 message;
    public final Map selections;
    public final a0.e0_2 selectedIndex;
    public final Object dialogVisible;
    public final Object dialogOpen;

    /**
     * Variant 2, the audio picker. selections must be a k0.s_2 because a() casts it back to read
     * the stored audio id.
     */
    public TrackSelectionAction(List list, k0.s_2 selections, a0.Z_2 controlsVisible, a0.Z_2 mpvView, a0.e0_2 currentIndex, a0.Z_2 message, a0.e0_2 selectedIndex, a0.Z_2 dialogVisible, a0.Z_2 dialogOpen) {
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
     * Variant 1, the subtitle step. The arguments go into fields named for the other variants. The
     * scope and callback are stored as Object and cast back in a().
     */
    public TrackSelectionAction(List list, a0.Z_2 mpvViewState, a0.e0_2 currentIndex, a0.Z_2 messageState, Map selections, X3.u_2 coroutineScope, M3.f_2 onSelect, a0.Z_2 controlsState, a0.e0_2 controlsCounter) {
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
     * Variant 0, the subtitle picker. Same argument order as variant 2, except that selections is
     * a plain Map.
     */
    public TrackSelectionAction(List list, a0.Z_2 controlsVisible, a0.Z_2 mpvView, a0.e0_2 currentIndex, a0.Z_2 message, Map selections, a0.e0_2 selectedIndex, a0.Z_2 dialogVisible, a0.Z_2 dialogOpen) {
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

    @Override
    public final Object a() {
        // All three branches resolve the item index the same way and always return y3.x_2.a.
        switch (this.variant) {
            case 0: {
                MpvView view = (MpvView) this.mpvView.getValue();
                Mpv mpv;
                MpvResult mpvResult;
                Long lOrNull;
                int taskIndex;
                // prefer mpv's playlist position, else the remembered index
                if (view != null && (mpv = view.getMpv()) != null
                        && (mpvResult = mpv.get(MpvProperties.INSTANCE.getPlaylistPos())) != null
                        && (lOrNull = (Long) MpvResultKt.getOrNull(mpvResult)) != null) {
                    // mpv reports the position as a Long. It is narrowed to int to index the track
                    // list.
                    taskIndex = (int) lOrNull.longValue();
                } else {
                    taskIndex = this.currentIndex.j();
                }
                Track trackE = (Track) z3.l_2.E(taskIndex, this.tracks);
                // With no item at that index, no state changes and no message is set.
                if (trackE != null) {
                    if (trackE.kind == TrackType2.FEATURE && !trackE.subs.isEmpty()) {
                        int iFindTrackPosition = TrackHelper.findTrackPosition(this.selections, taskIndex, trackE);
                        // The starting position is stored and the controls hidden before both
                        // dialog flags turn true.
                        this.selectedIndex.k(iFindTrackPosition);
                        this.controlsVisible.setValue(Boolean.FALSE);
                        ((a0.Z_2) this.dialogVisible).setValue(Boolean.TRUE);
                        ((a0.Z_2) this.dialogOpen).setValue(Boolean.TRUE);
                    } else {
                        this.message.setValue("Aucun sous-titre à choisir");
                    }
                }
                return y3.x_2.a;
            }
            case 1: {
                a0.Z_2 mpvViewState = this.controlsVisible;
                MpvView view = (MpvView) mpvViewState.getValue();
                Mpv mpv;
                MpvResult mpvResult;
                Long lOrNull;
                int taskIndex;
                if (view != null && (mpv = view.getMpv()) != null
                        && (mpvResult = mpv.get(MpvProperties.INSTANCE.getPlaylistPos())) != null
                        && (lOrNull = (Long) MpvResultKt.getOrNull(mpvResult)) != null) {
                    taskIndex = (int) lOrNull.longValue();
                } else {
                    taskIndex = this.currentIndex.j();
                }
                List tracks = this.tracks;
                Track trackE = (Track) z3.l_2.E(taskIndex, tracks);
                if (trackE != null) {
                    a0.Z_2 messageState = this.mpvView;
                    if (trackE.kind == TrackType2.FEATURE) {
                        List subs = trackE.subs;
                        if (!subs.isEmpty()) {
                            // With 2 subtitles there are 3 positions, so 0 goes to 1, 1 to 2 and 2
                            // back to 0. A found position of -1 gives 0.
                            Map selections = this.selections;
                            // step to the next of subs.size() + 1 positions, wrapping around
                            int next = (TrackHelper.findTrackPosition(selections, taskIndex, trackE) + 1) % (subs.size() + 1);
                            TrackHelper.selectSubtitle(tracks, selections, (X3.u_2) this.dialogVisible, mpvViewState, messageState, (M3.f_2) this.dialogOpen, next);
                        } else {
                            messageState.setValue("Aucun sous-titre disponible");
                        }
                    } else {
                        messageState.setValue("Aucun sous-titre disponible");
                    }
                }
                // Runs on every path, including when no item was found or a message was set.
                TrackHelper.refreshControls(this.message, this.selectedIndex);
                return y3.x_2.a;
            }
            default: {
                MpvView view = (MpvView) this.mpvView.getValue();
                Mpv mpv;
                MpvResult mpvResult;
                Long lOrNull;
                int index;
                if (view != null && (mpv = view.getMpv()) != null
                        && (mpvResult = mpv.get(MpvProperties.INSTANCE.getPlaylistPos())) != null
                        && (lOrNull = (Long) MpvResultKt.getOrNull(mpvResult)) != null) {
                    index = (int) lOrNull.longValue();
                } else {
                    index = this.currentIndex.j();
                }
                Track trackE2 = (Track) z3.l_2.E(index, this.tracks);
                if (trackE2 != null) {
                    if (trackE2.kind == TrackType2.FEATURE) {
                        List audios = trackE2.audios;
                        if (!audios.isEmpty()) {
                            // selections is keyed by item index and holds an audio track id, not a
                            // position in audios.
                            Integer orPut = (Integer) ((k0.s_2) this.selections).get(Integer.valueOf(index));
                            if (orPut == null) {
                                // fall back to the first audio track flagged as current
                                Iterator it = audios.iterator();
                                Object next;
                                do {
                                    if (!it.hasNext()) {
                                        next = null;
                                        break;
                                    }
                                    next = it.next();
                                } while (!((AudioTrack) next).current);
                                AudioTrack audioTrack = (AudioTrack) next;
                                orPut = audioTrack != null ? Integer.valueOf(audioTrack.id) : null;
                            }
                            // Turn the id into its position in audios. For example, ids [3, 5, 8]
                            // with id 5 give 1. An id missing from the list, or no id at all,
                            // leaves -1.
                            Iterator it2 = audios.iterator();
                            int position = 0;
                            while (true) {
                                if (!it2.hasNext()) {
                                    position = -1;
                                    break;
                                }
                                int id = ((AudioTrack) it2.next()).id;
                                if (orPut != null && id == orPut.intValue()) {
                                    break;
                                }
                                position++;
                            }
                            // An unknown selection opens the dialog on the first audio track.
                            int selected = position >= 0 ? position : 0;
                            this.selectedIndex.k(selected);
                            this.controlsVisible.setValue(Boolean.FALSE);
                            ((a0.Z_2) this.dialogVisible).setValue(Boolean.TRUE);
                            ((a0.Z_2) this.dialogOpen).setValue(Boolean.TRUE);
                        } else {
                            this.message.setValue("Aucune piste audio à choisir");
                        }
                    } else {
                        this.message.setValue("Aucune piste audio à choisir");
                    }
                }
                return y3.x_2.a;
            }
        }
    }
}
