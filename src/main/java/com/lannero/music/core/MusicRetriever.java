package com.lannero.music.core;

/**
 * What the player tells of the track it plays.
 */
public class MusicRetriever {

    public static class Item {
        private final long id;
        private final String artist;
        private final String title;
        private final String album;
        private final long duration;

        public Item(long id, String artist, String title, String album, long duration) {
            this.id = id;
            this.artist = artist;
            this.title = title;
            this.album = album;
            this.duration = duration;
        }

        public long getId() {
            return id;
        }

        public String getArtist() {
            return artist;
        }

        public String getTitle() {
            return title;
        }

        public String getAlbum() {
            return album;
        }

        public long getDuration() {
            return duration;
        }
    }
}
