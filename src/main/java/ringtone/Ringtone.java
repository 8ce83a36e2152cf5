package ringtone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A song bundled with the app, under assets/ringtones/.
 */
public class Ringtone {
    private final String title;
    private final String fileName;

    public Ringtone(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The file name under assets/ringtones/.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Plays the song on the player, which must be idle (just reset). A song that cannot be read
     * is logged and not played.
     */
    public void play(Context context, MediaPlayer player) {
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(RingtoneLoader.FOLDER + "/" + fileName)) {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
