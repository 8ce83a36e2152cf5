package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import imageloader.ImageLoader;
import imageloader.ImageRequestManager;
import com.ralrodor.birthday.videos.maker.MediaItem;
import picker.OnMediaPickedListener;

/**
 * This is the preview and edit screen. It implements the adapters' and media picker's listener
 * interfaces so their selections are reported back here.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener,
        PhotoAdapter.OnPhotoSelectedListener, FontAdapter.OnFontClickListener,
        ThumbnailAdapter.OnThumbnailSelectedListener, ColorAdapter.OnColorSelectedListener,
        ColorPickerAdapter.OnColorClickListener, OnMediaPickedListener {
    /**
     * The aspect and output sizes are static and shared across instances. openOnlineFrames passes
     * the aspect pair on, and every preview view is built with the output size.
     */
    public static float aspectHeight;
    public static float aspectWidth;
    public static int outputHeight;
    public static int outputWidth;

    /**
     * This flag is static, so it is shared by every instance and outlives a recreated activity.
     */
    public static boolean isLoading = false;

    public Bitmap backgroundBitmap;
    VideoPreviewView effectsOverlay;
    ArrayList<MediaItem> frames;

    private DisplayMetrics displayMetrics;

    BirthdayVideoMakerApplication app;

    VideoExportView animationRenderer;

    com.google.android.gms.ads.nativead.a_2 nativeAd;
    private boolean isMuted;
    float frameRate;
    private boolean isDirty2;
    private int selectedFrameIndex = -1;
    private boolean frameSelected;
    boolean hasPendingEdit;
    RelativeLayout backgroundContainer;
    private ImageView previewImage;
    LinearLayout controlsPanel;
    private float seekEnd;
    private SeekBar progressSeekBar;
    TextView currentTimeText;
    TextView durationText;
    PreviewRunnable previewRunnable = new PreviewRunnable();
    boolean busyFlag1;
    private int currentFrame;
    private boolean isTemplateMode;
    boolean hasReturnedResult;
    private boolean hasOverlay;
    private boolean frameLocked;
    private int itemPosition;


    Bitmap previewBitmap;
    private ArrayList<MediaItem2> mediaItems;
    private FrameLoadTask loadTask2;
    RelativeLayout bottomPanel;
    private File[] frameFiles;

    private RecyclerView frameThumbList;
    private String categoryDir1;
    private String categoryDir2;
    private String categoryDir3;
    private String categoryDir4;
    private String categoryDir5;
    private String categoryDir6;
    ArrayList<Bitmap> frameBitmaps = new ArrayList();
    boolean busyFlag2;
    private boolean backgroundApplied;
    private int aspectIndex;
    private int appliedFrameIndex2;
    RelativeLayout blockingOverlay;
    private int currentMode;
    private Bitmap backgroundBitmap2;
    private RelativeLayout bgLayout2;
    RelativeLayout bottomLayout;
    private int defaultFrameIndex;
    boolean hasAudio;
    private ImageRequestManager mediaLoader;
    private RelativeLayout progressContainer;
    boolean hasMask;
    private boolean isPreviewReady;

    private static Bitmap loadResourceBitmap(Context context, int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);
        // Below API 21 the drawable is wrapped and mutated so drawing it here does not change the
        // shared instance.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The drawable must report a positive intrinsic width and height, or createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @SuppressLint({"DefaultLocale"})
    public static String formatDuration(long ms) {
        // Anything under one second, negatives included, prints as "00:00".
        if (ms < 1000) {
            return String.format("%02d:%02d", new Object[]{Integer.valueOf(0), Integer.valueOf(0)});
        }
        // Hours appear only when nonzero. For example, 3725000 ms is 3725 s, which is 1 h, 2 min,
        // 5 s, printed as "01:02:05". 65000 ms prints as "01:05". Leftover milliseconds are
        // truncated.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long seconds = totalSeconds - (3600 * hours);
        long minutes = seconds / 60;
        seconds -= minutes * 60;
        if (hours != 0) {
            return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
        }
        return String.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)});
    }

    // Source may be a raw resource id, a path string or a File; returns 0 when it cannot be read.
    public static long getVideoDuration(Context context, Object source) {
        Class cls;
        MediaPlayer mp = new MediaPlayer();
        int duration;
        try {
            // A null source throws here and is caught below, so the method returns 0. A source of
            // any other type sets no data source, prepare fails, and the result is also 0.
            cls = source.getClass();
            if (cls == Integer.class) {
                // A raw resource is read through its descriptor's offset and length because the
                // data sits inside a larger file. The descriptor can be closed once setDataSource
                // has taken it.
                AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(((Integer) source).intValue());
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else if (cls == String.class) {
                mp.setDataSource((String) source);
            } else if (cls == File.class) {
                mp.setDataSource(((File) source).getAbsolutePath());
            }
            mp.prepare();
            // MediaPlayer reports the duration in milliseconds.
            duration = mp.getDuration();
        } catch (Exception e) {
            // The player is released on every path: on failure, on a rethrown error and on
            // success.
            mp.release();
            return 0;
        } catch (Throwable th) {
            mp.release();
            throw th;
        }
        mp.release();
        return duration;
    }

    private String createVideoFileName() {
        // Locale.ENGLISH keeps the month abbreviation the same on every device. The name has
        // one-second resolution, so two calls within the same second produce the same name.
        String result = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        return "video_" + result + ".mp4";
    }

    private void openOnlineFrames() {
        Intent intent;

        // While frames are loading, the user gets a centered toast (gravity 17 is Gravity.CENTER)
        // and nothing else happens.
        if (isLoading) {
            Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (!isLoading) {
            if (hasMask) {
                bottomPanel.removeAllViews();
                bottomLayout.removeAllViews();
                if (backgroundContainer.getVisibility() == View.GONE) {
                    backgroundContainer.setVisibility(View.VISIBLE);
                }

                BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
                backgroundContainer.setBackgroundDrawable(drawable);
            } else {
                bottomLayout.removeAllViews();
                if (backgroundContainer.getVisibility() == View.VISIBLE) {
                    backgroundContainer.setVisibility(View.GONE);
                }
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }

                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                if (previewRunnable != null) {
                    previewRunnable.pause();
                }
                // setAspectRatio runs right before the aspect fields are read into the extras.
                setAspectRatio();
            }
            if (previewRunnable != null) {
                previewRunnable.pause();
            }
            setAspectRatio();
            intent = new Intent(this, OnlineFramesActivity.class);
            intent.putExtra("xxValue", aspectWidth);
            intent.putExtra("yyValue", aspectHeight);
            // The picked frame comes back through onActivityResult with request code 19.
            startActivityForResult(intent, 19);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * A new preview view is added without clearing bottomPanel first, so earlier children stay in
     * it.
     */
    private void reloadPreviewViews() {
        effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
        bottomPanel.addView(effectsOverlay);
        if (effectsOverlay != null) {
            effectsOverlay.setPaused(true);
        }

        if (animationRenderer != null) {
            animationRenderer.setPaused(true);
        }
        // Playback resumes, with music, only outside template mode when no result has returned and
        // neither busy flag is set. Every other case leaves it paused.
        if (isTemplateMode) {
            if (hasReturnedResult) {
                previewRunnable.pause();
            } else {
                previewRunnable.pause();
            }
        } else if (hasReturnedResult) {
            previewRunnable.pause();
        } else if (!hasReturnedResult) {
            if (busyFlag1) {
                previewRunnable.pause();
            } else if (busyFlag2) {
                previewRunnable.pause();
            } else {
                previewRunnable.resume();
                resumeMusic();
            }
        } else if (hasPendingEdit) {
            previewRunnable.reset();
        } else {
            previewRunnable.resume();
            resumeMusic();
        }
    }

    private void reloadViewsForMode() {
        // The mode comes from currentFrame. Mode 2 rebuilds the export view, and any other value
        // rebuilds the preview view. Each is rebuilt only if that view already exists.
        currentMode = currentFrame;
        if (currentMode == 1) {
            if (this.effectsOverlay != null) {
                effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(effectsOverlay);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(true);
                }

                if (animationRenderer != null) {
                    animationRenderer.setPaused(true);
                }
                // The controls are hidden whenever a view is rebuilt.
                controlsPanel.setVisibility(View.INVISIBLE);
                if (isTemplateMode) {
                    if (hasReturnedResult) {
                        previewRunnable.pause();
                    } else if (!hasReturnedResult) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.pause();
                    }
                } else if (hasReturnedResult) {
                    previewRunnable.pause();
                } else if (!hasReturnedResult) {
                    if (busyFlag1) {
                        previewRunnable.pause();
                    } else if (busyFlag2) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.resume();
                        resumeMusic();
                    }
                } else if (hasPendingEdit) {
                    previewRunnable.reset();
                } else {
                    previewRunnable.resume();
                    resumeMusic();
                }
            }
        } else if (currentMode == 2) {
            if (this.animationRenderer != null) {
                animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(animationRenderer);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(true);
                }

                if (animationRenderer != null) {
                    animationRenderer.setPaused(true);
                }
                controlsPanel.setVisibility(View.INVISIBLE);
                if (isTemplateMode) {
                    if (hasReturnedResult) {
                        previewRunnable.pause();
                    } else if (!hasReturnedResult) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.pause();
                    }
                } else if (hasReturnedResult) {
                    previewRunnable.pause();
                } else if (!hasReturnedResult) {
                    if (busyFlag1) {
                        previewRunnable.pause();
                    } else if (busyFlag2) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.resume();
                        resumeMusic();
                    }
                } else if (hasPendingEdit) {
                    previewRunnable.reset();
                } else {
                    previewRunnable.resume();
                    resumeMusic();
                }
            }
        } else if (this.effectsOverlay != null) {
            effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
            bottomPanel.addView(effectsOverlay);
            if (effectsOverlay != null) {
                effectsOverlay.setPaused(true);
            }
            if (animationRenderer != null) {
                animationRenderer.setPaused(true);
            }
            controlsPanel.setVisibility(View.INVISIBLE);
            if (isTemplateMode) {
                if (hasReturnedResult) {
                    previewRunnable.pause();
                } else if (!hasReturnedResult) {
                    previewRunnable.pause();
                } else {
                    previewRunnable.pause();
                }

            } else if (hasReturnedResult) {
                previewRunnable.pause();
            } else if (!hasReturnedResult) {
                if (busyFlag1) {
                    previewRunnable.pause();
                } else if (busyFlag2) {
                    previewRunnable.pause();
                } else {
                    previewRunnable.resume();
                    resumeMusic();
                }
            } else if (hasPendingEdit) {
                previewRunnable.reset();
            } else {
                previewRunnable.resume();
                resumeMusic();
            }
        }
    }

    /**
     * This adds a fresh paused preview and pauses playback. Any failure is logged and swallowed.
     */
    private void reinitPreviewView() {
        try {
            effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
            bottomPanel.addView(effectsOverlay);
            if (effectsOverlay != null) {
                effectsOverlay.setPaused(true);
            }

            if (animationRenderer != null) {
                animationRenderer.setPaused(true);
            }
            previewRunnable.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This works like reloadViewsForMode but always leaves playback paused. Exceptions are only
     * logged.
     */
    private void reinitViewsForMode() {
        try {
            currentMode = currentFrame;
            if (currentMode == 1) {
                if (effectsOverlay != null) {
                    effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                    bottomPanel.addView(effectsOverlay);
                    if (effectsOverlay != null) {
                        effectsOverlay.setPaused(true);
                    }

                    if (animationRenderer != null) {
                        animationRenderer.setPaused(true);
                    }
                    previewRunnable.pause();
                }
            } else if (currentMode == 2) {
                if (animationRenderer != null) {
                    animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                    bottomPanel.addView(animationRenderer);
                    if (effectsOverlay != null) {
                        effectsOverlay.setPaused(true);
                    }

                    if (animationRenderer != null) {
                        animationRenderer.setPaused(true);
                    }
                    previewRunnable.pause();
                }
            } else if (effectsOverlay != null) {
                effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(effectsOverlay);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(true);
                }

                if (animationRenderer != null) {
                    animationRenderer.setPaused(true);
                }
                previewRunnable.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing bottomPanel first leaves the new preview view as its only child. The playback
     * runnable is not touched here.
     */
    final void resetPreviewView() {
        try {
            bottomPanel.removeAllViews();
            effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
            bottomPanel.addView(effectsOverlay);
            if (effectsOverlay != null) {
                effectsOverlay.setPaused(true);
            }

            if (animationRenderer != null) {
                animationRenderer.setPaused(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFrameList() {
        frameSelected = false;
        // The orientation value 0 is LinearLayoutManager.HORIZONTAL.
        frameThumbList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        FrameAdapter adapter = new FrameAdapter(this, StoragePaths.frameItems, StoragePaths.OnStickerPickListener.FRAMES);
        frameThumbList.setAdapter(adapter);

        // -1 means no frame is selected or applied.
        selectedFrameIndex = -1;
        appliedFrameIndex2 = -1;
        frameThumbList.g1(defaultFrameIndex);
    }

    /**
     * This clears bottomPanel before each rebuild so only one view remains. Playback state is left
     * as it is.
     */
    final void recreateViewsForMode() {
        try {
            currentMode = currentFrame;
            if (currentMode == 1) {
                if (effectsOverlay != null) {
                    bottomPanel.removeAllViews();
                    effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                    bottomPanel.addView(effectsOverlay);
                    if (effectsOverlay != null) {
                        effectsOverlay.setPaused(true);
                    }

                    if (animationRenderer != null) {
                        animationRenderer.setPaused(true);
                    }

                }
            } else if (currentMode == 2) {
                if (animationRenderer != null) {
                    bottomPanel.removeAllViews();

                    animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                    bottomPanel.addView(animationRenderer);
                    if (effectsOverlay != null) {
                        effectsOverlay.setPaused(true);
                    }

                    if (animationRenderer != null) {
                        animationRenderer.setPaused(true);
                    }
                }
            } else if (effectsOverlay != null) {
                bottomPanel.removeAllViews();

                effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(effectsOverlay);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(true);
                }

                if (animationRenderer != null) {
                    animationRenderer.setPaused(true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFramesForRatio(int ratioIndex) {
        try {
            if (backgroundApplied) {
                if (isMuted) {
                    hasMask = true;
                }
                // When a background was applied, the edit state is cleared before frames are
                // reloaded.
                clearEditState();
            }

            isDirty2 = false;
            mediaItems.clear();
            File frameDir = null;
            // Exact float comparison works here because these whole numbers are represented
            // exactly. Any other ratio matches no directory.
            if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                frameDir = new File(categoryDir1);
            } else if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                frameDir = new File(categoryDir2);
            } else if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                frameDir = new File(categoryDir3);
            } else if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                frameDir = new File(categoryDir4);
            } else if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                frameDir = new File(categoryDir5);
            } else if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                frameDir = new File(categoryDir6);
            }

            if (frameDir != null && frameDir.isDirectory()) {
                frameFiles = frameDir.listFiles();
            }

            // When no directory matched, or the path is not a directory, frameFiles keeps the
            // listing from the previous call. listFiles itself returns null on an I/O error.
            if (frameFiles != null) {
                for (File frame : frameFiles) {
                    // A file that fails to load is skipped, so item positions shift relative to
                    // the raw listing.
                    try {
                        MediaItem2 item = new MediaItem2();
                        item.load(false, frame.getAbsolutePath());
                        mediaItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This lookup sits outside the try block. If ratioIndex is not below the number of loaded
        // items, including when the directory was empty or unreadable, an
        // IndexOutOfBoundsException reaches the caller. File.listFiles gives no order guarantee,
        // so the index is a position in an unsorted listing.
        backgroundBitmap2 = BitmapLoader.load(mediaItems.get(ratioIndex).getPath());

        if (isMuted) {
            hasMask = true;
        }

        if (bottomPanel.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
        }

        // Both busy flags are cleared before the load task starts, so the playback choice that
        // follows is not held paused by them.
        busyFlag1 = false;
        busyFlag2 = false;
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        if (bgLayout2.getVisibility() == View.GONE) {
            bgLayout2.setVisibility(View.VISIBLE);
        }

        loadTask2 = new FrameLoadTask();
        loadTask2.execute(new Void[0]);
    }

    private void delayedPreviewInit() {
        // Handler() with no argument binds to the calling thread's looper, so this must be called
        // on a thread that has one. The view is built one second later, and seeking is enabled 300
        // ms after that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                effectsOverlay = new VideoPreviewView(PreviewActivity.this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(effectsOverlay);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(true);
                }
                if (animationRenderer != null) {
                    animationRenderer.setPaused(true);
                }
                // This first block may clear hasReturnedResult, and the playback choice below then
                // reads that value. The second block runs last, so its pause or resume is the
                // state that stands.
                if (isTemplateMode) {
                    pauseMusic();
                    previewRunnable.pause();
                } else {
                    if (frameLocked) {
                        hasMask = true;
                    }
                    if (hasMask) {
                        previewRunnable.reset();
                    } else {
                        hasReturnedResult = false;
                        previewRunnable.resume();
                        resumeMusic();
                    }
                }
                if (isTemplateMode) {
                    if (hasReturnedResult) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.pause();
                    }
                } else if (hasReturnedResult) {
                    previewRunnable.pause();
                } else if (!hasReturnedResult) {
                    if (busyFlag1) {
                        previewRunnable.pause();
                    } else if (busyFlag2) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.resume();
                        resumeMusic();
                    }
                } else if (hasPendingEdit) {
                    previewRunnable.reset();
                } else {
                    previewRunnable.resume();
                    resumeMusic();
                }
                controlsPanel.setVisibility(View.INVISIBLE);
                // Clearing this static flag lets openOnlineFrames proceed again.
                isLoading = false;
                // Re-enable seeking shortly after the preview is attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressSeekBar.setEnabled(true);
                        isPreviewReady = true;
                    }
                }, 300);
            }
        }, 1000);
    }

    private void loadFramesForType(int ratioCategory) {
        File ratioDir = null;
        try {
            isDirty2 = true;
            frameSelected = false;
            if (backgroundApplied) {
                if (isMuted) {
                    hasMask = true;
                }
                clearEditState();
            }
            hasOverlay = true;
            mediaItems.clear();
            // aspectIndex 1 to 6 selects the same directories that loadFramesForRatio picks by
            // ratio: 16:9, 4:3, 3:4, 9:16, 2:5, 5:2. Any other value leaves ratioDir null.
            if (aspectIndex == 1) {
                ratioDir = new File(categoryDir1);
            } else if (aspectIndex == 2) {
                ratioDir = new File(categoryDir2);
            } else if (aspectIndex == 3) {
                ratioDir = new File(categoryDir3);
            } else if (aspectIndex == 4) {
                ratioDir = new File(categoryDir4);
            } else if (aspectIndex == 5) {
                ratioDir = new File(categoryDir5);
            } else if (aspectIndex == 6) {
                ratioDir = new File(categoryDir6);
            }

            if (ratioDir != null && ratioDir.isDirectory()) {
                frameFiles = ratioDir.listFiles();
            }

            if (frameFiles != null) {
                for (File frameFile : frameFiles) {
                    try {
                        MediaItem2 item = new MediaItem2();
                        item.load(false, frameFile.getAbsolutePath());
                        mediaItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This has the same rule as loadFramesForRatio. ratioCategory must be a valid position in
        // mediaItems, or the exception escapes this method.
        backgroundBitmap2 = BitmapLoader.load(mediaItems.get(ratioCategory).getPath());

        if (isMuted) {
            hasMask = true;
        }

        if (bottomPanel.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
        }

        busyFlag1 = false;
        busyFlag2 = false;
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        if (bgLayout2.getVisibility() == View.GONE) {
            bgLayout2.setVisibility(View.VISIBLE);
        }

        loadTask2 = new FrameLoadTask();
        loadTask2.execute(new Void[0]);
    }

    final void initControls() {
        // frameRate is read through app before app is refreshed on the next line, so app must
        // already be non-null when this runs.
        frameRate = app.getFrameRate();
        app = BirthdayVideoMakerApplication.getInstance();
        frames = new ArrayList();
        frames = app.getMediaItems();
        progressSeekBar.setProgress(0);
        currentTimeText.setText(formatDuration(0));
        // The total length in milliseconds is (item count − 1) × frameRate × 1000, so frameRate
        // acts as seconds per item. With 11 items and frameRate 2.5 this gives 25000 ms and
        // "00:25". One item gives 0, and an empty list gives a negative max that formatDuration
        // shows as "00:00".
        int totalDuration = (int) (((float) (frames.size() - 1)) * frameRate * 1000.0f);
        mediaLoader = ImageLoader.getInstance(PreviewActivity.this);
        progressSeekBar.setMax(totalDuration);
        String formattedDuration = formatDuration(totalDuration);
        durationText.setText(formattedDuration);
        // seekEnd uses 1000.1 instead of 1000, so it sits slightly past the seek bar max. In the
        // 25000 ms example it is about 25002.5.
        seekEnd = (float) (((double) (((float) (frames.size() - 1)) * frameRate)) * 1000.1d);
        // The overlay consumes taps while it is shown and only answers with a toast.
        blockingOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        });
    }

    private void scheduleVideoLoad(final File file) {
        try {
            // Posting to the main looper lets this be called from any thread. The 100 ms delay is
            // added before the file is opened.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openVideoFile(file);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openVideoFile(File file) {
        // The ad callback receives the file.
        BirthdayVideoMakerApplication.getInstance().getAds().showAd(new ShareAdCallback(PreviewActivity.this, file), 1);
    }
}
