package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import imageloader.ImageLoader;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener, BlurPhotoAdapter.OnPhotoSelectedListener, StyleAdapter.OnFontClickListener, ThumbnailAdapter.OnThumbnailSelectedListener, ColorImageAdapter.OnColorSelectedListener, ColorPickerAdapter.OnColorClickListener, MediaPickerHost.OnMediaSelectedListener {
    /**
     * These static fields are shared across all instances. The aspect values decide thumbnail
     * sizes in the adapter, and isLoading blocks background taps.
     */
    public static float aspectHeight;
    public static float aspectWidth;
    public static boolean isLoading;
    BirthdayVideoMakerApplication app;
    LinearLayout adsPanel;
    private int appliedIndex;
    RelativeLayout backgroundContainer;
    boolean canPlay;
    private boolean checkMode;

    private boolean colorDismissed;
    private boolean colorPicked;
    RelativeLayout bottomBar;
    LinearLayout controlsPanel2;
    VideoExportView animationRenderer;
    RelativeLayout bottomLayout;
    /**
     * There is one runnable instance per activity. It is both the task posted to uiHandler and the
     * holder of the paused state.
     */
    PlaybackTask previewRunnable = new PlaybackTask();
    private ImageView playButton;

    private int currentFrame;

    private int frameCount;
    private FrameAdapter3 frameAdapter;
    private File[] frameFiles;
    private DisplayMetrics displayMetrics;
    boolean hasMask;

    private boolean isPreviewReady;
    private SeekBar progressSeekBar;
    private boolean selectionMode;
    VideoPreviewView effectsOverlay;
    /**
     * This handler is created on the activity's thread and is used to post preview ticks.
     */
    private Handler uiHandler = new Handler();
    float frameRate;
    int frameIndex = 0;
    TextView currentTimeText;
    MediaPlayer mediaPlayer;
    boolean autoPlay = false;

    public int pendingFrameIndex;
    private int defaultRatioIndex;

    Bitmap previewBitmap;
    private ArrayList<Object> frameItems = new ArrayList<>();
    com.google.android.gms.ads.nativead.a_2 nativeAd;


    /**
     * This adapter lists background thumbnails from frameItems. The final row always shows the
     * "more" icon instead of an item.
     */
    private class FrameAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private FrameAdapter3(Context context2) {
            this.context = context2;
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public int getItemViewType(int i) {
            if (frameFiles != null) {
                frameCount = frameFiles.length;
            }
            return frameCount;
        }

        @Override
        @SuppressLint("InflateParams")
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            try {
                FrameViewHolder frameViewHolder = (FrameViewHolder) viewHolder;
                if (frameFiles != null) {
                    frameCount = frameFiles.length;
                }
                // The thumbnail size depends on the aspect ratio. On a 1080×1920 screen, 16:9
                // gives 1080/4 = 270 wide and (int)(1920/10.2) = 188 high. Only these six exact
                // pairs resize the view, and any other ratio keeps the inflated layout's size.
                if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
                }
                if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
                }


                if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 6, (int) (((double) displayMetrics.heightPixels) / 5.2d)));
                }
                if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
                }
                if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 8.2d)));
                }
                if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                    frameViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
                }
                // The last item is the "more backgrounds" entry
                if (i == frameItems.size() - 1) {
                    frameViewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    frameViewHolder.thumbnail.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_more2);
                } else {
                    frameViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.with(context).load(frameItems.get(i)).skipMemoryCache(false).into(frameViewHolder.thumbnail);
                }

                frameViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is captured at bind time, so a click reports the index the
                        // row had when it was last bound.
                        onFrameClicked(i, view);
                    }
                });

                if (checkMode) {
                    if (i == appliedIndex) {
                        frameViewHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        frameViewHolder.checkMark.setVisibility(View.GONE);
                    }
                } else if (selectionMode) {
                    if (i == appliedIndex) {
                        frameViewHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        frameViewHolder.checkMark.setVisibility(View.GONE);
                    }
                } else if (i == appliedIndex) {
                    frameViewHolder.checkMark.setVisibility(View.GONE);
                } else {
                    frameViewHolder.checkMark.setVisibility(View.GONE);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        private void onFrameClicked(int i, View view) {
            // isLoading is static, so taps are refused while any load is in progress.
            if (isLoading) {
                Toast t = Toast.makeText(app, "Please Wait....", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            } else if (!isLoading) {

                // Tapping the background that is already applied only shows a toast. Nothing is
                // reloaded.
                if (i == appliedIndex) {
                    Toast.makeText(app, "This background already applied.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        pendingFrameIndex = i;
                        // The last position is the "more" tile drawn in onBindViewHolder, because
                        // getItemCount() is frameItems.size(). It opens online backgrounds instead
                        // of applying an item.
                        if (i == frameAdapter.getItemCount() - 1) {
                            defaultRatioIndex = pendingFrameIndex;
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            bottomLayout.removeAllViews();

                            previewRunnable.pause();
                            pauseMusic();
                            openOnlineBackgrounds();
                        } else {

                            // With no items, this takes the same path as the "more" tile.
                            if (frameItems.size() == 0) {
                                defaultRatioIndex = pendingFrameIndex;
                                if (bottomLayout.getVisibility() == View.VISIBLE) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                                bottomLayout.removeAllViews();

                                previewRunnable.pause();
                                pauseMusic();
                                openOnlineBackgrounds();
                            } else {

                                canPlay = false;

                                colorDismissed = true;
                                colorPicked = false;
                                if (bottomLayout.getVisibility() == View.VISIBLE) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                                bottomLayout.removeAllViews();
                                previewRunnable.pause();
                                pauseMusic();
                                // The rebind runs on a later layout pass, after appliedIndex is
                                // updated below, so the check mark moves to the new item.
                                notifyDataSetChanged();
                                appliedIndex = pendingFrameIndex;


                                loadCategoryMedia(pendingFrameIndex);
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(context).inflate(com.ralrodor.birthday.videos.maker.R.layout.frames_row, viewGroup, false);

            // This refreshes the static aspect values before they are compared below.
            setAspectRatio();

            if (aspectWidth == 16.0f && aspectHeight == 9.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
            }

            if (aspectWidth == 9.0f && aspectHeight == 16.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 5, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
            }

            if (aspectWidth == 2.0f && aspectHeight == 5.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 6, (int) (((double) displayMetrics.heightPixels) / 5.2d)));
            }
            if (aspectWidth == 5.0f && aspectHeight == 2.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 10.2d)));
            }
            if (aspectWidth == 4.0f && aspectHeight == 3.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 3, (int) (((double) displayMetrics.heightPixels) / 8.2d)));
            }
            if (aspectWidth == 3.0f && aspectHeight == 4.0f) {
                inflate.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels / 4, (int) (((double) displayMetrics.heightPixels) / 6.2d)));
            }

            return new FrameViewHolder(inflate);
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView checkMark;
            private ImageView thumbnail;

            FrameViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(com.ralrodor.birthday.videos.maker.R.id.iv);
                this.checkMark = (ImageView) view.findViewById(com.ralrodor.birthday.videos.maker.R.id.check);
            }
        }
    }

    /**
     * This is a self-reposting tick on uiHandler that drives the preview. pause() and resume()
     * switch the UI and the renderers between their playing and paused states.
     */
    class PlaybackTask implements Runnable {
        boolean paused = false;

        public boolean isPaused() {
            return paused;
        }

        /**
         * The paused flag stops run() from reposting. The play icon and the bottom bar are shown
         * so the user can restart.
         */
        public void pause() {
            paused = true;
            pauseMusic();
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            playButton.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_play_button);
            // The overlay and renderer can be null, so each is paused only if it exists.
            if (effectsOverlay != null) {
                effectsOverlay.setPaused(true);
            }

            if (animationRenderer != null) {
                animationRenderer.setPaused(true);
            }
            playButton.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_play_button);
        }

        public void resume() {

            // The worker thread only hops straight back to the main thread, so every view change
            // below still runs on the UI thread, after a further 100 ms delay.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    // The control and ad panels are hidden only when canPlay is
                                    // false. A new background selection clears it before loading.
                                    if (!canPlay) {
                                        if (controlsPanel2.getVisibility() == View.VISIBLE) {
                                            controlsPanel2.setVisibility(View.GONE);
                                        }

                                        if (adsPanel.getVisibility() == View.VISIBLE) {
                                            adsPanel.setVisibility(View.GONE);
                                        }


                                    }


                                    if (backgroundContainer.getVisibility() == View.VISIBLE) {
                                        backgroundContainer.setVisibility(View.GONE);
                                    }
                                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                                        bottomLayout.setVisibility(View.GONE);
                                    }

                                    if (effectsOverlay != null) {
                                        effectsOverlay.setPaused(false);
                                    }
                                    if (animationRenderer != null) {
                                        animationRenderer.setPaused(false);
                                    }
                                    playButton.setImageResource(com.ralrodor.birthday.videos.maker.R.drawable.ic_round_pause);
                                    // The flag must be cleared before the first tick is posted, or
                                    // run() would not repost itself and playback would stop after
                                    // one frame.
                                    paused = false;
                                    // Music resumes here only when autoPlay is off.
                                    if (!outerActivity().autoPlay) {
                                        resumeMusic();
                                    }
                                    // The frame delay is frameRate × 50 ms, rounded. For example,
                                    // a frameRate of 2.0 gives 100 ms between ticks and 0.5 gives
                                    // 25 ms.
                                    uiHandler.postDelayed(previewRunnable, Math.round(frameRate * 50.0f));
                                    // About 600 ms after resuming, the bottom bar stays visible
                                    // only when a mask is present, and is hidden otherwise.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (hasMask) {
                                                if (bottomBar.getVisibility() == View.GONE) {
                                                    bottomBar.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                if (bottomBar.getVisibility() == View.VISIBLE) {
                                                    bottomBar.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }, 600);
                                }
                            }, 100);
                        }
                    });
                }
            }).start();


        }

        /**
         * Pause first, so ticks stop reposting before the position is rewound to zero.
         */
        public void reset() {
            // The time display is reset to "00:00".
            currentTimeText.setText(String.format("%02d:%02d", 0, 0));
            pause();
            frameIndex = 0;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            // A stopped MediaPlayer must be prepared again before it can start, so this comes
            // after stop().
            prepareMusic();
            progressSeekBar.setProgress(frameIndex);
        }

        @Override
        public void run() {
            // Ticks do nothing until the preview is ready. A tick already queued when pause() is
            // called still advances one frame, but it does not repost, so the loop ends there.
            if (isPreviewReady) {
                advancePlayback();
                if (!paused) {
                    uiHandler.postDelayed(previewRunnable, Math.round(frameRate * 50.0f));
                }
            }
        }

        /**
         * This gives the nested runnables access to the enclosing activity's fields, such as
         * autoPlay.
         */
        final PreviewActivity outerActivity() {
            return PreviewActivity.this;
        }
    }
}
