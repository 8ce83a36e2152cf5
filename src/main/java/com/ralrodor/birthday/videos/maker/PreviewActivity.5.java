package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;

import exporter.OnPickerDoneListener;
import n1.j_2;
import photo.FilterItem;
import util.SharedState;
import video.MediaItem;

public class PreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        StickerAdapter.OnStickerSelectedListener,
        RatioAdapter.OnRatioSelectedListener,
        BlurPhotoAdapter.OnPhotoSelectedListener,
        StyleAdapter.OnFontClickListener,
        ThumbnailAdapter.OnThumbnailClickListener,
        ColorImageAdapter.OnColorSelectedListener,
        ColorPickerAdapter.OnColorClickListener,
        OnPickerDoneListener {

    private enum CropMode {
        OPTIONS_CROP,
        MAIN_CROP
    }

    /**
     * Request code for the folder picker result.
     */
    private static final int REQ_FOLDER_PICK = 14;

    /**
     * These statics are shared with other screens and live as long as the process, not the
     * activity.
     */
    public static Bitmap previewBitmap2;
    public static ArrayList<Integer> positionList;
    public static float aspectWidth;
    public static float aspectHeight;
    public static int outputHeight;
    public static int outputWidth;
    public static boolean autoPlayEnabled;
    public static boolean isLoading;

    int canvasWidth, canvasHeight;

    TextView durationText;
    TextView currentTimeText;

    private int currentFrame;

    RelativeLayout bottomLayout;

    private RelativeLayout progressContainer;
    private TextView loadingText;

    private TextView progressSubTextView;

    private boolean isVideoMode;

    private int aspectIndex;

    private int defaultRatioIndex, defaultFrameIndex;

    private int appliedFrameIndex;

    private int appliedIndex;

    BirthdayVideoMakerApplication app;

    private Bitmap backgroundBitmap2;

    private RecyclerView galleryRecycler;

    private RecyclerView aspectBgsRecycler;
    private RecyclerView frameThumbList;
    private RecyclerView backgroundList;

    private RecyclerView aspectFramesRecycler;

    boolean isCropMode;

    boolean selectionMode;

    private boolean isFilterApplied;

    ArrayList<FilterItem> frames;

    private j_2 mediaLoader;

    PreviewRunnable previewRunnable = new PreviewRunnable();

    int frameIndex = 0;

    boolean autoPlay = false;

    boolean isSeeking = false;

    private int savedIndex;

    private boolean backgroundSelected;
    /**
     * -1 means no background is waiting to be applied. setCropRatio resets it.
     */
    private int pendingBackgroundIndex = -1;

    private boolean frameSelected;

    MediaPlayer mediaPlayer;

    float frameRate;

    private FrameLoadTask loadTask2;

    private int gridColumns;
    private int overlayIndex;
    private int appliedFrameIndex2;

    private RelativeLayout bgLayout2;
    private SeekBar progressSeekBar;

    private BackgroundAdapter backgroundAdapter;
    private int textColor;

    private int shadowDx;
    private int shadowDy;

    private int shadowColor;
    private EditText textInput;

    private String[] fontPaths;
    private int[] colorValues;

    /**
     * Receives the bitmap loaded in advancePlayback and drops it.
     */
    class BitmapTarget extends n2.g_2<Bitmap> {
        @Override
        public void j(Bitmap bitmap, m2.c_2 animation) {
            // The loaded bitmap is not used here.
        }
    }

    MediaItem mediaItem;

    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();

    private int defaultDuration = 108;

    private int currentMode;

    VideoPreviewView effectsOverlay;

    VideoExportView animationRenderer;

    /**
     * -1 means no frame is selected.
     */
    private int selectedFrameIndex = -1;

    private boolean checkMode;

    private boolean isPreviewReady;

    private boolean frameLocked;

    private boolean backgroundApplied;

    boolean hasPendingEdit;

    boolean hasMask;

    int savedIndex2;

    public Bitmap backgroundBitmap;

    private File savedFile;

    private boolean pendingRefresh;

    private boolean stopped = false;

    private boolean backgroundsLoaded;

    com.google.android.gms.ads.nativead.a_2 nativeAd;

    NativeAdView nativeAdView;

    LinearLayout controlsPanel;
    LinearLayout controlsPanel2;
    LinearLayout adsPanel;

    RelativeLayout bottomPanel;
    RelativeLayout backgroundContainer;

    String currentImagePath;
    Bitmap previewBitmap;

    /**
     * On devices where the media-audio permission applies, the folder list opens only if
     * READ_MEDIA_AUDIO is granted (0 is PERMISSION_GRANTED). Otherwise a dialog asks for it and
     * nothing starts. IllegalStateException from the launch is caught and logged.
     */
    void openFolderList() {
        if (SharedState.usesMediaAudioPermission()) {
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
     * Both flags are cleared whenever a ratio or sticker is chosen.
     */
    boolean busyFlag1, busyFlag2;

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
            backgroundAdapter = new BackgroundAdapter(this, StoragePaths.backgroundItems, StoragePaths.OnStickerPickListener.BACKGROUND);
            backgroundList.setAdapter(backgroundAdapter);
        }
        if (frameSelected) {
            frameSelected = false;
            frameThumbList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            final FrameAdapter2 frameAdapter = new FrameAdapter2(this, StoragePaths.frameItems,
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
            PreviewRunnable previewRunnable = this.previewRunnable;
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
            applyFrame(StoragePaths.themeResources[index], null);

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
        aspectBgsRecycler.g1(defaultRatioIndex);
    }

    @Override
    public void onFontClick(int position) {
        // fontPaths holds file names under the assets "fonts" folder. position must index into it.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontPaths[position]);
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
        aspectFramesRecycler.g1(defaultFrameIndex);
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
     * hasMask is set, frames are cleared and reloaded through FrameLoadTask. Otherwise the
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
                    currentFrame = BirthdayVideoMakerApplication.settings.getTransitionType();
                    autoPlayEnabled = false;
                    selectionMode = true;
                    currentMode = currentFrame;
                    if (currentFrame == 1) {
                        effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(effectsOverlay);
                        VideoPreviewView fxViewt = effectsOverlay;
                        if (fxViewt != null) {
                            fxViewt.setActive(true);
                        }
                        VideoExportView fxView1 = animationRenderer;
                        if (fxView1 != null) {
                            fxView1.setActive(true);
                        }
                    } else if (currentFrame == 2) {
                        animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(animationRenderer);
                        VideoPreviewView fxViewt = effectsOverlay;
                        if (fxViewt != null) {
                            fxViewt.setActive(true);
                        }
                        VideoExportView fxView1 = animationRenderer;
                        if (fxView1 != null) {
                            fxView1.setActive(true);
                        }
                    }

                    controlsPanel.setVisibility(View.INVISIBLE);
                    // After the edit state is cleared, the bitmaps and views are emptied before
                    // FrameLoadTask starts, so the task always begins from an empty list.
                    clearEditState();

                    frameBitmaps.clear();
                    bottomPanel.removeAllViews();
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    if (bgLayout2.getVisibility() == View.GONE) {
                        bgLayout2.setVisibility(View.VISIBLE);
                    }

                    loadTask2 = new FrameLoadTask();
                    loadTask2.execute();

                } else {
                    if (bottomPanel.getVisibility() == View.GONE) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    autoPlayEnabled = true;
                    previewRunnable.reset();
                    bottomPanel.removeAllViews();

                    BirthdayVideoMakerApplication.getInstance();
                    currentFrame = BirthdayVideoMakerApplication.settings.getTransitionType();
                    selectionMode = true;
                    currentMode = currentFrame;
                    if (currentFrame == 1) {
                        effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(effectsOverlay);
                        VideoPreviewView fxViewt = effectsOverlay;
                        if (fxViewt != null) {
                            fxViewt.setActive(true);
                        }
                        VideoExportView fxView1 = animationRenderer;
                        if (fxView1 != null) {
                            fxView1.setActive(true);
                        }
                        previewRunnable.resume();
                    } else if (currentFrame == 2) {
                        animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                        bottomPanel.addView(animationRenderer);
                        VideoPreviewView fxViewt = effectsOverlay;
                        if (fxViewt != null) {
                            fxViewt.setActive(true);
                        }
                        VideoExportView fxView1 = animationRenderer;
                        if (fxView1 != null) {
                            fxView1.setActive(true);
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
            currentFrame = BirthdayVideoMakerApplication.settings.getTransitionType();
            selectionMode = true;
            currentMode = currentFrame;
            if (currentFrame == 1) {
                effectsOverlay = new VideoPreviewView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(effectsOverlay);
                VideoPreviewView fxViewt = effectsOverlay;
                if (fxViewt != null) {
                    fxViewt.setActive(true);
                }
                VideoExportView fxView1 = animationRenderer;
                if (fxView1 != null) {
                    fxView1.setActive(true);
                }
                previewRunnable.resume();
            } else if (currentFrame == 2) {
                animationRenderer = new VideoExportView(this, frameBitmaps, outputWidth, outputHeight);
                bottomPanel.addView(animationRenderer);
                VideoPreviewView fxViewt = effectsOverlay;
                if (fxViewt != null) {
                    fxViewt.setActive(true);
                }
                VideoExportView fxView1 = animationRenderer;
                if (fxView1 != null) {
                    fxView1.setActive(true);
                }
                previewRunnable.resume();
            }

            controlsPanel.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * colorValues holds color resource ids, resolved here to a color int.
     */
    @Override
    public void onColorSelected(int index) {
        textColor = ContextCompat.getColor(getApplicationContext(), colorValues[index]);
        textInput.setTextColor(textColor);

    }

    @Override
    public void onColorClicked(int index) {
        shadowColor = ContextCompat.getColor(getApplicationContext(), colorValues[index]);
        // gridColumns is used as the shadow blur radius.
        textInput.setShadowLayer(gridColumns, shadowDx, shadowDy, shadowColor);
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
                mediaLoader.z(app.imagePaths.get(frameIndex))
                        .P()
                        .w(new o2.c_2("image/*", System.currentTimeMillis(), 0))
                        .n(t1.b_2.SOURCE)
                        .q(new BitmapTarget());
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
    public void onProgress(final int progress) {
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
                        // The "_data" column carries the absolute file path of the new video
                        // entry.
                        values.put("_data", videoFile.getAbsolutePath());
                        getContentResolver().insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        long dateTaken = System.currentTimeMillis();
                        BirthdayVideoMakerApplication.videoSaved = true;
                        bottomPanel.removeAllViews();
                        mediaItem = new MediaItem();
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
}
