/*
 * Keeps two static maps shared through getters: albumsByName, which the shown code only exposes,
 * and songsByAlbum, which groupSongs rebuilds from the songs Song has loaded.
 */
package music;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An album of the media store, and the songs grouped by album.
 */
public class Album {
    private static final HashMap<String, Album> albumsByName = new HashMap<>();
    private static final HashMap<String, ArrayList<Song>> songsByAlbum = new HashMap<>();

    private final String title;
    private final String artist;
    private final Bitmap artwork;

    public Album(String title, String artist, Bitmap artwork) {
        this.title = title;
        this.artist = artist;
        this.artwork = artwork;
    }

    public static HashMap<String, Album> getAlbumsByName() {
        return albumsByName;
    }

    public static HashMap<String, ArrayList<Song>> getSongsByAlbum() {
        return songsByAlbum;
    }

    /**
     * Groups Song.getAllSongs() by album name. Replaces any earlier grouping.
     */
    public static void groupSongs() {
        // Clearing first keeps a second call from adding every song twice.
        songsByAlbum.clear();
        for (Song song : Song.getAllSongs()) {
            // String.valueOf turns a null album into the key "null", so all songs without an album
            // share that one group.
            String album = String.valueOf(song.getAlbum());
            ArrayList<Song> songs = songsByAlbum.get(album);
            if (songs == null) {
                songs = new ArrayList<>();
                songsByAlbum.put(album, songs);
            }
            songs.add(song);
        }
    }
}
