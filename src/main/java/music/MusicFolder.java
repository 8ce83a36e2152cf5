package music;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A folder of the device holding songs, and the songs grouped by folder.
 */
public class MusicFolder {
    private static final HashMap<String, MusicFolder> folders = new LinkedHashMap<>();

    private final String name;
    private final ArrayList<Song> songs = new ArrayList<>();

    public MusicFolder(String name) {
        this.name = name;
    }

    /**
     * Groups the songs by the folder their file is in, keyed by that folder's path, in the order
     * the folders are first met. Replaces any earlier grouping.
     */
    public static void groupByFolder(List<Song> songs) {
        folders.clear();
        for (Song song : songs) {
            File parent = song.getData() != null ? new File(song.getData()).getParentFile() : null;
            String key = parent != null ? parent.getPath() : "";
            MusicFolder folder = folders.get(key);
            if (folder == null) {
                folder = new MusicFolder(parent != null ? parent.getName() : "");
                folders.put(key, folder);
            }
            folder.songs.add(song);
        }
    }

    public static HashMap<String, MusicFolder> getFolders() {
        return folders;
    }

    /**
     * The folder's own name, e.g. "Music" for /storage/emulated/0/Music.
     */
    public String getName() {
        return name;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }
}
