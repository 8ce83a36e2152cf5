package com.ralrodor.birthday.videos.maker;

import android.app.Application;
import android.graphics.Bitmap;

import com.ralrodor.birthday.videos.maker.ads.AdsImplementation;

import java.util.ArrayList;

import music.MusicTrack;

/**
 * The application: holds the project being made (the chosen photos in order, seconds per photo,
 * the music) and the ad manager, for every screen to reach through getInstance().
 */
public class BirthdayVideoMakerApplication extends Application {
    private static BirthdayVideoMakerApplication instance;

    /**
     * The transition preset the slideshow plays; a new project starts with Shine.
     */
    public static TransitionPreset transition = TransitionPreset.Shine;
    public static boolean isTransitionChanged;
    /**
     * Passed to each transition effect as it draws a frame.
     */
    public static int effectMode;
    /**
     * The frame drawn over every slide, or null.
     */
    public static Bitmap frameOverlay;
    /**
     * Whether the exported video has been added to the media store.
     */
    public static boolean videoSaved;
    /**
     * Whether the save was asked for: once the frames are ready the video is built, else the
     * preview closes.
     */
    public static boolean isSaved;
    public static String selectedAudio;
    public static int selectedThemePosition;
    public static int actionCounter;

    /**
     * Paths of the frames prepared for playback.
     */
    public final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private float frameDuration = 2.0f;
    private MusicTrack backgroundMusic;
    private AdsImplementation adsImplementation;

    public static BirthdayVideoMakerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StoragePaths.init(this);
        adsImplementation = new AdsImplementation();
    }

    /**
     * The chosen photos, in slideshow order.
     */
    public ArrayList<MediaItem> getSelectedImages() {
        return selectedImages;
    }

    public void clearImages() {
        selectedImages.clear();
    }

    public void addImage(MediaItem item) {
        selectedImages.add(item);
    }

    /**
     * Seconds each photo is shown.
     */
    public float getFrameDuration() {
        return frameDuration;
    }

    public void setDuration(float seconds) {
        this.frameDuration = seconds;
    }

    /**
     * The music under the slideshow, or null for none.
     */
    public MusicTrack getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setMusicTrack(MusicTrack track) {
        this.backgroundMusic = track;
    }

    public AdsImplementation getAdsImplementation() {
        return adsImplementation;
    }
}
