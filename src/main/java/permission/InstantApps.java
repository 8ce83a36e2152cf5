package permission;

import android.content.Context;

import app.util.VersionUtils;

/**
 * Whether this app runs as an instant app; there are none before API 26.
 */
final class InstantApps {

    private InstantApps() {
    }

    static boolean isInstantApp(Context context) {
        return VersionUtils.isAtLeastO() && context.getPackageManager().isInstantApp();
    }
}
