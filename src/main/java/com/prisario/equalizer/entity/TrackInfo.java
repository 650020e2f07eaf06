/*
 * A mutable holder for the current track's id, title, artist and sending package, filled in field
 * by field through setters.
 */
package com.prisario.equalizer.entity;

/** The track now playing, as a player reported it. */
public class TrackInfo {
    private long id;
    /**
     * The defaults stand until a setter runs; setters keep null as given, so the getters may then
     * return null.
     */
    private String track = "Unknown";
    private String artist = "Unknown";
    private String source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** Package of the player that sent the track, or null. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Prints all four fields, with a null value shown as the text null.
        return "TrackInfo{id=" + id + ", track=" + track + ", artist=" + artist + ", source=" + source + "}";
    }
}
