package com.ralrodor.birthday.videos.maker;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;

/**
 * Preview and editing screen: composes the frames, syncs the music
 * and records the video.
 */
public class PreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        FrameAdapter.OnFrameClickListener,
        BackgroundAdapter.OnBackgroundClickListener,
        StickerAdapter.OnStickerClickListener,
        TextEditorFragment.OnTextEditListener,
        MusicAdapter.OnMusicClickListener,
        ColorAdapter.OnColorClickListener,
        com.ralrodor.birthday.videos.maker.RatioAdapter.OnRatioClickListener,
        RecordingProgress.Listener {

    public static float aspectWidth;
    public static float aspectHeight;

    /**
     * startRecording sets these to even sizes, and buildFrame scales or crops every bitmap to
     * them.
     */
    public static int outputWidth;
    public static int outputHeight;
    public static Bitmap previewBitmap2;
    int sourceWidth;
    int sourceHeight;
    int canvasWidth;
    int canvasHeight;
    boolean canPlay;
    ArrayList<MediaItem.FilterItem> frames;
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    Bitmap previewBitmap;
    TextView durationText;
    RelativeLayout bottomBar;
    protected StickerViewString stickerView;
    MediaPlayer mediaPlayer;
    VideoExportView animationRenderer;
    VideoPreviewView effectsOverlay;
    /**
     * Counted at 30 frames per second; seekAudio turns it into a music position.
     */
    int frameIndex = 0;
    float frameRate;
    String currentImagePath;
    NativeAd nativeAd;
    NativeAdView adView;
    LinearLayout adContainer;
    BirthdayVideoMakerApplication app;
    StickerView editView;
    private Bitmap backgroundBitmap2;
    private RelativeLayout bgLayout2;
    private boolean isDirty;
    private int editIndex;
    private boolean colorDismissed;
    private boolean colorPicked;
    private float durationSeconds;
    /**
     * 1 records through effectsOverlay and 2 through animationRenderer.
     */
    private int currentMode;
    public Bitmap backgroundBitmap;
    private Bitmap overlayBitmap2;
    private Bitmap overlayBitmap;
    private boolean frameEnabled;
    private boolean hasCustomImage;
    private boolean hasOverlay;
    boolean hasMask;
    boolean isCropMode;
    private ImageView playButton;
    private Animation fadeAnimation;
    private int appliedFrameIndex2;
    private int overlayIndex;
    private int appliedBackgroundIndex;
    private int background2x5Index;
    private int background16x9Index;
    private Bitmap currentBitmap;
    private boolean frameSelected;
    private RecyclerView backgroundList;
    boolean alreadyApplied;
    private boolean checkMode;
    private VideoEncoder.MovieRecorder exporter;

    /**
     * Builds the composed bitmap for the current image. When frameSelected is set it replaces the
     * entry at editIndex in frameBitmaps; otherwise it appends. The first flag that is set picks
     * the base layer: colorDismissed crops currentBitmap, colorPicked crops getCurrentBitmap(),
     * and canPlay crops the image itself. If none is set, a bundled background from
     * backgroundResIds is used. Every branch reads frames.get(0), so frames must not be empty.
     * Everything is sized to the static outputWidth and outputHeight, which startRecording sets.
     */
    final void buildFrame() {
        if (colorDismissed) {
            try {
                Bitmap currentFrame = BitmapLoader.load(currentImagePath);
                Bitmap cropped = BitmapComposer.centerCropBitmap(currentBitmap, outputWidth, outputHeight);
                if (hasOverlay) {
                    try {
                        // A bundled frame resource takes precedence over a custom image. If
                        // hasOverlay is set but neither source applies, overlayBitmap keeps what
                        // it held from an earlier call.
                        if (frameEnabled) {
                            int resId = StoragePaths.frameResIds[appliedFrameIndex2];
                            Drawable drawable = getResources().getDrawable(resId);
                            Bitmap rawOverlay= (((BitmapDrawable) drawable).getBitmap());
                            overlayBitmap = Bitmap.createScaledBitmap(rawOverlay, outputWidth, outputHeight, false);
                            // createScaledBitmap with filter false samples nearest-neighbour, so
                            // the overlay and mask keep their hard edges at the output size.
                            if (hasMask) {
                                Bitmap maskCapture = captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                        } else if (hasCustomImage) {
                            overlayBitmap = Bitmap.createScaledBitmap(backgroundBitmap2, outputWidth, outputHeight, false);
                            if (hasMask) {
                                Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                        }
                        // previewBitmap2 is composed from the first frame, and backgroundBitmap
                        // refers to the same bitmap object, so recycling one affects the other.
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, 1, cropped, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, overlayBitmap, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        // A failed composition is only logged, and the list update below still
                        // runs with the current value of previewBitmap.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (hasMask) {
                            Bitmap maskCapture = this.captureView(bgLayout2);
                            overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, 1, cropped, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, null, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // set requires editIndex to be inside frameBitmaps; an out-of-range index is
                // caught and logged by the outer handler. The inputs are recycled only after both
                // compositions have read them.
                if (frameSelected) {
                    frameBitmaps.set(editIndex, previewBitmap);
                    cropped.recycle();
                    currentFrame.recycle();
                } else {
                    frameBitmaps.add(previewBitmap);
                    cropped.recycle();
                    currentFrame.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (colorPicked) {
            try {
                Bitmap currentFrame = BitmapLoader.load(currentImagePath);
                Bitmap cropped = BitmapComposer.centerCropBitmap(this.getCurrentBitmap(), outputWidth, outputHeight);
                if (hasOverlay) {
                    try {
                        if (frameEnabled) {
                            int resId = StoragePaths.frameResIds[appliedFrameIndex2];
                            Drawable drawable = getResources().getDrawable(resId);
                            Bitmap rawOverlay= (((BitmapDrawable) drawable).getBitmap());
                            if (hasMask) {
                                Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                            overlayBitmap = Bitmap.createScaledBitmap(rawOverlay, outputWidth, outputHeight, false);
                        } else if (hasCustomImage) {
                            if (hasMask) {
                                Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                            overlayBitmap = Bitmap.createScaledBitmap(backgroundBitmap2, outputWidth, outputHeight, false);
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, 1, cropped, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, overlayBitmap, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (hasMask) {
                            Bitmap maskCapture = this.captureView(bgLayout2);
                            overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, 1, cropped, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, null, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, cropped, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (frameSelected) {
                    frameBitmaps.set(editIndex, previewBitmap);
                    cropped.recycle();
                    currentFrame.recycle();
                } else {
                    frameBitmaps.add(previewBitmap);
                    cropped.recycle();
                    currentFrame.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (canPlay) {
            try {
                Bitmap currentFrame = BitmapLoader.load(currentImagePath);
                Bitmap cropped = BitmapComposer.centerCropBitmap(currentFrame, outputWidth, outputHeight);
                if (hasOverlay) {
                    try {
                        if (frameEnabled) {
                            int resId = StoragePaths.frameResIds[appliedFrameIndex2];
                            Drawable drawable = getResources().getDrawable(resId);
                            Bitmap rawOverlay= (((BitmapDrawable) drawable).getBitmap());
                            overlayBitmap = Bitmap.createScaledBitmap(rawOverlay, outputWidth, outputHeight, false);
                            if (hasMask) {
                                Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                        } else if (hasCustomImage) {
                            overlayBitmap = Bitmap.createScaledBitmap(backgroundBitmap2, outputWidth, outputHeight, false);
                            if (hasMask) {
                                Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        // Unlike the other branches, this one crops the first frame on its own and
                        // passes overlayIndex instead of 1.
                        Bitmap firstCropped = BitmapComposer.centerCropBitmap(firstFrame, outputWidth, outputHeight);
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, overlayIndex, firstCropped, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, overlayIndex, cropped, overlayBitmap, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, overlayIndex, cropped, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (hasMask) {
                            Bitmap maskCapture = this.captureView(bgLayout2);
                            overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        Bitmap firstCropped = BitmapComposer.centerCropBitmap(firstFrame, outputWidth, outputHeight);
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, overlayIndex, firstCropped, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, overlayIndex, cropped, null, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, overlayIndex, cropped, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (frameSelected) {
                    frameBitmaps.set(editIndex, previewBitmap);
                    cropped.recycle();
                    currentFrame.recycle();
                } else {
                    frameBitmaps.add(previewBitmap);
                    cropped.recycle();
                    currentFrame.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                int resId = StoragePaths.backgroundResIds[appliedBackgroundIndex];
                Drawable drawable = getResources().getDrawable(resId);
                Bitmap currentFrame = BitmapLoader.load(currentImagePath);
                // The bundled background is cropped once to the output size and is the base layer
                // of both compositions.
                Bitmap backgroundScaled = BitmapComposer.centerCropBitmap(((BitmapDrawable) drawable).getBitmap(), outputWidth, outputHeight);
                if (hasOverlay) {
                    try {
                        if (frameEnabled) {
                            int overlayResId = StoragePaths.frameResIds[appliedFrameIndex2];
                            Drawable overlayDrawable = getResources().getDrawable(overlayResId);
                            overlayBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) overlayDrawable).getBitmap(), outputWidth, outputHeight, false);
                            if (hasMask) {
                                Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                        } else if (hasCustomImage) {
                            overlayBitmap = Bitmap.createScaledBitmap(backgroundBitmap2, outputWidth, outputHeight, false);
                            if (hasMask) {
                               Bitmap maskCapture = this.captureView(bgLayout2);
                                overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                            }
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, 1, backgroundScaled, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, backgroundScaled, overlayBitmap, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, backgroundScaled, overlayBitmap, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (hasMask) {
                            Bitmap maskCapture = this.captureView(bgLayout2);
                            overlayBitmap2 = Bitmap.createScaledBitmap(maskCapture, outputWidth, outputHeight, false);
                        }
                        Bitmap firstFrame = BitmapLoader.load(frames.get(0).getPath());
                        previewBitmap2 = BitmapComposer.composeFrame(firstFrame, 1, backgroundScaled, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        backgroundBitmap = previewBitmap2;
                        if (hasMask) {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, backgroundScaled, null, hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        } else {
                            previewBitmap = BitmapComposer.composeFrame(currentFrame, 1, backgroundScaled, null, hasOverlay, null, hasMask, outputWidth, outputHeight, 1f, 0.0f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (frameSelected) {
                    frameBitmaps.set(editIndex, previewBitmap);
                    backgroundScaled.recycle();
                    currentFrame.recycle();
                } else {
                    frameBitmaps.add(previewBitmap);
                    backgroundScaled.recycle();
                    currentFrame.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    final void seekAudio() {
        float progress;
        int durationTime;
        if (mediaPlayer != null) {
            try {
                // A zero duration would make the int modulo below throw ArithmeticException, so no
                // seek happens until the player reports a length.
                if (mediaPlayer.getDuration() > 0) {
                    progress = (float)frameIndex;
                    // Converts the frame count to milliseconds at 30 frames per second. This is
                    // the same 30 that startRecording passes to exporter.configure.
                    progress = (progress / 30f) * frameRate * 1000;
                    // The position wraps around the track length, so the music loops under a
                    // slideshow longer than the track. For example, frameIndex 90 with frameRate 2
                    // gives 90 / 30 * 2 * 1000 = 6000 ms, and a 5000 ms track seeks to 1000 ms.
                    // The int cast applies before the modulo.
                    durationTime = (int) progress % mediaPlayer.getDuration();
                    mediaPlayer.seekTo(durationTime);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the view as currently drawn into a new ARGB_8888 bitmap of the view's own size.
     */
    private Bitmap viewToBitmap(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Keeps at most one sticker in edit mode by switching the previous one off before the new one
     * is switched on. The argument must not be null.
     */
    private void setCurrentEditView(StickerView stickerView) {
        if (this.editView != null) {
            this.editView.setInEdit(false);
        }

        this.editView = stickerView;
        this.editView.setInEdit(true);
    }

    /**
     * Fills the adView field from the given ad, then replaces whatever adFrame held with the
     * passed view. Failures are logged, not thrown.
     */
    final void showNativeAd(View view, FrameLayout adFrame, NativeAd unifiedNativeAd) {
        try {
            BirthdayVideoMakerApplication.getInstance().getAdManager().populateNativeAdView(unifiedNativeAd, adView);
            adFrame.removeAllViews();
            adFrame.addView(view);
            adFrame.invalidate();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void showDuration() {
        // Shows the controls and the total slideshow duration.
        if (bottomBar.getVisibility() == 8) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            bottomBar.setVisibility(0);
        }
        playButton.setImageResource(R.drawable.ic_play_button);
        frameRate = app.getSlideDuration();
        // The stored value is in milliseconds despite the field name: the number of gaps between
        // frames times the slide duration. For example, 5 frames at 3 per slide give 4 * 3 *
        // 1000.1 = 12001.2.
        String duration = formatDuration((long) (durationSeconds = (float) ((frames.size() - 1) * frameRate * 1000.1d)));
        durationText.setText(duration);
    }

    private void startRecording() {
        setAspectRatio();
        int originalWidth = sourceWidth;
        int originalHeight = sourceHeight;
        if (isCropMode) {
            // A wide ratio keeps the source width and derives the height, and a tall ratio keeps
            // the height and derives the width. An equal ratio gives a square of the shorter side.
            if (aspectWidth > aspectHeight) {
                canvasWidth = sourceWidth;
                canvasHeight = (int) (canvasWidth * aspectHeight / aspectWidth);
            } else if (aspectWidth < aspectHeight) {
                canvasHeight = sourceHeight;
                canvasWidth = (int) (canvasHeight * aspectWidth / aspectHeight);
            } else {
                canvasHeight = Math.min(originalWidth, originalHeight);
                canvasWidth = canvasHeight;
            }
        } else {
            // Without crop mode the output is always square, sized by the shorter source side.
            canvasHeight = Math.min(originalWidth, originalHeight);
            canvasWidth = canvasHeight;
        }
        // Both sides are rounded down to even numbers, as 4:2:0 video encoders require. For
        // example, a 1080 x 1920 source at 16:9 gives canvasHeight 1080 * 9 / 16 = 607, so
        // outputHeight is 606.
        outputWidth = (canvasWidth / 2) * 2;
        outputHeight = (canvasHeight / 2) * 2;
        File exportFile = new File(LauncherActivity.outputFolder, createVideoFileName());
        int totalPixels = outputWidth * outputHeight;
        // Frames above 1.5 million pixels get 8 Mbit/s and all others get 4 Mbit/s. For example,
        // 1080 x 1080 is 1,166,400 pixels and gets 4 Mbit/s, while 1080 x 1920 is 2,073,600 and
        // gets 8 Mbit/s.
        int bitrate = totalPixels > 1500000 ? 8000000 : 4000000;
        exporter.configure(outputWidth, outputHeight, bitrate, 30, 1, exportFile.getAbsolutePath());
        // Mode 1 records through effectsOverlay and mode 2 through animationRenderer. Any other
        // mode configures the exporter and switches the icon without starting either renderer.
        if (currentMode == 1) {
            if (effectsOverlay != null) {
                effectsOverlay.startRecording();
            }
        } else if (currentMode == 2) {
            if (animationRenderer != null) {
                animationRenderer.startRecording();
            }
        }
        playButton.setImageResource(R.drawable.ic_round_pause);
    }

    /**
     * Prepares the file synchronously, so a file that cannot be read or played throws before it is
     * registered as the music track. Any failure skips registration without notice. The player
     * created here is local and is not stored in the mediaPlayer field.
     */
    final void loadAudioFile(String audioPath) {
        try {
            Uri audioUri = Uri.fromFile(new File(audioPath));
            if (audioUri.getPath() != null) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUri.getPath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                MusicLibrary.MusicTrack musicTrack = new MusicLibrary.MusicTrack();
                musicTrack.path = audioUri.getPath();
                if (getVideoDuration(this, audioUri) == 0L && mediaPlayer.getDuration() != 0) {
                    mediaPlayer.getDuration();
                }
                app.setMusicTrack(musicTrack);
            }
        } catch (Exception ignored) {
        }
    }

    final void clearEditState() {
        if (editView != null) {
            editView.setInEdit(false);
        }
        if (stickerView != null) {
            stickerView.clearSelection();
        }
        stickerView.setControlsVisible(false);
    }

    /**
     * Appends each existing file in mediaFiles, in order, to musicFile and skips missing ones.
     * Opening the FileOutputStream truncates musicFile, so its earlier content is not part of the
     * result. startRecording runs after the finally block whether or not copying succeeded.
     */
    private void concatFiles(File musicFile, File... mediaFiles) {
        FileOutputStream fileOutputStream = null;
        FileInputStream pvInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(musicFile);
            pvInputStream = new FileInputStream(musicFile);
            for (File mediaFile : mediaFiles) {
                if (mediaFile.exists()) {
                    FileInputStream fInputStream = new FileInputStream(mediaFile);
                    SequenceInputStream pvFInputStream = new SequenceInputStream(pvInputStream, fInputStream);
                    // Copies in 1 KB chunks. A read or write error ends this file's copy without
                    // notice, and the loop moves on to the next file.
                    byte[] buffer = new byte[1024];
                    try {
                        while (true) {
                            int bytesRead = fInputStream.read(buffer);
                            if (bytesRead == -1) break;
                            fileOutputStream.write(buffer, 0, bytesRead);
                        }
                    } catch (Exception exception) {
                    } finally {
                        fInputStream.close();
                        pvFInputStream.close();
                    }
                }
            }
            // Reached only if no IOException escaped the loop.
            notifyFileSaved(musicFile.toString());
        } catch (IOException exception2) {
            exception2.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (pvInputStream != null) {
                    pvInputStream.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        startRecording();
    }
}
