package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.media.VideoEditSettings;

/**
 * Process-wide paths and lists the screens share: the storage root the BirthdayVideoMaker/...
 * folders are built under, the bundled drawables the pickers show, and the edit state of the
 * current project.
 */
public class StoragePaths {

    /**
     * Which bundled list a picker adapter shows.
     */
    public enum OnStickerPickListener {
        STICKERS, BACKGROUND, FRAMES
    }

    /**
     * Bundled backgrounds. The preview applies indexes below 30 itself; the last entry is its
     * "more" tile, which opens the online backgrounds.
     */
    public static final int[] backgroundResIds = withMoreTile(30,
            R.drawable.bundled_bg1, R.drawable.bundled_bg2, R.drawable.bundled_bg3, R.drawable.bundled_bg4,
            R.drawable.bundled_bg5, R.drawable.bundled_bg6, R.drawable.bundled_bg7, R.drawable.bundled_bg8,
            R.drawable.bundled_bg9, R.drawable.bundled_bg10);

    /**
     * Bundled frames. The preview applies indexes below 31 itself; the last entry is its "more"
     * tile, which opens the online frames.
     */
    public static final int[] frameResIds = withMoreTile(31,
            R.drawable.bundled_frame1, R.drawable.bundled_frame2, R.drawable.bundled_frame3, R.drawable.bundled_frame4,
            R.drawable.bundled_frame5, R.drawable.bundled_frame6, R.drawable.bundled_frame7, R.drawable.bundled_frame8,
            R.drawable.bundled_frame9, R.drawable.bundled_frame10);

    /**
     * Bundled themes: the sticker strip shows them and a tap applies the one at the same index.
     */
    public static final int[] themeResources = {
            R.drawable.bundled_theme1, R.drawable.bundled_theme2, R.drawable.bundled_theme3,
            R.drawable.bundled_theme4, R.drawable.bundled_theme5, R.drawable.bundled_theme6};

    /**
     * Filter settings saved by the photo editor, one per edited photo.
     */
    public static ArrayList<VideoEditSettings> editSettingsList = new ArrayList<>();

    /**
     * Set while frames are being prepared; the grid screen waits for it to clear.
     */
    public static volatile boolean busy;
    public static boolean isEditing;

    /**
     * Where exported videos go: a folder named after the bucket the creations screens list.
     */
    public static File videoDirectory;
    /**
     * Scratch folder of the current project, deleted when a new project starts.
     */
    public static File tempDir;
    public static ArrayList<String> tempFrames = new ArrayList<>();
    public static ArrayList<String> cachedPaths = new ArrayList<>();
    public static ArrayList<String> sharedItems = new ArrayList<>();
    public static int currentIndex;
    public static MediaItem selectedItem;

    /**
     * Sets the folders that need a Context; the application calls it first.
     */
    static void init(Context context) {
        videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Birthday Video Maker");
        tempDir = new File(getStorageDirectory(context), "BirthdayVideoMaker/.temp");
    }

    /**
     * The storage root: the app's external files folder, or its internal one when there is no
     * external storage. Callers append "/BirthdayVideoMaker/...".
     */
    public static String getStorageDirectory(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /**
     * Milliseconds as "mm:ss", e.g. 75000 gives "01:15".
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Deletes the folder and everything in it. Returns whether the folder is gone.
     */
    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete() || !directory.exists();
    }

    /**
     * Whether music needs READ_MEDIA_AUDIO, which Android 13 (API 33) brought.
     */
    public static boolean usesMediaAudioPermission() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * count entries taken in turn from resIds, then R.drawable.ic_more2 for the "more" tile.
     */
    private static int[] withMoreTile(int count, int... resIds) {
        int[] list = new int[count + 1];
        for (int i = 0; i < count; i++) {
            list[i] = resIds[i % resIds.length];
        }
        list[count] = R.drawable.ic_more2;
        return list;
    }
}
