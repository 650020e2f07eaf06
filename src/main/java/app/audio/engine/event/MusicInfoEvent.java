/*
 * Carries the new TrackInfo, which EffectManager.updateTrackInfo posts after storing the track as
 * current.
 */
package app.audio.engine.event;

import com.prisario.equalizer.entity.TrackInfo;

/** The track now playing changed. */
public class MusicInfoEvent {
    private final TrackInfo track;

    public MusicInfoEvent(TrackInfo track) {
        this.track = track;
    }

    public TrackInfo getTrack() {
        return track;
    }
}
