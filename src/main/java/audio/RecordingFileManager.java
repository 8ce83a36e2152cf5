/*
 * Chooses where recordings go and gives them unique names. createRecordingFile builds a name from
 * the current date and time plus the "encoding" preference, places it in a fixed folder under
 * StoragePaths' storage directory, and adds a counter if the name is taken. The folder is handed
 * out only while both storage permissions are granted. The class also reports free space on a
 * path's volume and picks whichever of the app data directory and the external cache has more room
 * for a scratch data file.
 */
package audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralrodor.birthday.videos.maker.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.preference.PreferenceManager;

public class RecordingFileManager {
    public static final String[] REQUIRED_PERMISSIONS = { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
    Context context;
    public RecordingFileManager(Context context) {
        this.context = context;
    }

    /**
     * Only a dot after the first character counts, so "a.b.wav" gives "wav" and ".nomedia" gives
     * an empty string.
     */
    public static String getExtension(File file) {
        String filename = file.getName();
        int dotPos = filename.lastIndexOf('.');
        return dotPos > 0 ? filename.substring(dotPos + 1) : "";
    }

    /**
     * Mirrors getExtension: "a.b.wav" gives "a.b", and ".nomedia" stays whole.
     */
    public static String getBaseName(File file) {
        String filename = file.getName();
        int dotPos = filename.lastIndexOf('.');
        return dotPos > 0 ? filename.substring(0,dotPos) : filename;
    }

    public void deleteFile(File file) {
        file.delete();
    }

    public long getAvailableBytes(File fileAsked) {
        if(fileAsked == null) {
            return 0;
        }
        // walk up to the nearest existing directory
        while(!fileAsked.exists()) {
            fileAsked = fileAsked.getParentFile();
            if(fileAsked == null) {
                return 0;
            }
        }
        // Measures the volume holding the nearest existing ancestor. The int-based calls cover
        // releases before API 18.
        StatFs statFs = new StatFs(fileAsked.getPath());
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return ((long)statFs.getBlockSize()) * statFs.getAvailableBlocks();
        } else {
            return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        }
    }
    public File createRecordingFile() {
        String sDateFormat = "yyyy-MM-dd HH.mm.ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sDateFormat);
        SharedPreferences prefHelper = PreferenceManager.getDefaultSharedPreferences(context);
        String ext = prefHelper.getString("encoding", "wav");
        File recordingsDirectory = getRecordingDirectory();
        if(recordingsDirectory == null) {
            Toast.makeText(context, "Storage permission required", Toast.LENGTH_SHORT).show();
            // null tells the caller that no file was made; the toast has already told the user
            // why.
            return null;
        }

        if (!recordingsDirectory.exists()  &&  !recordingsDirectory.mkdirs()) {
            throw new RuntimeException("Unable to create: "+recordingsDirectory);
        }
        return uniqueFile(recordingsDirectory, simpleDateFormat.format(new Date()), ext);
    }
    public File uniqueFile(File recordingsDirectory, String base, String ext) {
        String name;
        File file;
        if(ext.isEmpty()) {
            name = base;
        } else {
            name = String.format("%s.%s", base, ext);
        }
        file = new File(recordingsDirectory, name);
        int counter = 1;
        // Tries "base (1).ext", "base (2).ext" and so on until one does not exist; the file itself
        // is not created here.
        while(file.exists()) {
            name = ext.isEmpty() ? String.format("%s (%d)", base, counter) : String.format("%s (%d).%s", base, counter, ext);
            file = new File(recordingsDirectory, name);
            counter += 1;
        }
        return file;
    }

    public File getRecordingDirectory() {
        File recordingsDirectory = new File(StoragePaths.getStorageDirectory(context).toString() +"/BirthdayVideoMaker/recordaudio/");

        if(hasPermissions(REQUIRED_PERMISSIONS)) {
            return recordingsDirectory;
        }
        return null;
    }
    public File getPreferredStorageFile() {
        File internal = new File(context.getApplicationInfo().dataDir, "recorind.data");
        File external = new File(context.getExternalCacheDir(), "recorind.data");
        // A tie goes to the external cache.
        if(getAvailableBytes(internal) > getAvailableBytes(external)) {
            return internal;
        }
        return external;
    }
    /**
     * An empty array counts as granted.
     */
    public boolean hasPermissions(String[] permissions) {
        for(String p: permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
