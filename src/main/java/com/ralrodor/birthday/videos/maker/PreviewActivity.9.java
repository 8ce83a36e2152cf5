package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.birthday.videos.maker.colorseekbar.DiscreteSeekBar;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

import filters.FilterItem;
import media.MediaHost;
import music.MusicTrack;
import permissions.PermissionHelper;
import app.media.PreviewClickListener;
import thumbnails.OnThumbnailSelectedListener;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, MediaPickerHost.OnMediaSelectedListener, StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener, BlurPhotoAdapter.OnPhotoSelectedListener, StyleAdapter.OnFontClickListener, OnThumbnailSelectedListener, ColorImageAdapter.OnColorSelectedListener, ColorPickerAdapter.OnColorClickListener, View.OnClickListener {
    public static int outputWidth;  
    protected Dialog dialog;  
    public static int outputHeight;  
    protected StickerViewString stickerView;
    StickerView editView;
    boolean isSeekTracking;  
    BirthdayVideoMakerApplication app;
    boolean isVideoMode;  
    boolean hasMask;
    ArrayList<FilterItem> frames;
    boolean busyFlag1;  
    boolean busyFlag2;  
    NativeAdView adView;
    NativeAd nativeAd, nativeAd2;
    VideoPreviewView effectsOverlay;
    VideoExportView animationRenderer;
    FrameLayout adFrame;
    LinearLayout adContainer, adsPanel;
    boolean wasPlaying;  
    TextView currentTimeText;  
    boolean hasReturnedResult;  
    boolean alreadyApplied;  
    int lastProgress;
    boolean hasPendingEdit;  
    private boolean isPreviewReady;  
    private SeekBar progressSeekBar;
    RelativeLayout leftPanel;
    private RelativeLayout bgLayout2;  
    RelativeLayout bottomBar , bottomLayout ;
    public Bitmap backgroundBitmap;  
    private int selectedColor;  
    private int[] colors;

    Bitmap previewBitmap; 
    private boolean backgroundApplied;  
    public static boolean isLoading;  
    RelativeLayout backgroundContainer;  
    MediaHost mediaHost;
    private RelativeLayout midLayout;
    private RecyclerView recyclerView;  

    RelativeLayout bottomPanel;  
    private ImageView playButton;  
    private String[] fontNames;  
    private int textColor;  
    private EditText textInput;  
    private int gridColumns;  
    private int shadowColor;  
    private int shadowX; 
    private int shadowY;  


    private ArrayList<StickerView> stickers;  
    PlaybackTask previewRunnable = new PlaybackTask();
    int frameIndex = 0;
    boolean seekPending = false;
    PreviewActivity self;
    
    private boolean isDirty;  
    private boolean isTemplateMode;  
    private boolean isLooping;  
    private boolean checkMode;  
    private boolean frameSelected;  
    private boolean isExporting;  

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
                int targetFrame = (int) ((progressSeekBar.getProgress() / 1000.0f /  BirthdayVideoMakerApplication.getInstance().getSlideDuration())*30.0f);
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
        // Branch order matters: a pending edit from restorePreview wins over a returned result,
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
                // With busyFlag2 set, which restorePreview always sets, playback restarts from the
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
    
   public void restorePreview() {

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

    public void closeScreen() {
        finish();
    }


    public void setFrameProgress(int progress) {
        // Inverse of the frame mapping in onProgressChanged at 30 frames per slide, e.g. frame 45
        // with a 3 s slide gives 4.5 s, so the seek bar gets 4500 and both views stay in step.
        float duration = (float) progress * app.getSlideDuration() / 30.0f;
        long ms = (long) (duration * 1000.0f);
        String formattedTime = formatDuration(ms);

        progressSeekBar.setProgress((int) ms);
        currentTimeText.setText(formattedTime);
    }  
    
  
    
    public void setFrameProgressAlt(int frameIndex) {
        // Same mapping as setFrameProgress: frame 45 with a 3 s slide gives 4500 ms on the seek
        // bar.
        float timeInSeconds = (frameIndex * app.getSlideDuration()) / 30.0f;
        long timeMs = (long) (timeInSeconds * 1000.0f);
        String timeString = formatDuration(timeMs);
        this.progressSeekBar.setProgress((int) timeMs);
        this.currentTimeText.setText(timeString);
    }

}
