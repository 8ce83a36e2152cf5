package permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrodor.birthday.videos.maker.R;

/**
 * Asks for the permission to read the user's photos and videos, in the form the running Android
 * version has, and sorts the answer for the screen's callback.
 */
public class PermissionHelper {
    static final int REQUEST_CODE = 301;

    public enum PermissionResult {
        GRANTED, DENIED, NEVER_ASK_AGAIN, CANCELLED
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        /**
         * Denied, and the system will not ask again: only the app's settings page can grant it.
         */
        void onNeverAskAgain();

        void onResult(PermissionResult permissionResult);

        /**
         * The request was interrupted before the user answered.
         */
        void onCancelled();
    }

    private static String appName;

    /**
     * Sets the app name that the settings hint names when the permission is refused for good.
     */
    public static void init(Activity activity, String appName) {
        PermissionHelper.appName = appName;
    }

    /**
     * The media permissions of the running SDK: photos and videos from Android 13 (API 33), the
     * external storage before, and writing it too before Android 10 (API 29), where the exported
     * video is written to the shared Movies folder (StoragePaths.videoDirectory).
     */
    static String[] mediaPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (Build.VERSION.SDK_INT < 29) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Runs the action at once when the permission is already granted. Otherwise asks for it; the
     * answer comes to the activity's onRequestPermissionsResult, which hands it to handleResult.
     */
    public static void requestPermission(Activity activity, Runnable action) {
        String[] permissions = mediaPermissions();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        action.run();
    }

    /**
     * Sorts a permission answer: all granted, denied, denied for good (then the settings hint is
     * shown), or no answer at all. The matching callback runs, then onResult.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                    PermissionCallback callback) {
        PermissionResult result;
        if (grantResults == null || grantResults.length == 0) {
            result = PermissionResult.CANCELLED;
            callback.onCancelled();
        } else if (allGranted(grantResults)) {
            result = PermissionResult.GRANTED;
            callback.onGranted();
        } else if (askableAgain(activity, permissions, grantResults)) {
            result = PermissionResult.DENIED;
            callback.onDenied();
        } else {
            result = PermissionResult.NEVER_ASK_AGAIN;
            callback.onNeverAskAgain();
            showSettingsHint(activity);
        }
        callback.onResult(result);
    }

    private static boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean askableAgain(Activity activity, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    private static void showSettingsHint(Activity activity) {
        if (appName == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_settings_message, appName))
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
