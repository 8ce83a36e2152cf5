/*
 * Plays videoUri in a full-screen dialog with a play/pause overlay, a seek bar and time labels.
 * setVideoUri must be called before the view is created, because onCreateView hands the uri to the
 * VideoView. The flags playing and finished and the saved position are shared by the button, the
 * seek bar, the completion handler and the lifecycle callbacks. onPause stores the position, and
 * onResume uses the flags to resume, keep the video paused, or hold it rewound. A ProgressUpdater
 * re-posts itself every 100 ms to refresh the labels and the bar until onDestroyView removes it.
 */
package app.background;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

public class VideoExpandDialog extends DialogFragment {
    private Activity activity;
    public VideoView videoView;
    /**
     * Set on completion and cleared by the play button or a seek release; it makes onResume hold
     * the video rewound at 0.
     */
    private boolean finished;
    /**
     * Kept by this class rather than read from the VideoView; onResume trusts it.
     */
    private boolean playing;
    private SeekBar seekBar;
    private TextView currentTimeText;
    /**
     * Created with the field, so it is bound to the Looper of the thread that constructs the
     * dialog.
     */
    private Handler handler = new Handler();
    private TextView durationText;
    private Runnable progressTask = new ProgressUpdater();
    /**
     * In milliseconds; ProgressUpdater rewrites it every 100 ms.
     */
    private int progress;
    // true while the user is dragging the seek bar
    private boolean tracking;
    public RelativeLayout playLayout;
    public ImageButton playButton;
    public Uri videoUri;
    /**
     * Position in milliseconds, written by onPause, pausePlayback and onCreateView.
     */
    private int savedPosition;
    public RelativeLayout videoLayout;
    public ImageView previewImage;
    /**
     * When attached to an Activity, goes back through it and resets the status bar colour;
     * otherwise falls to dismiss(). Any exception is printed, not rethrown.
     */
    private void closeExpand(View view) {
        try {

            // activity is non-null only if onAttach got an Activity context.
            if (activity != null) {
                activity.onBackPressed();
                // setStatusBarColor needs API 21, so older devices only get the back press.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Each branch pairs a seek with start or pause, so the state before onPause comes back.
        if (playing) {
            videoView.seekTo(savedPosition);
            videoView.start();
        } else if (finished) {
            videoView.seekTo(0);
            videoView.pause();
        } else {
            videoView.seekTo(savedPosition);
            videoView.pause();
        }
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        return dialog;
    }

    // Takes a percentage of the duration and returns it in milliseconds, cut down to whole seconds
    public int calculateSeekPosition(int progress, int max) {
        // Seconds first: progress 50 of max 125500 gives 125 * 0.5 = 62.5, cast to 62, times 1000
        // = 62000 ms.
        return (int) ((max / 1000) * (progress / 100.0)) * 1000;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public void scheduleProgressUpdate() {
        // ProgressUpdater re-posts itself, so each call adds another 100 ms chain. removeCallbacks
        // in onDestroyView clears all of them.
        this.handler.postDelayed(this.progressTask, 100);
    }

    public void pausePlayback() {
        playing = false;
        // Read before pause so startPlayback and onResume can resume from this point.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void startPlayback() {
        playing = true;
        // The seek back happens only when the video is already playing; otherwise start continues
        // from where the pause left it.
        if (videoView.isPlaying()) {
            videoView.seekTo(savedPosition);
        }
        videoView.start();
        // Hides the overlay 600 ms later if it is still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playLayout.getVisibility() == View.VISIBLE) {
                    playLayout.setVisibility(View.GONE);
                }
            }
        }, 600);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_expand_image, container, false);
        videoView = view.findViewById(R.id.videoView);
        playButton = view.findViewById(R.id.playbutton);
        playLayout = view.findViewById(R.id.play_relative);
        videoLayout = view.findViewById(R.id.videoView_relative);
        previewImage = view.findViewById(R.id.preview_image);
        seekBar = view.findViewById(R.id.sbPlayTime);
        currentTimeText = view.findViewById(R.id.tvDuration1);
        durationText = view.findViewById(R.id.tvDuration);
        // Set on the host activity's window and cleared again in onDestroyView.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView.setBackgroundColor(0);
        videoView.setZOrderOnTop(false);
        // The transparent format and the clear background let views behind the surface show until
        // frames arrive.
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        scheduleProgressUpdate();
        // Fills in the duration labels and the seek bar range once the media is ready.
        videoView.setOnPreparedListener(new PreparedListener());
        // Called before preparation finishes; VideoView starts once prepared. savedPosition read
        // here is the pre-playback position, and playing = true makes onResume resume.
        videoView.start();
        savedPosition = videoView.getCurrentPosition();
        playing = true;
        // A tap on the video shows the overlay, and a tap on the overlay hides it.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playLayout.getVisibility() == View.GONE) {
                    playLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playLayout.getVisibility() == View.VISIBLE) {
                    playLayout.setVisibility(View.GONE);
                }
            }
        });
        // On completion the overlay, play icon and preview image come back and the video rewinds;
        // finished makes onResume keep it at 0 and paused.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                finished = true;
                if (playLayout.getVisibility() == View.GONE) {
                    playLayout.setVisibility(View.VISIBLE);
                }
                playButton.setImageResource(R.drawable.ic_play_button);
                if (previewImage.getVisibility() == View.GONE) {
                    previewImage.setVisibility(View.VISIBLE);
                }
                videoView.seekTo(0);
            }
        });
        // Each press registers the same completion behaviour again. It then toggles on the
        // VideoView's own isPlaying, not on the playing flag.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewImage.getVisibility() == View.VISIBLE) {
                    previewImage.setVisibility(View.GONE);
                }
                finished = false;
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        finished = true;
                        if (playLayout.getVisibility() == View.GONE) {
                            playLayout.setVisibility(View.VISIBLE);
                        }
                        playButton.setImageResource(R.drawable.ic_play_button);
                        if (previewImage.getVisibility() == View.GONE) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                        videoView.seekTo(0);
                    }
                });
                if (videoView.isPlaying()) {
                    if (playLayout.getVisibility() == View.GONE) {
                        playLayout.setVisibility(View.VISIBLE);
                    }
                    playButton.setImageResource(R.drawable.ic_play_button);
                    pausePlayback();
                } else {
                    playButton.setImageResource(R.drawable.ic_round_pause);
                    startPlayback();
                }
            }
        });
        // Nothing happens while dragging; the seek is applied only on release.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // This flag stops ProgressUpdater from moving the thumb under the finger.
                tracking = true;
                scheduleProgressUpdate();
                if (!videoView.isPlaying()) {
                    if (playLayout.getVisibility() == View.GONE) {
                        playLayout.setVisibility(View.VISIBLE);
                    }
                    playButton.setImageResource(R.drawable.ic_play_button);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (previewImage.getVisibility() == View.VISIBLE) {
                    previewImage.setVisibility(View.GONE);
                }
                finished = false;
                scheduleProgressUpdate();
                progress = calculateSeekPosition(seekBar.getProgress(), videoView.getDuration());
                // The raw progress goes to seekTo. onPrepared set the bar's max to the duration,
                // so progress is already in milliseconds.
                videoView.seekTo(seekBar.getProgress());
                if (videoView.isPlaying()) {
                    scheduleProgressUpdate();
                }
                currentTimeText.setText(StoragePaths.formatTime(videoView.getCurrentPosition()));
                durationText.setText(StoragePaths.formatTime(videoView.getDuration()));
            }
        });
        view.findViewById(R.id.bt_close).setOnClickListener(view1 -> closeExpand(view1));
        return view;
    }

    @Override
    public void onPause() {
        // Stored so that onResume can return to the same point.
        savedPosition = videoView.getCurrentPosition();
        videoView.seekTo(savedPosition);
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removed while the views still exist, since ProgressUpdater writes to them.
        handler.removeCallbacks(progressTask);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onDestroyView();
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Seeks to 100 ms, likely so a frame is shown instead of a blank surface.
            mediaPlayer.seekTo(100);
            videoView.setBackgroundColor(0);
            // With max equal to the duration in ms, one bar step is one millisecond.
            seekBar.setMax(mediaPlayer.getDuration());
            calculateSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
            currentTimeText.setText(StoragePaths.formatTime(mediaPlayer.getCurrentPosition()));
            durationText.setText(StoragePaths.formatTime(mediaPlayer.getDuration()));
        }
    }

    /**
     * Moves the thumb only when the user is not dragging; the labels update either way.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            progress = videoView.getCurrentPosition();
            currentTimeText.setText(StoragePaths.formatTime(videoView.getCurrentPosition()));
            durationText.setText(StoragePaths.formatTime(videoView.getDuration()));
            if (!tracking) {
                seekBar.setProgress(progress);
            }
            handler.postDelayed(this, 100);
        }
    }
}
