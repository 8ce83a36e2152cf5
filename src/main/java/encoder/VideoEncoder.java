package encoder;

import android.app.Activity;
import android.graphics.Bitmap;

import app.media.MovieRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the slideshow into file as an MP4: every frame handed to addFrame, as H.264 video at
 * width x height and fps frames per second, and the music given to setAudio, cut to the video's
 * length. The work is done by a MovieRecorder.
 */
public class VideoEncoder {

    private final MovieRecorder recorder;
    private String musicPath;
    private int seconds;

    /**
     * bitrate is in kbit/s; a key frame comes every second.
     */
    public VideoEncoder(Activity activity, File file, int width, int height, float fps, int bitrate) {
        recorder = new MovieRecorder(activity);
        recorder.configure(width, height, bitrate * 1000, fps, 1, file.getAbsolutePath());
    }

    /**
     * The music to play under the video, cut to seconds; null for none.
     */
    public void setAudio(String musicPath, int seconds) {
        this.musicPath = musicPath;
        this.seconds = seconds;
    }

    public void addFrame(Bitmap frame) throws IOException {
        recorder.encodeFrame(frame);
    }

    /**
     * Adds the music and completes the file. True when the file was written.
     */
    public boolean finish() {
        if (musicPath != null) {
            try {
                recorder.addMusic(musicPath, seconds);
            } catch (IOException e) {
                // An unreadable song leaves the video silent rather than unsaved.
                e.printStackTrace();
            }
        }
        return recorder.finish();
    }
}
