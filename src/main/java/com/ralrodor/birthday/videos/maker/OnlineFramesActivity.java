package com.ralrodor.birthday.videos.maker;

import app.background.BackgroundDownloadFragment;
import app.background.BackgroundFramesFragment;
import app.background.BackgroundFramesFragment2;
import app.background.BackgroundFramesFragment3;
import app.background.BorderDownloadFragment;
import app.background.FrameDownloadFragment;
import app.background.FrameDownloadFragment2;
import callbacks.AspectRatioCallback;

/**
 * The frames "more" screen. PreviewActivity starts it for request 19; it works as the backgrounds
 * screen does, with the frame grids and a 16:9 tab, and a picked frame goes back the same way.
 */
public class OnlineFramesActivity extends OnlineBackgroundsActivity implements AspectRatioCallback {

    /**
     * Static: set by a frame grid while it downloads. The grids refuse other downloads until it is
     * cleared.
     */
    public static boolean isDownloading = false;

    public OnlineFramesActivity() {
        super(new String[]{"0:0", "2:5", "3:4", "4:3", "5:2", "9:16", "16:9"},
                new BackgroundDownloadFragment(), new FrameDownloadFragment(), new BackgroundFramesFragment2(),
                new BackgroundFramesFragment3(), new FrameDownloadFragment2(), new BorderDownloadFragment(),
                new BackgroundFramesFragment());
    }

    @Override
    public void onAspectRatioSelected(String ratio, int width, int height, int position) {
        onBackgroundSelected(ratio, width, height, position);
    }
}
