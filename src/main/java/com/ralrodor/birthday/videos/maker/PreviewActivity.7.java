package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.ralrodor.birthday.videos.maker.color.ColorPickerDialog;
import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;
import java.util.ArrayList;

/**
 * This is the preview screen, whose bottom toolbar switches between tool panels. Each onClick case
 * follows the same pattern: the chosen button's text turns white, the other buttons take
 * blueColorAccent, the chosen icon becomes VISIBLE and the rest INVISIBLE, and only that tool's
 * panel is shown.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerAdapter.OnStickerSelectedListener,
        RatioAdapter.OnRatioSelectedListener, BlurPhotoAdapter.OnPhotoSelectedListener,
        StyleAdapter.OnFontClickListener, ColorPickerHost.OnColorPickedListener, ColorImageAdapter.OnColorSelectedListener, ColorPickerAdapter.OnColorClickListener, MediaPickerHost.OnMediaSelectedListener {
    /**
     * These fields are static, so every instance shares the ratio and it outlives a recreated
     * activity while the process lives. onClick compares exact pairs: 16:9, 4:3, 3:4, 9:16, 2:5
     * and 5:2. Whole numbers like these are exact in float, so == holds only when they are
     * assigned these same values.
     */
    public static float aspectWidth, aspectHeight;
    /**
     * This static flag is read by onClick to refuse duration, blur, text and colors while it is
     * true.
     */
    public static boolean isLoading = false;
    private ImageView stickersIcon;
    private ImageView textIcon;
    /**
     * imageBackground decides which blur panel opens. onColorPicked clears it together with
     * patternBackground and sets colorBackground, so after a color pick only colorBackground
     * holds.
     */
    boolean imageBackground;
    private ImageView editIcon;
    private boolean colorBackground;
    private ImageView colorsIcon;
    private boolean patternBackground;
    boolean blurSelected;
    private ImageView blurIcon;
    /**
     * This application object is used as the context for the "Please Wait" toasts.
     */
    BirthdayVideoMakerApplication app;
    boolean durationSelected;
    private RelativeLayout stickersLayout;
    private boolean editMode;
    RelativeLayout bottomPanel;
    private Button ratioButton;
    private ImageView ratioIcon;
    private boolean isDirty;
    com.google.android.gms.ads.nativead.NativeAd nativeAd;
    boolean busyFlag1;
    boolean busyFlag2;
    private Button durationButton;
    private Button addMusicButton;
    private Button addAnimsButton;
    protected StickerViewString stickerView;
    ImageView addAnimIcon;
    RelativeLayout blockingOverlay;
    private LinearLayout animsLayout;
    ImageView musicIcon;
    LinearLayout blurImageLayout;
    private LinearLayout ratioLayout;
    ImageView durationIcon;
    LinearLayout blurLayout;
    private LinearLayout textLayout;
    LinearLayout durationLayout;
    private LinearLayout bgLayout;
    private LinearLayout framesLayout;
    private LinearLayout editLayout;
    LinearLayout musicLayout;
    Bitmap previewBitmap;
    private int aspectIndex;
    private boolean isPrepared;
    private Animation panelAnimation;
    private FrameLoadTask loadTask;
    private RelativeLayout progressOverlay;
    private RelativeLayout progressContainer;
    private RelativeLayout aspectFramesLayout;
    private RelativeLayout aspectBgLayout;
    private Button bgButton;
    private Button stickersButton;
    boolean textNeedsRefresh;
    private Button textButton;
    IndicatorSeekBar indicatorSeekBar;
    private Button editButton;
    private boolean textAdded;
    private Button colorsButton;
    private Button blurButton;
    private ImageView bgIcon;
    private boolean editStateActive;
    private Button framesButton;
    boolean toolSelected;
    private ImageView framesIcon;
    private int requestCode = 108;
    /**
     * The text and colors tools pause this runnable, and nothing in this method resumes it.
     */
    PreviewRunnable previewRunnable = new PreviewRunnable();
    /**
     * These lists are filled lazily by onClick, only for a non-zero aspectIndex and only while
     * empty. onClick never clears them, so once filled they are not reloaded here even if
     * aspectIndex changes.
     */
    private ArrayList<Object> backgroundItems = new ArrayList<>();
    private ArrayList<Object> frameItems = new ArrayList<>();
    boolean isCropMode;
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
                durationSelected = false;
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

                            if (backgroundItems.size() == 0) {
                                loadBackgrounds(aspectIndex);
                            }

                            // The size is read again after the load call, so items added by that
                            // call count in this same click. showBackgrounds runs only when the
                            // list holds exactly one entry; with any other size the panel is shown
                            // without it.
                            if (backgroundItems.size() == 1) {
                                showBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (backgroundItems.size() == 0) {
                                loadBackgrounds(aspectIndex);
                            }

                            if (backgroundItems.size() == 1) {
                                showBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (backgroundItems.size() == 0) {
                                loadBackgrounds(aspectIndex);
                            }

                            if (backgroundItems.size() == 1) {
                                showBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (backgroundItems.size() == 0) {
                                loadBackgrounds(aspectIndex);
                            }

                            if (backgroundItems.size() == 1) {
                                showBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (backgroundItems.size() == 0) {
                                loadBackgrounds(aspectIndex);
                            }

                            if (backgroundItems.size() == 1) {
                                showBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                        try {
                            aspectBgLayout.setVisibility(View.VISIBLE);

                            if (backgroundItems.size() == 0) {
                                loadBackgrounds(aspectIndex);
                            }

                            if (backgroundItems.size() == 1) {
                                showBackgrounds();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


                // This runs on every path of the case, whatever the ratio branch did above.
                musicLayout.setVisibility(View.INVISIBLE);
                durationLayout.setVisibility(View.GONE);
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
                this.blurLayout.setVisibility(View.GONE);
                this.textLayout.setVisibility(View.GONE);
                if (this.blurImageLayout.getVisibility() == View.VISIBLE) {
                    this.blurImageLayout.setVisibility(View.GONE);
                } else {
                    this.blurImageLayout.setVisibility(View.GONE);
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
                // only from onColorPicked, and only while editStateActive is true.
                clearEditState();
                return;
            case R.id.frames:
                if (blockingOverlay.getVisibility() == View.VISIBLE) {
                    blockingOverlay.setVisibility(View.GONE);
                }
                toolSelected = false;
                blurSelected = false;
                durationSelected = false;
                if (!isCropMode) {

                    if (aspectWidth == 1.0f && aspectHeight == 1.0f &&
                            aspectWidth == 0.0f && aspectHeight == 0.0f) {
                        if (framesLayout.getVisibility() == View.GONE) {
                            framesLayout.setVisibility(View.VISIBLE);
                        }

                    }

                }

                // For frames, aspectIndex 0 uses framesLayout and any other index uses
                // aspectFramesLayout. frameItems is loaded on first open, in the same way as the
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

                                if (this.frameItems.size() == 0) {
                                    loadFrames(aspectIndex);
                                }

                                // As with backgrounds, the size is read again after loadFrames,
                                // and showFrames runs only when frameItems holds exactly one
                                // entry.
                                if (this.frameItems.size() == 1) {
                                    showFrames();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems.size() == 0) {
                                loadFrames(aspectIndex);

                            }

                            if (this.frameItems.size() == 1) {
                                showFrames();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems.size() == 0) {
                                loadFrames(aspectIndex);
                            }

                            if (this.frameItems.size() == 1) {
                                showFrames();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems.size() == 0) {
                                loadFrames(aspectIndex);
                            }

                            if (this.frameItems.size() == 1) {
                                showFrames();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems.size() == 0) {
                                loadFrames(aspectIndex);
                            }

                            if (this.frameItems.size() == 1) {
                                showFrames();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                        try {
                            aspectFramesLayout.setVisibility(View.VISIBLE);

                            if (this.frameItems.size() == 0) {
                                loadFrames(aspectIndex);
                            }

                            if (this.frameItems.size() == 1) {
                                showFrames();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


                this.musicLayout.setVisibility(View.INVISIBLE);
                this.durationLayout.setVisibility(View.GONE);
                if (this.bgLayout.getVisibility() == View.VISIBLE) {
                    this.bgLayout.setVisibility(View.GONE);
                }
                // aspectBgLayout is made INVISIBLE in every case except bgs.
                this.aspectBgLayout.setVisibility(View.INVISIBLE);
                this.editLayout.setVisibility(View.INVISIBLE);
                // This is set unconditionally, so framesLayout is visible after this case whatever
                // aspectIndex is. It is also the view that receives panelAnimation.
                this.framesLayout.setVisibility(View.VISIBLE);
                this.blurLayout.setVisibility(View.GONE);
                this.textLayout.setVisibility(View.GONE);
                if (this.blurImageLayout.getVisibility() == View.VISIBLE) {
                    this.blurImageLayout.setVisibility(View.GONE);
                } else {
                    this.blurImageLayout.setVisibility(View.GONE);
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
                durationSelected = false;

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
                durationLayout.setVisibility(View.GONE);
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
                blurLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (blurImageLayout.getVisibility() == View.VISIBLE) {
                    blurImageLayout.setVisibility(View.GONE);
                } else {
                    blurImageLayout.setVisibility(View.GONE);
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
                durationSelected = false;
                musicLayout.setVisibility(View.VISIBLE);
                musicLayout.startAnimation(panelAnimation);
                musicLayout.setAlpha(1.0f);
                durationLayout.setVisibility(View.GONE);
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
                blurLayout.setVisibility(View.GONE);
                if (blurImageLayout.getVisibility() == View.VISIBLE) {
                    blurImageLayout.setVisibility(View.GONE);
                } else {
                    blurImageLayout.setVisibility(View.GONE);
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
                durationSelected = false;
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
                    durationLayout.setVisibility(View.GONE);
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
                    blurLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    if (blurImageLayout.getVisibility() == View.VISIBLE) {
                        blurImageLayout.setVisibility(View.GONE);
                    } else {
                        blurImageLayout.setVisibility(View.GONE);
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
                    durationSelected = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationLayout.setVisibility(View.VISIBLE);
                    durationLayout.startAnimation(panelAnimation);
                    durationLayout.setAlpha(1.0f);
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
                    blurLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    if (blurImageLayout.getVisibility() == View.VISIBLE) {
                        blurImageLayout.setVisibility(View.GONE);
                    } else {
                        blurImageLayout.setVisibility(View.GONE);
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
                    durationSelected = false;
                    editMode = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationLayout.setVisibility(View.GONE);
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
                        if (blurLayout.getVisibility() == View.GONE) {
                            blurLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else if (blurImageLayout.getVisibility() == View.GONE) {
                        blurImageLayout.setVisibility(View.VISIBLE);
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
                    durationSelected = false;
                    editMode = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationLayout.setVisibility(View.GONE);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    blurLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    if (blurImageLayout.getVisibility() == View.VISIBLE) {
                        blurImageLayout.setVisibility(View.GONE);
                    } else {
                        blurImageLayout.setVisibility(View.GONE);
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

                    openTextEditor();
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
                durationSelected = false;
                musicLayout.setVisibility(View.INVISIBLE);
                durationLayout.setVisibility(View.GONE);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                }
                aspectBgLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                framesLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (blurImageLayout.getVisibility() == View.VISIBLE) {
                    blurImageLayout.setVisibility(View.GONE);
                } else {
                    blurImageLayout.setVisibility(View.GONE);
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
                durationSelected = false;
                editMode = true;
                musicLayout.setVisibility(View.INVISIBLE);
                durationLayout.setVisibility(View.GONE);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                }
                aspectBgLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                editLayout.startAnimation(panelAnimation);
                editLayout.setAlpha(1.0f);
                framesLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (blurImageLayout.getVisibility() == View.VISIBLE) {
                    blurImageLayout.setVisibility(View.GONE);
                } else {
                    blurImageLayout.setVisibility(View.GONE);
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
                    durationSelected = false;
                    editMode = true;
                    musicLayout.setVisibility(View.INVISIBLE);
                    durationLayout.setVisibility(View.GONE);
                    if (bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    aspectBgLayout.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.GONE);
                    blurLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    if (blurImageLayout.getVisibility() == View.VISIBLE) {
                        blurImageLayout.setVisibility(View.GONE);
                    } else {
                        blurImageLayout.setVisibility(View.GONE);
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
                            colorBackground = true;
                            // clearEditState runs here only while editStateActive is true.
                            // textNeedsRefresh is set whenever textAdded is true, whether or not
                            // this block runs.
                            if (editStateActive) {
                                if (textAdded) {
                                    textNeedsRefresh = true;
                                }
                                clearEditState();
                            }

                            if (textAdded) {
                                textNeedsRefresh = true;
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
                            if (progressOverlay.getVisibility() == View.GONE) {
                                progressOverlay.setVisibility(View.VISIBLE);
                            }

                            // Each pick stores a new FrameLoadTask in loadTask and starts it,
                            // replacing the previous reference. The progress views are made
                            // visible just above, so they are already showing when the task
                            // begins.
                            loadTask = new FrameLoadTask();
                            loadTask.execute();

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

}
