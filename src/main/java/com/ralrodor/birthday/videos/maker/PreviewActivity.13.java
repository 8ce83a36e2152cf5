package com.ralrodor.birthday.videos.maker;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrodor.birthday.videos.maker.colorseekbar.DiscreteSeekBar;
import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;
import java.util.ArrayList;

import media.FilterItem;
import mediapicker.OnMediaSelectedListener;
import utils.BitmapUtils;

/**
 * Editor screen that builds one preview bitmap per selected item in the background, then shows the
 * canvas sized to the chosen aspect ratio.
 */
public class PreviewActivity extends AppCompatActivity
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        StickerAdapter.OnStickerSelectedListener,
        RatioAdapter.OnRatioSelectedListener, BlurPhotoAdapter.OnPhotoSelectedListener,
        StyleAdapter.OnFontClickListener, ThumbnailAdapter.OnThumbnailClickListener,
        ColorImageAdapter.OnColorSelectedListener, ColorPickerAdapter.OnColorClickListener,
        OnMediaSelectedListener {

    public static float aspectHeight;
    public static float aspectWidth;
    public static int outputHeight;
    public static int outputWidth;
    public static boolean isLoaded;
    public static boolean isLoading;
    public static Bitmap previewBitmap2;

    boolean isCropMode;
    private boolean isDirty;

    int sourceWidth;
    int sourceHeight;
    int canvasWidth;
    int canvasHeight;
    boolean hasMask;
    private RelativeLayout bgLayout2;
    RelativeLayout backgroundContainer;
    RelativeLayout bottomLayout;
    RelativeLayout leftPanel;
    RelativeLayout bottomBar;
    LinearLayout adsPanel;
    LinearLayout controlsPanel;
    LinearLayout controlsPanel2;
    LinearLayout durationPanel;
    RelativeLayout bottomPanel;
    private RelativeLayout progressContainer;
    RelativeLayout captureLayout;
    boolean audioChanged;

    RelativeLayout.LayoutParams canvasParams;

    DiscreteSeekBar durationSeekBar;
    IndicatorSeekBar indicatorSeekBar;
    private SeekBar progressSeekBar;
    ArrayList<FilterItem> frames;
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    String currentImagePath;
    Bitmap previewBitmap;
    private ImageView previewImage;
    private RecyclerView backgroundList;
    private RecyclerView aspectBgsRecycler;
    private RecyclerView galleryRecycler;

    boolean busyFlag1;
    boolean busyFlag2;
    private boolean isPreviewReady;
    boolean isVideoMode;
    private int background9x16Index;
    private int background16x9Index;
    private int background2x5Index;
    private int gridColumns;
    private boolean checkMode;
    LinearLayout defaultMusicLayout;
    private boolean isMuted;
    private boolean allFramesLoaded;
    boolean hasReturnedResult;
    boolean alreadyApplied;
    boolean hasPendingEdit;
    boolean isFrameChanging;
    boolean canPlay;
    boolean hasAudio;
    boolean blurSelected;
    PreviewRunnable previewRunnable = new PreviewRunnable();
    private boolean isExporting;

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
                        canvas = new Canvas(BitmapUtils.getRoundedCornerBitmap1(result, radius, true));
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
                        canvas2 = new Canvas(BitmapUtils.getRoundedCornerBitmap1(result, radius, true));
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
                float x = dstWidth - w*scale;
                float y = dstHeight - h*scale;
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

    class BitmapTarget extends n2.g_2<Bitmap> {

        @Override
        public void j(Bitmap bitmap, m2.c_2 transition) {
            // Nothing to do once the bitmap is ready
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
            PreviewActivity.this.previewRunnable.stop();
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
