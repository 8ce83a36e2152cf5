/*
 * Plays and records a slideshow of the bitmap list. Each pair of neighboring images gets a
 * 30-frame segment, and onDraw advances one frame per call. Each segment takes one transition
 * effect from the application's transition list, cycling through it by segment index. In preview
 * mode the view schedules its next draw frameDelayMs later unless paused, updates the seek bar and
 * controls, and at the end resets and reports playback complete. After startRecording, which must
 * run first because it creates the encoder, each draw composes the next frame, passes it to the
 * VideoEncoder with a percent progress, then finishes the encoder and saves the file.
 */
package com.ralrodor.birthday.videos.maker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import encoder.VideoEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoExportView extends View {


    private final BirthdayVideoMakerApplication app;
    private EffectProvider.Effect currentFilter;
    private  boolean recording;


    private ArrayList<Bitmap> bitmaps;
    private ArrayList<Path> paths;

    private String musicPath;
    /**
     * The segment index is (frameCounter - 1) / 30, and nextIndex is the image after it; for
     * example frame 31 gives segment 1, blending images 1 and 2.
     */
    private int secondIndex, nextIndex;
    private int frameCounter;
    /**
     * maxFrames is (images - 1) × 30; for example 5 images give 120 frames.
     */
    private int maxFrames, totalCount;

    private VideoEncoder encoder;
    private boolean paused = false;

    private PreviewActivity activity;

    private int bitrate = 2000;
    private final File outputFile;
    /**
     * Holds the segment whose effect is loaded. -1 forces an effect choice on the first frame.
     */
    int lastSecond=-1;

    /**
     * Equals frameRate × 1000 / 50, truncated to whole ms; for example a frame duration of 3.0
     * gives a 60 ms delay.
     */
    private long frameDelayMs = 70;
    private float frameRate = 1.0f;
    public VideoExportView(PreviewActivity activity, ArrayList<Bitmap> bitmaps, int totalPages, int frameForText){
        super(activity);
        this.activity = activity;
        this.bitmaps = bitmaps;
        this.paths = paths;
        this.app = BirthdayVideoMakerApplication.getInstance();

        // Recomputed in onDraw as well, so a change in the list's size after construction is
        // followed.
        maxFrames = (bitmaps.size() - 1) * 30;
        this.totalCount = BirthdayVideoMakerApplication.getInstance().getSelectedImages().size();

        if (LauncherActivity.appRoot != null) {
            if (!LauncherActivity.appRoot.exists())
                LauncherActivity.appRoot.mkdirs();
        }

        frameRate = BirthdayVideoMakerApplication.getInstance().getFrameDuration();
        frameDelayMs = (long) (frameRate * 1000 / Long.valueOf(50L));

        File directory = StoragePaths.videoDirectory;
        if (!directory.exists())
            directory.mkdirs();



        // The name is fixed when the view is built, so every recording by this instance targets
        // the same file.
        outputFile = new File(directory, getVideoName());
    }

    //get the video name by time stamp
    private String getVideoName() {
        // Year, English month abbreviation, day, hour, minute and second, joined by underscores.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        String currentDateTimeString = sdf.format(new Date());
        return "video_" + currentDateTimeString + ".mp4";
    }


    //get the bitmap
    Bitmap composeFrame(int fIdx, int sIdx,  EffectProvider.Effect transition) {
        // localTime counts frames into this segment, capped at 21, so the effect reaches its last
        // step by frame 21 and holds it for the rest of the 30. For example frame 45 in segment 1
        // gives step 14; frame 55 caps to 21 and gives step 20.
        int localTime = frameCounter - (fIdx * 30);
        int trails = 21;

        if (localTime > trails) {
            localTime = trails;
        }

        Bitmap _filterImage = transition.getFrame(bitmaps.get(fIdx), bitmaps.get(sIdx), localTime - 1, BirthdayVideoMakerApplication.effectMode, totalCount);

        // Each call allocates a new output-sized bitmap and paints, from bottom to top: the next
        // image, the effect frame, then the optional frame overlay.
        Bitmap output = Bitmap.createBitmap(PreviewActivity.outputWidth, PreviewActivity.outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Bitmap inBitmap = bitmaps.get(sIdx);
        canvas.drawBitmap(inBitmap, 0, 0, null);

        canvas.drawBitmap(_filterImage, 0, 0, new Paint());
        Bitmap sticker=BirthdayVideoMakerApplication.frameOverlay;
        if(sticker!= null)
            canvas.drawBitmap(sticker, 0, 0, null);

        _filterImage = null;
        inBitmap = null;
        return output;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    /**
     * The encoder's frame rate is 30 / frameRate, so a 3.0 s frame duration gives 10 fps and each
     * 30-frame segment lasts 3 s. The audio duration is (images - 1) × frame duration, truncated
     * to whole seconds.
     */
    public void startRecording() {
        paused = false;
        recording = true;
        frameCounter = 0;
        lastSecond=-1;
        if (BirthdayVideoMakerApplication.getInstance().getBackgroundMusic() != null) {
            musicPath = BirthdayVideoMakerApplication.getInstance().getBackgroundMusic().path;
        }
        encoder = new VideoEncoder(activity, outputFile, PreviewActivity.outputWidth, PreviewActivity.outputHeight, 30.0f / frameRate, bitrate);
        int videoDuration=(int) ((BirthdayVideoMakerApplication.getInstance().getSelectedImages().size()-1) * BirthdayVideoMakerApplication.getInstance().getFrameDuration());
        encoder.setAudio(musicPath, videoDuration);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            maxFrames = (bitmaps.size() - 1) * 30;

            Bitmap result = null;
            // The preview branch advances while frameCounter is below maxFrames. At the end, with
            // every selected image loaded, it rewinds to 0, pauses and reports completion. In any
            // other case it only shows the controls.
            if(!recording){
                if (frameCounter != maxFrames) {
                    if (frameCounter < maxFrames) {
                        frameCounter++;
                        secondIndex = (frameCounter - 1) / 30;
                        nextIndex = secondIndex + 1;
                        activity.setControlsVisibleAlt(false);

                        if (lastSecond != secondIndex) {
                            lastSecond = secondIndex;
                            EffectProvider.reset();
                            // The effect is chosen by segment index modulo the list size, so the
                            // effects repeat in order when there are more segments than effects.
                            currentFilter = BirthdayVideoMakerApplication.transition.getTransitions().get(secondIndex % BirthdayVideoMakerApplication.transition.getTransitions().size());
                        }

                        activity.setSeekProgressAlt(frameCounter);
                    } else {
                        activity.setControlsVisibleAlt(true);
                    }
                } else if (frameCounter == maxFrames && bitmaps.size() == BirthdayVideoMakerApplication.getInstance().getSelectedImages().size()) {
                    try {
                        activity.setControlsVisibleAlt(false);
                        frameCounter = 0;
                        paused=true;
                        activity.onPlaybackComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.setControlsVisibleAlt(true);
                }

                 // A frame is composed even when the counter didn't advance, so a paused or
                 // finished preview redraws its current frame.
                 result = composeFrame(secondIndex, nextIndex,  currentFilter);
                canvas.drawBitmap(result, 0, 0, null);
                // This self-rescheduling draw is what drives playback; setPaused(false) restarts
                // it through invalidate.
                if (!paused)
                    postInvalidateDelayed(frameDelayMs);
            }else {
                // The recording branch draws frames back to back with invalidate and no delay.
                // Output timing comes from the encoder's frame rate, not from the wall clock.
                if (frameCounter != maxFrames) {
                    frameCounter++;
                    secondIndex = (frameCounter - 1) / 30;
                    nextIndex = secondIndex + 1;
                    if (lastSecond != secondIndex) {
                        EffectProvider.reset();
                        currentFilter = BirthdayVideoMakerApplication.transition.getTransitions().get(secondIndex % BirthdayVideoMakerApplication.transition.getTransitions().size());
                        lastSecond = secondIndex;

                    }

                    result = composeFrame(secondIndex, nextIndex, currentFilter);
                    canvas.drawBitmap(result, 0, 0, null);

                    // Percent done; for example frame 60 of 120 gives 50.
                    int p = (int) (((float) frameCounter / (float) maxFrames) * 100);
                    activity.setExportProgress(p);
                    encoder.addFrame(result);
                    result = null;
                    invalidate();
                } else if (frameCounter == maxFrames) {
                    // Only a successful finish resets the state and saves the file; otherwise the
                    // view stays at the last frame.
                    if (encoder.finish()) {
                        recording=false;
                        frameCounter = 0;
                        lastSecond=-1;
                        activity.saveFile(outputFile);
                    }
                }
            }


        } catch (Exception e) {
            // Any exception in either mode is reported to the activity as an export error.
            activity.onExportError();
        }


    }

    /**
     * Seeks: the next draw shows frame count + 1, because onDraw increments the counter first.
     */
    public void setCount(int count) {
        frameCounter = count;
        invalidate();
    }

    public void setFrame(int frame) {
        Bitmap frameImage = null;
        if (frame != -1) {
            frameImage = BitmapFactory.decodeResource(activity.getResources(), frame);
            frameImage = Bitmap.createScaledBitmap(frameImage, PreviewActivity.outputWidth, PreviewActivity.outputHeight, true);

        }

        invalidate();
    }

    /**
     * Changes only the preview delay and rewinds to frame 0 without redrawing; the encoder reads
     * frameRate in startRecording, so the new value applies to later recordings.
     */
    public void setFrameRate(float rate) {
        frameRate = rate;
        frameDelayMs = (long) (frameRate * 1000 / Long.valueOf(50L));
        frameCounter = 0;
    }
}
