/*
 * Plays one local video file with a tap-to-show control overlay, a play/pause button, a seek bar
 * and elapsed and total time labels. onCreate wires the views and listeners and, when the path
 * qualifies, starts playback. PreparedListener then sizes the seek bar in milliseconds, and
 * ProgressUpdater polls the VideoView every 100 ms to refresh the labels and thumb. The flags
 * shouldPlay and completed and the field savedPosition are shared by the play button, the
 * completion listener and the lifecycle callbacks, so onResume can restore playing, paused in
 * place or rewound to the start. tracking stops the poller from moving the thumb while the user
 * drags it.
 */
package com.ralrodor.birthday.videos.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity {
    /**
     * Must hold the file path before onCreate runs, because onCreate builds a File from it and the
     * completion listeners make thumbnails from it; only an existing path ending in "mp4" is
     * loaded.
     */
    public String videoPath;
    public ImageButton playButton;
    public ImageView previewImage;
    public RelativeLayout videoViewRelative, playRelative;
    public VideoView videoView;
    /**
     * When this is null, goBack just finishes this activity instead of delegating the back press.
     */
    private Activity activity;
    private Handler handler = new Handler();
    /**
     * A single instance is reused for every post, so onDestroy's removeCallbacks can cancel the
     * repeating poll.
     */
    private Runnable progressUpdater = new ProgressUpdater();
    private int currentPosition;
    private TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Its max is set to the video duration in onPrepared, so its progress values are positions in
     * milliseconds.
     */
    private SeekBar seekBar;
    // boolean to track if video should be playing
    private boolean shouldPlay;
    // position to keep track of where video was paused
    private int savedPosition;
    // completion to track whether or not the video completed
    private boolean completed;
    // true while the user is dragging the seek bar
    private boolean tracking;

    /**
     * Calls the stored activity's back press and, on API 21+ where Window.setStatusBarColor
     * exists, recolours its status bar to colorPrimary; any exception is printed and swallowed.
     */
    private void goBack(View view) {
        try {
            if (activity != null) {
                activity.onBackPressed();
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = activity.getWindow();
                    window.addFlags(Integer.MIN_VALUE);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // conversion functions
    public int progressToPosition(int progress, int duration) {
        // Treats progress as a percentage and duration as milliseconds; duration / 1000 is integer
        // division, and the cast applies to temp before the multiply, so the result is truncated
        // to whole seconds. For example, progress 25 and duration 10999 give 0.25 * 10 = 2.5, cast
        // to 2, returned as 2000.
        double temp = ((double)progress / 100) * (duration / 1000);
        int result = (int) temp * 1000;
        return result;
    }

    // progress bar updating functions
    public void startProgressUpdates() {
        // Only the first run is delayed here; ProgressUpdater reposts itself every 100 ms after
        // that.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Clearing shouldPlay makes onResume take a paused branch, and the position is read before
     * pausing so onResume can seek back to it.
     */
    public void pausePlayback() {
        // Make sure we don't start up playback again on resume ...
        shouldPlay = false;

        // ... and remember where we were.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Setting shouldPlay makes onResume restart playback after the activity is paused.
     */
    public void startPlayback() {
        shouldPlay = true;

        // When the video is already playing, it jumps to the position last stored by pausePlayback
        // or onPause.
        if (videoView.isPlaying()) {
            videoView.seekTo(savedPosition);
        }

        videoView.start();
        // Hides the control overlay 600 ms after start, if it is still showing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (playRelative.getVisibility() == View.VISIBLE) {
                    playRelative.setVisibility(View.GONE);
                }
            }
        }, 600);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.dialog_expand_image1);

            videoView = findViewById(R.id.videoView);
            playButton = findViewById(R.id.playbutton);
            playRelative = findViewById(R.id.play_relative);
            videoViewRelative = findViewById(R.id.videoView_relative);
            previewImage = findViewById(R.id.preview_image);
            seekBar = findViewById(R.id.sbPlayTime);
            currentTimeText =  findViewById(R.id.tvDuration1);
            totalTimeText =  findViewById(R.id.tvDuration);
            // Puts the video surface behind the window and makes it transparent, so the views in
            // the layout can draw over it.
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.setZOrderOnTop(false);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);


            File videoFile = new File(videoPath);
            // Nothing is loaded when the file is missing or the path does not end in "mp4", but
            // the listeners below are still installed.
            if (videoFile.exists()) {
                if (videoPath.endsWith("mp4")) {

                    // Load the video and start the playback
                    videoView.setVideoPath(videoPath);
                    videoView.requestFocus();

                    startProgressUpdates();

                    // Once the media is ready, PreparedListener sizes the seek bar and fills in
                    // the time labels.
                    videoView.setOnPreparedListener(new PreparedListener());

                    // savedPosition is taken right after start, so an early onPause and onResume
                    // pair has a position to seek to.
                    videoView.start();
                    // set playing to true, we want to start playing
                    savedPosition = videoView.getCurrentPosition();
                    shouldPlay = true;

                }
            }


            // Tapping the video area only reveals the overlay; the overlay's own listener below
            // hides it again.
            videoViewRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playRelative.getVisibility() == View.GONE) {
                        playRelative.setVisibility(View.VISIBLE);

                    }
                }
            });


            playRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playRelative.getVisibility() == View.VISIBLE) {
                        playRelative.setVisibility(View.GONE);

                    }
                }
            });


            // At the end of the video, this sets the flags so onResume rewinds instead of
            // restarting. It also shows the overlay with a play icon, rewinds the player to zero
            // and shows a thumbnail of the file in the preview image.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // set playing to false, video has completed
                    shouldPlay = false;
                    completed = true;
                    if (playRelative.getVisibility() == View.GONE) {
                        playRelative.setVisibility(View.VISIBLE);

                    }
                    playButton.setImageResource(R.drawable.ic_play_button);
                    if (previewImage.getVisibility() == View.GONE) {
                        previewImage.setVisibility(View.VISIBLE);

                    }
                    videoView.seekTo(0);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 2);
                    previewImage.setImageBitmap(bitmap);

                }
            });


                    // Toggles on isPlaying. A playing video is paused and the overlay stays
                    // visible with a play icon. Otherwise the button shows a pause icon and
                    // startPlayback hides the overlay after 600 ms.
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (previewImage.getVisibility() == View.VISIBLE) {
                                previewImage.setVisibility(View.GONE);

                            }
                            // Clearing completed makes a later onResume seek to savedPosition
                            // rather than rewinding to the start.
                            completed = false;
                            // Reinstalls a completion listener whose body matches the one set in
                            // onCreate.
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    // set playing to false, video has completed
                                    shouldPlay = false;
                                    completed = true;
                                    if (playRelative.getVisibility() == View.GONE) {
                                        playRelative.setVisibility(View.VISIBLE);

                                    }
                                    playButton.setImageResource(R.drawable.ic_play_button);
                                    if (previewImage.getVisibility() == View.GONE) {
                                        previewImage.setVisibility(View.VISIBLE);

                                    }
                                    videoView.seekTo(0);
                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 2);
                                    previewImage.setImageBitmap(bitmap);

                                }
                            });

                            if (videoView.isPlaying()) {
                                if (playRelative.getVisibility() == View.GONE) {
                                    playRelative.setVisibility(View.VISIBLE);

                                }
                                playButton.setImageResource(R.drawable.ic_play_button);
                                pausePlayback();
                            } else {
                                playButton.setImageResource(R.drawable.ic_round_pause);

                                startPlayback();
                            }
                        }
                    });

            // seekbar touch events
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser){
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar){
                    // While tracking is true, ProgressUpdater leaves the thumb alone so it does
                    // not fight the drag.
                    tracking = true;
                    startProgressUpdates();
                    // If the video is paused, the overlay stays up with a play icon during the
                    // drag.
                    if (!videoView.isPlaying()) {
                        if (playRelative.getVisibility() == View.GONE) {
                            playRelative.setVisibility(View.VISIBLE);

                        }
                        playButton.setImageResource(R.drawable.ic_play_button);

                    }
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar){
                    tracking = false;
                    if (previewImage.getVisibility() == View.VISIBLE) {
                        previewImage.setVisibility(View.GONE);

                    }
                    completed = false;
                    startProgressUpdates();
                    currentPosition = progressToPosition(seekBar.getProgress(), videoView.getDuration());
                    // The progress is already in milliseconds because onPrepared set max to the
                    // duration; for example, releasing at 4500 on a 9000 max seeks to 4.5 s.
                    videoView.seekTo(seekBar.getProgress());

                    if (videoView.isPlaying()) {

                        startProgressUpdates();
                    }

                    // Refreshes the labels at once instead of waiting for the next poll.
                    currentTimeText.setText(StoragePaths.formatTime(videoView.getCurrentPosition()));
                    totalTimeText.setText(StoragePaths.formatTime(videoView.getDuration()));

                }
            });

                findViewById(R.id.bt_close).setOnClickListener((view

                        -> goBack(view)));




    }

    @Override
    public void onPause() {
        // capture the current position of the video, pause the video, and stop playing
        savedPosition = videoView.getCurrentPosition();
        // Only the position is saved here; shouldPlay is left as it is, so onResume knows whether
        // to restart.
        videoView.seekTo(savedPosition);
        videoView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        // There are three cases: a video that was playing resumes at savedPosition, a finished
        // video stays paused at 0, and any other video stays paused at savedPosition.
        if (shouldPlay) {
            // the video was initially playing, so we want to start it up near where we left off
            videoView.seekTo(savedPosition);
            videoView.start();
        } else if (completed) {
            // video has completed playing all the way through
            videoView.seekTo(0);
            videoView.pause();
        } else {
            // video should not be playing, so we remain where we left off
            videoView.seekTo(savedPosition);
            videoView.pause();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacks drops every pending post of progressUpdater, which ends the
        // self-reposting loop so it stops touching the views.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    // progress bar updating display class (and runnable)
    class ProgressUpdater implements Runnable {
        /**
         * The handler was created during construction on the activity's thread, so this runs there
         * every 100 ms and can update the views directly.
         */
        public void run() {
            currentPosition = videoView.getCurrentPosition();

            currentTimeText.setText(StoragePaths.formatTime(videoView.getCurrentPosition()));
            totalTimeText.setText(StoragePaths.formatTime(videoView.getDuration()));

            // Since max is the duration in milliseconds, the raw position doubles as the thumb
            // value; for example, 30000 on a 60000 max puts the thumb at the middle.
            if (!tracking) {
                seekBar.setProgress(currentPosition);
            }
            // Reposting itself keeps the loop alive until onDestroy removes it.
            handler.postDelayed(this, 100);
        }
    }

    // preparing the video for display, set up the seek bar and time labels
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mp) {

            // Moves the player 100 ms into the video before the seek bar and labels are set.
            mp.seekTo(100);
            videoView.setBackgroundColor(Color.TRANSPARENT);

            // Using the duration in milliseconds as max gives the poller's thumb positions and
            // onStopTrackingTouch's seek targets the same unit; for example, a 90 s video gives
            // max 90000.
            seekBar.setMax(mp.getDuration());
            progressToPosition(mp.getDuration(), mp.getDuration());
            currentTimeText.setText(StoragePaths.formatTime(mp.getCurrentPosition()));
            totalTimeText.setText(StoragePaths.formatTime(mp.getDuration()));
        }
    }
}
