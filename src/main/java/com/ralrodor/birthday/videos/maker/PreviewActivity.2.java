package com.ralrodor.birthday.videos.maker;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;
import media.OnMediaPickedListener;
import sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerAdapter.OnStickerSelectedListener,
        RatioAdapter.OnRatioSelectedListener,
        BlurPhotoAdapter.OnPhotoSelectedListener,
        StyleAdapter.OnFontClickListener,
        ThumbnailAdapter.OnThumbnailSelectedListener,
        ColorImageAdapter.OnColorSelectedListener,
        ColorPickerAdapter.OnColorClickListener,
        OnMediaPickedListener {

    /**
     * Static and written by setAspectRatio; 0×0 is the value for index 0.
     */
    public static float aspectWidth;
    public static float aspectHeight;
    /**
     * Static, so the flag is shared by every instance of this activity and read by both the
     * animation and text-sticker paths.
     */
    public static boolean isLoading;

    boolean isCropMode;
    boolean hasMask;
    Bitmap previewBitmap;
    Dialog progressDialog;
    LinearLayout controlsPanel;
    LinearLayout controlsPanel2;
    RelativeLayout bottomPanel;
    RelativeLayout leftPanel;
    RelativeLayout backgroundContainer;
    BirthdayVideoMakerApplication app;
    boolean hasPendingEdit;
    LinearLayout adsPanel;
    RelativeLayout bottomBar;
    MediaPlayer mediaPlayer;
    RelativeLayout bottomLayout;
    protected StickerViewString stickerView;
    protected Dialog dialog;
    public Bitmap backgroundBitmap;
    boolean busyFlag1;
    boolean busyFlag2;
    private boolean isPreviewReady;
    private boolean backPressedOnce=false;
    private RelativeLayout midLayout;
    private RelativeLayout bgLayout2;
    private DisplayMetrics displayMetrics;
    PlaybackTask previewRunnable = new PlaybackTask();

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
     */
    private ArrayList<Object> frameItems=new ArrayList<>();

    File currentDirectory;

    private File[] frameFiles;
    private FrameLoadTask loadTask;

    private RelativeLayout progressContainer;

    /**
     * Only OPTIONS_CROP is acted on by handleCropMode.
     */
    private enum CropMode {
        OPTIONS_CROP
        ,
        MAIN_CROP
        ;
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
                        loadTask2 = new FrameRenderTask();
                        loadTask2.execute();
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
        anim.setAnimationListener(new PreviewActivity.MusicListAnimationListener());
    }

    private void playFadeAnimation(Animation anim, View view) {

        view.startAnimation(anim);
        anim.setAnimationListener(new PreviewActivity.ResetAnimationListener());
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
        anim.setAnimationListener(new PreviewActivity.AnimationEndBackListener());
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
    private boolean backgroundApplied;
    private boolean isMuted;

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
                stickerView.setStickerEventHandler(new StickerEventHandler());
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

    private int aspectIndex;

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
                                PreviewActivity.this.loadTask = new FrameLoadTask();
                                PreviewActivity.this.loadTask.execute();
                            }
                        });


                    }
                });
                thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private FrameRenderTask loadTask2;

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
}
