package com.lannero.music.core;

/**
 * What the player tells of the track it plays.
 */
public class MusicRetriever {

    /** A track as the remote control shows it: its artist, title and album. */
    public static class Item {
        private final String artist;
        private final String title;
        private final String album;

        /**
         * id and duration are accepted but not kept; only artist, title and album can be read
         * back.
         */
        public Item(long id, String artist, String title, String album, long duration) {
            this.artist = artist;
            this.title = title;
            this.album = album;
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
    }
}
