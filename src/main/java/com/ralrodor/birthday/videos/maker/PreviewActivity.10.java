package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.birthday.videos.maker.colorseekbar.DiscreteSeekBar;
import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerAdapter.OnStickerSelectedListener,
        RatioAdapter.OnRatioSelectedListener, BlurPhotoAdapter.OnPhotoSelectedListener,
        StyleAdapter.OnFontClickListener, EffectAdapter.OnEffectSelectedListener,
        ColorImageAdapter.OnColorSelectedListener,
        ColorPickerAdapter.OnColorClickListener, PreviewCallbacks.Listener {

    BirthdayVideoMakerApplication app;

    /**
     * Static, so the adapters and other code can read them without an instance. Thumbnail sizing
     * compares them for exact equality against fixed ratio pairs.
     */
    public static float aspectWidth, aspectHeight;
    public static int outputWidth, outputHeight;

    VideoPreviewView effectsOverlay;

    private File[] frameFiles;
    private int frameCount;

    private Bitmap overlayBitmap2;
    private boolean hasOverlay, hasCustomImage, frameEnabled;
    boolean hasMask;
    private int overlayIndex;

    ArrayList<MediaItem.FilterItem> frames;
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    String currentImagePath;
    Bitmap previewBitmap;
    public Bitmap backgroundBitmap;

    public static Bitmap previewBitmap2;

    private ArrayList<Object> frameThumbnails = new ArrayList<>();
    public int pendingFrameIndex;
    private int appliedFrameIndex, defaultFrameIndex;

    private boolean checkMode;
    private boolean frameLocked, isExporting;
    public static boolean isLoading;
    private boolean allFramesLoaded;

    NativeAdView adView;
    private DisplayMetrics displayMetrics;

    com.google.android.gms.ads.nativead.a_2 nativeAd;

    private boolean isLooping, isMuted;
    private int editIndex;
    private int currentPosition;
    private SeekBar progressSeekBar;
    DiscreteSeekBar durationSeekBar;
    IndicatorSeekBar indicatorSeekBar;

    LinearLayout controlsPanel;
    LinearLayout controlsPanel2;
    LinearLayout adsPanel;
    LinearLayout durationPanel;
    RelativeLayout backgroundContainer;
    RelativeLayout bottomLayout;

    boolean canPlay;
    boolean blurSelected;
    boolean audioChanged;
    boolean hasPendingEdit;
    boolean isFrameChanging;
    boolean busyFlag1;
    boolean busyFlag2;

    private FrameAdapter frameAdapter;
    private FrameAdapter3 frameAdapter3;

    PlaybackTask previewRunnable = new PlaybackTask();

    /**
     * Static entry point that forwards to the instance method switchPanels on the given activity.
     */
    public static void togglePanels(PreviewActivity activity, RelativeLayout layout, RelativeLayout layout1,
            RelativeLayout layout2, RelativeLayout layout3, LinearLayout layout4, RelativeLayout layout5,
            RelativeLayout layout6, View view) {
        activity.switchPanels(layout, layout1, layout2, layout3, layout4, layout5, layout6, view);
    }

    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        @Override
        public int getItemCount() {
            return frameThumbnails.size();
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
                if (i == frameThumbnails.size() - 1) {
                    holder2.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder2.previewImage.setImageResource(R.drawable.ic_more2);
                } else if (frameThumbnails.size() == 0) {
                    holder2.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder2.previewImage.setImageResource(R.drawable.ic_more2);

                } else {
                    holder2.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.Loader.with(context).load(frameThumbnails.get(i)).skipMemoryCache(false).into(holder2.previewImage);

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
                            if (position == frameAdapter.getItemCount() - 1) {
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
                                if (frameThumbnails.size() == 0) {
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
}
