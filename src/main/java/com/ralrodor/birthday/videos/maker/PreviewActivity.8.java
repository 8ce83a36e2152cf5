package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ralrodor.birthday.videos.maker.colorseekbar.DiscreteSeekBar;
import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

import com.ralrodor.birthday.videos.maker.MediaPickerHost;
import media.MediaUtils;
import app.media.MovieRecorder;
import model.FilterItem;
import model.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Editor screen for a birthday video. It shows the chosen images as a preview and hosts every
 * editing panel: stickers, ratio, background, frames, blur, text, colors and music. It implements
 * the callbacks of each panel's adapter, so selections from those lists land in this class.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener,
        BlurPhotoAdapter.OnPhotoSelectedListener, FontAdapter.OnFontClickListener,
        OptionsAdapter.OnOptionSelectedListener, ColorAdapter.OnColorSelectedListener,
        ColorPaletteAdapter.OnColorClickListener, MediaPickerHost {

    /**
     * These statics outlive any single instance and are visible to other classes. onCreate resets
     * the ones a new session depends on.
     */
    public static PreviewActivity activeInstance;
    public static ArrayList<Integer> selectedIndexes;
    public static float width;
    public static float height;
    public static boolean isRendering;
    public static boolean isLoaded;
    public static boolean isLoading;
    public static boolean isInitialized;
    private BackgroundAdapter bgAdapter;
    private ImageView stickersIcon;
    private ImageView textIcon;
    boolean canPlay;
    private ImageView editIcon;
    private boolean colorPicked;
    private ImageView colorsIcon;
    private boolean colorDismissed;
    boolean blurSelected;
    private ImageView blurIcon;
    BirthdayVideoMakerApplication application;
    boolean blurPending;
    private RelativeLayout stickersLayout;
    private InputMethodManager inputMethodManager;
    private RecyclerView stickersRecycler;
    ArrayList<FilterItem> frames;
    private RecyclerView ratioRecycler;
    private FrameAdapter3 frameAdapter;
    boolean controlsEnabledB;
    private LinearLayout createVideoToolbar;
    private ImageView playButton;
    private ImageView backButton;
    VideoPreviewView effectsOverlay;
    private ImageView moreStickersButton;
    private boolean audioChanged;
    RelativeLayout leftPanel;
    private String audioPath;
    private TextView loadingText;
    boolean hasPendingEdit;
    RelativeLayout bottomBar;
    RelativeLayout widthLayout;
    private TextView progressSubTextView;
    private DisplayMetrics displayMetrics;
    RelativeLayout centerLayout;
    Dialog progressDialog;
    private ImageView previewImage;
    boolean blurPanelTouched;
    private Button ratioButton;
    RelativeLayout bgLayout1B;
    FrameLayout adPlaceholder;
    private ImageView ratioIcon;
    RelativeLayout bottomLayout2;
    RecyclerView themesRecycler;
    ImageView saveIcon;
    NativeAd nativeAd;
    boolean busyFlag1;
    private String[] themeNames;
    private ImageButton doneButton;
    boolean busyFlag2;
    private int appliedIndex;
    private Button durationButton;
    DiscreteSeekBar durationSeekBar;
    private Button addMusicButton;
    private Button addAnimsButton;
    protected StickerViewString stickerView;
    ImageView addAnimIcon;
    RelativeLayout blockingOverlay;
    LinearLayout bgLayout1;
    private LinearLayout editPanel;
    ImageView musicIcon;
    LinearLayout controlsPanel2;
    private LinearLayout ratioLayout;
    ImageView durationIcon;
    RelativeLayout captureLayout;
    LinearLayout adsPanel;
    ImageView blurImage;
    VideoExportView animationRenderer;
    private LinearLayout stickersPanel;
    LinearLayout durationPanel;
    private ArrayList<String> imagePaths;
    private LinearLayout bgLayout;
    private MovieRecorder exporter;
    private ArrayList<String> galleryPaths;
    private LinearLayout framesLayout;
    PreviewActivity self;
    private LinearLayout colorsPanelBottom;
    LinearLayout musicLayout;
    Bitmap backgroundBitmap;
    private RecyclerView backgroundList;
    LinearLayout adContainer;
    boolean isVideoMode;
    private RecyclerView aspectBgsRecycler;
    LinearLayout defaultMusicLayout;
    private RecyclerView frameThumbList;
    TextView durationText;
    private RecyclerView aspectFramesRecycler;
    TextView currentTimeText;
    private boolean checkMode;
    private RecyclerView galleryRecycler;
    private boolean backgroundSelected;
    private boolean frameSelected;
    private Animation fadeAnimation;
    private FrameRenderTask loadTask2;
    private boolean isExporting;
    private RelativeLayout midLayout;
    private String bg169Path;
    private RelativeLayout bgLayout2;
    private String bg43Path;
    private RelativeLayout progressContainer;
    private String bg34Path;
    private RelativeLayout aspectFramesLayout;
    private String bg916Path;
    boolean isSeekTracking;
    private RelativeLayout backgroundLayout;
    private String bg25Path;
    private float durationSeconds;
    private Button bgButton;
    private String bg52Path;
    private Bitmap previewBitmap;
    private float seekEnd;
    private Button stickersButton1;
    private String categoryDir1;
    boolean hasMask;
    private SeekBar progressSeekBar;
    private Button colorsButton2;
    private String categoryDir2;
    IndicatorSeekBar progressBar;
    private Button blurButton;
    private String categoryDir3;
    private boolean isMuted;
    private Button bgButton1;
    private String categoryDir4;
    private BlurPhotoAdapter galleryAdapter2;
    private Button blurButton2;
    private String categoryDir5;
    private ImageView bgIcon;
    private String categoryDir6;
    private boolean hasEditState;
    private Button bgButtonBottom;
    private ArrayList<MediaItem2> mediaItems;
    boolean hasAudio;
    private ImageView framesIcon;
    /**
     * Passed to startActivityForResult as the request code for StickersActivity. Any result
     * handling has to match this same value.
     */
    private int defaultDuration = 108;
    PlaybackTask previewRunnable = new PlaybackTask();
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    /**
     * -1 means no background is pending. The adsPanel handler resets it to -1 together with
     * appliedIndex.
     */
    private int pendingBackgroundIndex = -1;
    float frameRate;
    private int overlayIndex;
    private int backgroundPosition;
    private int framePosition;
    private int[] frameResIds;
    private int selectedRatio;
    boolean isCropMode;

    /**
     * Passed to handleCropMode to say which crop flow to open.
     */
    private enum CropMode {
        OPTIONS_CROP,
        MAIN_CROP
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // One try wraps all of setup. If any line throws, the rest is skipped and the exception is
        // only printed, so every field assigned after that point stays null.
        try {
            application = BirthdayVideoMakerApplication.getInstance();

            // Clears shared state left by an earlier session before any views or adapters read it.
            // Deleting the temp directory keeps frames from a previous project out of this one.
            SharedState.tempFrames.clear();
            application.frameList.clear();
            SharedState.currentIndex = 0;
            SharedState.selectedItem = null;
            File file = SharedState.tempDir;
            if (file.exists()) {
                SharedState.deleteDirectory(file);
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

            application.setAudio(null);
            // Default time per image. progressBar.setProgress(2F) below uses the same value, so
            // the slider and the stored duration start in agreement.
            application.setDuration(2.0F);

            frameSelected = true;
            self = this;

            // The layout must be inflated before any findViewById below, or each lookup returns
            // null.
            setContentView(R.layout.activity_new_preview);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

            activeInstance = this;
            application = BirthdayVideoMakerApplication.getInstance();
            SharedState.isEditing = true;


            displayMetrics = getResources().getDisplayMetrics();

            this.centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
            this.bgLayout1B = (RelativeLayout) findViewById(R.id.center_layout1);
            this.bottomLayout2 = (RelativeLayout) findViewById(R.id.center_layout2);
            musicLayout = (LinearLayout) findViewById(R.id.music_layout);
            adContainer = (LinearLayout) findViewById(R.id.gallery_music);
            defaultMusicLayout = (LinearLayout) findViewById(R.id.default_music);

            // One folder per aspect ratio, named width_height (16_9, 4_3, 3_4, 9_16, 2_5, 5_2).
            // The leading dot keeps these folders hidden in ordinary file listings.
            bg169Path = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.16_9_background/";
            bg43Path = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.4_3_background/";
            bg34Path = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.3_4_background/";
            bg916Path = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.9_16_background/";
            bg25Path = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.2_5_background/";
            bg52Path = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.5_2_background/";

            // Frame folders follow the same per-ratio naming as the background folders above.
            categoryDir1 = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.16_9_frames/";
            categoryDir2 = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.4_3_frames/";
            categoryDir3 = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.3_4_frames/";
            categoryDir4 = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.9_16_frames/";
            categoryDir5 = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.2_5_frames/";
            categoryDir6 = SharedState.getStoragePath(getApplicationContext()) + "/BirthdayVideoMaker/.5_2_frames/";

            doneButton = (ImageButton) findViewById(R.id.maindone);
            saveIcon = (ImageView) findViewById(R.id.avi);
            Bitmap doneBitmap = loadResourceBitmap(getApplicationContext(), R.drawable.ic_save_black);
            doneButton.setImageBitmap(doneBitmap);

            createVideoToolbar = (LinearLayout) findViewById(R.id.toolbarCreateVideo);
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);

            new MediaUtils();

            inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
            this.blurImage = (ImageView) findViewById(R.id.blur_img);
            this.bgLayout1 = (LinearLayout) findViewById(R.id.flLoader);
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

            this.editPanel = (LinearLayout) findViewById(R.id.themes_layout);
            this.ratioLayout = (LinearLayout) findViewById(R.id.ratio_layout);
            addAnimsButton.setOnClickListener(this);
            ratioButton.setOnClickListener(this);

            this.durationButton = (Button) findViewById(R.id.duration);
            this.durationButton.setOnClickListener(this);
            this.bgButton = (Button) findViewById(R.id.bgs);
            this.bgButton.setOnClickListener(this);
            this.stickersButton1 = (Button) findViewById(R.id.stickers);
            this.stickersButton1.setOnClickListener(this);
            this.colorsButton2 = (Button) findViewById(R.id.text);
            this.bgButton1 = (Button) findViewById(R.id.colors);
            this.blurButton2 = (Button) findViewById(R.id.blur);
            this.blurButton = (Button) findViewById(R.id.edit);

            this.colorsButton2.setOnClickListener(this);
            this.bgButton1.setOnClickListener(this);
            this.blurButton2.setOnClickListener(this);
            this.blurButton.setOnClickListener(this);

            this.bgButtonBottom = (Button) findViewById(R.id.frames);
            this.bgButtonBottom.setOnClickListener(this);
            this.addMusicButton = (Button) findViewById(R.id.addmusic);
            this.addMusicButton.setOnClickListener(this);
            this.stickerView = (StickerViewString) findViewById(R.id.sticker_layout);

            this.addAnimIcon = (ImageView) findViewById(R.id.view_anims);
            this.ratioIcon = (ImageView) findViewById(R.id.view_ratio);
            // 0 is View.VISIBLE. In this file 4 is INVISIBLE and 8 is GONE.
            this.addAnimIcon.setVisibility(0);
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
            StickerAdapter stickerAdapter = new StickerAdapter(this, SharedState.stickers, SharedState.OnStickerPickListener.STICKERS);
            this.stickersRecycler.setAdapter(stickerAdapter);
            this.ratioRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));

            RatioAdapter ratioAdapter = new RatioAdapter(this, frameResIds);
            this.ratioRecycler.setAdapter(ratioAdapter);

            this.progressSeekBar = (SeekBar) findViewById(R.id.sbPlayTime);
            this.durationText = (TextView) findViewById(R.id.tvEndTime);
            this.currentTimeText = (TextView) findViewById(R.id.tvTime);
            this.captureLayout = (RelativeLayout) findViewById(R.id.captureRelativeLayout);
            this.progressBar = (IndicatorSeekBar) findViewById(R.id.seekbarDuration);
            this.progressBar.setVisibility(4);

            this.frames = new ArrayList<>();
            this.mediaItems = new ArrayList<>();
            // On a fresh instance audioChanged is still false, so the path comes from the
            // "audio_sample" extra. It is null when the extra is absent.
            String currentAudioPath = !audioChanged ? getIntent().getStringExtra("audio_sample") : audioPath;

            // themeNames holds one path per selected image, in the same order as frames.
            this.frames = application.getImages();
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
            // width and height are static and would otherwise keep the last instance's size. They
            // are zeroed here before layout has been measured.
            width = 0.0f;
            height = 0.0f;
            widthLayout = (RelativeLayout) findViewById(R.id.widthh);
            // A global layout listener runs only after the layout pass, when widthLayout has real
            // dimensions. In onCreate itself those are still zero.
            widthLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));

            if (isCropMode) {
                handleCropMode(CropMode.OPTIONS_CROP);
            }

            this.adsPanel = (LinearLayout) findViewById(R.id.blur_seek_bar_layout);
            this.stickersPanel = (LinearLayout) findViewById(R.id.text_layout);
            // A Handler built with no arguments posts to the main thread's Looper. The 100 ms
            // delay lets onCreate return and the first layout happen before loading starts.
            new Handler().postDelayed(new BackgroundLoadRunnable(this, currentAudioPath), 100L);
            selectedIndexes = new ArrayList<>();
            this.previewImage = (ImageView) findViewById(R.id.previewImageView1);
            this.bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
            this.backgroundLayout = (RelativeLayout) findViewById(R.id.aspect_bg_layout);

            this.colorsPanelBottom = (LinearLayout) findViewById(R.id.gallery_layout);
            this.framesLayout = (LinearLayout) findViewById(R.id.frames_layout);
            this.aspectFramesLayout = (RelativeLayout) findViewById(R.id.aspect_frames_layout);

            this.durationSeekBar = (DiscreteSeekBar) findViewById(R.id.blur_seek_bar);
            this.controlsPanel2 = (LinearLayout) findViewById(R.id.blur_seek_bar_main_layout);

            this.backgroundList = (RecyclerView) findViewById(R.id.bgs_scroll);
            this.aspectBgsRecycler = (RecyclerView) findViewById(R.id.aspect_bgs_scroll);
            this.galleryRecycler = (RecyclerView) findViewById(R.id.gallery_recycler);


            this.frameThumbList = (RecyclerView) findViewById(R.id.frames_scroll);
            this.aspectFramesRecycler = (RecyclerView) findViewById(R.id.aspect_frames_scroll);

            new LinearLayoutManager(this).D2(0);
            this.backgroundList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.bgAdapter = new BackgroundAdapter(this, SharedState.backgrounds, SharedState.OnStickerPickListener.BACKGROUND);
            this.backgroundList.setAdapter(this.bgAdapter);

            this.frameThumbList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            FrameAdapter2 frameAdapter2 = new FrameAdapter2(this, SharedState.frames, SharedState.OnStickerPickListener.FRAMES);
            this.frameThumbList.setAdapter(frameAdapter2);

            this.galleryRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.galleryAdapter2 = new BlurPhotoAdapter(this, imagePaths, galleryPaths);
            this.galleryRecycler.setAdapter(this.galleryAdapter2);

            this.durationPanel = (LinearLayout) findViewById(R.id.title_layout);
            this.exporter = new MovieRecorder(this);

            // A non-cancelable dialog, so back or an outside tap cannot dismiss it while work
            // runs. requestFeature(1) removes the title and must come before setContentView.
            this.progressDialog = new Dialog(this);
            this.progressDialog.getWindow().requestFeature(1);
            this.progressDialog.getWindow().setFlags(1024, 256);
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
                    // application context and only asks the user to wait.
                    if (PreviewActivity.isLoading) {
                        Toast toast = Toast.makeText(PreviewActivity.this.application, "Please Wait....", Toast.LENGTH_LONG);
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
                        PreviewActivity.this.bottomBar.setVisibility(0);
                    }
                }
            });
            this.bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreviewActivity.this.bottomBar.getVisibility() == 0) {
                        PreviewActivity.this.bottomBar.setVisibility(8);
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
                            if (PreviewActivity.this.hasEditState) {

                                if (PreviewActivity.this.isMuted) {
                                    PreviewActivity.this.hasMask = true;
                                }


                                PreviewActivity.this.clearEditState();
                            }
                            if (PreviewActivity.this.hasEditState) {

                                if (PreviewActivity.this.isMuted) {
                                    PreviewActivity.this.hasMask = true;
                                }


                                PreviewActivity.this.clearEditState();
                            }
                            PreviewActivity.this.canPlay = true;
                            PreviewActivity.this.colorDismissed = false;
                            PreviewActivity.this.colorPicked = false;
                            PreviewActivity.this.centerLayout.removeAllViews();
                            if (PreviewActivity.this.isMuted) {
                                PreviewActivity.this.hasMask = true;
                            }

                            if (PreviewActivity.this.centerLayout.getVisibility() == 8) {
                                PreviewActivity.this.centerLayout.setVisibility(0);
                            }
                            if (PreviewActivity.this.isMuted) {
                                PreviewActivity.this.hasMask = true;
                            }
                            if (PreviewActivity.this.centerLayout.getVisibility() == 8) {
                                PreviewActivity.this.centerLayout.setVisibility(0);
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
                                PreviewActivity.this.progressContainer.setVisibility(0);
                            }
                            if (PreviewActivity.this.bgLayout2.getVisibility() == 8) {
                                PreviewActivity.this.bgLayout2.setVisibility(0);
                            }
                            // Each render gets a new task object rather than running the previous
                            // one again.
                            PreviewActivity.this.loadTask2 = new FrameRenderTask();
                            PreviewActivity.this.loadTask2.execute(new Void[0]);
                        }
                    }

            });

            // Matches the 2.0 passed to setDuration above.
            this.progressBar.setProgress(2F);
            this.progressBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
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
                        PreviewActivity.this.application.setDuration(PreviewActivity.this.frameRate);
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
                    progressBar.setEnabled(false);
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                    isSeekTracking = false;
                    // When the duration is unchanged and no mask is pending, the preview only
                    // resumes, or stays paused if an edit is pending. Any other case shows the
                    // blocking overlay and renders again.
                    if (durationSeconds == seekEnd && !hasMask) {
                        if (hasPendingEdit) {
                            previewRunnable.pause();
                        } else {
                            previewRunnable.resume();
                        }
                    } else {
                        if (PreviewActivity.this.blockingOverlay.getVisibility() == 8) {
                            PreviewActivity.this.blockingOverlay.setVisibility(0);
                        }
                        if (PreviewActivity.this.centerLayout.getVisibility() == 8) {
                            PreviewActivity.this.centerLayout.setVisibility(0);
                        }

                        // Both busy flags are cleared before a new render task starts.
                        PreviewActivity.this.busyFlag1 = false;
                        PreviewActivity.this.busyFlag2 = false;
                        if (PreviewActivity.this.progressContainer.getVisibility() == 8) {
                            PreviewActivity.this.progressContainer.setVisibility(0);
                        }
                        if (PreviewActivity.this.bgLayout2.getVisibility() == 8) {
                            PreviewActivity.this.bgLayout2.setVisibility(0);
                        }
                        PreviewActivity.this.loadTask2 = new FrameRenderTask();
                        PreviewActivity.this.loadTask2.execute(new Void[0]);
                    }
                }
            });

            // Same millisecond formula as the max, but counted over frameBitmaps, which is still
            // empty at this point in onCreate. With the 2.0 s default that gives -1 * 2.0 * 1000 =
            // -2000, and SeekBar clamps a negative progress to its minimum.
            int seekProgress = (int) ((frameBitmaps.size() - 1) * BirthdayVideoMakerApplication.getInstance().getDuration() * 1000.0f);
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

                            if (PreviewActivity.this.hasEditState) {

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

                            if (PreviewActivity.this.centerLayout.getVisibility() == 8) {
                                PreviewActivity.this.centerLayout.setVisibility(0);
                            }

                            PreviewActivity.this.busyFlag1 = false;
                            PreviewActivity.this.busyFlag2 = false;
                            if (PreviewActivity.this.progressContainer.getVisibility() == 8) {
                                PreviewActivity.this.progressContainer.setVisibility(0);
                            }
                            if (PreviewActivity.this.bgLayout2.getVisibility() == 8) {
                                PreviewActivity.this.bgLayout2.setVisibility(0);
                            }
                            PreviewActivity.this.loadTask2 = new FrameRenderTask();
                            PreviewActivity.this.loadTask2.execute(new Void[0]);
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
}
