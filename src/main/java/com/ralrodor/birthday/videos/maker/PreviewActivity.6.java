package com.ralrodor.birthday.videos.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

/**
 * Preview screen for the video. It receives the results of the audio, filter, background, frame
 * and custom background pickers and re-renders or resumes playback to match.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
        , StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener
        , BlurPhotoAdapter.OnPhotoSelectedListener, StyleAdapter.OnFontClickListener
        , ThumbnailAdapter.OnThumbnailSelectedListener, ColorImageAdapter.OnColorSelectedListener
        , ColorPickerAdapter.OnColorClickListener, MediaPickerHost.OnMediaPickListener {
    /**
     * Static and shared by every instance. It is set from the integer extras xxValue and yyValue
     * and compared with whole numbers such as 16 and 9.
     */
    public static float aspectWidth;
    public static float aspectHeight;
    /**
     * Static. While it is true, the second back press shows a wait toast instead of pausing
     * playback.
     */
    public static boolean isLoading;
    public static int selectedAudioPosition;
    private BackgroundAdapter backgroundAdapter;
    public Bitmap backgroundBitmap;
    boolean hasPendingEdit;
    private boolean colorPicked;
    private boolean colorDismissed;
    boolean blurSelected;
    BirthdayVideoMakerApplication app;
    private boolean allFramesLoaded;
    boolean audioChanged;
    ArrayList<MediaItem.FilterItem> frames;
    private boolean isFilterApplied;
    private RatioBackgroundAdapter ratioBackgroundAdapter;
    VideoPreviewView effectsOverlay;
    private boolean hasAudioSelected;
    private FrameAdapter frameAdapter;
    private String audioPath;
    boolean hasCustomBackground;
    boolean hasReturnedResult;
    private DisplayMetrics displayMetrics;
    RelativeLayout bottomPanel;
    private ImageView previewImage;
    RelativeLayout backgroundContainer;
    private int editIndex;
    RelativeLayout bottomLayout;
    private boolean isDirty;
    com.google.android.gms.ads.nativead.a_2 nativeAd;
    boolean busyFlag1;
    boolean busyFlag2;
    private int appliedIndex;
    private int appliedFrameIndex;
    private int defaultRatioIndex;
    private int defaultFrameIndex;
    LinearLayout controlsPanel2;
    Runnable playbackRunnable;
    LinearLayout adsPanel;
    VideoExportView animationRenderer;
    private ArrayList<String> imagePaths;
    private ArrayList<String> galleryPaths;
    String currentImagePath;
    Bitmap previewBitmap;
    private RecyclerView backgroundList;
    boolean isViewMode;
    private RecyclerView aspectBgsRecycler;
    private int appliedBackgroundIndex;
    private RecyclerView frameThumbList;
    private int aspectIndex;
    private RecyclerView aspectFramesRecycler;
    private boolean checkMode;
    private RecyclerView galleryRecycler;
    private boolean frameLocked;
    private boolean backgroundSelected;
    private boolean frameSelected;
    boolean alreadyApplied;
    private FrameRenderTask loadTask2;
    private int overlayIndex;
    private boolean hasOverlay;
    private boolean isPreviewReady;
    private RelativeLayout bgLayout2;
    private boolean hasCustomImage;
    private RelativeLayout progressContainer;
    private boolean frameEnabled;
    boolean hasMask;
    private boolean isMuted;
    private BlurPhotoAdapter galleryAdapter;
    private boolean backgroundApplied;
    boolean hasAudio;
    /**
     * True for 2000 ms after the first back press.
     */
    private boolean backPressedOnce = false;
    /**
     * Used as the request code for the custom background result, not as a duration.
     */
    private int defaultDuration = 108;
    PlaybackTask previewRunnable = new PlaybackTask();
    Handler uiHandler2 = new Handler();
    /**
     * -1 means no plain background position is pending.
     */
    private int pendingBackgroundIndex = -1;
    /**
     * -1 means no frame is selected. A plain frame pick stores the position plus one.
     */
    private int selectedFrameIndex = -1;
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
    /**
     * One background index per ratio, following the same rule as the frame indexes above.
     */
    private int background16x9Index;
    private int background9x16Index;
    private int background4x3Index;
    private int background3x4Index;
    private int background2x5Index;
    private int background5x2Index;
    private int backgroundSquareIndex;
    boolean isCropMode;

    /**
     * Dispatches on the request code. Every branch except 675 requires resultCode -1
     * (Activity.RESULT_OK) in the same test; 675 checks it inside the branch. A cancelled pick
     * leaves all state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The track comes from the static previewUri of RingtonemakerSongsInFolderActivity, not
        // from data, so data is not read on this path.
        if (requestCode == 14 && resultCode == -1) {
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
                    loadTask2 = new FrameRenderTask();
                    loadTask2.execute();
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
                    loadTask2 = new FrameRenderTask();
                    loadTask2.execute();
                    clearEditState();
                } else {
                    busyFlag2 = false;
                    busyFlag1 = false;
                    if (previewRunnable != null) {
                        previewRunnable.resume();
                    }
                }
            }
        } else if (requestCode == 11 && resultCode == -1) {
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
                loadTask2 = new FrameRenderTask();
                loadTask2.execute();
                clearEditState();
            } else {
                busyFlag2 = false;
                busyFlag1 = false;
                // On this path only a paused runnable is resumed.
                if (previewRunnable != null && previewRunnable.paused) {
                    previewRunnable.resume();
                }
            }
        } else if (requestCode == 11 && resultCode == -1) {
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
                loadTask2 = new FrameRenderTask();
                loadTask2.execute();
                clearEditState();
            } else {
                busyFlag2 = false;
                busyFlag1 = false;
                if (previewRunnable != null) {
                    previewRunnable.resume();
                }
            }
        } else if (requestCode == 675) {
            if (resultCode == -1) {
                try {
                    // This is set first, so the !hasReturnedResult test in the no-mask path sees
                    // true and music is not paused there. It is cleared again once the frame has
                    // been rebuilt.
                    hasReturnedResult = true;
                    // A null data or missing extras throws here and ends in the catch below.
                    isFilterApplied = data.getExtras().getBoolean("isfilterapplied");
                    if (isFilterApplied) {
                        frames = app.getFilterItems();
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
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
                            MediaItem.FilterItem item = frames.get(editIndex);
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
                                galleryRecycler.o1(editIndex);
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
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
        } else if (requestCode == 18 && resultCode == -1) {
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
                            aspectBgsRecycler.g1(appliedIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            aspectBgsRecycler.g1(appliedIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            aspectBgsRecycler.g1(appliedIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            aspectBgsRecycler.g1(appliedIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            aspectBgsRecycler.g1(appliedIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            aspectBgsRecycler.g1(appliedIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            ratioBackgroundAdapter = new RatioBackgroundAdapter(PreviewActivity.this);
                            aspectBgsRecycler.setAdapter(ratioBackgroundAdapter);
                            aspectBgsRecycler.g1(defaultRatioIndex);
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
                            backgroundSelected = true;

                            // The list gets a new horizontal layout manager and a new adapter over
                            // StoragePaths.backgroundDir on every plain pick.
                            backgroundList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));

                            backgroundAdapter = new BackgroundAdapter(PreviewActivity.this, StoragePaths.backgroundDir, StoragePaths.OnStickerPickListener.BACKGROUND);
                            backgroundList.setAdapter(backgroundAdapter);

                            backgroundList.g1(pendingBackgroundIndex);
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
                            backgroundSelected = true;
                            backgroundList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            backgroundAdapter = new BackgroundAdapter(PreviewActivity.this, StoragePaths.backgroundDir, StoragePaths.OnStickerPickListener.BACKGROUND);
                            backgroundList.setAdapter(backgroundAdapter);
                            backgroundList.g1(pendingBackgroundIndex);
                            backgroundSquareIndex = intValue;
                        }
                        break;
                }
            }
        } else if (requestCode == 19 && resultCode == -1) {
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
                            aspectFramesRecycler.g1(appliedFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            aspectFramesRecycler.g1(appliedFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            aspectFramesRecycler.g1(appliedFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            aspectFramesRecycler.g1(appliedFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            aspectFramesRecycler.g1(appliedFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            aspectFramesRecycler.g1(appliedFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            frameAdapter = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter);
                            aspectFramesRecycler.g1(defaultFrameIndex);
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
                            selectedFrameIndex = intValue;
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();

                            frameThumbList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));

                            FrameListAdapter frameListAdapter = new FrameListAdapter(PreviewActivity.this, StoragePaths.frameDir, StoragePaths.OnStickerPickListener.FRAMES);
                            frameThumbList.setAdapter(frameListAdapter);
                            frameThumbList.g1(selectedFrameIndex);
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
                            selectedFrameIndex = intValue;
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
                            frameThumbList.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            FrameListAdapter frameListAdapter = new FrameListAdapter(PreviewActivity.this, StoragePaths.frameDir, StoragePaths.OnStickerPickListener.FRAMES);
                            frameThumbList.setAdapter(frameListAdapter);
                            frameThumbList.g1(selectedFrameIndex);
                            frameSquareIndex = intValue;
                        }
                        break;
                }
            }
        } else if (requestCode == defaultDuration && resultCode == -1) {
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
                    applyCustomBitmap(0, BitmapFactory.decodeFile(path));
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
}
