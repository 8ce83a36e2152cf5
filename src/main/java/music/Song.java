package music;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One song of the device's media store, and the list of all of them once loaded.
 */
public class Song {
    private static final ArrayList<Song> allSongs = new ArrayList<>();

    private final long id;
    private final String title;
    private final String fileName;
    private final String artist;
    private final String album;
    private final long duration;
    private final String size;
    private final String data;
    private String path;

    /**
     * @param data the file path (the media store's _data column), which tells the song's folder
     */
    public Song(long id, String title, String fileName, String artist, String album, long duration, String size, String data) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.size = size;
        this.data = data;
    }

    public static ArrayList<Song> getAllSongs() {
        return allSongs;
    }

    public static void addSong(Song song) {
        allSongs.add(song);
    }

    /**
     * Called once every song is added: puts them in title order.
     */
    public static void finishLoading() {
        Collections.sort(allSongs, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Size in bytes, as the media store gives it.
     */
    public String getSize() {
        return size;
    }

    /**
     * The file name, e.g. "song.mp3".
     */
    public String getDisplayName() {
        return fileName;
    }

    /**
     * The other name a search matches: the title.
     */
    public String getSecondaryName() {
        return title;
    }

    public String getData() {
        return data;
    }

    /**
     * The file path the song is played from.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The title and file name, which the folder search reads.
     */
    @Override
    public String toString() {
        return title + " " + fileName;
    }
}
