package ringtone;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the songs bundled under assets/ringtones/.
 */
public class RingtoneLoader {
    static final String FOLDER = "ringtones";

    /**
     * One Ringtone per file, in file-name order, titled by its name without the extension.
     */
    public static List<Ringtone> loadRingtones(Context context) {
        List<Ringtone> ringtones = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(FOLDER);
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    int dot = file.lastIndexOf('.');
                    ringtones.add(new Ringtone(dot > 0 ? file.substring(0, dot) : file, file));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringtones;
    }
}
