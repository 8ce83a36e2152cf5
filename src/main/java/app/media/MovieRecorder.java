package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.HandlerThread;

@TargetApi(18)
public class MovieRecorder {
    /**
     * Each instance starts its own "GLMovieRecorder" thread in the constructor. Nothing in this
     * class stops it.
     */
    private HandlerThread renderThread = new HandlerThread("GLMovieRecorder");

    public MovieRecorder(Context context) {
        context.getApplicationContext();
        this.renderThread.start();
    }

    public void configure(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
    }
}
