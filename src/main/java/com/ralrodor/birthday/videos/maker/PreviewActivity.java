package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.birthday.videos.maker.color.ColorPickerDialog;
import com.ralrodor.birthday.videos.maker.colorseekbar.DiscreteSeekBar;
import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import ads.AdHolder;
import app.media.MovieRecorder;
import app.media.PreviewClickListener;
import model.AppSettings;
import music.MusicTrack;
import permissions.PermissionHelper;
import sticker.TextSticker;
import utils.BitmapUtils;

/**
 * This is the preview and edit screen. It implements the adapters' and media picker's listener
 * interfaces so their selections are reported back here.
 *
 * Editor screen for the preview. It receives callbacks from every picker list it hosts: stickers,
 * ratios, photos, fonts, thumbnails, colors and picked media.
 *
 * Preview and editing screen: composes the frames, syncs the music
 * and records the video.
 *
 * Preview screen for the video. It receives the results of the audio, filter, background, frame
 * and custom background pickers and re-renders or resumes playback to match.
 *
 * This is the preview screen, whose bottom toolbar switches between tool panels. Each onClick case
 * follows the same pattern: the chosen button's text turns white, the other buttons take
 * blueColorAccent, the chosen icon becomes VISIBLE and the rest INVISIBLE, and only that tool's
 * panel is shown.
 *
 * Editor screen for a birthday video. It shows the chosen images as a preview and hosts every
 * editing panel: stickers, ratio, background, frames, blur, text, colors and music. It implements
 * the callbacks of each panel's adapter, so selections from those lists land in this class.
 *
 * Editor screen that builds one preview bitmap per selected item in the background, then shows the
 * canvas sized to the chosen aspect ratio.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener,
        BlurPhotoAdapter.OnPhotoSelectedListener, StyleAdapter.OnFontClickListener,
        ThumbnailAdapter.OnThumbnailSelectedListener, ColorImageAdapter.OnColorSelectedListener,
        ColorPickerAdapter.OnColorClickListener, MediaPickerHost.OnMediaSelectedListener {
    /**
     * The aspect and output sizes are static and shared across instances. openOnlineFrames passes
     * the aspect pair on, and every preview view is built with the output size.
     *
     * These static fields are shared across all instances. The aspect values decide thumbnail
     * sizes in the adapter, and isLoading blocks background taps.
     */
    public static float aspectHeight;
    /**
     * Static and written by setAspectRatio; 0×0 is the value for index 0.
     *
     * Static, so the ratio chosen here is shared by every instance and by other classes.
     * loadAspectMedia compares it exactly against six whole-number pairs, so only those values
     * select a background folder.
     *
     * Static and shared by every instance. It is set from the integer extras xxValue and yyValue
     * and compared with whole numbers such as 16 and 9.
     *
     * These fields are static, so every instance shares the ratio and it outlives a recreated
     * activity while the process lives. onClick compares exact pairs: 16:9, 4:3, 3:4, 9:16, 2:5
     * and 5:2. Whole numbers like these are exact in float, so == holds only when they are
     * assigned these same values.
     *
     * Static, so the adapters and other code can read them without an instance. Thumbnail sizing
     * compares them for exact equality against fixed ratio pairs.
     */
    public static float aspectWidth;
    public static int outputHeight;
    /**
     * startRecording sets these to even sizes, and buildFrame scales or crops every bitmap to
     * them.
     */
    public static int outputWidth;

    /**
     * This flag is static, so it is shared by every instance and outlives a recreated activity.
     *
     * Static, so the flag is shared by every instance of this activity and read by both the
     * animation and text-sticker paths.
     *
     * Static. While it is true, the second back press shows a wait toast instead of pausing
     * playback.
     *
     * This static flag is read by onClick to refuse duration, blur, text and colors while it is
     * true.
     */
    public static boolean isLoading = false;

    public Bitmap backgroundBitmap;
    VideoPreviewView effectsOverlay;
    ArrayList<MediaItem> frames;

    private DisplayMetrics displayMetrics;

    /**
     * This application object is used as the context for the "Please Wait" toasts.
     */
    BirthdayVideoMakerApplication app;

    VideoExportView animationRenderer;

    NativeAd nativeAd;
    private boolean isMuted;
    float frameRate;
    private boolean isDirty2;
    /**
     * -1 means no frame is selected.
     *
     * -1 means no frame is selected. A plain frame pick stores the position plus one.
     */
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
    /**
     * The text and colors tools pause this runnable, and nothing in this method resumes it.
     *
     * There is one runnable instance per activity. It is both the task posted to uiHandler and the
     * holder of the paused state.
     */
    PlaybackTask previewRunnable = new PlaybackTask();
    /**
     * Both flags are cleared whenever a ratio or sticker is chosen.
     */
    boolean busyFlag1;
    private int currentFrame;
    private boolean isTemplateMode;
    boolean hasReturnedResult;
    private boolean hasOverlay;
    private boolean frameLocked;
    private int itemPosition;


    Bitmap previewBitmap;
    private ArrayList<MediaItem2> mediaItems;
    private FrameLoadTask frameLoadTask;
    RelativeLayout bottomPanel;
    private File[] frameFiles;

    private RecyclerView frameThumbList;
    private String categoryDir1;
    private String categoryDir2;
    private String categoryDir3;
    private String categoryDir4;
    private String categoryDir5;
    private String categoryDir6;
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    boolean busyFlag2;
    private boolean backgroundApplied;
    private int aspectIndex;
    private int appliedFrameIndex2;
    RelativeLayout blockingOverlay;
    /**
     * 1 records through effectsOverlay and 2 through animationRenderer.
     */
    private int currentMode;
    private Bitmap backgroundBitmap2;
    private RelativeLayout bgLayout2;
    RelativeLayout bottomLayout;
    private int defaultFrameIndex;
    boolean hasAudio;
    private RequestManager mediaLoader;
    private RelativeLayout progressContainer;
    boolean hasMask;
    private boolean isPreviewReady;


    /**
     * Set by the helper classes: the banner (BannerLayoutListener), the native ad shown while saving
     * (NativeAdAnimationListener, NativeAdCacheTask) and the transitions list (LayoutSetupRunnable).
     */
    AdView bannerAdView;
    AdHolder adLoader;
    View adLayout;
    NativeAdCacheTask nativeAdTask;
    ThumbnailAdapter thumbnailAdapter;
    boolean isSaving;
    boolean hasPreviewFrames;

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
     * The backgrounds counterpart of openOnlineFrames: the same steps, then OnlineBackgroundsActivity.
     * The picked background comes back through onActivityResult with request code 18.
     */
    private void openOnlineBackgrounds() {
        if (isLoading) {
            Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            if (hasMask) {
                bottomPanel.removeAllViews();
                bottomLayout.removeAllViews();
                if (backgroundContainer.getVisibility() == View.GONE) {
                    backgroundContainer.setVisibility(View.VISIBLE);
                }
                backgroundContainer.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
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
            }
            if (previewRunnable != null) {
                previewRunnable.pause();
            }
            setAspectRatio();
            Intent intent = new Intent(this, OnlineBackgroundsActivity.class);
            intent.putExtra("xxValue", aspectWidth);
            intent.putExtra("yyValue", aspectHeight);
            startActivityForResult(intent, 18);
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
        FrameAdapter2 adapter = new FrameAdapter2(this, StoragePaths.frameResIds, StoragePaths.OnStickerPickListener.FRAMES);
        frameThumbList.setAdapter(adapter);

        // -1 means no frame is selected or applied.
        selectedFrameIndex = -1;
        appliedFrameIndex2 = -1;
        frameThumbList.scrollToPosition(defaultFrameIndex);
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
                        item.setData(false, frame.getAbsolutePath());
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
        backgroundBitmap2 = BitmapLoader.loadBitmap(mediaItems.get(ratioIndex).getPath());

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

        frameRenderTask = new FrameRenderTask();
        frameRenderTask.execute(new Void[0]);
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
                        item.setData(false, frameFile.getAbsolutePath());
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
        backgroundBitmap2 = BitmapLoader.loadBitmap(mediaItems.get(ratioCategory).getPath());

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

        frameRenderTask = new FrameRenderTask();
        frameRenderTask.execute(new Void[0]);
    }

    final void initControls() {
        // frameRate is read through app before app is refreshed on the next line, so app must
        // already be non-null when this runs.
        frameRate = app.getFrameDuration();
        app = BirthdayVideoMakerApplication.getInstance();
        frames = new ArrayList();
        frames = app.getSelectedImages();
        progressSeekBar.setProgress(0);
        currentTimeText.setText(formatDuration(0));
        // The total length in milliseconds is (item count − 1) × frameRate × 1000, so frameRate
        // acts as seconds per item. With 11 items and frameRate 2.5 this gives 25000 ms and
        // "00:25". One item gives 0, and an empty list gives a negative max that formatDuration
        // shows as "00:00".
        int totalDuration = (int) (((float) (frames.size() - 1)) * frameRate * 1000.0f);
        mediaLoader = Glide.with(PreviewActivity.this);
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
        BirthdayVideoMakerApplication.getInstance().getAdsImplementation().showInterstitialAd(new ShareAdCallback(PreviewActivity.this, file), 1);
    }

    boolean isCropMode;
    Dialog progressDialog;
    LinearLayout controlsPanel2;
    RelativeLayout leftPanel;
    LinearLayout adsPanel;
    RelativeLayout bottomBar;
    MediaPlayer mediaPlayer;
    protected StickerViewString stickerView;
    protected Dialog dialog;
    /**
     * True for 2000 ms after the first back press.
     */
    private boolean backPressedOnce=false;
    private RelativeLayout midLayout;

    private String bg169Path;

    private String bg43Path;

    private String bg34Path;

    private String bg916Path;

    private String bg25Path;

    private String bg52Path;


    private RecyclerView aspectBgsRecycler;
    private InputMethodManager inputMethodManager;
    private FrameAdapter3 frameAdapter;

    /**
     * Holds both String file paths and Integer drawable ids; see addPageItems.
     *
     * These lists are filled lazily by onClick, only for a non-zero aspectIndex and only while
     * empty. onClick never clears them, so once filled they are not reloaded here even if
     * aspectIndex changes.
     */
    private ArrayList<Object> frameItems=new ArrayList<>();

    File currentDirectory;

    /**
     * Passed to handleCropMode to say which crop flow to open.
     */
    private enum CropMode {
        OPTIONS_CROP,
        MAIN_CROP
    }

    private void restorePanels(View view) {
        leftPanel.setClickable(true);
        bottomBar.setClickable(true);
        if (midLayout.getChildCount() == 0) {
            stickerView.getStickerCount();
        }
        if (backgroundContainer.getVisibility() == View.VISIBLE) {
            backgroundContainer.setVisibility(View.GONE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (bottomPanel.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        if (bgLayout2.getVisibility() == View.VISIBLE) {
            bgLayout2.setVisibility(View.GONE);
        }
        // When the controls panel is hidden, this acts as a play/pause toggle for the preview.
        // busyFlag1 and busyFlag2 are always set as a pair: true when this method pauses playback,
        // false whenever it resumes it.
        if (controlsPanel.getVisibility() != View.VISIBLE) {
            // isMuted is set once a text sticker has been added. In that state a paused preview
            // with hasMask set is re-rendered through FrameRenderTask instead of simply resumed.
            if (isMuted) {
                hasPendingEdit = false;
                // This paused branch always returns, so the pause/resume toggle below only runs
                // while the preview is playing.
                if (previewRunnable.isPaused()) {
                    if (hasMask) {
                        if (progressContainer.getVisibility() == View.GONE) {
                            progressContainer.setVisibility(View.VISIBLE);
                        }
                        if (bgLayout2.getVisibility() == View.GONE) {
                            bgLayout2.setVisibility(View.VISIBLE);
                        }
                        // The render task is started before the edit state is cleared. The
                        // progress container and bgLayout2 are made visible first so the render
                        // has its views on screen.
                        frameRenderTask = new FrameRenderTask();
                        frameRenderTask.execute();
                        busyFlag1 = false;
                        busyFlag2 = false;
                        clearEditState();
                    } else {
                        previewRunnable.resume();
                        busyFlag1 = false;
                        busyFlag2 = false;
                        if (previewRunnable.isPaused()) {
                            previewRunnable.resume();
                            busyFlag1 = false;
                            busyFlag2 = false;
                            return;
                        }
                        busyFlag1 = false;
                        busyFlag2 = false;
                        previewRunnable.resume();
                    }
                    return;
                }
                if (previewRunnable.isPaused()) {
                    busyFlag1 = false;
                    busyFlag2 = false;
                    previewRunnable.resume();
                    return;
                }
                busyFlag1 = true;
                busyFlag2 = true;
                previewRunnable.pause();
                return;
            }
            hasPendingEdit = false;
            if (previewRunnable.isPaused()) {
                busyFlag1 = false;
                busyFlag2 = false;
                previewRunnable.resume();
                return;
            }
            busyFlag1 = true;
            busyFlag2 = true;
            previewRunnable.pause();
        }
    }

    /**
     * The listener is attached in the same UI-thread call as the start, before the first animation
     * frame runs, so it still receives the animation callbacks.
     */
    private void playSlideAnimation(Animation anim, View view) {

        view.startAnimation(anim);
        anim.setAnimationListener(new MusicListAnimationListener(this));
    }

    private void playFadeAnimation(Animation anim, View view) {

        view.startAnimation(anim);
        anim.setAnimationListener(new ResetAnimationListener(this));
    }
    /**
     * The edit state is cleared before the sticker view is refreshed.
     */
    private void refreshSticker(View v) {

clearEditState();
        stickerView.refresh();

    }
    /**
     * While the static isLoading flag is set, a toast is shown and the animation never starts.
     */
    private void animateUnlessBusy(Animation anim, View view) {


        if (isLoading) {

            Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
            // 17 is Gravity.CENTER, so the toast appears in the middle of the screen.
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if(!isLoading) {
            view.startAnimation(anim);
        }
    }

    private void playZoomAnimation(Animation anim, View view) {

        view.startAnimation(anim);
        anim.setAnimationListener(new AnimationEndBackListener(this));
    }

    /**
     * The field is set to null after dismissing, so later calls skip it. Any exception during
     * dismissal is logged and never propagates.
     */
    private void dismissDialog() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private EditText textInput;
    private int textColor;

    /**
     * Adds the typed text as a sticker and switches the screen into sticker-editing mode. Empty
     * text only shows a toast. If the preview is not ready yet, nothing happens and the dialog
     * stays open.
     */
    private void addTextSticker(View view) {
        if (isLoading) {
            Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (!isLoading) {
            if (textInput.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            } else if (this.isPreviewReady) {
                textInput.setCursorVisible(false);

                // The sticker copies the shadow, typeface and colour from the input field, so it
                // matches what the user saw while typing. fitTextToBounds runs after all style is
                // applied, so the final font is what gets measured.
                final TextSticker textSticker = new TextSticker(getApplicationContext());
                textSticker.setText(textInput.getText());
                int shadowColor = textInput.getShadowColor();
                float dx = textInput.getShadowDx();
                float dy = textInput.getShadowDy();
                textSticker.setShadow(textInput.getShadowRadius(), dx, dy, shadowColor);
                textSticker.setTypeface(textInput.getTypeface());
                textSticker.setTextColor(textColor);
                textSticker.fitTextToBounds();
                if(adsPanel.getVisibility()==View.VISIBLE)
                {
                    adsPanel.setVisibility(View.GONE);
                }
                if(controlsPanel2.getVisibility()==View.VISIBLE)
                {
                    controlsPanel2.setVisibility(View.GONE);
                }
                if(previewRunnable!=null)
                {
                    previewRunnable.reset();
                }

                // Playback is reset and the busy flags cleared here. hasMask is forced on, so the
                // next restorePanels call re-renders frames instead of just resuming.
                this.busyFlag1 = false;
                this.busyFlag2 = false;
                if (!this.hasMask) {
                    this.hasMask = true;

                }
                if(adsPanel.getVisibility()==View.VISIBLE)
                {
                    adsPanel.setVisibility(View.GONE);
                }            this.hasMask = true;
                this.backgroundApplied = true;
                hasPendingEdit = true;
                // The side and bottom panels stay unclickable until restorePanels turns them back
                // on.
                leftPanel.setClickable(false);
                bottomBar.setClickable(false);

                if (this.hasMask) {
                    if (bgLayout2.getVisibility() == View.GONE) {
                        bgLayout2.setVisibility(View.VISIBLE);
                    }
                    if(previewRunnable!=null)
                    {
                        previewRunnable.reset();
                    }
                    bottomPanel.removeAllViews();
                    if (backgroundContainer.getVisibility() == View.GONE) {
                        backgroundContainer.setVisibility(View.VISIBLE);
                    }
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    // The current background bitmap becomes the backdrop of the editing container,
                    // so the sticker is placed over the frame it will be rendered onto.
                    BitmapDrawable ob = new BitmapDrawable(backgroundBitmap);
                    backgroundContainer.setBackgroundDrawable(ob);

                }
                // isMuted must be true before returning. restorePanels uses it to choose
                // re-rendering over a plain resume.
                isMuted=true;
                stickerView.addSticker(textSticker);
                stickerView.setStickerEventHandler(new StickerEventHandler(this));
                // The dialog is dismissed last, only after the sticker and its event handler are
                // attached.
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Closes the first visible panel among the keyboard, panel and transform layouts, then
     * highlights the current tab. Focus is requested before showSoftInput, so the input method has
     * a focused view to attach to.
     */
    private void showKeyboardPanel(RelativeLayout keyboardPanelLayout, RelativeLayout keyboardPanelBackgroundLayout
            , RelativeLayout panelLayout, RelativeLayout panelBackgroundLayout,
                                   LinearLayout transformLayout,
                                   RelativeLayout transformLayoutBackgroundLayout,
                                   RelativeLayout currentPanelLayout,
                                   View view) {
        if (keyboardPanelLayout.getVisibility() == View.VISIBLE) {
            keyboardPanelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            keyboardPanelLayout.setVisibility(View.GONE);
        } else if (panelLayout.getVisibility() == View.VISIBLE) {
            panelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            panelLayout.setVisibility(View.GONE);
        } else if (transformLayout.getVisibility() == View.VISIBLE) {
            transformLayoutBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            transformLayout.setVisibility(View.GONE);
        }
        currentPanelLayout.setBackgroundColor(getResources().getColor(R.color.background));
        textInput.requestFocus();
        inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears focus before hiding the keyboard with the window token, then closes whichever of the
     * panel or transform layout is open and shows the next panel. The next two methods do the same
     * steps and differ only in parameter layout types.
     */
    private void hideKeyboardPanel(RelativeLayout currentPanelLayout, RelativeLayout keyboardPanelBackgroundLayout, RelativeLayout panelLayout, RelativeLayout panelBackgroundLayout, LinearLayout transformLayout, RelativeLayout transformLayoutBackgroundLayout,
                                   RelativeLayout currentPanelLayout2, RelativeLayout nextPanelLayout, View view) {
        textInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(currentPanelLayout.getWindowToken(), 0);
        keyboardPanelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        if (panelLayout.getVisibility() == View.VISIBLE) {
            panelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            panelLayout.setVisibility(View.GONE);
        } else if (transformLayout.getVisibility() == View.VISIBLE) {
            transformLayoutBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            transformLayout.setVisibility(View.GONE);
        }
        currentPanelLayout2.setBackgroundColor(getResources().getColor(R.color.background));
        nextPanelLayout.setVisibility(View.VISIBLE);
    }

    private void hideKeyboardAndShow(RelativeLayout currentPanelLayout, RelativeLayout keyboardPanelBackgroundLayout, RelativeLayout panelLayout, RelativeLayout panelBackgroundLayout, LinearLayout transformLayout, RelativeLayout transformLayoutBackgroundLayout,
                                     RelativeLayout currentPanelLayout2, RelativeLayout nextPanelLayout, View view) {
        textInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(currentPanelLayout.getWindowToken(), 0);
        keyboardPanelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        if (panelLayout.getVisibility() == View.VISIBLE) {
            panelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            panelLayout.setVisibility(View.GONE);
        } else if (transformLayout.getVisibility() == View.VISIBLE) {
            transformLayoutBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            transformLayout.setVisibility(View.GONE);
        }
        currentPanelLayout2.setBackgroundColor(getResources().getColor(R.color.background));
        nextPanelLayout.setVisibility(View.VISIBLE);
    }

    private void hideKeyboardAndShowLayout(RelativeLayout currentPanelLayout, RelativeLayout keyboardPanelBackgroundLayout, RelativeLayout panelLayout, RelativeLayout panelBackgroundLayout, RelativeLayout transformLayout,
                                           RelativeLayout transformLayoutBackgroundLayout, RelativeLayout currentPanelLayout2, LinearLayout nextPanelLayout, View view) {
        textInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(currentPanelLayout.getWindowToken(), 0);
        keyboardPanelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        if (panelLayout.getVisibility() == View.VISIBLE) {
            panelBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            panelLayout.setVisibility(View.GONE);
        } else if (transformLayout.getVisibility() == View.VISIBLE) {
            transformLayoutBackgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            transformLayout.setVisibility(View.GONE);
        }
        currentPanelLayout2.setBackgroundColor(getResources().getColor(R.color.background));
        nextPanelLayout.setVisibility(View.VISIBLE);
    }
    private LinearLayout.LayoutParams keyboardLayoutParams;

    // Sizes the placeholder view to the soft keyboard height once the keyboard is shown
    private void adjustLayoutForKeyboard(RelativeLayout rootView, RelativeLayout keyboardToggleView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = this.displayMetrics.heightPixels - rect.bottom;
        if (keyboardHeight > 100 && keyboardToggleView.getVisibility() == View.INVISIBLE) {
            keyboardLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            keyboardToggleView.setLayoutParams(keyboardLayoutParams);
            keyboardToggleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes at most one open panel, checked in the listed order, and highlights layoutToShow. It
     * returns false so the touch is not consumed and still reaches the touched view.
     */
    private boolean onPanelTouch(RelativeLayout layoutToHide, RelativeLayout layoutToClearBackground, RelativeLayout layoutToShow, RelativeLayout layoutToShowBackground, RelativeLayout layoutToHide2, LinearLayout layoutToHide3, RelativeLayout layoutToHideBackground, View v, android.view.MotionEvent event) {
        if (layoutToHide.getVisibility() == View.VISIBLE) {
            layoutToClearBackground.setBackgroundColor(0);
            layoutToHide.setVisibility(View.GONE);
            layoutToShow.setBackgroundColor(getResources().getColor(R.color.background));

        } else if (layoutToShowBackground.getVisibility() == View.VISIBLE) {
            layoutToHide2.setBackgroundColor(0);
            layoutToShowBackground.setVisibility(View.GONE);
            layoutToShow.setBackgroundColor(getResources().getColor(R.color.background));

        } else if (layoutToHide3.getVisibility() == View.VISIBLE) {
            layoutToHideBackground.setBackgroundColor(0);
            layoutToHide3.setVisibility(View.GONE);
            layoutToShow.setBackgroundColor(getResources().getColor(R.color.background));
        }
        return false;
    }

    /**
     * Null-guarded, and a no-op when nothing is playing, so it can be called from any lifecycle
     * state.
     */
    final void pauseMusic()
    {
        if(mediaPlayer!=null&&mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
    }

    /**
     * Starts playback only when the player exists and is not already playing. Calling it twice
     * does not restart the track.
     */
    private void resumeMusic()
    {
        if(mediaPlayer!=null&&!mediaPlayer.isPlaying())
        {
            mediaPlayer.start();
        }
    }

    /**
     * The background thread only posts to the UI thread, so FrameLoadTask is always created and
     * started on the main thread. The catch covers only creating and starting the thread, not the
     * work posted inside run.
     */
    final void startLoadingTask() {

        try {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        PreviewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PreviewActivity.this.frameLoadTask = new FrameLoadTask();
                                PreviewActivity.this.frameLoadTask.execute();
                            }
                        });


                    }
                });
                thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private FrameRenderTask frameRenderTask;

    /**
     * Maps aspectIndex to the static aspect fields: 0 → 0×0, 1 → 16:9, 2 → 4:3, 3 → 3:4, 4 → 9:16,
     * 5 → 2:5, 6 → 5:2. Any other index leaves the previous values in place. These indices match
     * the tab numbers in addPageItems (1 → bg169Path … 6 → bg52Path), so both mappings must change
     * together.
     */
    private void setAspectRatio() {
        int i = this.aspectIndex;
        if (i == 0) {
            this.aspectWidth = 0f;
            this.aspectHeight = 0f;
        }
        if (i == 1) {
            this.aspectWidth = 16.0f;
            this.aspectHeight = 9.0f;
        }
        if (i == 2) {
            this.aspectWidth = 4.0f;
            this.aspectHeight = 3.0f;
        }
        if (i == 3) {
            this.aspectWidth = 3.0f;
            this.aspectHeight = 4.0f;
        }
        if (i == 4) {
            this.aspectWidth = 9.0f;
            this.aspectHeight = 16.0f;
        }
        if (i == 5) {
            this.aspectWidth = 2.0f;
            this.aspectHeight = 5.0f;
        }
        if (i == 6) {
            this.aspectWidth = 5.0f;
            this.aspectHeight = 2.0f;
        }
    }

    /**
     * Only OPTIONS_CROP is handled; MAIN_CROP makes no change. isMuted forces hasMask on, so after
     * a text sticker has been added the edit state is always cleared. Both branches start
     * PreviewLoadTask after making the bottom, progress and background layouts visible.
     */
    private void handleCropMode(CropMode opt) {

        if (opt == CropMode.OPTIONS_CROP) {

            isCropMode = true;
            try {
                if(isMuted)
                {
                    hasMask=true;
                }
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                if (progressContainer.getVisibility() == View.GONE) {
                    progressContainer.setVisibility(View.VISIBLE);
                }

                if (bgLayout2.getVisibility() == View.GONE) {
                    bgLayout2.setVisibility(View.VISIBLE);
                }

                // With hasMask set, the edit state is cleared only after the load task has been
                // started.
                if (hasMask) {
                    new PreviewLoadTask().execute();
                    clearEditState();
                } else {
                    new PreviewLoadTask().execute();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the background strip for the aspect tab (1–6) with the files in that ratio's folder.
     * Any other tab index leaves the list and adapter untouched. Exceptions are logged and the
     * strip keeps whatever state it reached.
     */
    private void addPageItems(int tabIndex) {
        switch (tabIndex) {
            case 1:
                try {
                    // The list is first reduced to the single "more" tile with a fresh adapter. If
                    // the folder path is null or does not exist, the strip still shows that one
                    // tile.
                    frameItems.clear();
                if(frameItems.size()==0)
                {
                    frameItems.add(R.drawable.ic_more2);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                    aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                    frameAdapter = new FrameAdapter3(this);
                    //Setting the adapter
                    aspectBgsRecycler.setAdapter(frameAdapter);
                }
                    if(bg169Path!=null) {
                        currentDirectory = new File(bg169Path);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }

                            // frameItems mixes String absolute paths with an Integer drawable id,
                            // so the adapter has to handle both types. The "more" tile is always
                            // appended last, after every file. File.listFiles gives no ordering
                            // guarantee, so file order may vary between devices. A null listing
                            // yields only the "more" tile.
                            frameItems.clear();
                            AtomicReference<ArrayList<String>> addItem= new AtomicReference<ArrayList<String>>(new ArrayList<>());
                            if (frameFiles != null) {
                                for (File eachFile : frameFiles) {
                                    addItem.get().add(eachFile.getAbsolutePath());
                                }
                            }
                            frameItems.addAll(addItem.get());

                            frameItems.add(R.drawable.ic_more2);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                            frameAdapter = new FrameAdapter3(this);
                            //Setting the adapter
                            aspectBgsRecycler.setAdapter(frameAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    frameItems.clear();
                    if(frameItems.size()==0)
                    {
                        frameItems.add(R.drawable.ic_more2);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                        frameAdapter = new FrameAdapter3(this);
                        //Setting the adapter
                        aspectBgsRecycler.setAdapter(frameAdapter);
                    }
                    if(bg43Path!=null) {
                        currentDirectory = new File(bg43Path);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }

                            frameItems.clear();
                            AtomicReference<ArrayList<String>> addItem= new AtomicReference<ArrayList<String>>(new ArrayList<>());
                            if (frameFiles != null) {
                                for (File eachFile : frameFiles) {
                                    addItem.get().add(eachFile.getAbsolutePath());
                                }
                            }
                            frameItems.addAll(addItem.get());


                            frameItems.add(R.drawable.ic_more2);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                            frameAdapter = new FrameAdapter3(this);
                            //Setting the adapter
                            aspectBgsRecycler.setAdapter(frameAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    frameItems.clear();
                if(frameItems.size()==0)
                {
                    frameItems.add(R.drawable.ic_more2);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                    aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                    frameAdapter = new FrameAdapter3(this);
                    //Setting the adapter
                    aspectBgsRecycler.setAdapter(frameAdapter);
                }

                    if(bg34Path!=null) {
                        currentDirectory = new File(bg34Path);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }

                            frameItems.clear();
                            AtomicReference<ArrayList<String>> addItem= new AtomicReference<ArrayList<String>>(new ArrayList<>());
                            if (frameFiles != null) {
                                for (File eachFile : frameFiles) {
                                    addItem.get().add(eachFile.getAbsolutePath());
                                }
                            }
                            frameItems.addAll(addItem.get());

                            frameItems.add(R.drawable.ic_more2);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                            frameAdapter = new FrameAdapter3(this);
                            //Setting the adapter
                            aspectBgsRecycler.setAdapter(frameAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    frameItems.clear();
                if(frameItems.size()==0)
                {
                    frameItems.add(R.drawable.ic_more2);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                    aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                    frameAdapter = new FrameAdapter3(this);
                    //Setting the adapter
                    aspectBgsRecycler.setAdapter(frameAdapter);
                }

                    if(bg916Path!=null) {
                        currentDirectory = new File(bg916Path);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }

                            frameItems.clear();
                            AtomicReference<ArrayList<String>> addItem= new AtomicReference<ArrayList<String>>(new ArrayList<>());
                            if (frameFiles != null) {
                                for (File eachFile : frameFiles) {
                                    addItem.get().add(eachFile.getAbsolutePath());
                                }
                            }
                            frameItems.addAll(addItem.get());

                            frameItems.add(R.drawable.ic_more2);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                            frameAdapter = new FrameAdapter3(this);
                            //Setting the adapter
                            aspectBgsRecycler.setAdapter(frameAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    frameItems.clear();
                if(frameItems.size()==0)
                {
                    frameItems.add(R.drawable.ic_more2);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                    aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                    frameAdapter = new FrameAdapter3(this);
                    //Setting the adapter
                    aspectBgsRecycler.setAdapter(frameAdapter);
                }

                    if(bg25Path!=null) {
                        currentDirectory = new File(bg25Path);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }

                            frameItems.clear();
                            AtomicReference<ArrayList<String>> addItem= new AtomicReference<ArrayList<String>>(new ArrayList<>());
                            if (frameFiles != null) {
                                for (File eachFile : frameFiles) {
                                    addItem.get().add(eachFile.getAbsolutePath());
                                }
                            }
                            frameItems.addAll(addItem.get());

                            frameItems.add(R.drawable.ic_more2);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                            frameAdapter = new FrameAdapter3(this);
                            //Setting the adapter
                            aspectBgsRecycler.setAdapter(frameAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    frameItems.clear();
                    if(frameItems.size()==0)
                    {
                        frameItems.add(R.drawable.ic_more2);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                        frameAdapter = new FrameAdapter3(this);
                        //Setting the adapter
                        aspectBgsRecycler.setAdapter(frameAdapter);
                    }

                    if(bg52Path!=null) {
                        currentDirectory = new File(bg52Path);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }

                            frameItems.clear();
                            AtomicReference<ArrayList<String>> addItem= new AtomicReference<ArrayList<String>>(new ArrayList<>());
                            if (frameFiles != null) {
                                for (File eachFile : frameFiles) {
                                    addItem.get().add(eachFile.getAbsolutePath());
                                }
                            }
                            frameItems.addAll(addItem.get());
                            frameItems.add(R.drawable.ic_more2);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectBgsRecycler.setLayoutManager(linearLayoutManager);

                            frameAdapter = new FrameAdapter3(this);
                            //Setting the adapter
                            aspectBgsRecycler.setAdapter(frameAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private int defaultRatioIndex;
    private RecyclerView backgroundList;
    private RecyclerView aspectFramesRecycler;
    private BackgroundAdapter backgroundAdapter;
    private boolean backgroundSelected;
    private boolean checkMode;

    private Bitmap currentBitmap;

    /**
     * -1 means no background is pending. setupBackgroundList puts this and appliedBackgroundIndex
     * back to -1 each time it rebuilds the list.
     *
     * -1 means no background is waiting to be applied. setCropRatio resets it.
     *
     * -1 means no plain background position is pending.
     *
     * -1 means no background is pending. The adsPanel handler resets it to -1 together with
     * appliedIndex.
     */
    private int pendingBackgroundIndex = -1;

    private FrameAdapter frameAdapter2;
    private ArrayList<Object> frameItems2 = new ArrayList<Object>();

    private int appliedBackgroundIndex;

    /**
     * Rebuilds the background strip from StoragePaths.backgroundResIds as a horizontal list and clears any
     * pending or applied background choice.
     */
    private void setupBackgroundList() {
        backgroundSelected = false;
        backgroundList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        backgroundAdapter = new BackgroundAdapter(this, StoragePaths.backgroundResIds, StoragePaths.OnStickerPickListener.BACKGROUND);
        backgroundList.setAdapter(backgroundAdapter);
        pendingBackgroundIndex = -1;
        appliedBackgroundIndex = -1;
        backgroundList.scrollToPosition(defaultRatioIndex);
    }

    /**
     * Fills the frame strip for category 1 to 6 from the matching categoryDir path. Any other
     * index leaves the strip unchanged.
     */
    private void addFrameItems(int index) {
        switch (index) {
            case 1:
                try {
                    // The list is first reset to just the ic_more2 tile with a fresh adapter. If
                    // the folder is null or missing, the strip shows only that tile.
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir1 != null) {
                        currentDirectory = new File(categoryDir1);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                // If the path exists but is not a directory, frameFiles keeps
                                // whatever listing an earlier call stored, and those paths are
                                // shown again.
                                frameFiles = currentDirectory.listFiles();
                            }
                            // The second clear drops the placeholder tile so that it is appended
                            // once, after the file paths.
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                // listFiles gives no fixed order, so the tile order follows the
                                // file system rather than the file names.
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            // The ic_more2 tile is always the last item. Two files give three
                            // items: two paths, then the tile.
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while building the strip is only logged. The strip keeps
                    // whatever state it reached before the exception.
                    ex.printStackTrace();
                }

                break;
            case 2:
                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir2 != null) {
                        currentDirectory = new File(categoryDir2);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir3 != null) {
                        currentDirectory = new File(categoryDir3);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 4:


                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir4 != null) {
                        currentDirectory = new File(categoryDir4);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 5:


                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir5 != null) {
                        currentDirectory = new File(categoryDir5);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 6:


                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir6 != null) {
                        currentDirectory = new File(categoryDir6);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }


    /**
     * Rebuilds mediaItems from the background folder that matches the current
     * aspectWidth:aspectHeight, then starts a render of the item at aspectIndex. checkMode is
     * false on this path; loadCategoryMedia sets it to true.
     */
    private void loadAspectMedia(int aspectIndex) {
        try {
            checkMode=false;
            // Edit state from an applied background is cleared before the list is rebuilt. If
            // sound is muted, hasMask is set first.
            if (backgroundApplied){
                if (isMuted){
                    hasMask=true;
                }
                clearEditState();
            }

            // frameFiles is a field. If no ratio pair matches, or the chosen path is not a
            // directory, the list is rebuilt from the previous listing.
            mediaItems.clear();
            // 16,9
            if (aspectWidth == 16 && aspectHeight == 9) {
                // new File never returns null, so only the isDirectory test decides whether the
                // folder is read.
                File currentDirectory = new File(bg169Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }
            }

            // 4,3
            else if (aspectWidth == 4 && aspectHeight == 3) {
                File currentDirectory = new File(bg43Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //3,4
            else if (aspectWidth == 3 && aspectHeight == 4) {
                File currentDirectory = new File(bg34Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //9,16
            else if (aspectWidth == 9 && aspectHeight == 16) {
                File currentDirectory = new File(bg916Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (aspectWidth == 2 && aspectHeight == 5) {
                File currentDirectory = new File(bg25Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (aspectWidth == 5 && aspectHeight == 2) {
                File currentDirectory = new File(bg52Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            // Each file becomes one MediaItem2 flagged false. A file that fails is skipped and the
            // rest are still added.
            if (frameFiles != null) {
                for (File file : frameFiles) {
                    try {
                        MediaItem2 imourl = new MediaItem2();
                        imourl.setData(false, file.getAbsolutePath());
                        this.mediaItems.add(imourl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This runs outside the try, so aspectIndex must be a valid position in mediaItems. An
        // empty folder or an index at or past its size throws here. The bitmap is loaded on the
        // calling thread before the render task starts.
        currentBitmap = BitmapLoader.loadBitmap(mediaItems.get(aspectIndex).getPath());
        if (isMuted){
            hasMask=true;
        }
        // Panels are made visible only when GONE. A panel set to INVISIBLE stays hidden.
        if (bottomPanel.getVisibility() == View.GONE) {

            bottomPanel.setVisibility(View.VISIBLE);
        }
        // Both busy flags are cleared before the new FrameRenderTask runs. The previous task
        // reference is then overwritten.
        busyFlag1 = false;
        busyFlag2 = false;
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (bgLayout2.getVisibility() == View.GONE) {
            bgLayout2.setVisibility(View.VISIBLE);
        }
        frameRenderTask = new FrameRenderTask();
        frameRenderTask.execute();


    }

    /**
     * Creates a looping player for the application's background music, releasing the one it
     * replaces. When no track is set, mediaPlayer keeps its previous value.
     */
    final void prepareMusic() {
        MusicTrack track = app.getBackgroundMusic();
        if (track != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // MediaPlayer.create returns a player that is already prepared, or null when it fails.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(track.path));

            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }

            // Prepare
            try {
                // A second prepare on an already prepared player, or on a null one, throws. That
                // exception is only logged, so mediaPlayer may be null or usable at this point.
                mediaPlayer.prepare();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Same flow as loadAspectMedia, but the folder is chosen by the field this.aspectIndex (1 to
     * 6), while the parameter of the same name picks the item to render. checkMode is true on this
     * path, and backgroundSelected is reset.
     */
    private void loadCategoryMedia(int aspectIndex) {
        try {

            if (backgroundApplied){
                if (isMuted){
                    hasMask=true;
                }
                clearEditState();
            }
            // This is set after clearEditState, so that call still sees the earlier checkMode.
            checkMode=true;
            backgroundSelected = false;
            mediaItems.clear();


            // 16,9
            if (this.aspectIndex == 1) {
                // Field values map to folders as follows: 1 is 16:9, 2 is 4:3, 3 is 3:4, 4 is
                // 9:16, 5 is 2:5 and 6 is 5:2. Any other value reuses the previous frameFiles.
                File currentDirectory = new File(bg169Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }
            }

            // 4,3
            else if (this.aspectIndex == 2) {
                File currentDirectory = new File(bg43Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //3,4
            else if (this.aspectIndex == 3) {
                File currentDirectory = new File(bg34Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //9,16
            else if (this.aspectIndex == 4) {
                File currentDirectory = new File(bg916Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (this.aspectIndex == 5) {
                File currentDirectory = new File(bg25Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (this.aspectIndex == 6) {
                File currentDirectory = new File(bg52Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            if (frameFiles != null) {
                for (File file : frameFiles) {
                    try {
                        MediaItem2 imourl = new MediaItem2();
                        imourl.setData(false, file.getAbsolutePath());
                        this.mediaItems.add(imourl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The parameter, not the field, picks the item here. It must be below the size of
        // mediaItems, or this throws outside the try.
        currentBitmap = BitmapLoader.loadBitmap(mediaItems.get(aspectIndex).getPath());
        if (isMuted){
            hasMask=true;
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
        frameRenderTask = new FrameRenderTask();
        frameRenderTask.execute();

    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Shows a custom rationale
     * dialog when the platform asks for one for READ_MEDIA_AUDIO; otherwise the permission is
     * requested directly.
     */
    private static void showPermissionDialog(Context context, String str) {
        Activity activity = (Activity) context;
     if(ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_AUDIO")) {
            final Dialog dialog = new Dialog(activity);
            // Window feature 1 removes the title. It must be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // This layout is built but never attached to the dialog.
            linearLayout.setBackgroundColor(-1);
            LinearLayout linearLayout3 = new LinearLayout(activity);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            linearLayout3.setBackgroundColor(-1);
            linearLayout3.setPadding(20, 20, 20, 20);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Colors -1 and -16777216 are opaque
            // white and black, and gravity 17 is CENTER.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams3.setMargins(0, 20, 0, 10);
            final TextView textView2 = new TextView(activity);
            textView2.setLayoutParams(layoutParams3);
            textView2.setTextColor(-16777216);
            textView2.setGravity(Gravity.CENTER);
            linearLayout3.addView(textView2);
            LinearLayout linearLayout4 = new LinearLayout(activity);
            linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout4.setBackgroundColor(-1);
            // The weight sum of 2 and the zero widths with weight 1 give the two buttons equal
            // halves of the row.
            linearLayout4.setWeightSum(2.0f);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams4.setMargins(0, 30, 0, 30);
            linearLayout4.setLayoutParams(layoutParams4);
            final TextView textView3 = new TextView(activity);
            textView3.setText("Not Now");
            textView3.setTextSize(20.0f);
            textView3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            textView3.setTextColor(Color.parseColor("#009688"));
            textView3.setGravity(Gravity.CENTER);
            textView3.setTypeface(Typeface.DEFAULT_BOLD);
            linearLayout4.addView(textView3);
            final TextView textView4 = new TextView(activity);
            textView4.setText("Continue");
            textView4.setTextSize(20.0f);
            textView4.setTypeface(Typeface.DEFAULT_BOLD);
            textView4.setGravity(Gravity.CENTER);
            textView4.setTextColor(Color.parseColor("#009688"));
            textView4.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout4.addView(textView4);
            linearLayout3.addView(linearLayout4);
            // The message text is set after setContentView, which still works because textView2 is
            // already part of the content tree.
            dialog.setContentView(linearLayout3);
            textView2.setText(str);
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    dialog.dismiss();
                    // Declining dismisses the dialog and shows the same message again as a toast.
                    // No permission request is made.
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                }
            });
            // The Continue button gets the dialog, the activity and the permission name.
            textView4.setOnClickListener(new DismissClickListener(dialog, activity, "android.permission.READ_MEDIA_AUDIO"));
            dialog.show();
        } else {
            // The result comes back to the activity's onRequestPermissionsResult with request code
            // 39, so any handler must match that value.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 39);
        }
    }
    /**
     * These statics are shared with other screens and live as long as the process, not the
     * activity.
     */
    public static Bitmap previewBitmap2;
    int sourceWidth;
    int sourceHeight;
    int canvasWidth;
    int canvasHeight;
    boolean canPlay;
    /**
     * Counted at 30 frames per second; seekAudio turns it into a music position.
     */
    int frameIndex = 0;
    String currentImagePath;
    NativeAdView adView;
    LinearLayout adContainer;
    StickerView editView;
    private boolean isDirty;
    private int editIndex;
    private boolean colorDismissed;
    private boolean colorPicked;
    private float durationSeconds;
    private Bitmap overlayBitmap2;
    private Bitmap overlayBitmap;
    private boolean frameEnabled;
    private boolean hasCustomImage;
    private ImageView playButton;
    private Animation fadeAnimation;
    private int overlayIndex;
    private int background2x5Index;
    /**
     * One background index per ratio, following the same rule as the frame indexes above.
     */
    private int background16x9Index;
    boolean alreadyApplied;
    private MovieRecorder exporter;

    /**
     * Builds the composed bitmap for the current image. When isDirty is set (an edited photo comes
     * back) it replaces the entry at editIndex in frameBitmaps; otherwise it appends. The first
     * flag that is set picks the base layer: colorDismissed crops currentBitmap, colorPicked crops
     * getCurrentBitmap(), and canPlay crops the image itself. If none is set, a bundled background from
     * backgroundResIds is used. Every branch reads frames.get(0), so frames must not be empty.
     * Everything is sized to the static outputWidth and outputHeight, which startRecording sets.
     */
    final void buildFrame() {
        if (colorDismissed) {
            try {
                Bitmap currentFrame = BitmapLoader.loadBitmap(currentImagePath);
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                // A background already at the output size comes back as currentBitmap itself,
                // which the next photos still use, so it is not recycled.
                if (isDirty) {
                    frameBitmaps.set(editIndex, previewBitmap);
                    if (cropped != currentBitmap) {
                        cropped.recycle();
                    }
                    currentFrame.recycle();
                } else {
                    frameBitmaps.add(previewBitmap);
                    if (cropped != currentBitmap) {
                        cropped.recycle();
                    }
                    currentFrame.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (colorPicked) {
            try {
                Bitmap currentFrame = BitmapLoader.loadBitmap(currentImagePath);
                Bitmap cropped = BitmapComposer.centerCropBitmap(this.createBackgroundBitmap(), outputWidth, outputHeight);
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                if (isDirty) {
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
                Bitmap currentFrame = BitmapLoader.loadBitmap(currentImagePath);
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                if (isDirty) {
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
                Bitmap currentFrame = BitmapLoader.loadBitmap(currentImagePath);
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                        Bitmap firstFrame = BitmapLoader.loadBitmap(frames.get(0).getPath());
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
                // A bundled background already at the output size comes back as the resource's
                // own bitmap, which later frames load again, so it is not recycled.
                if (isDirty) {
                    frameBitmaps.set(editIndex, previewBitmap);
                    if (backgroundScaled != ((BitmapDrawable) drawable).getBitmap()) {
                        backgroundScaled.recycle();
                    }
                    currentFrame.recycle();
                } else {
                    frameBitmaps.add(previewBitmap);
                    if (backgroundScaled != ((BitmapDrawable) drawable).getBitmap()) {
                        backgroundScaled.recycle();
                    }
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
            BirthdayVideoMakerApplication.getInstance().getAdsImplementation().populateNativeAdView(unifiedNativeAd, adView);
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
            bottomBar.setVisibility(View.VISIBLE);
        }
        playButton.setImageResource(R.drawable.ic_play_button);
        frameRate = app.getFrameDuration();
        // The stored value is in milliseconds despite the field name: the number of gaps between
        // frames times the slide duration. For example, 5 frames at 3 per slide give 4 * 3 *
        // 1000.1 = 12001.2.
        String duration = formatDuration((long) (durationSeconds = (float) ((frames.size() - 1) * frameRate * 1000.1d)));
        durationText.setText(duration);
    }

    void startRecording() {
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
        File exportFile = new File(StoragePaths.videoDirectory, createVideoFileName());
        int totalPixels = outputWidth * outputHeight;
        // Frames above 1.5 million pixels get 8 Mbit/s and all others get 4 Mbit/s. For example,
        // 1080 x 1080 is 1,166,400 pixels and gets 4 Mbit/s, while 1080 x 1920 is 2,073,600 and
        // gets 8 Mbit/s.
        int bitrate = totalPixels > 1500000 ? 8000000 : 4000000;
        exporter.configure(outputWidth, outputHeight, bitrate, 30, 1, exportFile.getAbsolutePath());
        // Mode 2 records through animationRenderer and any other mode, as in reinitViewsForMode,
        // through effectsOverlay.
        if (currentMode != 2) {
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
     * created here is local, is not stored in the mediaPlayer field, and is released once read.
     */
    final void loadAudioFile(String audioPath) {
        try {
            Uri audioUri = Uri.fromFile(new File(audioPath));
            if (audioUri.getPath() != null) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUri.getPath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                MusicTrack musicTrack = new MusicTrack();
                musicTrack.path = audioUri.getPath();
                if (getVideoDuration(this, audioUri) == 0L && mediaPlayer.getDuration() != 0) {
                    mediaPlayer.getDuration();
                }
                mediaPlayer.release();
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
            shareVideo(musicFile.toString());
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

    /**
     * Request code for the folder picker result.
     */
    private static final int REQ_FOLDER_PICK = 14;
    public static ArrayList<Integer> positionList;
    public static boolean autoPlayEnabled;
    private TextView loadingText;

    private TextView progressSubTextView;

    boolean isVideoMode;

    private int appliedFrameIndex;

    private int appliedIndex;

    private RecyclerView galleryRecycler;

    boolean selectionMode;

    private boolean isFilterApplied;

    boolean autoPlay = false;

    boolean isSeeking = false;

    private int savedIndex;

    private int gridColumns;

    private int shadowX;
    private int shadowY;

    private int shadowColor;

    private String[] fontNames = {"fonttext.ttf", "font1.ttf", "font2.ttf", "font3.ttf"};
    private int[] colors = {R.color.White, R.color.Black, R.color.grey_80, R.color.LightBlack, R.color.colorPrimary,
            R.color.colorPrimaryDark, R.color.colorAccent, R.color.blueColorAccent, R.color.background, R.color.background1};

    /**
     * Receives the bitmap loaded in advancePlayback and drops it.
     */
    class BitmapTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            // The loaded bitmap is not used here.
        }
    }

    app.model.MediaItem mediaItem;

    /**
     * Used as the request code for the custom background result, not as a duration.
     *
     * Passed to startActivityForResult as the request code for StickersActivity. Any result
     * handling has to match this same value.
     */
    private int defaultDuration = 108;

    int savedIndex2;

    private File savedFile;

    private boolean pendingRefresh;

    private boolean stopped = false;

    private boolean backgroundsLoaded;

    NativeAdView nativeAdView;

    /**
     * On devices where the media-audio permission applies, the folder list opens only if
     * READ_MEDIA_AUDIO is granted (0 is PERMISSION_GRANTED). Otherwise a dialog asks for it and
     * nothing starts. IllegalStateException from the launch is caught and logged.
     */
    void openFolderList() {
        if (StoragePaths.usesMediaAudioPermission()) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") != 0) {
                showPermissionDialog(this, "To use this feature, please accept music permission");
                return;
            }
            try {
                // The result comes back under REQ_FOLDER_PICK.
                startActivityForResult(new Intent(getApplicationContext(), FolderListActivity.class), REQ_FOLDER_PICK);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            startActivityForResult(new Intent(getApplicationContext(), FolderListActivity.class), REQ_FOLDER_PICK);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Ignored until the preview is ready. If a background or frame was picked, that list is
     * rebuilt as a horizontal list with a fresh adapter. The page for the ratio is then loaded on
     * a new thread, off the UI thread.
     */
    @Override
    public void onRatioSelected(int index) {
        if (!isPreviewReady) {
            return;
        }
        busyFlag1 = false;
        busyFlag2 = false;
        if (backgroundSelected) {
            backgroundSelected = false;
            backgroundList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            backgroundAdapter = new BackgroundAdapter(this, StoragePaths.backgroundResIds, StoragePaths.OnStickerPickListener.BACKGROUND);
            backgroundList.setAdapter(backgroundAdapter);
        }
        if (frameSelected) {
            frameSelected = false;
            frameThumbList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            final FrameAdapter2 frameAdapter = new FrameAdapter2(this, StoragePaths.frameResIds,
                    StoragePaths.OnStickerPickListener.FRAMES);
            frameThumbList.setAdapter(frameAdapter);
        }
        new Thread(new ShowPageRunnable(this, index)).start();
    }

    private Bitmap capturedBitmap;

    private boolean allFramesLoaded;

    /**
     * While isLoading is set, only a toast is shown and nothing changes. Otherwise the preview is
     * paused and backgroundBitmap is shown while the chosen theme resource is applied.
     */
    @Override
    public void onStickerSelected(int index) {
        if (isLoading) {
            Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (isLoading || !isPreviewReady) {
                return;
            }
            if (adsPanel.getVisibility() == View.VISIBLE) {
                adsPanel.setVisibility(View.GONE);
            }
            if (controlsPanel2.getVisibility() == View.VISIBLE) {
                controlsPanel2.setVisibility(View.GONE);
            }
            if (previewRunnable != null) {
                previewRunnable.reset();
            }
            if (bgLayout2.getVisibility() == View.GONE) {
                bgLayout2.setVisibility(View.VISIBLE);
            }
            if (!hasMask) {
                hasMask = true;
            }
            hasMask = true;
            bottomPanel.removeAllViews();
            if (backgroundContainer.getVisibility() == View.GONE) {
                backgroundContainer.setVisibility(View.VISIBLE);
            }
            if (bottomLayout.getVisibility() == View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            BitmapDrawable bd = new BitmapDrawable(backgroundBitmap);
            backgroundContainer.setBackgroundDrawable(bd);
            // These flags send the next thumbnail tap into the reload branch of
            // onThumbnailClicked.
            isVideoMode = true;
            backgroundApplied = true;
            hasPendingEdit = true;

            busyFlag2 = false;
            busyFlag1 = false;
            // index must be a valid position in StoragePaths.themeResources.
            addStickerView(StoragePaths.themeResources[index], null);

        }

    }

    /**
     * Only aspect indices 1 to 6 load page items. Index 0 and any other value load nothing, but
     * the list still moves to defaultRatioIndex.
     */
    public void refreshBackgroundSelection() {
        int i2 = aspectIndex;
        if (i2 == 1) {
            addPageItems(1);
        }
        if (i2 == 2) {
            addPageItems(2);
        }
        if (i2 == 3) {
            addPageItems(3);
        }
        if (i2 == 4) {
            addPageItems(4);
        }
        if (i2 == 5) {
            addPageItems(5);
        }
        if (i2 == 6) {
            addPageItems(6);
        }
        aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
    }

    @Override
    public void onFontClick(int position) {
        // fontNames holds file names under the assets "fonts" folder. position must index into it.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[position]);
        textInput.setTypeface(tf);
    }

    /**
     * Same rule as refreshBackgroundSelection, applied to frame items and defaultFrameIndex.
     */
    public void refreshFrameSelection() {
        int i2 = aspectIndex;
        if (i2 == 1) {
            addFrameItems(1);
        }
        if (i2 == 2) {
            addFrameItems(2);
        }
        if (i2 == 3) {
            addFrameItems(3);
        }
        if (i2 == 4) {
            addFrameItems(4);
        }
        if (i2 == 5) {
            addFrameItems(5);
        }
        if (i2 == 6) {
            addFrameItems(6);
        }
        aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
    }

    /**
     * Opens the image editor for one photo with request code 675, then pauses the preview while
     * the editor is shown.
     */
    @Override
    public void onPhotoSelected(int index, String filePath, ArrayList<String> fileList) {
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("arraylist", fileList);
        intent.putExtra("isfilterpreview", this.isFilterApplied);
        startActivityForResult(intent, 675);
        this.previewRunnable.pause();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Chooses how the preview is shown after a thumbnail tap. If a background was applied and
     * hasMask is set, frames are cleared and reloaded through FrameRenderTask. Otherwise the
     * existing frameBitmaps are played right away. Transition types other than 1 or 2 add no
     * preview view.
     */
    @Override
    public void onThumbnailClicked(int index, int position) {

        if (backgroundContainer.getVisibility() == View.VISIBLE) {
            backgroundContainer.setVisibility(View.GONE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (bgLayout2.getVisibility() == View.VISIBLE) {
            bgLayout2.setVisibility(View.GONE);
        }
        if (bottomPanel.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        // Only this branch is guarded by the try block. Exceptions in the else branch propagate.
        if (backgroundApplied) {
            try {

                if (hasMask) {

                    if (isVideoMode) {
                        hasMask = true;
                    }

                    if (bottomPanel.getVisibility() == View.GONE) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    BirthdayVideoMakerApplication.getInstance();
                    currentFrame = BirthdayVideoMakerApplication.transition.getType();
                    autoPlayEnabled = false;
                    selectionMode = true;
                    currentMode = currentFrame;
                    if (currentFrame == 1) {
                        effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(effectsOverlay);
                        if (effectsOverlay != null) {
                            effectsOverlay.setPaused(false);
                        }
                        if (animationRenderer != null) {
                            animationRenderer.setPaused(false);
                        }
                    } else if (currentFrame == 2) {
                        animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(animationRenderer);
                        if (effectsOverlay != null) {
                            effectsOverlay.setPaused(false);
                        }
                        if (animationRenderer != null) {
                            animationRenderer.setPaused(false);
                        }
                    }

                    controlsPanel.setVisibility(View.INVISIBLE);
                    // After the edit state is cleared, the bitmaps and views are emptied before
                    // FrameRenderTask starts, so the task always begins from an empty list.
                    clearEditState();

                    frameBitmaps.clear();
                    bottomPanel.removeAllViews();
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    if (bgLayout2.getVisibility() == View.GONE) {
                        bgLayout2.setVisibility(View.VISIBLE);
                    }

                    frameRenderTask = new FrameRenderTask();
                    frameRenderTask.execute();

                } else {
                    if (bottomPanel.getVisibility() == View.GONE) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    autoPlayEnabled = true;
                    previewRunnable.reset();
                    bottomPanel.removeAllViews();

                    BirthdayVideoMakerApplication.getInstance();
                    currentFrame = BirthdayVideoMakerApplication.transition.getType();
                    selectionMode = true;
                    currentMode = currentFrame;
                    if (currentFrame == 1) {
                        effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(effectsOverlay);
                        if (effectsOverlay != null) {
                            effectsOverlay.setPaused(false);
                        }
                        if (animationRenderer != null) {
                            animationRenderer.setPaused(false);
                        }
                        previewRunnable.resume();
                    } else if (currentFrame == 2) {
                        animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(animationRenderer);
                        if (effectsOverlay != null) {
                            effectsOverlay.setPaused(false);
                        }
                        if (animationRenderer != null) {
                            animationRenderer.setPaused(false);
                        }
                        previewRunnable.resume();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (bottomPanel.getVisibility() == View.GONE) {
                bottomPanel.setVisibility(View.VISIBLE);
            }

            autoPlayEnabled = true;
            previewRunnable.reset();
            bottomPanel.removeAllViews();

            BirthdayVideoMakerApplication.getInstance();
            currentFrame = BirthdayVideoMakerApplication.transition.getType();
            selectionMode = true;
            currentMode = currentFrame;
            if (currentFrame == 1) {
                effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(effectsOverlay);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(false);
                }
                if (animationRenderer != null) {
                    animationRenderer.setPaused(false);
                }
                previewRunnable.resume();
            } else if (currentFrame == 2) {
                animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(animationRenderer);
                if (effectsOverlay != null) {
                    effectsOverlay.setPaused(false);
                }
                if (animationRenderer != null) {
                    animationRenderer.setPaused(false);
                }
                previewRunnable.resume();
            }

            controlsPanel.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * colors holds color resource ids, resolved here to a color int.
     */
    @Override
    public void onColorSelected(int index) {
        textColor = ContextCompat.getColor(getApplicationContext(), colors[index]);
        textInput.setTextColor(textColor);

    }

    @Override
    public void onColorClicked(int index) {
        shadowColor = ContextCompat.getColor(getApplicationContext(), colors[index]);
        // gridColumns is used as the shadow blur radius.
        textInput.setShadowLayer(gridColumns, shadowX, shadowY, shadowColor);
    }

    /**
     * Does nothing unless hasMask is set. Every entry in frames is rebuilt on a background thread,
     * and the seek bar's secondary progress grows as each one is done.
     */
    final void startPreparing(){
        if (hasMask) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        for (int i1 = 0; i1 < frames.size(); i1++) {
                            // currentImagePath is set before buildFrame runs for each frame. The
                            // first frame's previewBitmap is then kept in the static
                            // previewBitmap2.
                            currentImagePath = frames.get(i1).getPath();
                            buildFrame();

                            if (i1 == 0) {
                                previewBitmap2 = previewBitmap;
                            }
                            runOnUiThread(() -> {
                                updateSecondaryProgress();
                            });
                            // With five frames or fewer, allFramesLoaded is set after the last
                            // one. With more, it is set after the fourth (i1 == 3) and the loop
                            // goes on. For example, 10 frames sets the flag at i1 == 3, while 3
                            // frames sets it at i1 == 2.
                            if (frames.size() <= 5) {
                                if (i1 == frames.size() - 1) {
                                    allFramesLoaded = true;
                                }
                            } else {
                                if (i1 == 3) {
                                    allFramesLoaded = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // Marks on the seek bar how much of the video is prepared so far.
                private void updateSecondaryProgress() {
                    // Prepared length in milliseconds is (frameBitmaps.size() - 1) * frameDuration
                    // * 1000. For example, 6 bitmaps at 2.0 s each give 10000. An empty list gives
                    // a negative value.
                    int maxProgress = (int) ((frameBitmaps.size() - 1)
                            * BirthdayVideoMakerApplication.getInstance().getFrameDuration() * 1000.0F);
                    progressSeekBar.setSecondaryProgress(maxProgress);
                }

                // Runs on the UI thread before the loop starts. Old views and bitmaps are dropped
                // and the output size is fixed to the canvas size, so the loop never sees stale
                // frames.
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    bottomPanel.removeAllViews();
                    frameBitmaps.clear();
                    initControls();
                    outputWidth = canvasWidth;
                    outputHeight = canvasHeight;
                    if (previewRunnable != null) {
                        previewRunnable.pause();
                    }
                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                        backgroundContainer.setVisibility(View.GONE);
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // selectionMode decides which view setup follows once all frames are built.
                    if (selectionMode) {
                        reinitViewsForMode();
                    } else {
                        reinitPreviewView();
                    }
                }
            }.execute();
        }
    }

    /**
     * Maps a ratio index to aspectWidth:aspectHeight. 0 gives 1:1, 1 gives 16:9, 2 gives 4:3, 3
     * gives 3:4, 4 gives 9:16, 5 gives 2:5 and 6 gives 5:2. Any other index turns crop mode off
     * and leaves the previous aspect values in place. Every case uses OPTIONS_CROP.
     */
    final void setCropRatio(int index) {
        try {
            aspectIndex = index;

            checkMode = false;

            if (frameLocked) {

                frameLocked = false;

            }
            if (frameSelected) {

                frameSelected = false;

            }
            if (backgroundSelected) {

                backgroundSelected = false;

            }
            // All frame and background selections are cleared to -1 before the lists for the new
            // ratio are loaded, so no old index points into a new list.
            appliedFrameIndex = -1;
            appliedIndex = -1;

            pendingBackgroundIndex = -1;
            selectedFrameIndex = -1;

            addFrameItems(index);
            addPageItems(aspectIndex);

            switch (index) {
                case 0:
                    try {

                        aspectWidth = 1.0f;
                        aspectHeight = 1.0f;
                        isCropMode = true;

                        checkMode = false;
                        frameLocked = false;
                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {

                        aspectWidth = 16.0f;
                        aspectHeight = 9.0f;
                        isCropMode = true;

                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                case 2:
                    try {

                        aspectWidth = 4.0f;
                        aspectHeight = 3.0f;
                        isCropMode = true;

                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        aspectWidth = 3.0f;
                        aspectHeight = 4.0f;
                        isCropMode = true;
                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    break;
                case 4:
                    try {

                        aspectWidth = 9.0f;
                        aspectHeight = 16.0f;
                        isCropMode = true;
                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        aspectWidth = 2.0f;
                        aspectHeight = 5.0f;
                        isCropMode = true;
                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        aspectWidth = 5.0f;
                        aspectHeight = 2.0f;
                        isCropMode = true;
                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                    break;
                default:
                    try {

                        isCropMode = false;

                        handleCropMode(CropMode.OPTIONS_CROP);
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
    }

    /**
     * Runs on each preview tick and is synchronized so ticks cannot interleave. It advances only
     * while the primary seek-bar progress is behind the secondary progress, so playback never
     * passes the part already prepared by startPreparing. Music starts only after the first frame,
     * while the controls are visible, and only when autoPlay is false.
     */
    final synchronized void advancePlayback() {
        try {
            if (frameIndex > 0 && controlsPanel.getVisibility() == View.VISIBLE && mediaPlayer != null && !mediaPlayer.isPlaying() && !autoPlay) {
                mediaPlayer.start();
            }
            if (progressSeekBar.getProgress() < progressSeekBar.getSecondaryProgress()) {
                // Wraps the index into imagePaths. An empty list throws ArithmeticException here,
                // which the catch below swallows, so the tick does nothing.
                frameIndex %= app.imagePaths.size();
                mediaLoader.load(app.imagePaths.get(frameIndex))
                        .asBitmap()
                        .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new BitmapTarget());
                frameIndex++;
                // The bar is not moved while the user drags it, so the drag position wins.
                if (!isSeeking) {
                    progressSeekBar.setProgress(frameIndex);
                }
                // Elapsed time in seconds is frameIndex / 30 * frameRate. For example, frameIndex
                // 90 with frameRate 2.0 gives 6 s, shown as "00:06".
                int timeValue = (int) ((frameIndex / (float) 30) * frameRate);
                int timeM = timeValue / 60;
                int timeS = timeValue % 60;
                String timeF = String.format("%02d:%02d", timeM, timeS);
                currentTimeText.setText(timeF);
                // Total length is (frames.size() - 1) * frameRate seconds. For example, 31 frames
                // at 2.0 gives 60 s, shown as "01:00". One frame gives "00:00".
                int timeV = (int) ((frames.size() - 1) * frameRate);
                int timeMs = timeV / 60;
                int timeSs = timeV % 60;
                String timeFs = String.format("%02d:%02d", timeMs, timeSs);
                durationText.setText(timeFs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setExportProgress(final int progress) {
        // Shows export progress as a whole number followed by " %".
        loadingText.setText(progress + " %");
    }

    /**
     * Runs 100 ms later on the looper of the calling thread. The panel is captured as a still and
     * set as the background before its views are removed, so the screen keeps showing the last
     * frame.
     */
    @Override
    public void saveFile(final File videoFile) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    savedFile = videoFile;
                    capturedBitmap = captureView(bottomPanel);
                    bottomPanel.removeAllViews();
                    if (backgroundContainer.getVisibility() == View.GONE) {
                        backgroundContainer.setVisibility(View.VISIBLE);
                    }
                    BitmapDrawable bd = new BitmapDrawable(capturedBitmap);
                    backgroundContainer.setBackgroundDrawable(bd);
                    // The file is added to MediaStore only once, while videoSaved is false. Later
                    // calls still update the captured background.
                    if (!BirthdayVideoMakerApplication.videoSaved) {
                        ContentValues values = new ContentValues(3);
                        values.put("title", "qqqqqqqqqq");
                        values.put("mime_type", "video/mp4");
                        // Up to Android 9 the "_data" column carries the absolute file path of the
                        // new video entry. Later stores refuse it: they take the name and folder,
                        // make the entry's own file, and the video is copied into it.
                        if (Build.VERSION.SDK_INT < 29) {
                            values.put("_data", videoFile.getAbsolutePath());
                        } else {
                            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
                            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + videoFile.getParentFile().getName() + "/");
                        }
                        Uri entry = getContentResolver().insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        if (Build.VERSION.SDK_INT >= 29) {
                            try (OutputStream out = getContentResolver().openOutputStream(entry)) {
                                Files.copy(videoFile.toPath(), out);
                            }
                            // My creations lists the bucket named after the video's folder. A
                            // device names the bucket so from the path itself; a store that names
                            // it after the top folder instead takes the name from here.
                            ContentValues bucket = new ContentValues(1);
                            bucket.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, videoFile.getParentFile().getName());
                            getContentResolver().update(entry, bucket, null, null);
                        }

                        long dateTaken = System.currentTimeMillis();
                        BirthdayVideoMakerApplication.videoSaved = true;
                        bottomPanel.removeAllViews();
                        mediaItem = new app.model.MediaItem();
                        mediaItem.setPath(videoFile.getAbsolutePath());
                        // The display name is the current time in milliseconds plus ".mp4", not
                        // the file's own name.
                        mediaItem.setName(dateTaken + ".mp4");
                        scheduleVideoLoad(videoFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Backgrounds can be shown only after they finish loading, so the list is refreshed here.
     */
    @Override
    public void onBackgroundsLoaded() {
        backgroundsLoaded = true;
        refreshBackgroundSelection();
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the panel keeps its space and the layout does not shift.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            controlsPanel.setVisibility(View.VISIBLE);
        } else {
            controlsPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same behavior as setControlsVisible.
     */
    public void setControlsVisibleAlt(boolean visible) {
        if (visible) {
            controlsPanel.setVisibility(View.VISIBLE);
        } else {
            controlsPanel.setVisibility(View.INVISIBLE);
        }
    }
    public static int selectedAudioPosition;
    boolean blurSelected;
    boolean audioChanged;
    private boolean hasAudioSelected;
    private String audioPath;
    boolean hasCustomBackground;
    Runnable playbackRunnable;
    private ArrayList<String> imagePaths;
    private ArrayList<String> galleryPaths;
    boolean isViewMode;
    private BlurPhotoAdapter galleryAdapter;
    Handler uiHandler2 = new Handler();
    private int currentIndex;
    /**
     * One frame index per ratio for the last pick made outside the active ratio, where -1 means
     * none. Each such pick clears the other ratios' indexes.
     */
    private int frame16x9Index;
    private int frame9x16Index;
    private int frame4x3Index;
    private int frame3x4Index;
    private int frame2x5Index;
    private int frame5x2Index;
    private int frameSquareIndex;
    private int background9x16Index;
    private int background4x3Index;
    private int background3x4Index;
    private int background5x2Index;
    private int backgroundSquareIndex;

    /**
     * Dispatches on the request code. Every branch except 675 requires resultCode -1
     * (Activity.RESULT_OK) in the same test; 675 checks it inside the branch. A cancelled pick
     * leaves all state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The track comes from the static previewUri of RingtonemakerSongsInFolderActivity, not
        // from data, so data is not read on this path.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            if (effectsOverlay != null) {
                // Both counters go back to 0 before the new track loads. Either view may still be
                // null here, and is then skipped.
                effectsOverlay.setCount(0);
            }
            if (animationRenderer != null) {
                animationRenderer.setCount(0);
            }
            hasAudioSelected = true;
            hasAudio = true;
            blurSelected = false;
            audioChanged = false;
            String previewUri = RingtonemakerSongsInFolderActivity.previewUri;
            loadAudioFile(previewUri);
            prepareMusic();
            // Both outcomes of previewRequested take the same steps, so keep them alike when
            // editing one.
            if (RingtonemakerSongsInFolderActivity.previewRequested) {
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                // With hasMask set, the frames are rendered again. The progress view and bgLayout2
                // are shown first, then a fresh FrameRenderTask is started and clearEditState runs
                // after it. Without the mask, only the busy flags are cleared and playback
                // resumes.
                if (hasMask) {

                    // Music is paused only when no result has just set hasReturnedResult.
                    if (!hasReturnedResult) {
                        pauseMusic();
                    }
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    if (bgLayout2.getVisibility() == View.GONE) {
                        bgLayout2.setVisibility(View.VISIBLE);
                    }
                    frameRenderTask = new FrameRenderTask();
                    frameRenderTask.execute();
                    clearEditState();
                } else {
                    busyFlag2 = false;
                    busyFlag1 = false;
                    if (previewRunnable != null) {
                        previewRunnable.resume();
                    }
                }
            } else {
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                if (hasMask) {

                    if (!hasReturnedResult) {
                        pauseMusic();
                    }
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    if (bgLayout2.getVisibility() == View.GONE) {
                        bgLayout2.setVisibility(View.VISIBLE);
                    }
                    frameRenderTask = new FrameRenderTask();
                    frameRenderTask.execute();
                    clearEditState();
                } else {
                    busyFlag2 = false;
                    busyFlag1 = false;
                    if (previewRunnable != null) {
                        previewRunnable.resume();
                    }
                }
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            if (effectsOverlay != null) {
                effectsOverlay.setCount(0);
            }
            if (animationRenderer != null) {
                animationRenderer.setCount(0);
            }
            if (bottomPanel.getVisibility() == View.GONE) {
                bottomPanel.setVisibility(View.VISIBLE);
            }
            hasAudio = true;
            blurSelected = false;
            audioChanged = false;
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            // getting audio path which is selected by user
            String audioPath = data.getStringExtra("audiopath");
            // Static, so the chosen position is visible to other instances. It is 0 when the extra
            // is missing.
            selectedAudioPosition = data.getIntExtra("selectedPosition", 0);
            // The local audioPath shadows the field; the field keeps the path after this method
            // returns.
            this.audioPath = audioPath;
            hasAudioSelected = true;
            loadAudioFile(audioPath);
            prepareMusic();
            // Same re-render rule as for request code 14.
            if (hasMask) {

                if (!hasReturnedResult) {
                    pauseMusic();
                }
                if (progressContainer.getVisibility() == View.GONE) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                if (bgLayout2.getVisibility() == View.GONE) {
                    bgLayout2.setVisibility(View.VISIBLE);
                }
                frameRenderTask = new FrameRenderTask();
                frameRenderTask.execute();
                clearEditState();
            } else {
                busyFlag2 = false;
                busyFlag1 = false;
                // On this path only a paused runnable is resumed.
                if (previewRunnable != null && previewRunnable.paused) {
                    previewRunnable.resume();
                }
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            if (effectsOverlay != null) {
                effectsOverlay.setCount(0);
            }
            if (animationRenderer != null) {
                animationRenderer.setCount(0);
            }
            hasAudio = true;
            blurSelected = false;
            audioChanged = false;
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            // getting audio path which is selected by user
            String audioPath = data.getStringExtra("audiopath");
            selectedAudioPosition = data.getIntExtra("selectedPosition", 0);
            this.audioPath = audioPath;
            hasAudioSelected = true;
            loadAudioFile(audioPath);
            prepareMusic();
            if (bottomPanel.getVisibility() == View.GONE) {
                bottomPanel.setVisibility(View.VISIBLE);
            }
            if (hasMask) {
                hasPendingEdit = false;
                if (!hasReturnedResult) {
                    pauseMusic();
                }
                if (progressContainer.getVisibility() == View.GONE) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                if (bgLayout2.getVisibility() == View.GONE) {
                    bgLayout2.setVisibility(View.VISIBLE);
                }
                frameRenderTask = new FrameRenderTask();
                frameRenderTask.execute();
                clearEditState();
            } else {
                busyFlag2 = false;
                busyFlag1 = false;
                if (previewRunnable != null) {
                    previewRunnable.resume();
                }
            }
        } else if (requestCode == 675) {
            if (resultCode == RESULT_OK) {
                try {
                    // This is set first, so the !hasReturnedResult test in the no-mask path sees
                    // true and music is not paused there. It is cleared again once the frame has
                    // been rebuilt.
                    hasReturnedResult = true;
                    // A null data or missing extras throws here and ends in the catch below.
                    isFilterApplied = data.getExtras().getBoolean("isfilterapplied");
                    if (isFilterApplied) {
                        frames = app.getSelectedImages();
                        // Defaults to 0 when the extra is absent, so the first image is the one
                        // updated.
                        editIndex = data.getIntExtra("position", 0);
                        data.getStringArrayListExtra("imagearraylist");
                        // Replaces the edited slot with the filtered file's path. editIndex must
                        // be valid for both imagePaths and frames.
                        imagePaths.set(editIndex, frames.get(editIndex).getPath());
                        // Cleared before either rebuild path so that no stale views stay in the
                        // panel.
                        bottomPanel.removeAllViews();
                        if (hasMask) {
                            if (isMuted) {
                                hasMask = true;
                            }
                            if (bottomPanel.getVisibility() == View.GONE) {
                                bottomPanel.setVisibility(View.VISIBLE);
                            }
                            if (progressContainer.getVisibility() == View.GONE) {
                                progressContainer.setVisibility(View.VISIBLE);
                            }
                            if (bgLayout2.getVisibility() == View.GONE) {
                                bgLayout2.setVisibility(View.VISIBLE);
                            }
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                            clearEditState();
                        } else {
                            if (isMuted) {
                                hasMask = true;
                            }
                            isDirty = true;
                            if (bgLayout2.getVisibility() == View.GONE) {
                                bgLayout2.setVisibility(View.VISIBLE);
                            }
                            // currentImagePath is updated from the filtered item before buildFrame
                            // runs.
                            MediaItem item = frames.get(editIndex);
                            currentImagePath = item.getPath();
                            frames.set(editIndex, item);
                            buildFrame();
                            if (!hasReturnedResult) {
                                pauseMusic();
                            }
                            hasReturnedResult = false;
                            allFramesLoaded = false;
                            busyFlag2 = false;
                            busyFlag1 = false;
                            // isViewMode decides which set of views is reloaded.
                            if (isViewMode) {
                                reloadViewsForMode();
                            } else {
                                reloadPreviewViews();
                            }
                            // bgLayout2 is hidden and playback resumed only after the views have
                            // been reloaded.
                            if (bgLayout2.getVisibility() == View.VISIBLE) {
                                bgLayout2.setVisibility(View.GONE);
                            }
                            previewRunnable.resume();
                            hasMask = false;
                        }
                        // The gallery adapter is rebuilt 300 ms later on the main thread with the
                        // updated imagePaths, so the edited thumbnail appears. editIndex is read
                        // when the runnable runs, not when it is posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                galleryAdapter = new BlurPhotoAdapter(PreviewActivity.this, imagePaths, galleryPaths);
                                galleryRecycler.setAdapter(galleryAdapter);
                                galleryRecycler.smoothScrollToPosition(editIndex);
                            }
                        }, 300L);
                    } else {
                        if (hasMask) {
                            if (isMuted) {
                                hasMask = true;
                            }
                            if (bottomPanel.getVisibility() == View.GONE) {
                                bottomPanel.setVisibility(View.VISIBLE);
                            }
                            if (progressContainer.getVisibility() == View.GONE) {
                                progressContainer.setVisibility(View.VISIBLE);
                            }
                            if (bgLayout2.getVisibility() == View.GONE) {
                                bgLayout2.setVisibility(View.VISIBLE);
                            }
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                            clearEditState();
                        } else {
                            previewRunnable.resume();
                            hasMask = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            hasReturnedResult = true;
            Bundle bundle = data.getExtras();
            String fromWhichTab = null;
            if (bundle != null) {
                fromWhichTab = bundle.getString("fromWhichTab");
            }
            int intValue = 0;
            if (bundle != null) {
                intValue = bundle.getInt("clickPosition");
                // The integers are widened into the static floats, and each case below compares
                // them with whole numbers, such as 16 and 9.
                aspectWidth = bundle.getInt("xxValue");
                aspectHeight = bundle.getInt("yyValue");
            }
            refreshBackgroundSelection();

            // This null check is required, because a switch on a null String throws
            // NullPointerException.
            if (fromWhichTab != null) {
                switch (fromWhichTab) {
                    case "16:9ratio":
                        // Matching branch: the pick belongs to the ratio already active
                        // (aspectIndex 1 with 16 by 9), so the position is tracked in
                        // appliedIndex. Otherwise the position is kept per ratio in
                        // background16x9Index and the ratio adapter goes back to
                        // defaultRatioIndex.
                        if (aspectIndex == 1 && aspectWidth == 16 && aspectHeight == 9) {
                            // In the matching branch the other ratios' indexes are cleared before
                            // the repeat check, so they are cleared even when the pick is
                            // rejected. In the else branch they are cleared only after the check
                            // passes.
                            background9x16Index = -1;
                            background4x3Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            // Re-picking the applied position only shows a toast, resumes playback
                            // and leaves the switch.
                            if (appliedIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            // When a plain background was selected, its list is rebuilt before the
                            // ratio background loads.
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            checkMode = true;
                            backgroundSelected = false;
                            appliedIndex = intValue;
                            // addPageItems takes the same number as aspectIndex for this ratio: 1
                            // for 16:9, 2 for 4:3, 3 for 3:4, 4 for 9:16, 5 for 2:5 and 6 for 5:2.
                            addPageItems(1);
                            aspectBgsRecycler.scrollToPosition(appliedIndex);
                        } else {
                            if (background16x9Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background9x16Index = -1;
                            background4x3Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            // -1 marks that no ratio background is applied in the matching sense,
                            // and checkMode is cleared with it.
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                            background16x9Index = intValue;
                        }
                        break;
                    case "4:3ratio":
                        if (aspectIndex == 2 && aspectWidth == 4 && aspectHeight == 3) {
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (appliedIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            checkMode = true;
                            backgroundSelected = false;
                            appliedIndex = intValue;
                            addPageItems(2);
                            aspectBgsRecycler.scrollToPosition(appliedIndex);
                        } else {
                            if (background4x3Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                            background4x3Index = intValue;
                        }
                        break;
                    case "3:4ratio":
                        if (aspectIndex == 3 && aspectWidth == 3 && aspectHeight == 4) {
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background4x3Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (appliedIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            checkMode = true;
                            backgroundSelected = false;
                            appliedIndex = intValue;
                            addPageItems(3);
                            aspectBgsRecycler.scrollToPosition(appliedIndex);
                        } else {
                            if (background3x4Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background4x3Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                            background3x4Index = intValue;
                        }
                        break;
                    case "9:16ratio":
                        if (aspectIndex == 4 && aspectWidth == 9 && aspectHeight == 16) {
                            background16x9Index = -1;
                            background4x3Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (appliedIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            checkMode = true;
                            backgroundSelected = false;
                            appliedIndex = intValue;
                            addPageItems(4);
                            aspectBgsRecycler.scrollToPosition(appliedIndex);
                        } else {
                            if (background9x16Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background16x9Index = -1;
                            background4x3Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                            background9x16Index = intValue;
                        }
                        break;
                    case "2:5ratio":
                        if (aspectIndex == 5 && aspectWidth == 2 && aspectHeight == 5) {
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background4x3Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (appliedIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            checkMode = true;
                            backgroundSelected = false;
                            appliedIndex = intValue;
                            addPageItems(5);
                            aspectBgsRecycler.scrollToPosition(appliedIndex);
                        } else {
                            if (background2x5Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background4x3Index = -1;
                            background5x2Index = -1;
                            backgroundSquareIndex = -1;
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                            background2x5Index = intValue;
                        }
                        break;
                    case "5:2ratio":
                        if (aspectIndex == 6 && aspectWidth == 5 && aspectHeight == 2) {
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background4x3Index = -1;
                            backgroundSquareIndex = -1;
                            if (appliedIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            checkMode = true;
                            backgroundSelected = false;
                            appliedIndex = intValue;
                            addPageItems(6);
                            aspectBgsRecycler.scrollToPosition(appliedIndex);
                        } else {
                            if (background5x2Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background4x3Index = -1;
                            backgroundSquareIndex = -1;
                            if (backgroundSelected) {
                                backgroundSelected = false;
                                setupBackgroundList();
                            }
                            hasPendingEdit = false;
                            colorDismissed = true;
                            colorPicked = false;
                            loadAspectMedia(intValue);
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                            background5x2Index = intValue;
                        }
                        break;
                    // "0:0ratio" is the plain background list. If a ratio background was active
                    // (checkMode), its adapter is reset first.
                    case "0:0ratio":
                        if (checkMode) {
                            appliedIndex = -1;
                            pendingBackgroundIndex = -1;
                            checkMode = false;
                            frameAdapter = new FrameAdapter3(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(frameAdapter);
                            aspectBgsRecycler.scrollToPosition(defaultRatioIndex);
                        }
                        // With aspectIndex 0 and no ratio, the repeat check uses
                        // appliedBackgroundIndex; otherwise it uses backgroundSquareIndex. Both
                        // paths then start FrameRenderTask and rebuild the background list at
                        // pendingBackgroundIndex.
                        if (aspectIndex == 0 && aspectWidth == 0 && aspectHeight == 0) {
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background4x3Index = -1;
                            background5x2Index = -1;
                            if (appliedBackgroundIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            backgroundSelected = true;
                            pendingBackgroundIndex = intValue;
                            hasPendingEdit = false;
                            colorDismissed = false;
                            colorPicked = false;
                            appliedBackgroundIndex = intValue;
                            // After a custom background (isMuted), hasMask is forced on so this
                            // change also renders through FrameRenderTask.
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
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                            backgroundSelected = true;

                            // The list gets a new horizontal layout manager and a new adapter over
                            // StoragePaths.backgroundResIds on every plain pick.
                            backgroundList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));

                            backgroundAdapter = new BackgroundAdapter(PreviewActivity.this, StoragePaths.backgroundResIds, StoragePaths.OnStickerPickListener.BACKGROUND);
                            backgroundList.setAdapter(backgroundAdapter);

                            backgroundList.scrollToPosition(pendingBackgroundIndex);
                        } else {
                            if (backgroundSquareIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            background9x16Index = -1;
                            background16x9Index = -1;
                            background3x4Index = -1;
                            background2x5Index = -1;
                            background4x3Index = -1;
                            background5x2Index = -1;
                            backgroundSelected = true;
                            pendingBackgroundIndex = intValue;
                            hasPendingEdit = false;
                            colorDismissed = false;
                            colorPicked = false;
                            appliedBackgroundIndex = intValue;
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
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                            backgroundSelected = true;
                            backgroundList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            backgroundAdapter = new BackgroundAdapter(PreviewActivity.this, StoragePaths.backgroundResIds, StoragePaths.OnStickerPickListener.BACKGROUND);
                            backgroundList.setAdapter(backgroundAdapter);
                            backgroundList.scrollToPosition(pendingBackgroundIndex);
                            backgroundSquareIndex = intValue;
                        }
                        break;
                }
            }
        } else if (requestCode == 19 && resultCode == RESULT_OK) {
            hasReturnedResult = true;
            Bundle bundle = data.getExtras();
            String fromWhichTab = null;
            if (bundle != null) {
                fromWhichTab = bundle.getString("fromWhichTab");
            }
            int intValue = 0;
            if (bundle != null) {
                intValue = bundle.getInt("clickPosition");
                aspectWidth = bundle.getInt("xxValue");
                aspectHeight = bundle.getInt("yyValue");
            }
            refreshFrameSelection();
            if (fromWhichTab != null) {
                switch (fromWhichTab) {
                    case "16:9ratio":
                        if (aspectIndex == 1 && aspectWidth == 16 && aspectHeight == 9) {
                            frame9x16Index = -1;
                            frame4x3Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (appliedFrameIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            // Ratio frames set hasCustomImage and hasOverlay and clear
                            // frameEnabled. The plain "0:0ratio" list below sets hasCustomImage
                            // and frameEnabled the opposite way.
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            // frameLocked plays the role that checkMode has for backgrounds. It
                            // marks a ratio frame as active, and "0:0ratio" resets the ratio
                            // adapter when it is set.
                            frameLocked = true;
                            frameSelected = false;
                            appliedFrameIndex = intValue;
                            addFrameItems(1);
                            aspectFramesRecycler.scrollToPosition(appliedFrameIndex);
                        } else {
                            if (frame16x9Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame9x16Index = -1;
                            frame4x3Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                            frame16x9Index = intValue;
                        }
                        break;
                    case "4:3ratio":
                        if (aspectIndex == 2 && aspectWidth == 4 && aspectHeight == 3) {
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (appliedFrameIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            loadFramesForRatio(intValue);
                            frameLocked = true;
                            frameSelected = false;
                            appliedFrameIndex = intValue;
                            addFrameItems(2);
                            aspectFramesRecycler.scrollToPosition(appliedFrameIndex);
                        } else {
                            if (frame4x3Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            loadFramesForRatio(intValue);
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                            frame4x3Index = intValue;
                        }
                        break;
                    case "3:4ratio":
                        if (aspectIndex == 3 && aspectWidth == 3 && aspectHeight == 4) {
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame4x3Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (appliedFrameIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            frameLocked = true;
                            frameSelected = false;
                            appliedFrameIndex = intValue;
                            addFrameItems(3);
                            aspectFramesRecycler.scrollToPosition(appliedFrameIndex);
                        } else {
                            if (frame3x4Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame4x3Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                            frame3x4Index = intValue;
                        }
                        break;
                    case "9:16ratio":
                        if (aspectIndex == 4 && aspectWidth == 9 && aspectHeight == 16) {
                            frame16x9Index = -1;
                            frame4x3Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (appliedFrameIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            frameLocked = true;
                            frameSelected = false;
                            appliedFrameIndex = intValue;
                            addFrameItems(4);
                            aspectFramesRecycler.scrollToPosition(appliedFrameIndex);
                        } else {
                            if (frame9x16Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame16x9Index = -1;
                            frame4x3Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                            frame9x16Index = intValue;
                        }
                        break;
                    case "2:5ratio":
                        if (aspectIndex == 5 && aspectWidth == 2 && aspectHeight == 5) {
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame3x4Index = -1;
                            frame4x3Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (appliedFrameIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            frameLocked = true;
                            frameSelected = false;
                            appliedFrameIndex = intValue;
                            addFrameItems(5);
                            aspectFramesRecycler.scrollToPosition(appliedFrameIndex);
                        } else {
                            if (frame2x5Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame3x4Index = -1;
                            frame4x3Index = -1;
                            frame5x2Index = -1;
                            frameSquareIndex = -1;
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            loadFramesForRatio(intValue);
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                            frame2x5Index = intValue;
                        }
                        break;
                    case "5:2ratio":
                        if (aspectIndex == 6 && aspectWidth == 5 && aspectHeight == 2) {
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame4x3Index = -1;
                            frameSquareIndex = -1;
                            if (appliedFrameIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            loadFramesForRatio(intValue);
                            frameLocked = true;
                            frameSelected = false;
                            appliedFrameIndex = intValue;
                            addFrameItems(6);
                            aspectFramesRecycler.scrollToPosition(appliedFrameIndex);
                        } else {
                            if (frame5x2Index == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame9x16Index = -1;
                            frame16x9Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame4x3Index = -1;
                            frameSquareIndex = -1;
                            if (frameSelected) {
                                frameSelected = false;
                                setupFrameList();
                            }
                            hasCustomImage = true;
                            frameEnabled = false;
                            hasOverlay = true;
                            loadFramesForRatio(intValue);
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                            frame5x2Index = intValue;
                        }
                        break;
                    // If a ratio frame was active, its adapter is reset before the plain frame
                    // list is used.
                    case "0:0ratio":
                        if (frameLocked) {
                            appliedFrameIndex = -1;
                            selectedFrameIndex = -1;
                            frameLocked = false;
                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                            aspectFramesRecycler.scrollToPosition(defaultFrameIndex);
                        }
                        if (aspectIndex == 0 && aspectWidth == 0 && aspectHeight == 0) {
                            frame16x9Index = -1;
                            frame9x16Index = -1;
                            frame4x3Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;

                            // overlayIndex holds the picked position plus one, so it is compared
                            // after subtracting one. Picking position 3 stores 4; a later pick of
                            // 3 gives 4 - 1 == 3 and is rejected as already applied.
                            if (overlayIndex - 1 == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            appliedFrameIndex2 = intValue;
                            // This is stored one above the picked position. The repeat check above
                            // depends on that offset, so change the two together.
                            overlayIndex = intValue + 1;
                            // selectedFrameIndex ends as the picked position plus one, and that is
                            // the value handed to frameThumbList.g1 below.
                            selectedFrameIndex = intValue + 1;

                            frameSelected = true;
                            frameEnabled = true;
                            hasCustomImage = false;
                            hasOverlay = true;
                            // After a custom background (isMuted), hasMask is forced on so the new
                            // frame renders through FrameRenderTask.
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
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();

                            frameThumbList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));

                            FrameAdapter2 frameListAdapter = new FrameAdapter2(PreviewActivity.this, StoragePaths.frameResIds, StoragePaths.OnStickerPickListener.FRAMES);
                            frameThumbList.setAdapter(frameListAdapter);
                            frameThumbList.scrollToPosition(selectedFrameIndex);
                        } else {
                            if (frameSquareIndex == intValue) {
                                alreadyApplied = true;
                                Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                                previewRunnable.resume();
                                break;
                            }
                            frame16x9Index = -1;
                            frame9x16Index = -1;
                            frame4x3Index = -1;
                            frame3x4Index = -1;
                            frame2x5Index = -1;
                            frame5x2Index = -1;
                            appliedFrameIndex2 = intValue;
                            overlayIndex = intValue + 1;
                            selectedFrameIndex = intValue + 1;

                            frameSelected = true;
                            frameEnabled = true;
                            hasCustomImage = false;
                            hasOverlay = true;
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
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                            frameThumbList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            FrameAdapter2 frameListAdapter = new FrameAdapter2(PreviewActivity.this, StoragePaths.frameResIds, StoragePaths.OnStickerPickListener.FRAMES);
                            frameThumbList.setAdapter(frameListAdapter);
                            frameThumbList.scrollToPosition(selectedFrameIndex);
                            frameSquareIndex = intValue;
                        }
                        break;
                }
            }
        } else if (requestCode == defaultDuration && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // bundle is dereferenced without a null check, so this result must carry extras.
            String fromWhichTab = bundle.getString("fromWhichTab");
            String path = bundle.getString("path");
            bundle.getInt("clickPosition");
            // Both extras are required; if either is missing, nothing on screen or in state
            // changes.
            if (path != null && fromWhichTab != null) {
                if (adsPanel.getVisibility() == View.VISIBLE) {
                    adsPanel.setVisibility(View.GONE);
                }
                if (controlsPanel2.getVisibility() == View.VISIBLE) {
                    controlsPanel2.setVisibility(View.GONE);
                }
                // Playback is reset rather than paused, so it starts again once the new background
                // is in place.
                if (previewRunnable != null) {
                    previewRunnable.reset();
                }
                if (bgLayout2.getVisibility() == View.GONE) {
                    bgLayout2.setVisibility(View.VISIBLE);
                }
                if (!hasMask) {
                    hasMask = true;
                }
                hasMask = true;
                bottomPanel.removeAllViews();
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                if (backgroundContainer.getVisibility() == View.GONE) {
                    backgroundContainer.setVisibility(View.VISIBLE);
                }
                // The container shows the bitmap already held in backgroundBitmap. The file at
                // path is decoded only below, and only when isPreviewReady is true.
                BitmapDrawable draw = new BitmapDrawable(backgroundBitmap);
                backgroundContainer.setBackgroundDrawable(draw);
                // Once isMuted is set, later filter, background and frame results see it and force
                // hasMask on. Every edit after a custom background is therefore rebuilt through
                // FrameRenderTask.
                isMuted = true;
                backgroundApplied = true;
                hasCustomBackground = true;
                busyFlag2 = false;
                busyFlag1 = false;
                if (isPreviewReady) {
                    // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
                    // that null is passed on unchanged.
                    addStickerView(0, BitmapFactory.decodeFile(path));
                }
            }
        }
        // This runs after every branch, including unmatched codes and cancelled results, so the
        // base class still receives the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first press opens a 2000 ms window and shows a hint. A second press inside that window
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            // While isLoading is true, the wait toast is shown and playback is not paused; the
            // screen still closes below.
            if (isLoading) {
                Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (!isLoading) {
                previewRunnable.pause();
            }

            super.onBackPressed();
            isCropMode = false;
            // Called right after super.onBackPressed() so that the transition applies to this
            // exit.
            overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
            // The shared path cache is emptied on every exit from this screen.
            StoragePaths.cachedPaths.clear();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // a second press within two seconds leaves the screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }
    private ImageView stickersIcon;
    private ImageView textIcon;
    /**
     * imageBackground decides which blur panel opens. onColorPicked clears it together with
     * patternBackground and sets colorPicked, so after a color pick only colorPicked holds.
     */
    boolean imageBackground;
    private ImageView editIcon;
    private ImageView colorsIcon;
    private boolean patternBackground;
    private ImageView blurIcon;
    private RelativeLayout stickersLayout;
    private boolean editMode;
    private Button ratioButton;
    private ImageView ratioIcon;
    private Button durationButton;
    private Button addMusicButton;
    private Button addAnimsButton;
    ImageView addAnimIcon;
    private LinearLayout animsLayout;
    ImageView musicIcon;
    private LinearLayout ratioLayout;
    ImageView durationIcon;
    private LinearLayout textLayout;
    LinearLayout durationPanel;
    private LinearLayout bgLayout;
    private LinearLayout framesLayout;
    private LinearLayout editLayout;
    LinearLayout musicLayout;
    private boolean isPrepared;
    private Animation panelAnimation;
    private RelativeLayout aspectFramesLayout;
    private RelativeLayout aspectBgLayout;
    private Button bgButton;
    private Button stickersButton;
    private Button textButton;
    IndicatorSeekBar indicatorSeekBar;
    private Button editButton;
    private Button colorsButton;
    private Button blurButton;
    private ImageView bgIcon;
    private Button framesButton;
    boolean toolSelected;
    private ImageView framesIcon;
    private int requestCode = 108;
    private int selectedColor;


    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
        // A switch on R.id values needs those values to be compile-time constants, as they are in
        // an application module. Every case returns, so no case falls through to the next.
        switch (view.getId()) {

            case R.id.bgs:
                if (framesLayout.getVisibility() == View.VISIBLE) {
                    framesLayout.setVisibility(View.GONE);
                }
                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }
                // Every case resets these three flags, so at most one is true after a click. Only
                // duration and blur set theirs true; toolSelected is never set true in this
                // method.
                toolSelected = false;
                blurSelected = false;
                audioChanged = false;
                if (!isCropMode) {

                    if (aspectWidth == 1.0f && aspectHeight == 1.0f &&
                            aspectWidth == 0.0f && aspectHeight == 0.0f) {

                        if (bgLayout.getVisibility() == View.INVISIBLE &&
                                bgLayout.getVisibility() == View.GONE) {
                            bgLayout.setVisibility(View.VISIBLE);
                        }
                        if (framesLayout.getVisibility() == View.VISIBLE) {
                            framesLayout.setVisibility(View.GONE);
                        }

                    }

                }

                // aspectIndex 0 uses bgLayout. Any other index hides bgLayout and uses
                // aspectBgLayout, filled for that index.
                if (aspectIndex == 0) {

                    if (bgLayout.getVisibility() == View.GONE) {
                        bgLayout.setVisibility(View.VISIBLE);
                    }
                    if (framesLayout.getVisibility() == View.VISIBLE) {
                        framesLayout.setVisibility(View.GONE);
                    }

                } else {

                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    if (framesLayout.getVisibility() == View.VISIBLE) {
                        framesLayout.setVisibility(View.GONE);
                    }

                    // The six ratio blocks are identical apart from the pair, and at most one
                    // matches. A pair with no block leaves aspectBgLayout as it was. A failed load
                    // is printed and swallowed, so the rest of the case still switches the
                    // toolbar.
                    if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (frameItems.size() == 0) {
                                addPageItems(aspectIndex);
                            }

                            // The size is read again after the load call, so items added by that
                            // call count in this same click. showBackgrounds runs only when the
                            // list holds exactly one entry; with any other size the panel is shown
                            // without it.
                            if (frameItems.size() == 1) {
                                openOnlineBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (frameItems.size() == 0) {
                                addPageItems(aspectIndex);
                            }

                            if (frameItems.size() == 1) {
                                openOnlineBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (frameItems.size() == 0) {
                                addPageItems(aspectIndex);
                            }

                            if (frameItems.size() == 1) {
                                openOnlineBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (frameItems.size() == 0) {
                                addPageItems(aspectIndex);
                            }

                            if (frameItems.size() == 1) {
                                openOnlineBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (frameItems.size() == 0) {
                                addPageItems(aspectIndex);
                            }

                            if (frameItems.size() == 1) {
                                openOnlineBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (frameItems.size() == 0) {
                                addPageItems(aspectIndex);
                            }

                            if (frameItems.size() == 1) {
                                openOnlineBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


                // This runs on every path of the case, whatever the ratio branch did above.
                musicLayout.setVisibility(View.INVISIBLE);
                durationPanel.setVisibility(View.GONE);
                bgLayout.startAnimation(panelAnimation);
                bgLayout.setAlpha(1.0f);
                editLayout.setVisibility(View.INVISIBLE);
                indicatorSeekBar.setVisibility(View.INVISIBLE);
                // -1 is 0xFFFFFFFF, opaque white, and marks the selected tool. Every other button
                // is set to blueColorAccent.
                bgButton.setTextColor(-1);
                ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                animsLayout.setVisibility(View.INVISIBLE);
                ratioLayout.setVisibility(View.INVISIBLE);
                // This is set unconditionally, so the frames panel is hidden after this case
                // whatever the checks above did.
                framesLayout.setVisibility(View.GONE);
                this.controlsPanel2.setVisibility(View.GONE);
                this.textLayout.setVisibility(View.GONE);
                if (this.adsPanel.getVisibility() == View.VISIBLE) {
                    this.adsPanel.setVisibility(View.GONE);
                } else {
                    this.adsPanel.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the view's space in the layout, while GONE releases it. Panels
                // here use one or the other, and swapping them changes how their siblings are laid
                // out.
                aspectFramesLayout.setVisibility(View.INVISIBLE);
                addAnimIcon.setVisibility(View.INVISIBLE);
                ratioIcon.setVisibility(View.INVISIBLE);
                musicIcon.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                durationIcon.setVisibility(View.INVISIBLE);
                bgIcon.setVisibility(View.VISIBLE);
                framesIcon.setVisibility(View.INVISIBLE);
                stickersIcon.setVisibility(View.INVISIBLE);
                colorsIcon.setVisibility(View.INVISIBLE);
                blurIcon.setVisibility(View.INVISIBLE);
                textIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.INVISIBLE);

                // Every panel tool except blur and colors ends with this call. Colors calls it
                // only from onColorPicked, and only while backgroundApplied is true.
                clearEditState();
                return;
            case R.id.frames:
                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }
                toolSelected = false;
                blurSelected = false;
                audioChanged = false;
                if (!isCropMode) {

                    if (aspectWidth == 1.0f && aspectHeight == 1.0f &&
                            aspectWidth == 0.0f && aspectHeight == 0.0f) {
                        if (framesLayout.getVisibility() == View.GONE) {
                            framesLayout.setVisibility(View.VISIBLE);
                        }

                    }

                }

                // For frames, aspectIndex 0 uses framesLayout and any other index uses
                // aspectFramesLayout. frameItems2 is loaded on first open, in the same way as the
                // backgrounds.
                if (aspectIndex == 0) {

                    if (framesLayout.getVisibility() == View.GONE) {
                        framesLayout.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (framesLayout.getVisibility() == View.VISIBLE) {
                        framesLayout.setVisibility(View.GONE);
                    }


                    if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                        try {
                            {
                                if (aspectFramesLayout.getVisibility() == View.INVISIBLE) {
                                    aspectFramesLayout.setVisibility(View.VISIBLE);
                                }

                                if (this.frameItems2.size() == 0) {
                                    addFrameItems(aspectIndex);
                                }

                                // As with backgrounds, the size is read again after loadFrames,
                                // and showFrames runs only when frameItems2 holds exactly one
                                // entry.
                                if (this.frameItems2.size() == 1) {
                                    openOnlineFrames();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems2.size() == 0) {
                                addFrameItems(aspectIndex);

                            }

                            if (this.frameItems2.size() == 1) {
                                openOnlineFrames();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems2.size() == 0) {
                                addFrameItems(aspectIndex);
                            }

                            if (this.frameItems2.size() == 1) {
                                openOnlineFrames();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems2.size() == 0) {
                                addFrameItems(aspectIndex);
                            }

                            if (this.frameItems2.size() == 1) {
                                openOnlineFrames();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems2.size() == 0) {
                                addFrameItems(aspectIndex);
                            }

                            if (this.frameItems2.size() == 1) {
                                openOnlineFrames();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems2.size() == 0) {
                                addFrameItems(aspectIndex);
                            }

                            if (this.frameItems2.size() == 1) {
                                openOnlineFrames();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


                this.musicLayout.setVisibility(View.INVISIBLE);
                this.durationPanel.setVisibility(View.GONE);
                if (this.bgLayout.getVisibility() == View.VISIBLE) {
                    this.bgLayout.setVisibility(View.GONE);
                }
                // aspectBgLayout is made INVISIBLE in every case except bgs.
                this.aspectBgLayout.setVisibility(View.INVISIBLE);
                this.editLayout.setVisibility(View.INVISIBLE);
                // This is set unconditionally, so framesLayout is visible after this case whatever
                // aspectIndex is. It is also the view that receives panelAnimation.
                this.framesLayout.setVisibility(View.VISIBLE);
                this.controlsPanel2.setVisibility(View.GONE);
                this.textLayout.setVisibility(View.GONE);
                if (this.adsPanel.getVisibility() == View.VISIBLE) {
                    this.adsPanel.setVisibility(View.GONE);
                } else {
                    this.adsPanel.setVisibility(View.GONE);
                }
                this.indicatorSeekBar.setVisibility(View.INVISIBLE);
                this.framesLayout.startAnimation(this.panelAnimation);
                this.framesLayout.setAlpha(1.0f);
                this.framesButton.setTextColor(-1);
                this.ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                this.animsLayout.setVisibility(View.INVISIBLE);
                this.ratioLayout.setVisibility(View.INVISIBLE);
                this.addAnimIcon.setVisibility(View.INVISIBLE);
                this.ratioIcon.setVisibility(View.INVISIBLE);
                this.musicIcon.setVisibility(View.INVISIBLE);
                this.stickersLayout.setVisibility(View.INVISIBLE);
                this.durationIcon.setVisibility(View.INVISIBLE);
                this.bgIcon.setVisibility(View.INVISIBLE);
                this.framesIcon.setVisibility(View.VISIBLE);
                this.stickersIcon.setVisibility(View.INVISIBLE);
                this.textIcon.setVisibility(View.INVISIBLE);
                this.colorsIcon.setVisibility(View.INVISIBLE);
                this.blurIcon.setVisibility(View.INVISIBLE);
                this.editIcon.setVisibility(View.INVISIBLE);
                clearEditState();
                return;
            case R.id.addanims:

                toolSelected = false;

                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }

                blurSelected = false;
                audioChanged = false;

                addAnimsButton.setTextColor(-1);
                addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                musicLayout.setVisibility(View.INVISIBLE);
                durationPanel.setVisibility(View.GONE);
                ratioLayout.setVisibility(View.INVISIBLE);
                // The panel is made visible, then animated, then its alpha is forced to 1, so it
                // ends fully opaque whatever alpha it was left with.
                animsLayout.setVisibility(View.VISIBLE);
                animsLayout.startAnimation(panelAnimation);
                animsLayout.setAlpha(1.0f);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                }
                aspectBgLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                indicatorSeekBar.setVisibility(View.INVISIBLE);
                framesLayout.setVisibility(View.GONE);
                controlsPanel2.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (adsPanel.getVisibility() == View.VISIBLE) {
                    adsPanel.setVisibility(View.GONE);
                } else {
                    adsPanel.setVisibility(View.GONE);
                }
                aspectFramesLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                ratioIcon.setVisibility(View.INVISIBLE);
                addAnimIcon.setVisibility(View.VISIBLE);
                musicIcon.setVisibility(View.INVISIBLE);
                durationIcon.setVisibility(View.INVISIBLE);
                bgIcon.setVisibility(View.INVISIBLE);
                framesIcon.setVisibility(View.INVISIBLE);
                stickersIcon.setVisibility(View.INVISIBLE);
                textIcon.setVisibility(View.INVISIBLE);
                colorsIcon.setVisibility(View.INVISIBLE);
                blurIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
                clearEditState();
                return;
            case R.id.addmusic:

                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }

                toolSelected = false;
                blurSelected = false;
                audioChanged = false;
                musicLayout.setVisibility(View.VISIBLE);
                musicLayout.startAnimation(panelAnimation);
                musicLayout.setAlpha(1.0f);
                durationPanel.setVisibility(View.GONE);
                animsLayout.setVisibility(View.INVISIBLE);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                }
                aspectBgLayout.setVisibility(View.INVISIBLE);
                ratioLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                framesLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                controlsPanel2.setVisibility(View.GONE);
                if (adsPanel.getVisibility() == View.VISIBLE) {
                    adsPanel.setVisibility(View.GONE);
                } else {
                    adsPanel.setVisibility(View.GONE);
                }
                indicatorSeekBar.setVisibility(View.INVISIBLE);
                aspectFramesLayout.setVisibility(View.INVISIBLE);
                addMusicButton.setTextColor(-1);
                ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));

                addAnimIcon.setVisibility(View.INVISIBLE);
                ratioIcon.setVisibility(View.INVISIBLE);
                musicIcon.setVisibility(View.VISIBLE);
                durationIcon.setVisibility(View.INVISIBLE);
                bgIcon.setVisibility(View.INVISIBLE);
                framesIcon.setVisibility(View.INVISIBLE);
                stickersIcon.setVisibility(View.INVISIBLE);
                textIcon.setVisibility(View.INVISIBLE);
                colorsIcon.setVisibility(View.INVISIBLE);
                blurIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
                clearEditState();
                return;
            case R.id.ratio:

                if (framesLayout.getVisibility() == View.VISIBLE) {
                    framesLayout.setVisibility(View.GONE);
                }
                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }
                toolSelected = false;
                blurSelected = false;
                audioChanged = false;
                ratioButton.setTextColor(-1);

                {
                    if (framesLayout.getVisibility() == View.VISIBLE) {
                        framesLayout.setVisibility(View.GONE);
                    }
                    addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationPanel.setVisibility(View.GONE);
                    ratioLayout.setVisibility(View.VISIBLE);
                    ratioLayout.startAnimation(panelAnimation);
                    indicatorSeekBar.setVisibility(View.INVISIBLE);
                    ratioLayout.setAlpha(1.0f);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    animsLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    controlsPanel2.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    if (adsPanel.getVisibility() == View.VISIBLE) {
                        adsPanel.setVisibility(View.GONE);
                    } else {
                        adsPanel.setVisibility(View.GONE);
                    }
                    aspectFramesLayout.setVisibility(View.INVISIBLE);
                    stickersLayout.setVisibility(View.INVISIBLE);
                    addAnimIcon.setVisibility(View.INVISIBLE);
                    ratioIcon.setVisibility(View.VISIBLE);
                    musicIcon.setVisibility(View.INVISIBLE);
                    durationIcon.setVisibility(View.INVISIBLE);
                    bgIcon.setVisibility(View.INVISIBLE);
                    framesIcon.setVisibility(View.INVISIBLE);
                    stickersIcon.setVisibility(View.INVISIBLE);
                    textIcon.setVisibility(View.INVISIBLE);
                    colorsIcon.setVisibility(View.INVISIBLE);
                    blurIcon.setVisibility(View.INVISIBLE);
                    editIcon.setVisibility(View.INVISIBLE);
                    clearEditState();
                    return;
                }
            case R.id.duration:
                // While isLoading is true, duration, blur, text and colors only show a toast.
                // Background, frames, anims, music, ratio, stickers and edit switch even during
                // loading.
                if (!isLoading) {
                    toolSelected = false;
                    blurSelected = false;
                    audioChanged = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationPanel.setVisibility(View.VISIBLE);
                    durationPanel.startAnimation(panelAnimation);
                    durationPanel.setAlpha(1.0f);
                    stickersLayout.setVisibility(View.INVISIBLE);
                    durationButton.setTextColor(-1);
                    ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    animsLayout.setVisibility(View.INVISIBLE);
                    ratioLayout.setVisibility(View.INVISIBLE);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    controlsPanel2.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    if (adsPanel.getVisibility() == View.VISIBLE) {
                        adsPanel.setVisibility(View.GONE);
                    } else {
                        adsPanel.setVisibility(View.GONE);
                    }
                    aspectFramesLayout.setVisibility(View.INVISIBLE);
                    addAnimIcon.setVisibility(View.INVISIBLE);
                    ratioIcon.setVisibility(View.INVISIBLE);
                    musicIcon.setVisibility(View.INVISIBLE);
                    durationIcon.setVisibility(View.VISIBLE);
                    bgIcon.setVisibility(View.INVISIBLE);
                    colorsIcon.setVisibility(View.INVISIBLE);
                    blurIcon.setVisibility(View.INVISIBLE);
                    framesIcon.setVisibility(View.INVISIBLE);
                    stickersIcon.setVisibility(View.INVISIBLE);
                    textIcon.setVisibility(View.INVISIBLE);
                    editIcon.setVisibility(View.INVISIBLE);
                    clearEditState();
                    // The seek bar is shown last, after clearEditState. Duration is the only tool
                    // that leaves indicatorSeekBar visible; every other case hides it.
                    indicatorSeekBar.setVisibility(View.VISIBLE);
                    return;
                }
                Toast toast5 = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                // Gravity 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16), so the
                // toast appears mid-screen. It uses the application context held in app.
                toast5.setGravity(17, 0, 0);
                toast5.show();
                return;
            case R.id.blur:
                if (!isLoading) {
                    toolSelected = false;
                    blurSelected = true;
                    audioChanged = false;
                    editMode = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationPanel.setVisibility(View.GONE);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    indicatorSeekBar.setVisibility(View.INVISIBLE);
                    aspectFramesLayout.setVisibility(View.INVISIBLE);
                    blurButton.setTextColor(-1);
                    colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    animsLayout.setVisibility(View.INVISIBLE);
                    ratioLayout.setVisibility(View.INVISIBLE);
                    addAnimIcon.setVisibility(View.INVISIBLE);
                    ratioIcon.setVisibility(View.INVISIBLE);
                    musicIcon.setVisibility(View.INVISIBLE);
                    durationIcon.setVisibility(View.INVISIBLE);
                    bgIcon.setVisibility(View.INVISIBLE);
                    framesIcon.setVisibility(View.INVISIBLE);
                    stickersIcon.setVisibility(View.INVISIBLE);
                    blurIcon.setVisibility(View.VISIBLE);
                    colorsIcon.setVisibility(View.INVISIBLE);
                    textLayout.setVisibility(View.GONE);
                    editIcon.setVisibility(View.INVISIBLE);
                    textIcon.setVisibility(View.INVISIBLE);
                    stickersLayout.setVisibility(View.INVISIBLE);
                    // Unlike the other panel tools, blur neither calls clearEditState nor hides
                    // blockingOverlay; it only drops the sticker selection.
                    stickerView.clearSelection();
                    // Image backgrounds get their own blur panel
                    if (!imageBackground) {
                        // Visibility changes only from GONE, so a blur panel that is already
                        // showing stays as it is. Neither blur panel gets panelAnimation or an
                        // alpha reset.
                        if (controlsPanel2.getVisibility() == View.GONE) {
                            controlsPanel2.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else if (adsPanel.getVisibility() == View.GONE) {
                        adsPanel.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        return;
                    }
                } else {
                    Toast toast4 = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                    toast4.setGravity(17, 0, 0);
                    toast4.show();
                    return;
                }
            case R.id.text:
                if (!isLoading) {
                    toolSelected = false;
                    blurSelected = false;
                    audioChanged = false;
                    editMode = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationPanel.setVisibility(View.GONE);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    controlsPanel2.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    if (adsPanel.getVisibility() == View.VISIBLE) {
                        adsPanel.setVisibility(View.GONE);
                    } else {
                        adsPanel.setVisibility(View.GONE);
                    }
                    aspectFramesLayout.setVisibility(View.INVISIBLE);
                    textButton.setTextColor(-1);
                    colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    animsLayout.setVisibility(View.INVISIBLE);
                    ratioLayout.setVisibility(View.INVISIBLE);
                    addAnimIcon.setVisibility(View.INVISIBLE);
                    ratioIcon.setVisibility(View.INVISIBLE);
                    musicIcon.setVisibility(View.INVISIBLE);
                    durationIcon.setVisibility(View.INVISIBLE);
                    indicatorSeekBar.setVisibility(View.INVISIBLE);
                    bgIcon.setVisibility(View.INVISIBLE);
                    framesIcon.setVisibility(View.INVISIBLE);
                    stickersIcon.setVisibility(View.INVISIBLE);
                    textIcon.setVisibility(View.VISIBLE);
                    editIcon.setVisibility(View.INVISIBLE);
                    colorsIcon.setVisibility(View.INVISIBLE);
                    blurIcon.setVisibility(View.INVISIBLE);
                    stickersLayout.setVisibility(View.INVISIBLE);
                    stickerView.clearSelection();
                    // The preview is paused and the flags are raised before openTextEditor runs.
                    // Nothing in this method lowers busyFlag1 or busyFlag2 on the text path, and
                    // nothing here resumes previewRunnable.
                    previewRunnable.pause();
                    clearEditState();
                    // isDirty is set by the text and colors tools and is never cleared in this
                    // method.
                    isDirty = true;
                    busyFlag1 = true;
                    busyFlag2 = true;

                    resetTextState();
                    return;
                }
                Toast toast3 = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                toast3.setGravity(17, 0, 0);
                toast3.show();
                return;
            case R.id.stickers:
                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }
                toolSelected = false;
                blurSelected = false;
                audioChanged = false;
                musicLayout.setVisibility(View.INVISIBLE);
                durationPanel.setVisibility(View.GONE);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                }
                aspectBgLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                framesLayout.setVisibility(View.GONE);
                controlsPanel2.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (adsPanel.getVisibility() == View.VISIBLE) {
                    adsPanel.setVisibility(View.GONE);
                } else {
                    adsPanel.setVisibility(View.GONE);
                }

                aspectFramesLayout.setVisibility(View.INVISIBLE);
                stickersButton.setTextColor(-1);
                ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                animsLayout.setVisibility(View.INVISIBLE);
                ratioLayout.setVisibility(View.INVISIBLE);
                ratioIcon.setVisibility(View.INVISIBLE);
                addAnimIcon.setVisibility(View.INVISIBLE);
                musicIcon.setVisibility(View.INVISIBLE);
                durationIcon.setVisibility(View.INVISIBLE);
                bgIcon.setVisibility(View.INVISIBLE);
                indicatorSeekBar.setVisibility(View.INVISIBLE);
                framesIcon.setVisibility(View.INVISIBLE);
                stickersIcon.setVisibility(View.VISIBLE);
                textIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
                colorsIcon.setVisibility(View.INVISIBLE);
                blurIcon.setVisibility(View.INVISIBLE);
                // The stickers panel is shown after all the others are hidden. Unlike the other
                // animated panels, its alpha is not reset here.
                stickersLayout.setVisibility(View.VISIBLE);
                stickersLayout.startAnimation(panelAnimation);
                clearEditState();
                return;

            case R.id.edit:
                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }
                toolSelected = false;
                blurSelected = false;
                audioChanged = false;
                editMode = true;
                musicLayout.setVisibility(View.INVISIBLE);
                durationPanel.setVisibility(View.GONE);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                }
                aspectBgLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                editLayout.startAnimation(panelAnimation);
                editLayout.setAlpha(1.0f);
                framesLayout.setVisibility(View.GONE);
                controlsPanel2.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (adsPanel.getVisibility() == View.VISIBLE) {
                    adsPanel.setVisibility(View.GONE);
                } else {
                    adsPanel.setVisibility(View.GONE);
                }
                aspectFramesLayout.setVisibility(View.INVISIBLE);
                indicatorSeekBar.setVisibility(View.INVISIBLE);
                editButton.setTextColor(-1);
                ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                colorsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));

                animsLayout.setVisibility(View.INVISIBLE);
                ratioLayout.setVisibility(View.INVISIBLE);
                addAnimIcon.setVisibility(View.INVISIBLE);
                ratioIcon.setVisibility(View.INVISIBLE);
                musicIcon.setVisibility(View.INVISIBLE);
                colorsIcon.setVisibility(View.INVISIBLE);
                blurIcon.setVisibility(View.INVISIBLE);
                durationIcon.setVisibility(View.INVISIBLE);
                bgIcon.setVisibility(View.INVISIBLE);
                framesIcon.setVisibility(View.INVISIBLE);
                stickersIcon.setVisibility(View.INVISIBLE);
                textIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.VISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                clearEditState();
                return;
            case R.id.colors:

                if (!isLoading) {

                    toolSelected = false;
                    blurSelected = false;
                    audioChanged = false;
                    editMode = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationPanel.setVisibility(View.GONE);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    controlsPanel2.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    if (adsPanel.getVisibility() == View.VISIBLE) {
                        adsPanel.setVisibility(View.GONE);
                    } else {
                        adsPanel.setVisibility(View.GONE);
                    }
                    aspectFramesLayout.setVisibility(View.INVISIBLE);

                    colorsButton.setTextColor(-1);
                    blurButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    textButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    ratioButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addAnimsButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    stickersButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    bgButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    addMusicButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    editButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    durationButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    framesButton.setTextColor(getResources().getColor(R.color.blueColorAccent));
                    animsLayout.setVisibility(View.INVISIBLE);
                    ratioLayout.setVisibility(View.INVISIBLE);
                    addAnimIcon.setVisibility(View.INVISIBLE);
                    ratioIcon.setVisibility(View.INVISIBLE);
                    musicIcon.setVisibility(View.INVISIBLE);
                    indicatorSeekBar.setVisibility(View.INVISIBLE);
                    durationIcon.setVisibility(View.INVISIBLE);
                    bgIcon.setVisibility(View.INVISIBLE);
                    framesIcon.setVisibility(View.INVISIBLE);
                    stickersIcon.setVisibility(View.INVISIBLE);
                    colorsIcon.setVisibility(View.VISIBLE);
                    blurIcon.setVisibility(View.INVISIBLE);
                    editIcon.setVisibility(View.INVISIBLE);
                    textIcon.setVisibility(View.INVISIBLE);
                    stickersLayout.setVisibility(View.INVISIBLE);
                    stickerView.clearSelection();
                    // The flags are raised, and the preview is paused, before the dialog is shown.
                    // onColorPicked lowers the flags again, but a plain dismiss does not.
                    busyFlag1 = true;
                    busyFlag2 = true;
                    isDirty = true;

                    previewRunnable.pause();

                    // selectedColor is the dialog's starting color. It holds the int field default
                    // until the first pick.
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, selectedColor,
                            true, new ColorPickerDialog.OnColorPickListener() {

                        @Override
                        public void onDismiss(ColorPickerDialog dialog) {
                            dialog.getDialog().dismiss();
                        }

                        @Override
                        public void onColorPicked(ColorPickerDialog dialog, int i) {
                            // The pick is kept so the next ColorPickerDialog opens on the last
                            // chosen color.
                            selectedColor = i;

                            // A plain color replaces any other background kind
                            imageBackground = false;
                            patternBackground = false;
                            colorPicked = true;
                            // clearEditState runs here only while backgroundApplied is true.
                            // hasMask is set whenever isMuted is true, whether or not
                            // this block runs.
                            if (backgroundApplied) {
                                if (isMuted) {
                                    hasMask = true;
                                }
                                clearEditState();
                            }

                            if (isMuted) {
                                hasMask = true;
                            }

                            // The bottom panel is restored only after a pick, and only when it is
                            // GONE.
                            if (bottomPanel.getVisibility() == View.GONE) {
                                bottomPanel.setVisibility(View.VISIBLE);
                            }

                            // The flags are lowered before the load task starts. This callback is
                            // the only place in the method that clears the flags raised when the
                            // picker opened.
                            busyFlag1 = false;
                            busyFlag2 = false;

                            if (progressContainer.getVisibility() == View.GONE) {
                                progressContainer.setVisibility(View.VISIBLE);
                            }
                            if (bgLayout2.getVisibility() == View.GONE) {
                                bgLayout2.setVisibility(View.VISIBLE);
                            }

                            // Each pick stores a new FrameRenderTask in frameRenderTask and starts it,
                            // replacing the previous reference. The progress views are made
                            // visible just above, so they are already showing when the task
                            // begins.
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();

                            // The dialog is dismissed last, after the load task has been started.
                            dialog.getDialog().dismiss();
                        }

                    });
                    colorPickerDialog.show();
                    return;
                }
                Toast toast2 = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                toast2.setGravity(17, 0, 0);
                toast2.show();
                return;

            default:
                return;
        }

    }

    /**
     * These statics outlive any single instance and are visible to other classes. onCreate resets
     * the ones a new session depends on.
     */
    public static PreviewActivity activeInstance;
    public static ArrayList<Integer> selectedIndexes;
    public static boolean isRendering;
    public static boolean isLoaded;
    public static boolean isInitialized;
    boolean blurPending;
    private RecyclerView stickersRecycler;
    private RecyclerView ratioRecycler;
    boolean controlsEnabledB;
    private LinearLayout createVideoToolbar;
    private ImageView backButton;
    private ImageView moreStickersButton;
    RelativeLayout widthLayout;
    boolean blurPanelTouched;
    FrameLayout adPlaceholder;
    RecyclerView themesRecycler;
    ImageView saveIcon;
    private String[] themeNames;
    private ImageButton doneButton;
    DiscreteSeekBar durationSeekBar;
    RelativeLayout captureLayout;
    ImageView blurImage;
    PreviewActivity self;
    LinearLayout defaultMusicLayout;
    boolean isExporting;
    boolean isSeekTracking;
    private int backgroundPosition;
    private int framePosition;
    private int[] frameResIds = {R.string.ratio_1_1, R.string.ratio_16_9, R.string.ratio_4_3, R.string.ratio_3_4,
            R.string.ratio_9_16, R.string.ratio_2_5, R.string.ratio_5_2};
    private int selectedRatio;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // One try wraps all of setup. If any line throws, the rest is skipped and the exception is
        // only printed, so every field assigned after that point stays null.
        try {
            app = BirthdayVideoMakerApplication.getInstance();

            // Clears shared state left by an earlier session before any views or adapters read it.
            // Deleting the temp directory keeps frames from a previous project out of this one.
            StoragePaths.tempFrames.clear();
            app.imagePaths.clear();
            StoragePaths.currentIndex = 0;
            StoragePaths.selectedItem = null;
            File file = StoragePaths.tempDir;
            if (file.exists()) {
                StoragePaths.deleteDirectory(file);
            }

            // Application-wide statics start a new project from defaults: unsaved, no audio, theme
            // 0 and the Shine transition.
            BirthdayVideoMakerApplication.isSaved = false;
            BirthdayVideoMakerApplication.selectedAudio = null;
            BirthdayVideoMakerApplication.selectedThemePosition = 0;
            BirthdayVideoMakerApplication.transition = TransitionPreset.Shine;
            BirthdayVideoMakerApplication.isTransitionChanged = false;

            isVideoMode = false;
            isExporting = true;

            app.setMusicTrack(null);
            // Default time per image. indicatorSeekBar.setProgress(2F) below uses the same value, so
            // the slider and the stored duration start in agreement.
            app.setDuration(2.0F);

            frameSelected = true;
            self = this;

            // The layout must be inflated before any findViewById below, or each lookup returns
            // null.
            setContentView(R.layout.activity_new_preview);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

            activeInstance = this;
            app = BirthdayVideoMakerApplication.getInstance();
            StoragePaths.isEditing = true;


            displayMetrics = getResources().getDisplayMetrics();

            this.bottomPanel = (RelativeLayout) findViewById(R.id.center_layout);
            this.backgroundContainer = (RelativeLayout) findViewById(R.id.center_layout1);
            this.bottomLayout = (RelativeLayout) findViewById(R.id.center_layout2);
            musicLayout = (LinearLayout) findViewById(R.id.music_layout);
            adContainer = (LinearLayout) findViewById(R.id.gallery_music);
            defaultMusicLayout = (LinearLayout) findViewById(R.id.default_music);

            // One folder per aspect ratio, named width_height (16_9, 4_3, 3_4, 9_16, 2_5, 5_2).
            // The leading dot keeps these folders hidden in ordinary file listings.
            bg169Path = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.16_9_background/";
            bg43Path = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.4_3_background/";
            bg34Path = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.3_4_background/";
            bg916Path = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.9_16_background/";
            bg25Path = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.2_5_background/";
            bg52Path = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.5_2_background/";

            // Frame folders follow the same per-ratio naming as the background folders above.
            categoryDir1 = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.16_9_frames/";
            categoryDir2 = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.4_3_frames/";
            categoryDir3 = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.3_4_frames/";
            categoryDir4 = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.9_16_frames/";
            categoryDir5 = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.2_5_frames/";
            categoryDir6 = StoragePaths.getStorageDirectory(getApplicationContext()) + "/BirthdayVideoMaker/.5_2_frames/";

            doneButton = (ImageButton) findViewById(R.id.maindone);
            saveIcon = (ImageView) findViewById(R.id.avi);
            Bitmap doneBitmap = loadResourceBitmap(getApplicationContext(), R.drawable.ic_save_black);
            doneButton.setImageBitmap(doneBitmap);

            createVideoToolbar = (LinearLayout) findViewById(R.id.toolbarCreateVideo);
            panelAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);

            inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
            this.blurImage = (ImageView) findViewById(R.id.blur_img);
            this.controlsPanel = (LinearLayout) findViewById(R.id.flLoader);
            this.midLayout = (RelativeLayout) findViewById(R.id.midRelative);
            this.bgLayout2 = (RelativeLayout) findViewById(R.id.sticker_capture);
            this.progressContainer = (RelativeLayout) findViewById(R.id.sticker_capture1);

            isInitialized = true;
            AppSettings.isEnabled = true;
            isRendering = true;
            controlsEnabledB = true;
            busyFlag2 = true;
            isLoaded = true;

            playButton = (ImageView) findViewById(R.id.ivVideoReplay);
            moreStickersButton = (ImageView) findViewById(R.id.more_stickers);
            bottomBar = (RelativeLayout) findViewById(R.id.play_relative);
            leftPanel = (RelativeLayout) findViewById(R.id.video_view_relative);
            blockingOverlay = (RelativeLayout) findViewById(R.id.loading_layout);

            midLayout.setOnClickListener(this::refreshSticker);

            addAnimsButton = (Button) findViewById(R.id.addanims);
            ratioButton = (Button) findViewById(R.id.ratio);
            // -1 is the colour int for opaque white.
            addAnimsButton.setTextColor(-1);

            this.animsLayout = (LinearLayout) findViewById(R.id.themes_layout);
            this.ratioLayout = (LinearLayout) findViewById(R.id.ratio_layout);
            addAnimsButton.setOnClickListener(this);
            ratioButton.setOnClickListener(this);

            this.durationButton = (Button) findViewById(R.id.duration);
            this.durationButton.setOnClickListener(this);
            this.bgButton = (Button) findViewById(R.id.bgs);
            this.bgButton.setOnClickListener(this);
            this.stickersButton = (Button) findViewById(R.id.stickers);
            this.stickersButton.setOnClickListener(this);
            this.textButton = (Button) findViewById(R.id.text);
            this.colorsButton = (Button) findViewById(R.id.colors);
            this.blurButton = (Button) findViewById(R.id.blur);
            this.editButton = (Button) findViewById(R.id.edit);

            this.textButton.setOnClickListener(this);
            this.colorsButton.setOnClickListener(this);
            this.blurButton.setOnClickListener(this);
            this.editButton.setOnClickListener(this);

            this.framesButton = (Button) findViewById(R.id.frames);
            this.framesButton.setOnClickListener(this);
            this.addMusicButton = (Button) findViewById(R.id.addmusic);
            this.addMusicButton.setOnClickListener(this);
            this.stickerView = (StickerViewString) findViewById(R.id.sticker_layout);

            this.addAnimIcon = (ImageView) findViewById(R.id.view_anims);
            this.ratioIcon = (ImageView) findViewById(R.id.view_ratio);
            // 0 is View.VISIBLE. In this file 4 is INVISIBLE and 8 is GONE.
            this.addAnimIcon.setVisibility(View.VISIBLE);
            this.durationIcon = (ImageView) findViewById(R.id.view_duration);
            this.bgIcon = (ImageView) findViewById(R.id.view_bgs);
            this.framesIcon = (ImageView) findViewById(R.id.view_frames);
            this.musicIcon = (ImageView) findViewById(R.id.view_music);
            this.stickersIcon = (ImageView) findViewById(R.id.view_stickers);
            this.textIcon = (ImageView) findViewById(R.id.view_text);
            this.colorsIcon = (ImageView) findViewById(R.id.view_colors);
            this.blurIcon = (ImageView) findViewById(R.id.view_blur);
            this.editIcon = (ImageView) findViewById(R.id.view_edit);

            this.stickersLayout = (RelativeLayout) findViewById(R.id.stickers_layout);
            themesRecycler = (RecyclerView) findViewById(R.id.rvPreviewThemes1);
            stickersRecycler = (RecyclerView) findViewById(R.id.rvstickers);
            this.ratioRecycler = (RecyclerView) findViewById(R.id.ratio_recycler);

            backButton = (ImageView) findViewById(R.id.toolbarBackBtn);
            Bitmap backBitmap = loadResourceBitmap(getApplicationContext(), R.drawable.ic_back);
            backButton.setImageBitmap(backBitmap);

            // Each button gets its own Animation instance because backAnim carries a listener.
            // Sharing one instance would fire that listener for the other buttons too.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            Animation backAnim = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            Animation backAnim2 = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            Animation backAnim3 = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            AnimationUtils.loadAnimation(this, R.anim.btn_bounce);

            // 0 is RecyclerView.HORIZONTAL, so these lists scroll sideways.
            this.stickersRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            StickerAdapter stickerAdapter = new StickerAdapter(this, StoragePaths.themeResources, StoragePaths.OnStickerPickListener.STICKERS);
            this.stickersRecycler.setAdapter(stickerAdapter);
            this.ratioRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));

            RatioAdapter ratioAdapter = new RatioAdapter(this, frameResIds);
            this.ratioRecycler.setAdapter(ratioAdapter);

            this.progressSeekBar = (SeekBar) findViewById(R.id.sbPlayTime);
            this.durationText = (TextView) findViewById(R.id.tvEndTime);
            this.currentTimeText = (TextView) findViewById(R.id.tvTime);
            this.captureLayout = (RelativeLayout) findViewById(R.id.captureRelativeLayout);
            this.indicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.seekbarDuration);
            this.indicatorSeekBar.setVisibility(View.INVISIBLE);

            this.frames = new ArrayList<>();
            this.mediaItems = new ArrayList<>();
            // On a fresh instance audioChanged is still false, so the path comes from the
            // "audio_sample" extra. It is null when the extra is absent.
            String currentAudioPath = !audioChanged ? getIntent().getStringExtra("audio_sample") : audioPath;

            // themeNames holds one path per selected image, in the same order as frames.
            this.frames = app.getSelectedImages();
            themeNames = new String[frames.size()];
            for (int index = 0; index < frames.size(); index++) {
                themeNames[index] = frames.get(index).getPath();
            }

            // BlurPhotoAdapter receives two separate lists holding the same paths.
            imagePaths = new ArrayList<>();
            imagePaths.clear();
            Collections.addAll(imagePaths, themeNames);
            galleryPaths = new ArrayList<>();
            galleryPaths.clear();
            Collections.addAll(galleryPaths, themeNames);

            isCropMode = false;
            // aspectWidth and aspectHeight are static and would otherwise keep the last instance's size. They
            // are zeroed here before layout has been measured.
            aspectWidth = 0.0f;
            aspectHeight = 0.0f;
            widthLayout = (RelativeLayout) findViewById(R.id.widthh);
            // A global layout listener runs only after the layout pass, when widthLayout has real
            // dimensions. In onCreate itself those are still zero.
            widthLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));

            if (isCropMode) {
                handleCropMode(CropMode.OPTIONS_CROP);
            }

            this.adsPanel = (LinearLayout) findViewById(R.id.blur_seek_bar_layout);
            this.textLayout = (LinearLayout) findViewById(R.id.text_layout);
            // A Handler built with no arguments posts to the main thread's Looper. The 100 ms
            // delay lets onCreate return and the first layout happen before loading starts.
            new Handler().postDelayed(new BackgroundLoadRunnable(this, currentAudioPath), 100L);
            selectedIndexes = new ArrayList<>();
            this.previewImage = (ImageView) findViewById(R.id.previewImageView1);
            this.bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
            this.aspectBgLayout = (RelativeLayout) findViewById(R.id.aspect_bg_layout);

            this.editLayout = (LinearLayout) findViewById(R.id.gallery_layout);
            this.framesLayout = (LinearLayout) findViewById(R.id.frames_layout);
            this.aspectFramesLayout = (RelativeLayout) findViewById(R.id.aspect_frames_layout);

            this.durationSeekBar = (DiscreteSeekBar) findViewById(R.id.blur_seek_bar);
            this.controlsPanel2 = (LinearLayout) findViewById(R.id.blur_seek_bar_main_layout);

            this.backgroundList = (RecyclerView) findViewById(R.id.bgs_scroll);
            this.aspectBgsRecycler = (RecyclerView) findViewById(R.id.aspect_bgs_scroll);
            this.galleryRecycler = (RecyclerView) findViewById(R.id.gallery_recycler);


            this.frameThumbList = (RecyclerView) findViewById(R.id.frames_scroll);
            this.aspectFramesRecycler = (RecyclerView) findViewById(R.id.aspect_frames_scroll);

            new LinearLayoutManager(this).setOrientation(0);
            this.backgroundList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.backgroundAdapter = new BackgroundAdapter(this, StoragePaths.backgroundResIds, StoragePaths.OnStickerPickListener.BACKGROUND);
            this.backgroundList.setAdapter(this.backgroundAdapter);

            this.frameThumbList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            FrameAdapter2 frameAdapter2 = new FrameAdapter2(this, StoragePaths.frameResIds, StoragePaths.OnStickerPickListener.FRAMES);
            this.frameThumbList.setAdapter(frameAdapter2);

            this.galleryRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.galleryAdapter = new BlurPhotoAdapter(this, imagePaths, galleryPaths);
            this.galleryRecycler.setAdapter(this.galleryAdapter);

            this.durationPanel = (LinearLayout) findViewById(R.id.title_layout);
            this.exporter = new MovieRecorder(this);

            // A non-cancelable dialog, so back or an outside tap cannot dismiss it while work
            // runs. requestFeature(Window.FEATURE_NO_TITLE) removes the title and must come before
            // setContentView.
            this.progressDialog = new Dialog(this);
            this.progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.progressDialog.setContentView(R.layout.progress_layout);
            this.progressDialog.setCancelable(false);
            // ColorDrawable(0) is fully transparent, so only progress_layout's own content is
            // drawn.
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // Starting from the window's current attributes changes only the size and gravity. -1
            // is MATCH_PARENT, -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
            WindowManager.LayoutParams progressParams = new WindowManager.LayoutParams();
            progressParams.copyFrom(this.progressDialog.getWindow().getAttributes());
            progressParams.width = -1;
            progressParams.height = -2;
            progressParams.gravity = 17;
            this.progressDialog.getWindow().setAttributes(progressParams);

            this.loadingText = (TextView) this.progressDialog.findViewById(R.id.textview);
            this.progressSubTextView = (TextView) this.progressDialog.findViewById(R.id.textview2);
            this.adPlaceholder = (FrameLayout) this.progressDialog.findViewById(R.id.popup_ad_placeholder);

            createVideoToolbar.setOnClickListener(view -> PreviewActivity.this.animateUnlessBusy(backAnim, view));
            // The listener is attached to backAnim, the same instance the toolbar click plays.
            backAnim.setAnimationListener(new NativeAdAnimationListener(this));

            backButton.setOnClickListener(view -> PreviewActivity.this.playZoomAnimation(backAnim2, view));

            moreStickersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stickers cannot be opened while isLoading is set. The toast uses the
                    // app context and only asks the user to wait.
                    if (PreviewActivity.isLoading) {
                        Toast toast = Toast.makeText(PreviewActivity.this.app, "Please Wait....", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (!isLoading) {

                        Intent intent = new Intent(PreviewActivity.this, StickersActivity.class);
                        // startActivityForResult returns at once, so the pause still runs before
                        // this screen is covered.
                        PreviewActivity.this.startActivityForResult(intent, PreviewActivity.this.defaultDuration);
                        PreviewActivity.this.previewRunnable.pause();

                    }
                }
            });


            progressSeekBar.setProgress(0);
            // Seek positions are in milliseconds up to the start of the last image. For example, 5
            // images at 2.0 s each give (5 - 1) * 2.0 * 1000 = 8000.
            int maxProgress = (int) ((frames.size() - 1) * frameRate * 1000.0f);
            progressSeekBar.setMax(maxProgress);
            progressSeekBar.setOnSeekBarChangeListener(this);

            this.canPlay = true;

            // Showing and hiding the bottom bar are split between two views. A tap on the video
            // area shows it, and a tap on the bar itself hides it.
            this.leftPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreviewActivity.this.bottomBar.getVisibility() == 8) {
                        PreviewActivity.this.bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreviewActivity.this.bottomBar.getVisibility() == 0) {
                        PreviewActivity.this.bottomBar.setVisibility(View.GONE);
                    }
                }
            });
            this.playButton.setOnClickListener(view -> PreviewActivity.this.restorePanels(view));

            this.defaultMusicLayout.setOnClickListener(view -> PreviewActivity.this.playSlideAnimation(anim, view));
            this.adContainer.setOnClickListener(view -> PreviewActivity.this.playFadeAnimation(backAnim3, view));

            // controlsEnabledB works as a gate. It is cleared before a FrameRenderTask starts, so
            // further taps here do nothing until it is set back to true.
            this.adsPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreviewActivity.this.blurPanelTouched = true;
                        PreviewActivity.this.adsPanel.setEnabled(true);
                        PreviewActivity.this.adsPanel.setClickable(true);
                        if (PreviewActivity.this.controlsEnabledB) {
                            PreviewActivity.this.controlsEnabledB = false;
                            if (PreviewActivity.this.isMuted) {
                                PreviewActivity.this.hasMask = true;
                            }
                            if (PreviewActivity.this.backgroundApplied) {

                                if (PreviewActivity.this.isMuted) {
                                    PreviewActivity.this.hasMask = true;
                                }


                                PreviewActivity.this.clearEditState();
                            }
                            if (PreviewActivity.this.backgroundApplied) {

                                if (PreviewActivity.this.isMuted) {
                                    PreviewActivity.this.hasMask = true;
                                }


                                PreviewActivity.this.clearEditState();
                            }
                            PreviewActivity.this.canPlay = true;
                            PreviewActivity.this.colorDismissed = false;
                            PreviewActivity.this.colorPicked = false;
                            PreviewActivity.this.bottomPanel.removeAllViews();
                            if (PreviewActivity.this.isMuted) {
                                PreviewActivity.this.hasMask = true;
                            }

                            if (PreviewActivity.this.bottomPanel.getVisibility() == 8) {
                                PreviewActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                            }
                            if (PreviewActivity.this.isMuted) {
                                PreviewActivity.this.hasMask = true;
                            }
                            if (PreviewActivity.this.bottomPanel.getVisibility() == 8) {
                                PreviewActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                            }

                            PreviewActivity.this.busyFlag1 = false;
                            PreviewActivity.this.busyFlag2 = false;
                            // Rebuilds the background list once after a background was chosen. The
                            // flag is cleared first so later taps don't rebuild it again.
                            if (PreviewActivity.this.backgroundSelected) {
                                PreviewActivity.this.backgroundSelected = false;
                                setupBackgroundList();
                            }
                            // Leaving check mode drops both selection indices to -1 and gives the
                            // aspect list a new FrameAdapter3, so no earlier selection stays
                            // marked.
                            if (PreviewActivity.this.checkMode) {
                                PreviewActivity.this.appliedIndex = -1;
                                PreviewActivity.this.pendingBackgroundIndex = -1;
                                PreviewActivity.this.checkMode = false;
                                PreviewActivity.this.frameAdapter = new FrameAdapter3(PreviewActivity.this);
                                PreviewActivity.this.aspectBgsRecycler.setAdapter(PreviewActivity.this.frameAdapter);
                            }
                            // The capture containers are made visible before the render task
                            // starts.
                            if (PreviewActivity.this.progressContainer.getVisibility() == 8) {
                                PreviewActivity.this.progressContainer.setVisibility(View.VISIBLE);
                            }
                            if (PreviewActivity.this.bgLayout2.getVisibility() == 8) {
                                PreviewActivity.this.bgLayout2.setVisibility(View.VISIBLE);
                            }
                            // Each render gets a new task object rather than running the previous
                            // one again.
                            PreviewActivity.this.frameRenderTask = new FrameRenderTask();
                            PreviewActivity.this.frameRenderTask.execute(new Void[0]);
                        }
                    }

            });

            // Matches the 2.0 passed to setDuration above.
            this.indicatorSeekBar.setProgress(2F);
            this.indicatorSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
                @Override
                public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int i, String str, boolean z) {
                }

                @SuppressLint("WrongConstant")
                @Override
                public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, float f, float f2, boolean z) {

                    // f2 is what setDuration receives, so frameRate holds the per-image duration.
                    // The equality check ignores repeated callbacks carrying the same value.
                    if (PreviewActivity.this.frameRate != f2) {
                        PreviewActivity.this.frameRate = f2;
                        PreviewActivity.this.app.setDuration(PreviewActivity.this.frameRate);
                        PreviewActivity.this.hasAudio = true;
                        blurSelected = false;
                        showDuration();

                        // Both views may still be null if they have not been created yet. Each one
                        // that exists gets the new timing.
                        if (effectsOverlay != null) {
                            effectsOverlay.setFrameRate(f2);
                        }
                        if (animationRenderer != null) {
                            animationRenderer.setFrameRate(f2);
                        }
                        if (PreviewActivity.this.bottomBar.getVisibility() == 8) {
                            PreviewActivity.this.bottomBar.setVisibility(View.VISIBLE);
                        }
                        // reset() restarts the preview under the new timing, and the play icon is
                        // set to match.
                        playButton.setImageResource(R.drawable.ic_play_button);
                        previewRunnable.reset();
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int i) {
                    // The slider is disabled as soon as a drag starts.
                    indicatorSeekBar.setEnabled(false);
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                    isSeekTracking = false;
                    // When the duration is unchanged and no mask is pending, the slider is
                    // enabled again and the preview only resumes, or stays paused if an edit is
                    // pending. Any other case shows the blocking overlay and renders again.
                    if (durationSeconds == seekEnd && !hasMask) {
                        indicatorSeekBar.setEnabled(true);
                        if (hasPendingEdit) {
                            previewRunnable.pause();
                        } else {
                            previewRunnable.resume();
                        }
                    } else {
                        if (PreviewActivity.this.blockingOverlay.getVisibility() == 8) {
                            PreviewActivity.this.blockingOverlay.setVisibility(View.VISIBLE);
                        }
                        if (PreviewActivity.this.bottomPanel.getVisibility() == 8) {
                            PreviewActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                        }

                        // Both busy flags are cleared before a new render task starts.
                        PreviewActivity.this.busyFlag1 = false;
                        PreviewActivity.this.busyFlag2 = false;
                        if (PreviewActivity.this.progressContainer.getVisibility() == 8) {
                            PreviewActivity.this.progressContainer.setVisibility(View.VISIBLE);
                        }
                        if (PreviewActivity.this.bgLayout2.getVisibility() == 8) {
                            PreviewActivity.this.bgLayout2.setVisibility(View.VISIBLE);
                        }
                        PreviewActivity.this.frameRenderTask = new FrameRenderTask();
                        PreviewActivity.this.frameRenderTask.execute(new Void[0]);
                    }
                }
            });

            // Same millisecond formula as the max, but counted over frameBitmaps, which is still
            // empty at this point in onCreate. With the 2.0 s default that gives -1 * 2.0 * 1000 =
            // -2000, and SeekBar clamps a negative progress to its minimum.
            int seekProgress = (int) ((frameBitmaps.size() - 1) * BirthdayVideoMakerApplication.getInstance().getFrameDuration() * 1000.0f);
            progressSeekBar.setProgress(seekProgress);
            durationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                // Rendering happens only when the drag ends, not for every step the thumb passes.
                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                    try {
                        if (PreviewActivity.this.controlsEnabledB) {
                            PreviewActivity.this.controlsEnabledB = false;

                            if (PreviewActivity.this.backgroundApplied) {

                                if (PreviewActivity.this.isMuted) {
                                    PreviewActivity.this.hasMask = true;
                                }


                                PreviewActivity.this.clearEditState();
                            }
                            PreviewActivity.this.canPlay = true;
                            PreviewActivity.this.colorDismissed = false;
                            PreviewActivity.this.colorPicked = false;
                            // The selected step is stored before the render task starts.
                            PreviewActivity.this.overlayIndex = discreteSeekBar.getProgress();
                            if (PreviewActivity.this.isMuted) {
                                PreviewActivity.this.hasMask = true;
                            }

                            if (PreviewActivity.this.bottomPanel.getVisibility() == 8) {
                                PreviewActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                            }

                            PreviewActivity.this.busyFlag1 = false;
                            PreviewActivity.this.busyFlag2 = false;
                            if (PreviewActivity.this.progressContainer.getVisibility() == 8) {
                                PreviewActivity.this.progressContainer.setVisibility(View.VISIBLE);
                            }
                            if (PreviewActivity.this.bgLayout2.getVisibility() == 8) {
                                PreviewActivity.this.bgLayout2.setVisibility(View.VISIBLE);
                            }
                            PreviewActivity.this.frameRenderTask = new FrameRenderTask();
                            PreviewActivity.this.frameRenderTask.execute(new Void[0]);
                        }


                    } catch (Exception e) {

                        e.printStackTrace();


                    }
                }


                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean z) {
                    // Runs for every step during a drag, so it only clears blurPending. The render
                    // is left to onStopTrackingTouch.
                    blurPending = false;

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    NativeAd nativeAd2;
    FrameLayout adFrame;
    boolean wasPlaying;  
    int lastProgress;  
    MediaPickerHost mediaHost;
    private RecyclerView recyclerView;  


    private ArrayList<StickerView> stickers = new ArrayList<>();
    boolean seekPending = false;  
    private boolean isLooping;  

    @Override
    public void onDestroy() {
        // Set just before the check below, so music and playback are always paused on destroy.
        isTemplateMode = true;
        super.onDestroy();
        runOnUiThread(PreviewActivity.this::dismissDialog);
        if (isTemplateMode) {
            pauseMusic();
            previewRunnable.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        StoragePaths.busy = false;
        if (mediaHost != null) {
            mediaHost = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (nativeAd2 != null) {
            nativeAd2.destroy();
            nativeAd2 = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (adFrame != null) {
            adFrame.removeAllViews();

        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

    }

    @Override
    protected void onPause() {
        // Playback and music stop on every pause; onResume decides whether to resume, pause or
        // reset.
        isTemplateMode = true;
        pauseMusic();
        previewRunnable.pause();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The outer catch also covers the frames.size() call, which throws if frames is still null
        // while isSeekTracking is set.
        try {
            if (isSeekTracking) {
                hasMask = false;
                isLoading = false;
                frames.size();
            }
            frameIndex=progress;
        // Until the preview is ready only frameIndex follows the bar; nothing is redrawn or
        // seeked.
        if (!isPreviewReady) return;
        try {

            frameIndex=progress;
            lastProgress = progress;
            // Past this point only a user drag counts: seekPending is set in onStartTrackingTouch
            // and cleared in onStopTrackingTouch, and a set hasMask or isSeekTracking also stops
            // the seek.
            if (hasMask || isSeekTracking || !seekPending)return;
            frameIndex=progress;
            lastProgress=progress;
            // Caps the thumb at the secondary progress, e.g. a drag to 8000 with secondary
            // progress 6000 snaps back to 6000.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
                // Video mode rebuilds its views for the new position, any other mode resets the
                // preview view; both run before playback and audio advance.
                if (isVideoMode) {
                    recreateViewsForMode();
                } else {
                    resetPreviewView();
                }
            advancePlayback();
            seekAudio();
            // Move both overlays to the frame that matches the new position
            if (progressSeekBar.getProgress() < progressSeekBar.getSecondaryProgress()) {
                // Converts the seek bar's millisecond position to a frame index at 30 frames per
                // slide, e.g. 4500 ms with a 3 s slide gives 4.5 / 3 * 30 = 45.
                int targetFrame = (int) ((progressSeekBar.getProgress() / 1000.0f /  BirthdayVideoMakerApplication.getInstance().getFrameDuration())*30.0f);
                if(effectsOverlay!=null)
                effectsOverlay.setCount(targetFrame);
                if(animationRenderer!=null)
                animationRenderer.setCount(targetFrame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onNeverAskAgain() {

            }

            @Override
            public void onResult(PermissionHelper.PermissionResult permissionResult) {

            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    protected void onResume() {
        // Cleared here and set in onPause and onDestroy, so isTemplateMode is true only while the
        // screen is not in the foreground.
        isTemplateMode = false;
        // Branch order matters: a pending edit from onPlaybackComplete wins over a returned result,
        // and the plain resume path is used only when neither is set.
        if (hasPendingEdit) {
            if (alreadyApplied)
                previewRunnable.reset();
            if (!hasMask) {
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                if (bgLayout2.getVisibility() == View.VISIBLE) {
                    bgLayout2.setVisibility(View.GONE);
                }
                // With busyFlag2 set, which onPlaybackComplete always sets, playback restarts from the
                // beginning instead of resuming.
                if (busyFlag2) {
                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                        backgroundContainer.setVisibility(View.GONE);
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    previewRunnable.reset();
                } else {
                    previewRunnable.resume();
                }
            } else if (alreadyApplied) {
                if (hasMask) {
                    previewRunnable.reset();
                    bottomPanel.removeAllViews();
                    if (backgroundContainer.getVisibility() == View.GONE) {
                        backgroundContainer.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = new BitmapDrawable(backgroundBitmap);
                    backgroundContainer.setBackgroundDrawable(drawable);
                } else {
                    previewRunnable.reset();
                }
            } else {
                previewRunnable.reset();
            }
        } else if (hasReturnedResult) {
            if (alreadyApplied) {
                if (busyFlag1) {
                    previewRunnable.pause();
                } else {
                    previewRunnable.resume();
                }
            } else {
                isTemplateMode = false;
                previewRunnable.reset();
            }
        } else {
            if (!hasMask) {
                if (busyFlag1) {
                    previewRunnable.pause();
                } else {
                    if (busyFlag2) {
                        if (isExporting) {
                            initControls();
                            previewRunnable.pause();
                        } else {
                            previewRunnable.pause();
                        }
                    } else {
                        previewRunnable.resume();
                    }
                }
            } else {
                isTemplateMode = false;
                if (wasPlaying) {
                    if (previewRunnable.paused) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.pause();
                    }
                } else {
                    previewRunnable.reset();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar ) {
        try {
            if (bgLayout2.getVisibility() == View.VISIBLE) {
                bgLayout2.setVisibility(View.GONE);
            }

            if (isPreviewReady) {
                try{
                    pauseMusic();
                    if (bgLayout2.getVisibility() == View.VISIBLE) {
                        bgLayout2.setVisibility(View.GONE);
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (bottomPanel.getVisibility() == View.GONE) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    // With a mask the preview panel is cleared and the saved background bitmap is
                    // shown in its place; without one the background container is hidden.
                    if (hasMask) {
                        if (backgroundContainer.getVisibility() == View.GONE) {
                            backgroundContainer.setVisibility(View.VISIBLE);
                        }

                        bottomPanel.removeAllViews();
                        Drawable drawable = new BitmapDrawable(backgroundBitmap);
                        backgroundContainer.setBackgroundDrawable(drawable);
                    } else {
                        if (backgroundContainer.getVisibility() == View.VISIBLE) {
                            backgroundContainer.setVisibility(View.GONE);
                        }
                    }
                    // Arms onProgressChanged so the drag that follows actually seeks, and pauses
                    // music so audio does not run during the drag.
                    seekPending = true;
                    isSeekTracking = false;
                    bottomLayout.removeAllViews();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (isPreviewReady) {
                // Disarms seeking before deciding how playback continues: with a mask the bar is
                // synced on a separate thread, otherwise playback keeps the paused or running
                // state it had.
                seekPending = false;
                if (hasMask) {
                    new Thread(new ProgressSync(this,seekBar)).start();
                } else {
                    if (previewRunnable.paused) {
                        previewRunnable.pause();
                    } else {
                        previewRunnable.resume();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the view is null or the bitmap cannot be made, e.g. a view not yet laid
     * out with zero width or height, so callers must check the result.
     */
    public Bitmap captureView(View view) {
        Bitmap screenshot = null;
        if (view != null) {
            try {
                screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return screenshot;
    }
     
    
  @SuppressLint("ClickableViewAccessibility")
void resetTextState() {
    textColor = Color.WHITE;
        dialog = null;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.text, null);
        dialog.setContentView(view);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the text panel spans the screen width
        // and sits at the bottom.
        dialog.getWindow().getAttributes().width = -1;
        dialog.getWindow().getAttributes().height = -2;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Keeps the keyboard open and pans the window so the text field stays visible above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        RelativeLayout rlRoot = dialog.findViewById(R.id.bottom_relative);
        RelativeLayout layout_bottom = dialog.findViewById(R.id.keyboard_layout);
        RelativeLayout cl_font = dialog.findViewById(R.id.font_layout);
        RelativeLayout cl_color = dialog.findViewById(R.id.color_layout);
        RelativeLayout layout_bg_color = dialog.findViewById(R.id.bg_color_layout);
        RelativeLayout fontcardview = dialog.findViewById(R.id.font_card_view);
        RelativeLayout colorcardview = dialog.findViewById(R.id.color_card_view);
        LinearLayout shadowcolorview = dialog.findViewById(R.id.shadow_color_view);
        RelativeLayout rlMyRalroDor = dialog.findViewById(R.id.activity_my_tri_core_text);
        RelativeLayout rlDone = dialog.findViewById(R.id.done);
        RecyclerView rvFont = dialog.findViewById(R.id.font_recycler_view);
        RecyclerView rvColor = dialog.findViewById(R.id.colors_recycle_view);
        RecyclerView rvShadowColor = dialog.findViewById(R.id.shadow_color_recycle_view);
        DiscreteSeekBar seekBarIntency = dialog.findViewById(R.id.seek_bar_intencity);
        DiscreteSeekBar seekBarXShadow = dialog.findViewById(R.id.seek_bar_x_shadow);
        DiscreteSeekBar seekBarYShadow = dialog.findViewById(R.id.seek_bar_y_shadow);
        textInput = dialog.findViewById(R.id.et_text);
        textInput.requestFocus();
        // gridColumns holds the shadow radius here, and the intensity bar covers 0 to 25.
        seekBarIntency.setMax(25);
        seekBarIntency.setProgress(0);
        seekBarIntency.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // shadow radius never drops below 1
                if (value == 0) {
                    gridColumns = 1;
                } else {
                    gridColumns = value;
                }
                // Every bar reapplies the full shadow layer from all four stored values, so the
                // order of changes does not matter.
                textInput.setShadowLayer(gridColumns, shadowX, shadowY, shadowColor);
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        seekBarXShadow.setMax(20);
        seekBarXShadow.setProgress(10);
        seekBarXShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // progress 10 is the centre, giving offsets from -10 to 10
                if (value == 10) {
                    shadowX = 0;
                } else if (value > 10) {
                    shadowX = value - 10;
                } else {
                    shadowX = value - 10;
                }
                textInput.setShadowLayer(gridColumns, shadowX, shadowY, shadowColor);
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        seekBarYShadow.setMax(20);
        seekBarYShadow.setProgress(10);
        seekBarYShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Same centring as the X bar, e.g. progress 13 gives an offset of 3 and progress 4
                // gives -6.
                if (value == 10) {
                    shadowY = 0;
                } else if (value > 10) {
                    shadowY = value - 10;
                } else {
                    shadowY = value - 10;
                }
                textInput.setShadowLayer(gridColumns, shadowX, shadowY, shadowColor);
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        rlDone.setOnClickListener(this::addTextSticker);
        rvFont.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        rvFont.setAdapter(new StyleAdapter(this, this.fontNames, "FONTS"));
        rvColor.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        rvColor.setAdapter(new ColorImageAdapter(this,this.colors, "COLOR LIST"));
        rvShadowColor.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        rvShadowColor.setAdapter(new ColorPickerAdapter(this,this.colors, "BG LIST"));
        layout_bottom.setBackgroundColor(getResources().getColor(R.color.background));

        layout_bottom.setOnClickListener(new PreviewClickListener(this,fontcardview, cl_font, colorcardview,  cl_color, shadowcolorview, layout_bg_color, layout_bottom));
        cl_font.setOnClickListener(view1 -> hideKeyboardPanel(rlMyRalroDor, layout_bottom, colorcardview, cl_color, shadowcolorview, layout_bg_color, cl_font, fontcardview, view1));
        cl_color.setOnClickListener(view1 -> hideKeyboardAndShow(rlMyRalroDor, layout_bottom, fontcardview, cl_font, shadowcolorview, layout_bg_color, cl_color, colorcardview, view1));
        layout_bg_color.setOnClickListener(view1 -> hideKeyboardAndShowLayout(rlMyRalroDor, layout_bottom, fontcardview, cl_font,  colorcardview, cl_color, layout_bg_color, shadowcolorview, view1));
        rlMyRalroDor.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustLayoutForKeyboard(rlMyRalroDor, rlRoot));
        textInput.setOnTouchListener((view1, motionEvent) -> onPanelTouch(fontcardview, cl_font, layout_bottom, colorcardview, cl_color, shadowcolorview, layout_bg_color, view1, motionEvent));

    }  
  
  public Bitmap createBackgroundBitmap() {
      // Uses the static output size, which must be positive before this is called, otherwise
      // bitmap creation throws; the whole bitmap is filled with the selected colour.
      Bitmap newMask = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(newMask);
      Drawable colorDrawable = new ColorDrawable(this.selectedColor);
      colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      colorDrawable.draw(canvas);
      return newMask;
  }  
    
    public void addStickerView(int drawableId, Bitmap background) {


        // Ads are hidden and the side and bottom panels stop taking clicks while a sticker is
        // being placed.
        adsPanel.setVisibility(View.GONE);
        leftPanel.setClickable(false);
        bottomBar.setClickable(false);
        StickerView view = new StickerView(this);
        // A non-null bitmap takes precedence and drawableId is then ignored.
        if (background!=null) {
            view.setBitmap(background);
        }else {
            view.setImageResource(drawableId);
        }

        view.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerTouched(StickerView sv) {
                hasMask = true;
                // Takes edit focus off the text sticker and the current sticker before giving it
                // to the touched one, so only one sticker is in edit mode.
                stickerView.setEditing(false);
                stickerView.refresh();

                // editView is dereferenced before reassignment, so a sticker must already be the
                // current edit view when a touch arrives.
                editView.setInEdit(false);
                editView = sv;
                editView.setInEdit(true);
            }  
  
            @Override  
            public void onDeleteClicked() {  
                midLayout.removeView(view);
                stickers.remove(editView);
            }  
        });
        // Each sticker fills the middle layout and is made the current edit view as soon as it is
        // added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        midLayout.addView(view, params);
        midLayout.invalidate();
        view.invalidate();
        setCurrentEditView(view);
    }  
    
   public void onPlaybackComplete() {

        // These three flags send the next onResume into its pending-edit branch, where playback is
        // reset rather than resumed.
        hasPendingEdit = true;
        busyFlag2 = true;
        busyFlag1 = true;
        if (bgLayout2.getVisibility() == View.GONE) {
            bgLayout2.setVisibility(View.VISIBLE);
        }

        if (hasMask) {

            backgroundApplied = true;
            leftPanel.setClickable(false);
            bottomBar.setClickable(false);
            try { if (backgroundContainer.getVisibility() == View.GONE) {
                    backgroundContainer.setVisibility(View.VISIBLE);
                }
                if (bgLayout2.getVisibility() == View.GONE) {
                    bgLayout2.setVisibility(View.VISIBLE);
                }
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        if (bottomBar.getVisibility() == View.GONE) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }, 600);
                // Both branches show the play icon and reset playback, so the preview restarts
                // from the beginning.
                playButton.setImageResource(R.drawable.ic_play_button);
                bottomPanel.removeAllViews();
                Drawable drawable = new BitmapDrawable(backgroundBitmap);
                backgroundContainer.setBackgroundDrawable(drawable);
                previewRunnable.reset();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            leftPanel.setClickable(false);
            bottomBar.setClickable(false);
            bottomPanel.setVisibility(View.GONE);
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    if (bottomBar.getVisibility() == View.GONE) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            }, 600);
            playButton.setImageResource(R.drawable.ic_play_button);
            bottomLayout.removeAllViews();

            if (backgroundContainer.getVisibility() == View.GONE) {
                backgroundContainer.setVisibility(View.VISIBLE);
            }
            Drawable drawable = new BitmapDrawable(backgroundBitmap);
            backgroundContainer.setBackgroundDrawable(drawable);
            previewRunnable.reset();
        }
    }


    @Override
    public void x() {
        isLooping = true;
        refreshFrameSelection();
    }
    public void shareVideo(String output) {

        // The exported video path is wrapped as a track and registered with the application after
        // its duration is read.
        MusicTrack musicFile = new MusicTrack();

        musicFile.path = output;
        getVideoDuration(self, new File(output));

        BirthdayVideoMakerApplication.getInstance().setMusicTrack(musicFile);
    }

    public void onExportError() {
        finish();
    }


    public void setSeekProgress(int progress) {
        // Inverse of the frame mapping in onProgressChanged at 30 frames per slide, e.g. frame 45
        // with a 3 s slide gives 4.5 s, so the seek bar gets 4500 and both views stay in step.
        float duration = (float) progress * app.getFrameDuration() / 30.0f;
        long ms = (long) (duration * 1000.0f);
        String formattedTime = formatDuration(ms);

        progressSeekBar.setProgress((int) ms);
        currentTimeText.setText(formattedTime);
    }  
    
  
    
    public void setSeekProgressAlt(int frameIndex) {
        // Same mapping as setSeekProgress: frame 45 with a 3 s slide gives 4500 ms on the seek
        // bar.
        float timeInSeconds = (frameIndex * app.getFrameDuration()) / 30.0f;
        long timeMs = (long) (timeInSeconds * 1000.0f);
        String timeString = formatDuration(timeMs);
        this.progressSeekBar.setProgress((int) timeMs);
        this.currentTimeText.setText(timeString);
    }
    private int frameCount;
    public int pendingFrameIndex;
    private int currentPosition;
    boolean isFrameChanging;
    private FrameAdapter3 frameAdapter3;

    /**
     * Static entry point that forwards to the instance method switchPanels on the given activity.
     */
    public static void onLayoutClick(PreviewActivity activity, RelativeLayout layout, RelativeLayout layout1,
            RelativeLayout layout2, RelativeLayout layout3, LinearLayout layout4, RelativeLayout layout5,
            RelativeLayout layout6, View view) {
        activity.showKeyboardPanel(layout, layout1, layout2, layout3, layout4, layout5, layout6, view);
    }

    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        @Override
        public int getItemCount() {
            return frameItems2.size();
        }

        @Override
        public int getItemViewType(int size) {
            if (frameFiles != null) {
                frameCount = frameFiles.length;
            }
            return frameCount;
        }

        @SuppressLint("InflateParams")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            try {
                FrameViewHolder holder2 = (FrameViewHolder) holder;

                if (frameFiles != null) {
                    frameCount = frameFiles.length;
                }
                // Only these six ratio pairs resize the thumbnail, and they are matched by exact
                // float equality. Any other pair keeps the layout params the view already has. For
                // example, at 16:9 on a 1080x2340 screen the thumbnail is 1080 / 4 = 270 wide and
                // (int) (2340 / 10.20) = 229 tall.
                if (aspectWidth == 16f && aspectHeight == 9f) {
                    holder2.previewImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, (int) (displayMetrics.heightPixels / 10.20)));
                }

                if (aspectWidth == 9f && aspectHeight == 16f) {
                    holder2.previewImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, (int) (displayMetrics.heightPixels / 6.20)));
                }
                if (aspectWidth == 2f && aspectHeight == 5f) {
                    holder2.previewImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 6, (int) (displayMetrics.heightPixels / 5.20)));
                }
                if (aspectWidth == 5f && aspectHeight == 2f) {
                    holder2.previewImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, (int) (displayMetrics.heightPixels / 10.20)));
                }
                if (aspectWidth == 4f && aspectHeight == 3f) {
                    holder2.previewImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, (int) (displayMetrics.heightPixels / 8.20)));
                }
                if (aspectWidth == 3f && aspectHeight == 4f) {
                    holder2.previewImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, (int) (displayMetrics.heightPixels / 6.20)));
                }

                // The last position always shows the "more" icon instead of a thumbnail.
                if (i == frameItems2.size() - 1) {
                    holder2.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder2.previewImage.setImageResource(R.drawable.ic_more2);
                } else if (frameItems2.size() == 0) {
                    holder2.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder2.previewImage.setImageResource(R.drawable.ic_more2);

                } else {
                    holder2.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context).load(frameItems2.get(i)).skipMemoryCache(false).into(holder2.previewImage);

                }
                // The listener captures the position from this bind. It is refreshed whenever the
                // row is rebound.
                holder2.previewImage.setOnClickListener(view -> onFrameClicked(i, view));
                // The check icon marks appliedFrameIndex only while frameLocked or isLooping is
                // set. Otherwise every row hides it.
                if (frameLocked) {
                    if (i == appliedFrameIndex) {
                        holder2.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder2.checkIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (isLooping) {
                        if (i == appliedFrameIndex) {
                            holder2.checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder2.checkIcon.setVisibility(View.GONE);
                        }
                    } else {
                        if (i == appliedFrameIndex) {
                            holder2.checkIcon.setVisibility(View.GONE);
                        } else {
                            holder2.checkIcon.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void onFrameClicked(int position, View view) {
            // isLoading is static and is set in FrameLoadTask.onPreExecute, so taps made during a
            // load only show a toast.
            if (isLoading) {
                Toast toast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (!isLoading) {
                    // Tapping the frame that is already applied changes no state.
                    if (position == appliedFrameIndex) {
                        Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            hasCustomImage = true;
                            frameEnabled = false;
                            pendingFrameIndex = position;

                            // The last cell is the "more frames" entry
                            if (position == frameAdapter2.getItemCount() - 1) {
                                // The "more" cell and the empty-list case both pause the preview
                                // and music and clear bottomLayout before opening online frames.
                                // They record the tapped index in defaultFrameIndex and leave
                                // appliedFrameIndex unchanged.
                                defaultFrameIndex = pendingFrameIndex;
                                if (PreviewActivity.this.bottomLayout.getVisibility() == View.VISIBLE) {
                                    PreviewActivity.this.bottomLayout.setVisibility(View.GONE);
                                }
                                bottomLayout.removeAllViews();
                                previewRunnable.pause();
                                pauseMusic();
                                openOnlineFrames();
                            } else {
                                if (frameItems2.size() == 0) {
                                    defaultFrameIndex = pendingFrameIndex;
                                    if (PreviewActivity.this.bottomLayout.getVisibility() == View.VISIBLE) {
                                        PreviewActivity.this.bottomLayout.setVisibility(View.GONE);
                                    }
                                    bottomLayout.removeAllViews();
                                    previewRunnable.pause();
                                    pauseMusic();
                                    openOnlineFrames();
                                } else {
                                    // notifyDataSetChanged only schedules a rebind. The rebind
                                    // happens on a later layout pass, after appliedFrameIndex
                                    // below is updated, so the check icon moves to the new frame.
                                    notifyDataSetChanged();
                                    appliedFrameIndex = pendingFrameIndex;
                                    if (PreviewActivity.this.bottomLayout.getVisibility() == View.VISIBLE) {
                                        PreviewActivity.this.bottomLayout.setVisibility(View.GONE);
                                    }
                                    bottomLayout.removeAllViews();
                                    previewRunnable.pause();
                                    pauseMusic();
                                    loadFramesForType(pendingFrameIndex);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.frames_row, parent, false);
            // Called before the ratio comparisons below, which read the static aspectWidth and
            // aspectHeight.
            setAspectRatio();

            if (aspectWidth == 16f && aspectHeight == 9f) {
                view.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 4, (int) (displayMetrics.heightPixels / 10.20)));
            }
            if (aspectWidth == 9f && aspectHeight == 16f) {
                view.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 5, (int) (displayMetrics.heightPixels / 6.20)));
            }
            if (aspectWidth == 2f && aspectHeight == 5f) {
                view.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 6, (int) (displayMetrics.heightPixels / 5.20)));
            }
            if (aspectWidth == 5f && aspectHeight == 2f) {
                view.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 3, (int) (displayMetrics.heightPixels / 10.20)));
            }
            if (aspectWidth == 4f && aspectHeight == 3f) {
                view.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 3, (int) (displayMetrics.heightPixels / 8.20)));
            }
            if (aspectWidth == 3f && aspectHeight == 4f) {
                view.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 4, (int) (displayMetrics.heightPixels / 6.20)));
            }
            return new FrameViewHolder(view);
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {

            private ImageView previewImage, checkIcon;

            FrameViewHolder(View itemView) {
                super(itemView);
                previewImage = itemView.findViewById(R.id.iv);
                checkIcon = itemView.findViewById(R.id.check);
            }
        }

        private FrameAdapter(Context context) {
            this.context = context;

        }
    }

    /**
     * Builds one composed preview bitmap per entry in frames, sized outputWidth by outputHeight,
     * and appends each to frameBitmaps in order.
     */
    private class FrameLoadTask extends AsyncTask<Void, Void, Void> {

        private void updateSecondaryProgress() {
            // The secondary progress is in milliseconds and spans the frames loaded so far,
            // counting each gap between frames. For example, 4 bitmaps at a frame duration of 2.5
            // seconds give (4 - 1) * 2.5 * 1000 = 7500.
            int totalProgress = (int) ((frameBitmaps.size() - 1) * BirthdayVideoMakerApplication.getInstance().getFrameDuration() * 1000.0f);
            progressSeekBar.setSecondaryProgress(totalProgress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected Void doInBackground(Void... preview) {
            int index = 0;

            while (true) {
                // The loop ends after the last frame, or at the first check after cancellation. A
                // frame already being composed still finishes and is added.
                if (index >= frames.size()) {
                    break;
                }
                try {
                    if (isCancelled()) {
                        break;
                    }
                    currentImagePath = frames.get(index).getPath();
                    Bitmap originalBitmap = BitmapLoader.loadBitmap(currentImagePath);
                    Bitmap preview1 = BitmapComposer.centerCropBitmap(originalBitmap, outputWidth, outputHeight);
                    // overlayBitmap2 is passed to the composer only when hasMask is set. Otherwise
                    // it receives null.
                    if (hasMask) {
                        previewBitmap = BitmapComposer.composeFrame(originalBitmap, overlayIndex, preview1, null,
                                hasOverlay, overlayBitmap2, hasMask, outputWidth, outputHeight, 1.0f, 0.0f);
                    } else {
                        previewBitmap = BitmapComposer.composeFrame(originalBitmap, overlayIndex, preview1, null,
                                hasOverlay, null, hasMask, outputWidth, outputHeight, 1.0f, 0.0f);
                    }
                    // The first composed frame also becomes the activity background and the static
                    // previewBitmap2, so both point to the same bitmap.
                    if (index == 0) {
                        backgroundBitmap = previewBitmap2 = previewBitmap;

                    }

                    frameBitmaps.add(previewBitmap);
                    runOnUiThread(() -> updateSecondaryProgress());
                    // With five or fewer frames, allFramesLoaded is set only after the last one.
                    // With more, it is set once the fourth frame (index 3) has been added, while
                    // loading goes on.
                    if (frames.size() <= 5) {
                        if (index == frames.size() - 1) {
                            allFramesLoaded = true;
                        }
                    } else {
                        if (index == 3) {
                            allFramesLoaded = true;
                        }
                    }

                    // This runs once per loaded frame. Each run posts to the UI thread and, one
                    // second later, builds a VideoPreviewView over the shared frameBitmaps list,
                    // adds it to bottomLayout and pauses playback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            effectsOverlay = new VideoPreviewView(PreviewActivity.this, frameBitmaps, outputWidth, outputHeight);
                                            bottomLayout.addView(effectsOverlay);
                                            previewRunnable.pause();
                                        }
                                    }, 1000);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index++;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both seek bars stay disabled while frames load. Only durationSeekBar is re-enabled
            // when loading finishes.
            durationSeekBar.setEnabled(false);
            progressSeekBar.setEnabled(false);
            controlsPanel.setVisibility(View.VISIBLE);
            hasPendingEdit = false;
            isLoading = true;
            busyFlag2 = true;
        }

        @Override
        protected void onPostExecute(Void preview) {
            if (blurSelected) {
                if (!canPlay) {
                    if (adsPanel.getVisibility() == View.GONE) {
                        adsPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isFrameChanging) {
                        if (adsPanel.getVisibility() == View.VISIBLE) {
                            adsPanel.setVisibility(View.GONE);
                        }
                    } else {
                        if (controlsPanel2.getVisibility() == View.VISIBLE) {
                            controlsPanel2.setVisibility(View.GONE);
                        }
                    }
                    if (controlsPanel2.getVisibility() == View.GONE) {
                        controlsPanel2.setVisibility(View.VISIBLE);
                    }
                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                        backgroundContainer.setVisibility(View.GONE);
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (blurSelected && canPlay) {
                    if (controlsPanel2.getVisibility() == View.GONE) {
                        controlsPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // audioChanged decides whether the duration panel and indicator bar are shown. The
            // indicator uses INVISIBLE rather than GONE, so it keeps its space in the layout.
            if (audioChanged) {
                if (durationPanel.getVisibility() == View.GONE) {
                    durationPanel.setVisibility(View.VISIBLE);
                }
                if (indicatorSeekBar.getVisibility() == View.INVISIBLE) {
                    indicatorSeekBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (durationPanel.getVisibility() == View.VISIBLE) {
                    durationPanel.setVisibility(View.GONE);
                }
                if (indicatorSeekBar.getVisibility() == View.VISIBLE) {
                    indicatorSeekBar.setVisibility(View.INVISIBLE);
                }
            }

            busyFlag2 = false;
            busyFlag1 = false;
            durationSeekBar.setEnabled(true);
            // progressSeekBar is disabled again 100 ms after loading ends, so it is still not
            // user-seekable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressSeekBar.setEnabled(false);
                }
            }, 100);

            isExporting = false;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Preview setup runs on the UI thread, 100 ms after the panels
                                    // above have been shown or hidden.
                                    delayedPreviewInit();
                                }
                            }, 100);
                        }
                    });
                }
            }).start();
            super.onPostExecute(preview);
        }
    }
    /**
     * This handler is created on the activity's thread and is used to post preview ticks.
     */
    private Handler uiHandler = new Handler();


    /**
     * This adapter lists background thumbnails from frameItems. The final row always shows the
     * "more" icon instead of an item.
     */
    private class FrameAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private FrameAdapter3(Context context2) {
            this.context = context2;
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public int getItemViewType(int i) {
            if (frameFiles != null) {
                frameCount = frameFiles.length;
            }
            return frameCount;
        }

        @Override
        @SuppressLint("InflateParams")
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            try {
                FrameViewHolder frameViewHolder = (FrameViewHolder) viewHolder;
                if (frameFiles != null) {
                    frameCount = frameFiles.length;
                }
                // The thumbnail size depends on the aspect ratio. On a 1080×1920 screen, 16:9
                // gives 1080/4 = 270 wide and (int)(1920/10.2) = 188 high. Only these six exact
                // pairs resize the view, and any other ratio keeps the inflated layout's size.
                if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
                }
                if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
                }


                if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 6, (int) (((double) displayMetrics.heightPixels) / 5.2d)));
                }
                if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
                }
                if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 8.2d)));
                }
                if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
                }
                // The last item is the "more backgrounds" entry
                if (i == frameItems.size() - 1) {
                    frameViewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    frameViewHolder.thumbnail.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_more2);
                } else {
                    frameViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context).load(frameItems.get(i)).skipMemoryCache(false).into(frameViewHolder.thumbnail);
                }

                frameViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is captured at bind time, so a click reports the index the
                        // row had when it was last bound.
                        onFrameClicked(i, view);
                    }
                });

                if (checkMode) {
                    if (i == appliedIndex) {
                        frameViewHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        frameViewHolder.checkMark.setVisibility(View.GONE);
                    }
                } else if (selectionMode) {
                    if (i == appliedIndex) {
                        frameViewHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        frameViewHolder.checkMark.setVisibility(View.GONE);
                    }
                } else if (i == appliedIndex) {
                    frameViewHolder.checkMark.setVisibility(View.GONE);
                } else {
                    frameViewHolder.checkMark.setVisibility(View.GONE);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        private void onFrameClicked(int i, View view) {
            // isLoading is static, so taps are refused while any load is in progress.
            if (isLoading) {
                Toast t = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            } else if (!isLoading) {

                // Tapping the background that is already applied only shows a toast. Nothing is
                // reloaded.
                if (i == appliedIndex) {
                    Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        pendingFrameIndex = i;
                        // The last position is the "more" tile drawn in onBindViewHolder, because
                        // getItemCount() is frameItems.size(). It opens online backgrounds instead
                        // of applying an item.
                        if (i == frameAdapter.getItemCount() - 1) {
                            defaultRatioIndex = pendingFrameIndex;
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            bottomLayout.removeAllViews();

                            previewRunnable.pause();
                            pauseMusic();
                            openOnlineBackgrounds();
                        } else {

                            // With no items, this takes the same path as the "more" tile.
                            if (frameItems.size() == 0) {
                                defaultRatioIndex = pendingFrameIndex;
                                if (bottomLayout.getVisibility() == View.VISIBLE) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                                bottomLayout.removeAllViews();

                                previewRunnable.pause();
                                pauseMusic();
                                openOnlineBackgrounds();
                            } else {

                                canPlay = false;

                                colorDismissed = true;
                                colorPicked = false;
                                if (bottomLayout.getVisibility() == View.VISIBLE) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                                bottomLayout.removeAllViews();
                                previewRunnable.pause();
                                pauseMusic();
                                // The rebind runs on a later layout pass, after appliedIndex is
                                // updated below, so the check mark moves to the new item.
                                notifyDataSetChanged();
                                appliedIndex = pendingFrameIndex;


                                loadCategoryMedia(pendingFrameIndex);
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(context).inflate(com.ralrodor.birthday.videos.maker.R.layout.frames_row, viewGroup, false);

            // This refreshes the static aspect values before they are compared below.
            setAspectRatio();

            if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
            }

            if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 5, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
            }

            if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 6, (int) (((double) displayMetrics.heightPixels) / 5.2d)));
            }
            if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
            }
            if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 8.2d)));
            }
            if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
            }

            return new FrameViewHolder(inflate);
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView checkMark;
            private ImageView thumbnail;

            FrameViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(com.ralrodor.birthday.videos.maker.R.id.iv);
                this.checkMark = (ImageView) view.findViewById(com.ralrodor.birthday.videos.maker.R.id.check);
            }
        }
    }

    /**
     * This is a self-reposting tick on uiHandler that drives the preview. pause() and resume()
     * switch the UI and the renderers between their playing and paused states.
     */
    class PlaybackTask implements Runnable {
        boolean paused = false;

        public boolean isPaused() {
            return paused;
        }

        /**
         * The paused flag stops run() from reposting. The play icon and the bottom bar are shown
         * so the user can restart.
         */
        public void pause() {
            paused = true;
            pauseMusic();
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            playButton.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_play_button);
            // The overlay and renderer can be null, so each is paused only if it exists.
            if (effectsOverlay != null) {
                effectsOverlay.setPaused(true);
            }

            if (animationRenderer != null) {
                animationRenderer.setPaused(true);
            }
            playButton.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_play_button);
        }

        public void resume() {

            // The worker thread only hops straight back to the main thread, so every view change
            // below still runs on the UI thread, after a further 100 ms delay.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    // The control and ad panels are hidden only when canPlay is
                                    // false. A new background selection clears it before loading.
                                    if (!canPlay) {
                                        if (controlsPanel2.getVisibility() == View.VISIBLE) {
                                            controlsPanel2.setVisibility(View.GONE);
                                        }

                                        if (adsPanel.getVisibility() == View.VISIBLE) {
                                            adsPanel.setVisibility(View.GONE);
                                        }


                                    }


                                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                                        backgroundContainer.setVisibility(View.GONE);
                                    }
                                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                                        bottomLayout.setVisibility(View.GONE);
                                    }

                                    if (effectsOverlay != null) {
                                        effectsOverlay.setPaused(false);
                                    }
                                    if (animationRenderer != null) {
                                        animationRenderer.setPaused(false);
                                    }
                                    playButton.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_round_pause);
                                    // The flag must be cleared before the first tick is posted, or
                                    // run() would not repost itself and playback would stop after
                                    // one frame.
                                    paused = false;
                                    // Music resumes here only when autoPlay is off.
                                    if (!outerActivity().autoPlay) {
                                        resumeMusic();
                                    }
                                    // The frame delay is frameRate × 50 ms, rounded. For example,
                                    // a frameRate of 2.0 gives 100 ms between ticks and 0.5 gives
                                    // 25 ms. A tick already queued is taken back first, so a resume
                                    // while playing keeps one chain of ticks.
                                    uiHandler.removeCallbacks(previewRunnable);
                                    uiHandler.postDelayed(previewRunnable, Math.round(frameRate * 50.0f));
                                    // About 600 ms after resuming, the bottom bar stays visible
                                    // only when a mask is present, and is hidden otherwise.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (hasMask) {
                                                if (bottomBar.getVisibility() == View.GONE) {
                                                    bottomBar.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                if (bottomBar.getVisibility() == View.VISIBLE) {
                                                    bottomBar.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }, 600);
                                }
                            }, 100);
                        }
                    });
                }
            }).start();


        }

        /**
         * Pause first, so ticks stop reposting before the position is rewound to zero.
         */
        public void reset() {
            // The time display is reset to "00:00".
            currentTimeText.setText(String.format("%02d:%02d", 0, 0));
            pause();
            frameIndex = 0;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            // A stopped MediaPlayer must be prepared again before it can start, so this comes
            // after stop().
            prepareMusic();
            progressSeekBar.setProgress(frameIndex);
        }

        @Override
        public void run() {
            // Ticks do nothing until the preview is ready. A tick already queued when pause() is
            // called still advances one frame, but it does not repost, so the loop ends there.
            if (isPreviewReady) {
                advancePlayback();
                if (!paused) {
                    uiHandler.postDelayed(previewRunnable, Math.round(frameRate * 50.0f));
                }
            }
        }

        /**
         * This gives the nested runnables access to the enclosing activity's fields, such as
         * autoPlay.
         */
        final PreviewActivity outerActivity() {
            return PreviewActivity.this;
        }
    }
    boolean timelineReady;
    private boolean hasStickerOverlay;
    private boolean hasColorOverlay;
    boolean controlsEnabledA;
    boolean controlsEnabledC;
    boolean controlsEnabledD;
    boolean playbackStarted;
    /**
     * Rebuilds the preview frames on a worker thread. Every click that changes the background or
     * frame starts a new instance, and the isLoading guard in the adapters keeps a second one from
     * starting while this one runs.
     */
    private class FrameRenderTask extends AsyncTask<Void, Void, Void> {

        /**
         * Secondary progress is the length of the frames built so far, in milliseconds. For
         * example, 5 bitmaps with a frame duration of 2.0 give 4 * 2.0 * 1000 = 8000. It counts
         * gaps between frames, so a single frame gives 0.
         */
        private void updateSecondaryProgress() {
            // This reads frameBitmaps, so it has to be called after buildFrame for the current
            // frame.
            int progress = (int) ((frameBitmaps.size() - 1) * BirthdayVideoMakerApplication.getInstance().getFrameDuration() * 1000);
            progressSeekBar.setSecondaryProgress(progress);
        }


        /**
         * Runs on the UI thread before doInBackground. It stops playback and music, hides the
         * editing panels and empties them. It also disables the seek bars so the user can't seek
         * while frames are missing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            previewRunnable.reset();
            clearEditState();
            pauseMusic();
            isDirty = false;
            if (!hasMask) {
                hasMask = true;
            }
            busyFlag2 = true;
            alreadyApplied = false;
            busyFlag1 = true;
            if (!hasReturnedResult) {
                pauseMusic();
            }
            if (backgroundContainer.getVisibility() == View.VISIBLE) {
                backgroundContainer.setVisibility(View.GONE);
            }
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (controlsPanel.getVisibility() == View.INVISIBLE) {
                controlsPanel.setVisibility(View.VISIBLE);
            }
            bottomPanel.removeAllViews();
            backgroundContainer.removeAllViews();
            bottomLayout.removeAllViews();
            // isLoading stays true until the poller in onPostExecute sees allFramesLoaded. Until
            // then, both adapters refuse clicks with a toast.
            isLoading = true;
            // Fixes the output size to the current canvas before any frame is built. These fields
            // are static, so other classes see the new size as soon as it is set.
            outputWidth = canvasWidth;
            outputHeight = canvasHeight;
            // Emptied so the rebuild starts from zero. updateSecondaryProgress measures progress
            // by this list's size.
            frameBitmaps.clear();
            initControls();
            hasPendingEdit = false;
            durationSeekBar.setEnabled(false);
            indicatorSeekBar.setEnabled(false);
            progressSeekBar.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop stops between frames once the task is cancelled. A frame already being
            // built still finishes.
            for (int i = 0; i < frames.size(); i++) {
                if (isCancelled()) {
                    break;
                }
                // currentImagePath is set before each buildFrame call, so the path for frame i is
                // in place when that call runs.
                currentImagePath = frames.get(i).getPath();
                PreviewActivity.this.buildFrame();
                // doInBackground runs off the UI thread, so the seek bar is updated through
                // runOnUiThread.
                PreviewActivity.this.runOnUiThread(() -> updateSecondaryProgress());
                // Playback is allowed before every frame is built. With 5 or fewer frames it waits
                // for the last one. With more, it waits only for index 3, the 4th frame. For
                // example, with 10 frames the flag is set after frame 4 and frames 5 to 10 keep
                // building.
                if (frames.size() <= 5) {
                    if (i == frames.size() - 1) {
                        allFramesLoaded = true;
                    }
                } else {
                    if (i == 3) {
                        allFramesLoaded = true;
                    }
                }
                if (!hasReturnedResult) {
                    pauseMusic();
                }
            }
            return null;
        }

        /**
         * Under AsyncTask rules, a cancelled task gets this callback instead of onPostExecute. The
         * UI restore in onPostExecute then does not run.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread after the loop ends without cancellation. It hides the progress
         * views and starts a 100 ms poll that finishes setup once allFramesLoaded is set.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressContainer.getVisibility() == View.VISIBLE) {
                progressContainer.setVisibility(View.GONE);
            }
            if (bgLayout2.getVisibility() == View.VISIBLE) {
                bgLayout2.setVisibility(View.GONE);
            }
            // The no-argument Handler binds to the calling thread's looper. This callback runs on
            // the UI thread, so the poll runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only this branch clears isLoading and stops the poll. Otherwise the runnable
                    // reposts itself every 100 ms. The visibility code below runs on every tick,
                    // not just the last one.
                    if (allFramesLoaded) {
                        if (!hasReturnedResult) {
                            pauseMusic();
                        }
                        // allFramesLoaded is reset here so the next render task starts from false.
                        hasReturnedResult = false;
                        allFramesLoaded = false;
                        busyFlag2 = false;
                        busyFlag1 = false;
                        if (isVideoMode) {
                            reloadViewsForMode();
                        } else {
                            reloadPreviewViews();
                        }
                        isLoading = false;
                        playbackStarted = true;
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 100);
                    }
                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                        backgroundContainer.setVisibility(View.GONE);
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    isRendering = true;
                    timelineReady = true;
                    controlsEnabledC = true;
                    controlsEnabledD = true;
                    controlsEnabledA = true;
                    controlsEnabledB = true;
                    if (hasAudio && controlsPanel2.getVisibility() == View.VISIBLE) {
                        controlsPanel2.setVisibility(View.GONE);
                    }

                    if (blurSelected) {
                        if (!canPlay) {
                            if (adsPanel.getVisibility() == View.GONE) {
                                adsPanel.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isFrameChanging) {
                                if (adsPanel.getVisibility() == View.VISIBLE) {
                                    adsPanel.setVisibility(View.GONE);
                                }
                            } else {
                                if (controlsPanel2.getVisibility() == View.VISIBLE) {
                                    controlsPanel2.setVisibility(View.GONE);
                                }
                            }

                            if (controlsPanel2.getVisibility() == View.GONE) {
                                controlsPanel2.setVisibility(View.VISIBLE);
                            }
                            if (backgroundContainer.getVisibility() == View.VISIBLE) {
                                backgroundContainer.setVisibility(View.GONE);
                            }
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }
                    } else if (blurSelected && canPlay) {
                        if (controlsPanel2.getVisibility() == View.GONE) {
                            controlsPanel2.setVisibility(View.VISIBLE);
                        }
                    }

                    if (audioChanged) {
                        if (durationPanel.getVisibility() == View.GONE) {
                            durationPanel.setVisibility(View.VISIBLE);
                        }
                        if (indicatorSeekBar.getVisibility() == View.INVISIBLE) {
                            indicatorSeekBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (durationPanel.getVisibility() == View.VISIBLE) {
                            durationPanel.setVisibility(View.GONE);
                        }
                        if (indicatorSeekBar.getVisibility() == View.VISIBLE) {
                            indicatorSeekBar.setVisibility(View.INVISIBLE);
                        }
                    }


                }
            }, 100);
            // Everything from here on runs right away, without waiting for the poll. Touch and
            // seeking come back while isLoading may still be true.
            hasMask = false;
            if (blockingOverlay.getVisibility() == View.VISIBLE) {
                blockingOverlay.setVisibility(View.GONE);
            }
            leftPanel.setClickable(true);
            bottomBar.setClickable(true);
            progressSeekBar.setEnabled(true);
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.setVisibility(View.INVISIBLE);
            }
            // The end of the seek range in milliseconds, from the gaps between frames. For
            // example, 6 frames at a frameRate of 2 give 5 * 2 * 1000.1 = 10001.
            seekEnd = (float) ((frames.size() - 1) * frameRate * 1000.1);
            durationSeekBar.setEnabled(true);
            indicatorSeekBar.setEnabled(true);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Lists the background thumbnails. The last item is a "more" tile. A check mark shows only on
     * the applied background, and only after the user has picked one.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
        private Context context;
        private LayoutInflater inflater;
        private int layoutRes;
        private int[] colors;


        public BackgroundAdapter(Context context, int[] colors, StoragePaths.OnStickerPickListener listener) {

            this.colors = colors;
            setupAdapter(context, listener);
        }

        /**
         * Indexes below 30 are applied locally by re-rendering all frames. Any other index,
         * including the "more" tile when the list is long enough, opens the online backgrounds
         * instead.
         */
        private void onBackgroundClicked(int index, View view) {
            // Clicks are refused while a render is running, so two render tasks never run at once.
            if (isLoading) {
                Toast loadingToast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                loadingToast.setGravity(Gravity.CENTER, 0, 0);
                loadingToast.show();
            } else if (!isLoading) {
                // Picking the background that is already applied only shows a toast and starts no
                // render.
                if (appliedBackgroundIndex == index) {
                    Toast appliedToast = Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT);
                    appliedToast.show();
                } else {
                    backgroundSelected = true;
                    pendingBackgroundIndex = index;
                    if (pendingBackgroundIndex < 30) {
                        if (backgroundApplied) {
                            if (isMuted) {
                                hasMask = true;
                            }
                            clearEditState();
                        }
                        // Rebinds every row so the check mark moves to the new index. This relies
                        // on backgroundSelected and appliedBackgroundIndex, and
                        // appliedBackgroundIndex is set just below, before the rebind pass runs.
                        notifyDataSetChanged();
                        canPlay = false;
                        hasStickerOverlay = false;
                        hasColorOverlay = false;
                        // Updated before the task starts, so a repeat click on the same item is
                        // caught by the check above.
                        appliedBackgroundIndex = pendingBackgroundIndex;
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
                        // Playback and music are paused before the task starts. onPreExecute then
                        // resets the preview.
                        previewRunnable.pause();
                        pauseMusic();
                        frameRenderTask = new FrameRenderTask();
                        frameRenderTask.execute();
                    } else {
                        if (hasMask) {
                            hasMask = true;
                        }
                        // Kept so the chosen index is available when the online backgrounds screen
                        // returns.
                        defaultRatioIndex = pendingBackgroundIndex;
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                        bottomLayout.removeAllViews();
                        previewRunnable.pause();
                        pauseMusic();
                        openOnlineBackgrounds();
                    }
                }
            }
        }

        private void setupAdapter(Context context, StoragePaths.OnStickerPickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.layoutRes = R.layout.recycle_new;
        }


        @Override
        public void onBindViewHolder(BackgroundHolder holder, int position) {
            // The last position is always the "more" tile, whatever the colors array holds at that
            // index.
            if (position == colors.length - 1) {
                holder.mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnailView.setImageResource(R.drawable.ic_more2);
            } else {
                Glide.with(this.context).load(this.colors[position]).skipMemoryCache(false).override(100, 100).centerCrop().into(holder.thumbnailView);
            }
            if (backgroundSelected) {
                if (appliedBackgroundIndex == position) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // The listener captures the position at bind time. notifyDataSetChanged rebinds rows,
            // so captured positions stay current.
            holder.thumbnailView.setOnClickListener(view -> onBackgroundClicked(position, view));

        }

        @Override
        public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = this.inflater.inflate(layoutRes, parent, false);
            BackgroundHolder backgroundHolder = new BackgroundHolder(rowView);
            return backgroundHolder;
        }

        @Override
        public int getItemCount() {

            return this.colors.length;
        }

        class BackgroundHolder extends RecyclerView.ViewHolder {

            private final ImageView thumbnailView;
            private final ImageView checkView;

            private final RelativeLayout mainLayout;

            BackgroundHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewById(R.id.iv);
                checkView = (ImageView) itemView.findViewById(R.id.check);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            }
        }
    }

    /**
     * Lists the frame thumbnails, with the "more" tile in the last position. Before any pick,
     * position 0 shows as checked.
     */
    public class FrameAdapter2 extends RecyclerView.Adapter<FrameAdapter2.FrameHolder> {
        private Context context;
        private LayoutInflater inflater;
        private int layoutRes;

        public FrameAdapter2(Context context, int[] frames, StoragePaths.OnStickerPickListener listener) {
            this.bitmaps = new ArrayList<>();
            this.frames = frames;
            this.useBitmaps = false;
            setupAdapter(context, listener);
        }

        /**
         * Indexes below 31 are rendered locally. Index 0 renders without an overlay, and other
         * local indexes set hasOverlay and frameEnabled. Any other index opens the online frames.
         */
        private void onFrameClicked(int index, View view) {
            if (isLoading) {
                Toast loadingToast = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                loadingToast.setGravity(Gravity.CENTER, 0, 0);
                loadingToast.show();
            } else if (!isLoading) {
                // Picking the frame that is already applied only shows a toast and starts no
                // render.
                if (appliedFrameIndex2 == index) {
                    Toast appliedToast = Toast.makeText(app, "This frame already applied.", Toast.LENGTH_SHORT);
                    appliedToast.show();
                } else {
                    frameSelected = true;
                    selectedFrameIndex = index;
                    if (selectedFrameIndex < 31) {
                        // Called before appliedFrameIndex2 is updated. This works only because the
                        // rebind pass runs after this method returns.
                        notifyDataSetChanged();
                        if (backgroundApplied) {
                            if (isMuted) {
                                hasMask = true;
                            }
                            clearEditState();
                        }
                        appliedFrameIndex2 = selectedFrameIndex;
                        if (selectedFrameIndex == 0) {
                            hasOverlay = false;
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
                            previewRunnable.pause();
                            pauseMusic();

                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                        } else {
                            hasOverlay = true;
                            frameEnabled = true;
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
                            previewRunnable.pause();
                            pauseMusic();
                            frameRenderTask = new FrameRenderTask();
                            frameRenderTask.execute();
                        }
                    } else {
                        if (hasMask) {
                            hasMask = true;
                        }
                        previewRunnable.pause();
                        pauseMusic();

                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                        bottomLayout.removeAllViews();
                        // Kept so the chosen index is available when the online frames screen
                        // returns.
                        defaultFrameIndex = selectedFrameIndex;
                        openOnlineFrames();
                    }
                }
            }
        }

        private void setupAdapter(Context context, StoragePaths.OnStickerPickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.layoutRes = R.layout.recycle_new;
        }


        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            if (position == this.frames.length - 1) {
                holder.mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnailView.setImageResource(R.drawable.ic_more2);
            } else {
                holder.mainLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
                Glide.with(this.context).load(this.frames[position]).skipMemoryCache(false).override(100, 100).centerCrop().into(holder.thumbnailView);
            }
            if (frameSelected) {
                if (appliedFrameIndex2 == position) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            } else {
                // With no pick yet, index 0 is shown as the applied frame.
                if (position == 0) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            }

            holder.thumbnailView.setOnClickListener(view -> onFrameClicked(position, view));
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = this.inflater.inflate(layoutRes, parent, false);
            FrameHolder frameHolder = new FrameHolder(rowView);
            return frameHolder;
        }

        @Override
        public int getItemCount() {
            // The constructor sets useBitmaps to false, so the count comes from the frames array
            // unless the flag is changed later.
            if (this.useBitmaps) {
                return bitmaps.size();
            }
            return this.frames.length;
        }

        class FrameHolder extends RecyclerView.ViewHolder {

            private final ImageView thumbnailView;
            private final ImageView checkView;
            private final RelativeLayout mainLayout;

            FrameHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewById(R.id.iv);
                checkView = (ImageView) itemView.findViewById(R.id.check);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            }
        }

        private ArrayList<Bitmap> bitmaps;
        private int[] frames;
        private boolean useBitmaps;
    }

    RelativeLayout.LayoutParams canvasParams;

    /**
     * Static helpers that lay out a photo on a canvas of a given size and stack the layers of one
     * frame.
     */
    public static class BitmapComposer {
        /**
         * Layers are drawn bottom to top: a mutable copy of the background, then the fitted photo,
         * then the frame if hasFrame. Returns null if the background copy throws.
         */
        public static Bitmap composeFrame(Bitmap photo, int radius, Bitmap background, Bitmap frame, boolean hasFrame,
                Bitmap overlay, boolean hasOverlay, int width, int height, float xFactor, float yOffset) {
            Bitmap result = null;
            if (hasOverlay) {
                try {
                    // Canvas needs a mutable bitmap, so the shared background is copied instead of
                    // drawn on directly.
                    result = background.copy(background.getConfig(), true);
                    Canvas canvas;
                    try {
                        canvas = new Canvas(BitmapUtils.blur(result, radius, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to drawing on the unmodified copy
                        canvas = new Canvas(result);
                    }
                    Paint paint = new Paint();
                    canvas.drawBitmap(fitCenterBitmap(photo, width, height, xFactor, yOffset), 0.0f, 0.0f, paint);
                    if (hasFrame) {
                        canvas.drawBitmap(frame, 0.0f, 0.0f, paint);
                    }
                    if (hasOverlay) {
                        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                    }
                    paint.setColor(-1996488705);
                    paint.setStrokeWidth(120.0f);
                    paint.setTextSize(120.0f);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            } else {
                try {
                    result = background.copy(background.getConfig(), true);
                    Canvas canvas2;
                    try {
                        canvas2 = new Canvas(BitmapUtils.blur(result, radius, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to drawing on the unmodified copy
                        canvas2 = new Canvas(result);
                    }
                    Paint paint2 = new Paint();
                    canvas2.drawBitmap(fitCenterBitmap(photo, width, height, xFactor, yOffset), 0.0f, 0.0f, paint2);
                    if (hasFrame) {
                        canvas2.drawBitmap(frame, 0.0f, 0.0f, paint2);
                    }
                    if (!hasOverlay && overlay != null) {
                        overlay.recycle();
                        canvas2.restore();
                        canvas2.drawBitmap(overlay, 0.0f, 0.0f, paint2);
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
        }

        /**
         * Scales the bitmap uniformly to fit inside width x height, keeping its aspect ratio, and
         * leaves the uncovered area transparent. Example: a 1000x500 photo in 720x720 scales by
         * 0.72 to 720x360, so yTranslation is (720 - 360) / 2 = 180.
         */
        private static Bitmap fitCenterBitmap(Bitmap bitmap, int width, int height, float xFactor, float yOffset) {
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float srcWidth = bitmap.getWidth();
            float srcHeight = bitmap.getHeight();
            Canvas canvas = new Canvas(createBitmap);
            float dstWidth = width;
            float scale = dstWidth / srcWidth;
            float dstHeight = height;
            float heightScale = dstHeight / srcHeight;
            float yTranslation = (dstHeight - srcHeight * scale) / 2.0f;
            float xTranslation = 0.0f;
            // Scaled to the width the bitmap would be too tall, so scale to the height instead
            if (yTranslation < 0.0f) {
                xTranslation = (dstWidth - srcWidth * heightScale) / 2.0f;
                scale = heightScale;
                yTranslation = 0.0f;
            }
            Matrix matrix = new Matrix();
            // xFactor multiplies only the horizontal margin: 0 pins the photo to the left, 1
            // centers it, 2 pins it to the right. yOffset is added in output pixels.
            matrix.postTranslate(xFactor * xTranslation, yOffset + yTranslation);
            Log.d("translation", "xTranslation :" + xTranslation + " yTranslation :" + yTranslation);
            // preScale after postTranslate makes the scale apply first, so both translations are
            // in output pixels, not source pixels.
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
            return createBitmap;
        }

        /**
         * Scales by the larger ratio so the source covers the whole target, and draws it into a
         * new bitmap with the source's config. When the size already matches, the same instance is
         * returned, not a copy. Returns null if anything throws.
         */
        public static Bitmap centerCropBitmap(Bitmap src, int dstWidth, int dstHeight) {
            Bitmap dst = null;
            try {
                int w = src.getWidth();
                int h = src.getHeight();
                if (w == dstWidth && h == dstHeight){
                    return src;
                }
                float scale = Math.max((float)dstWidth/w,(float)dstHeight/h);
                // Half the overflow on each side keeps the middle of the source.
                float x = (dstWidth - w*scale) / 2;
                float y = (dstHeight - h*scale) / 2;
                RectF rectF = new RectF(x, y, x + w*scale, y + h*scale);
                dst = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
                Canvas canvas = new Canvas(dst);
                canvas.drawBitmap(src, null, rectF, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dst;
        }
    }

    /**
     * Builds one bitmap per entry of frames off the main thread, with UI setup before and after on
     * the main thread.
     */
    private class PreviewLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Secondary progress is in milliseconds up to the start of the newest built frame.
         * Example: 4 bitmaps at a 2.0 frame duration give 3 * 2.0 * 1000 = 6000.
         */
        private void updateSecondaryProgress() {
            int secondaryProgress = (int) ((PreviewActivity.this.frameBitmaps.size() - 1)
                    * BirthdayVideoMakerApplication.getInstance().getFrameDuration() * 1000.0f);
            PreviewActivity.this.progressSeekBar.setSecondaryProgress(secondaryProgress);
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // isCancelled is checked before each frame, so cancelling stops after the frame being
            // built finishes.
            for (int i = 0; i < PreviewActivity.this.frames.size() && !isCancelled(); i++) {

                // currentImagePath is set before buildFrame runs for this item.
                PreviewActivity.this.currentImagePath = PreviewActivity.this.frames.get(i).getPath();
                PreviewActivity.this.buildFrame();

                if (i == 0) {
                    // The static previewBitmap2 keeps the first built frame.
                    previewBitmap2 = PreviewActivity.this.previewBitmap;
                }

                // Views may only be touched on the main thread, so the seek bar update is posted
                // there.
                PreviewActivity.this.runOnUiThread(() -> updateSecondaryProgress());

                // With five or fewer items, allFramesLoaded turns true after the last one; with
                // more, after the fourth (i == 3), before the rest are built.
                if (PreviewActivity.this.frames.size() <= 5) {
                    if (i == PreviewActivity.this.frames.size() - 1) {
                        PreviewActivity.this.allFramesLoaded = true;
                    }
                } else if (i == 3) {
                    PreviewActivity.this.allFramesLoaded = true;

                }
                if (!PreviewActivity.this.hasReturnedResult) {
                    PreviewActivity.this.pauseMusic();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Playback is stopped and both seek bars are disabled until onPostExecute re-enables
            // them.
            PreviewActivity.this.previewRunnable.pause();
            PreviewActivity.this.durationSeekBar.setEnabled(false);
            if (!PreviewActivity.this.hasMask) {
                PreviewActivity.this.hasMask = true;
            }
            PreviewActivity.this.isDirty = false;
            PreviewActivity.this.alreadyApplied = false;
            PreviewActivity.this.progressSeekBar.setEnabled(false);

            PreviewActivity.this.pauseMusic();
            if (!PreviewActivity.this.hasReturnedResult) {
                PreviewActivity.this.pauseMusic();
            }
            if (controlsPanel.getVisibility() == View.INVISIBLE) {
                controlsPanel.setVisibility(View.VISIBLE);
            }
            if (backgroundContainer.getVisibility() == View.VISIBLE){
                backgroundContainer.setVisibility(View.GONE);
            }
            if (bottomLayout.getVisibility() == View.VISIBLE){
            bottomLayout.setVisibility(View.GONE);
            }
            PreviewActivity.isLoading = true;
            PreviewActivity.this.busyFlag2 = true;
           PreviewActivity.this.busyFlag1 = true;
            // Show progress
            if (PreviewActivity.this.bgLayout2.getVisibility() == View.GONE) {
                PreviewActivity.this.bgLayout2.setVisibility(View.VISIBLE);
            }
            PreviewActivity.this.bottomPanel.removeAllViews();
            PreviewActivity.this.bottomLayout.removeAllViews();
            // Cleared before the loop so the secondary progress counts only frames built in this
            // run.
            PreviewActivity.this.frameBitmaps.clear();
            PreviewActivity.this.initControls();

            // Fit the canvas to the selected aspect ratio
            if (PreviewActivity.this.isCropMode) {
                // Example with a 1080x1920 source: 16:9 gives 1080x607 (1080 * 9 / 16, truncated),
                // and 9:16 gives 1920 * 9 / 16 = 1080 wide by 1920 high.
                if (PreviewActivity.aspectWidth > PreviewActivity.aspectHeight) {
                    PreviewActivity.this.canvasWidth = PreviewActivity.this.sourceWidth;
                    PreviewActivity.this.canvasHeight = (int) ((((float) PreviewActivity.this.sourceWidth) * PreviewActivity.aspectHeight) / PreviewActivity.aspectWidth);
                } else if (PreviewActivity.aspectWidth < PreviewActivity.aspectHeight) {
                    PreviewActivity.this.canvasHeight = PreviewActivity.this.sourceHeight;
                    PreviewActivity.this.canvasWidth = (int) ((((float) PreviewActivity.this.sourceHeight) * PreviewActivity.aspectWidth) / PreviewActivity.aspectHeight);
                    PreviewActivity.this.canvasHeight = PreviewActivity.this.sourceHeight;
                } else {
                    // Equal ratios, and every case outside crop mode, give a square with the
                    // shorter source side.
                    PreviewActivity.this.canvasHeight = Math.min(PreviewActivity.this.sourceWidth, PreviewActivity.this.sourceHeight);
                    PreviewActivity.this.canvasWidth = PreviewActivity.this.canvasHeight;
                }
            } else {
                PreviewActivity.this.canvasHeight = Math.min(PreviewActivity.this.sourceWidth, PreviewActivity.this.sourceHeight);
                PreviewActivity.this.canvasWidth = PreviewActivity.this.canvasHeight;
            }

           // One LayoutParams instance is shared by all five views below, so they stay the same
           // size.
           PreviewActivity.this.canvasParams = new RelativeLayout.LayoutParams(PreviewActivity.this.canvasWidth, PreviewActivity.this.canvasHeight);
           // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
           PreviewActivity.this.canvasParams.addRule(13);
            PreviewActivity.this.bottomPanel.setLayoutParams( PreviewActivity.this.canvasParams);
            PreviewActivity.this.backgroundContainer.setLayoutParams( PreviewActivity.this.canvasParams);
            PreviewActivity.this.bottomLayout.setLayoutParams( PreviewActivity.this.canvasParams);
            PreviewActivity.this.captureLayout.setLayoutParams( PreviewActivity.this.canvasParams);
            PreviewActivity.this.previewImage.setLayoutParams( PreviewActivity.this.canvasParams);

           // Published statically as the output size for the frames built in this run.
           PreviewActivity.outputWidth = PreviewActivity.this.canvasWidth;
           PreviewActivity.outputHeight = PreviewActivity.this.canvasHeight;
            PreviewActivity.this.hasPendingEdit = false;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            if (PreviewActivity.this.progressContainer.getVisibility() == View.VISIBLE) {
                PreviewActivity.this.progressContainer.setVisibility(View.GONE);
            }
            if (PreviewActivity.this.bgLayout2.getVisibility() == View.VISIBLE) {
                PreviewActivity.this.bgLayout2.setVisibility(View.GONE);
            }
            PreviewActivity.this.hasReturnedResult = false;
            if (!PreviewActivity.this.hasReturnedResult) {
                PreviewActivity.this.pauseMusic();
            }
            // Busy flags and the loading state are cleared only after all frames were built or the
            // loop was cancelled.
            PreviewActivity.this.busyFlag2 = false;
            PreviewActivity.this.busyFlag1 = false;
            PreviewActivity.this.allFramesLoaded = false;
            // Reloads the views that match the current mode.
            if (PreviewActivity.this.isVideoMode) {
                PreviewActivity.this.reloadViewsForMode();
            } else {
                PreviewActivity.this.reloadPreviewViews();
            }
            PreviewActivity.this.hasMask = false;
            PreviewActivity.isLoading = false;
            PreviewActivity.isLoaded = true;

            if(backgroundContainer.getVisibility() == View.VISIBLE){
                backgroundContainer.setVisibility(View.GONE);
            }
            if(bottomLayout.getVisibility() == View.VISIBLE){
                bottomLayout.setVisibility(View.GONE);
            }

            // Side and bottom bars accept clicks again once loading is over.
            leftPanel.setClickable(true);
            bottomBar.setClickable(true);

            if (PreviewActivity.this.controlsPanel.getVisibility() == View.VISIBLE) {
                PreviewActivity.this.controlsPanel.setVisibility(View.INVISIBLE);
            }

            if (PreviewActivity.this.backgroundContainer.getVisibility() == View.VISIBLE) {
                PreviewActivity.this.backgroundContainer.setVisibility(View.GONE);
            }

            if (PreviewActivity.this.bottomLayout.getVisibility() == View.VISIBLE) {
                PreviewActivity.this.bottomLayout.setVisibility(View.GONE);
            }

            // With blur selected and canPlay false, adsPanel is shown. With canPlay true,
            // controlsPanel2 ends up visible whichever branch runs before the check below.
            if (blurSelected) {
                if(!canPlay){
                if (adsPanel.getVisibility() == View.GONE)
                    adsPanel.setVisibility(View.VISIBLE);
                }else {
                    if (isFrameChanging) {
                        if (adsPanel.getVisibility() == View.VISIBLE)
                            adsPanel.setVisibility(View.GONE);
                    } else {
                        if (controlsPanel2.getVisibility() == View.VISIBLE)
                            controlsPanel2.setVisibility(View.GONE);
                    }

                    if (controlsPanel2.getVisibility() == View.GONE)
                        controlsPanel2.setVisibility(View.VISIBLE);

                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                        backgroundContainer.setVisibility(View.GONE);
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }

                }

            } else if(blurSelected && canPlay){
                if (controlsPanel2.getVisibility() == View.GONE)
                    controlsPanel2.setVisibility(View.VISIBLE);
            }

            // The duration panel and its indicator seek bar are shown only when audioChanged is
            // set.
            if (audioChanged) {
                if (durationPanel.getVisibility() == View.GONE)
                    durationPanel.setVisibility(View.VISIBLE);
                if (indicatorSeekBar.getVisibility() == View.INVISIBLE)
                    indicatorSeekBar.setVisibility(View.VISIBLE);
            } else {
                if (durationPanel.getVisibility() == View.VISIBLE)
                    durationPanel.setVisibility(View.GONE);
                if (indicatorSeekBar.getVisibility() == View.VISIBLE)
                    indicatorSeekBar.setVisibility(View.INVISIBLE);

            }
            durationSeekBar.setEnabled(true);
            PreviewActivity.this.progressSeekBar.setEnabled(true);
            super.onPostExecute(voidR);
        }
    }
}
