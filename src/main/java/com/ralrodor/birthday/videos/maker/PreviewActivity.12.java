package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrodor.birthday.videos.maker.colorseekbar.DiscreteSeekBar;
import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;
import java.util.ArrayList;
import media.OnMediaSelectedListener;
import model.FilterItem;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener, PhotoAdapter.OnPhotoSelectedListener,
        FontAdapter.OnFontClickListener, ColorPickerDialog.OnColorPickedListener, ColorAdapter.OnColorSelectedListener,
        com.ralrodor.birthday.videos.maker.ColorPalette.OnColorClickListener, OnMediaSelectedListener {
    public static int outputHeight;
    public static int outputWidth;
    public static boolean isLoading;
    public static boolean isRendering;
    private float seekEnd;
    boolean alreadyApplied;
    BirthdayVideoMakerApplication app;
    private boolean backgroundApplied;
    private boolean checkMode;
    RelativeLayout backgroundContainer;
    IndicatorSeekBar indicatorSeekBar;
    LinearLayout adsPanel;
    ArrayList<FilterItem> frames;
    private boolean allFramesLoaded;
    RelativeLayout bottomBar;
    DiscreteSeekBar durationSeekBar;
    RelativeLayout bottomPanel;
    private int currentFrame;
    String currentImagePath;
    int canvasHeight;
    int canvasWidth;
    RelativeLayout blockingOverlay;
    LinearLayout durationPanel;
    boolean canPlay;
    private boolean isMuted;
    boolean audioChanged;
    private boolean frameEnabled;
    private boolean backgroundSelected;
    RelativeLayout bottomLayout;
    boolean busyFlag1;
    boolean hasMask;
    LinearLayout controlsPanel2;
    boolean hasReturnedResult;
    boolean hasPendingEdit;
    private int defaultFrameIndex;
    boolean isFrameChanging;
    boolean timelineReady;
    boolean blurSelected;
    LinearLayout controlsPanel;
    boolean busyFlag2;
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    boolean hasAudio;
    private int appliedBackgroundIndex;
    private int pendingBackgroundIndex = -1;
    private int appliedFrameIndex2;
    private int selectedFrameIndex = -1;
    private int defaultRatioIndex;
    private boolean hasStickerOverlay;
    private boolean hasColorOverlay;
    private boolean isDirty;
    private boolean frameSelected;
    private FrameRenderTask loadTask2;
    private SeekBar progressSeekBar;
    private boolean hasOverlay;
    boolean controlsEnabledA;
    boolean controlsEnabledB;
    boolean controlsEnabledC;
    boolean controlsEnabledD;
    RelativeLayout leftPanel;
    float frameRate;
    boolean isVideoMode;
    boolean playbackStarted;
    private RelativeLayout bgLayout2;
    private RelativeLayout progressContainer;
    com.google.android.gms.ads.nativead.a_2 nativeAd;
    PreviewRunnable previewRunnable = new PreviewRunnable();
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


        public BackgroundAdapter(Context context, int[] colors, StickerPicker.OnStickerPickListener listener) {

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
                        loadTask2 = new FrameRenderTask();
                        loadTask2.execute();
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

        private void setupAdapter(Context context, StickerPicker.OnStickerPickListener listener) {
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
                n1.g_2.t(this.context).x(this.colors[position]).x(false).u(100, 100).G().p(holder.thumbnailView);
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
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
        private Context context;
        private LayoutInflater inflater;
        private int layoutRes;

        public FrameAdapter(Context context, int[] frames, StickerPicker.OnStickerPickListener listener) {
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

                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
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
                            loadTask2 = new FrameRenderTask();
                            loadTask2.execute();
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

        private void setupAdapter(Context context, StickerPicker.OnStickerPickListener listener) {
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
                n1.g_2.t(this.context).x(this.frames[position]).x(false).u(100, 100).G().p(holder.thumbnailView);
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
    private enum CropMode {
        OPTIONS_CROP,
        MAIN_CROP
    }
}
