/*
 * Plays and records a slideshow of the bitmap list at the given width and height. Each pair of
 * neighboring images gets a 30-frame segment, and onDraw advances one frame per call. When a new
 * segment starts, a transition effect is picked from the application's list by cycling through it.
 * That effect is handed the segment's two images and prepared before its first frame. In preview
 * mode the view schedules its next draw frameDelayMs later unless paused, and drives the
 * activity's seek bar and controls. After startRecording, which creates the encoder and must come
 * first, each draw feeds one frame to the encoder until the last frame, then finishes the file and
 * returns to preview.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import encoder.VideoEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoPreviewView extends View {

    /**
     * The two images of the segment now playing. They are static, so they are readable without
     * this instance and are overwritten by whichever instance changes segment last.
     */
    public static Bitmap currentBitmap,nextBitmap;
    private final BirthdayVideoMakerApplication app;
    private EffectProvider.Effect filter;
    private int width;
    private int height;

    private  boolean recording;
    /**
     * Set by setFrame; composeFrame paints it first, beneath the effect frame.
     */
    private Bitmap overlayBitmap;


    private ArrayList<Bitmap> bitmaps;
    private ArrayList<Path> paths;

    private String musicPath;
    /**
     * currentIndex is (frameCounter - 1) / 30 and nextIndex the image after it; for example frame
     * 61 gives images 2 and 3.
     */
    private int currentIndex, nextIndex;
    private int frameCounter;
    private int maxFrames, totalCount;

    private VideoEncoder encoder;
    private boolean paused = false;

    private PreviewActivity activity;

    private int bitrate = 2000;
    private final File outputFile;
    /**
     * The segment whose effect is prepared; -1 forces preparation on the first frame.
     */
    int lastIndex=-1;

    /**
     * Equals frameRate × 1000 / 50, truncated; for example a 2.0 s frame duration gives 40 ms
     * between preview frames.
     */
    private long frameDelayMs = 70;
    private float frameRate = 1.0f;
    public VideoPreviewView(PreviewActivity activity, ArrayList<Bitmap> bitmaps, int width, int height){
        super(activity);
        this.activity = activity;
        this.bitmaps = bitmaps;
        this.paths = paths;
        this.width = width;
        this.height = height;
        this.totalCount = BirthdayVideoMakerApplication.getInstance().getSelectedImages().size();
        this.app = BirthdayVideoMakerApplication.getInstance();

        maxFrames = (bitmaps.size() - 1) * 30;

        if (LauncherActivity.appRoot != null) {
            if (!LauncherActivity.appRoot.exists())
                LauncherActivity.appRoot.mkdirs();
        }

        frameRate = BirthdayVideoMakerApplication.getInstance().getFrameDuration();
        frameDelayMs = (long) (frameRate * 1000 / Long.valueOf(50L));

        File directory = StoragePaths.videoDirectory;
        if (!directory.exists())
            directory.mkdirs();



        outputFile = new File(directory, getVideoName());
        // Requests the first draw, which starts the self-scheduling preview.
        invalidate();
    }

    //get the video name by time stamp
    private String getVideoName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        String currentDateTimeString = sdf.format(new Date());
        return "video_" + currentDateTimeString + ".mp4";
    }


    //get the bitmap
    Bitmap composeFrame(int fIdx, int sIdx,  EffectProvider.Effect transition) {
        Bitmap _filterImage;
        Bitmap output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();

        if(this.overlayBitmap!=null)
            canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, paint);
        // The step is the frame offset into the segment, capped at 17. For example frame 70 in
        // segment 2 gives step 9; frame 85 caps and gives step 16.
        int localTime = frameCounter - (fIdx * 30);
        int trails = 17;
        if(localTime > trails){
            localTime = trails;
        }
        _filterImage = transition.getFrame(bitmaps.get(fIdx), bitmaps.get(sIdx),localTime-1, BirthdayVideoMakerApplication.effectMode, totalCount);
        canvas.drawBitmap(_filterImage, 0.0f,  0.0f, new Paint());
        Bitmap sticker=BirthdayVideoMakerApplication.frameOverlay;
        if(sticker!= null)
            canvas.drawBitmap(sticker, 0, 0, null);
        _filterImage = null;
        return output;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    public void startRecording() {
        paused = false;
        recording = true;
        frameCounter = 0;
        lastIndex=-1;
        if (BirthdayVideoMakerApplication.getInstance().getBackgroundMusic() != null) {
            musicPath = BirthdayVideoMakerApplication.getInstance().getBackgroundMusic().path;
        }
        encoder = new VideoEncoder(activity, outputFile, PreviewActivity.outputWidth, PreviewActivity.outputHeight, 30.0f / frameRate, bitrate);
        int videoDuration=(int) ((BirthdayVideoMakerApplication.getInstance().getSelectedImages().size()-1) * BirthdayVideoMakerApplication.getInstance().getFrameDuration());
        encoder.setAudio(musicPath,videoDuration);
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            maxFrames = (bitmaps.size() - 1) * 30;
            Bitmap result = null;
            if(!recording){
                // Below maxFrames the preview advances. At maxFrames with every selected image
                // loaded, it rewinds, pauses and reports completion. Otherwise it only shows the
                // controls.
                if (frameCounter != maxFrames) {
                    if (frameCounter < maxFrames) {
                        frameCounter++;
                        currentIndex = (frameCounter - 1) / 30;
                        nextIndex = currentIndex + 1;
                        activity.setControlsVisible(false);

                        if (lastIndex != currentIndex) {

                            // Effects cycle by segment index; for example with 3 effects, segment
                            // 4 uses effect 1.
                            filter = BirthdayVideoMakerApplication.transition.getTransitions().get(currentIndex % BirthdayVideoMakerApplication.transition.getTransitions().size());
                            filter.setBitmaps(bitmaps.get(currentIndex), bitmaps.get(nextIndex));
                            currentBitmap = bitmaps.get(currentIndex);
                            nextBitmap = bitmaps.get(nextIndex);
                            // Preparation runs once per segment, before that segment's first
                            // getFrame, so later frames of the segment reuse it.
                            filter.prepareTransition(currentBitmap, nextBitmap);

                            lastIndex = currentIndex;

                        }

                        activity.setSeekProgress(frameCounter);
                    } else {
                        activity.setControlsVisible(true);
                    }
                } else if (frameCounter == maxFrames && bitmaps.size() == BirthdayVideoMakerApplication.getInstance().getSelectedImages().size()) {
                    try {
                        activity.setControlsVisible(false);
                        frameCounter = 0;
                        paused=true;
                        activity.onPlaybackComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.setControlsVisible(true);
                }

                 // Composed even when the counter didn't move, so a paused or finished preview
                 // redraws its current frame.
                 result = composeFrame(currentIndex, nextIndex, filter);
                canvas.drawBitmap(result, 0, 0, new Paint());
                result = null;
                // Without this delayed self-invalidate, playback stops; setPaused(false) restarts
                // it.
                if (!paused)
                    postInvalidateDelayed(frameDelayMs);
            }else {
                // Recording draws frames back to back; output timing comes from the encoder's 30 /
                // frameRate frame rate.
                if (frameCounter != maxFrames) {
                    frameCounter++;
                    currentIndex = (frameCounter - 1) / 30;
                    nextIndex = currentIndex + 1;
                    if (lastIndex != currentIndex) {

                        filter = BirthdayVideoMakerApplication.transition.getTransitions().get(currentIndex % BirthdayVideoMakerApplication.transition.getTransitions().size());
                        filter.setBitmaps(bitmaps.get(currentIndex), bitmaps.get(nextIndex));
                        currentBitmap = bitmaps.get(currentIndex);
                        nextBitmap = bitmaps.get(nextIndex);
                        filter.prepareTransition(currentBitmap, nextBitmap);

                        lastIndex = currentIndex;

                    }

                    result = composeFrame(currentIndex, nextIndex, filter);
                    canvas.drawBitmap(result, 0, 0, new Paint());

                    // Percent done; for example frame 90 of 120 gives 75.
                    int p = (int) (((float) frameCounter / (float) maxFrames) * 100);
                    activity.setExportProgress(p);
                    encoder.addFrame(result);

                    result = null;
                    invalidate();
                } else if (frameCounter == maxFrames) {
                    // Only a successful finish resets the state and saves. The extra invalidate
                    // then returns the view to preview from frame 0.
                    if (encoder.finish()) {
                        recording=false;
                        frameCounter = 0;
                        lastIndex=-1;
                        activity.saveFile(outputFile);
                        invalidate();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while drawing, in either mode, is reported as an export error.
            activity.onExportError();
        }


    }

    /**
     * Seeks: the next draw shows frame count + 1, because onDraw increments before composing.
     */
    public void setCount(int count) {
        frameCounter = count;
        invalidate();
    }

    /**
     * -1 removes the overlay. Any other value is decoded as a drawable resource and scaled to the
     * output size. While paused, the change shows on the next draw.
     */
    public void setFrame(int frame) {
        Bitmap frameImage = null;
        if (frame != -1) {
            frameImage = BitmapFactory.decodeResource(activity.getResources(), frame);
            frameImage = Bitmap.createScaledBitmap(frameImage, PreviewActivity.outputWidth, PreviewActivity.outputHeight, true);
        }
        overlayBitmap = frameImage;
        if (!paused)
            invalidate();
    }

    /**
     * Resets playback to frame 0 without redrawing; a recording takes its frame rate from this
     * value only when startRecording runs.
     */
    public void setFrameRate(float rate) {
        frameRate = rate;
        frameDelayMs = (long) (frameRate * 1000 / Long.valueOf(50L));
        frameCounter = 0;
    }
}
