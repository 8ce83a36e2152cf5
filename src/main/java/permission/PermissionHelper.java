/*
 * Wraps a Context to answer permission and package questions through its PackageManager,
 * AppOpsManager and Binder calling uid. The lookup methods delegate directly and let
 * NameNotFoundException reach the caller for unknown packages. isCallerInstantApp and
 * isPackageOfUid examine the process on the other side of a Binder call. On newer releases they
 * ask the system services, and otherwise they fall back to a false result or a scan of the uid's
 * packages.
 */
package permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;

import androidx.core.util.Pair;

import app.util.VersionUtils;

/**
 * Has helper methods for checking permissions.
 */
public class PermissionHelper {

    protected final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks whether the calling process or this app holds the permission.
     *
     * @param permission permission
     * @return the permission check result
     */
    public int checkCallingPermission(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, checking the Binder
        // caller or, outside an IPC call, this app itself.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        // Checks the grant for the named package rather than for the caller.
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the application info with flags 0, then resolves its display label.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public Pair<CharSequence, Drawable> getAppLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
        // One lookup serves both the label and the icon.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(context.getPackageManager().getApplicationLabel(appInfo),
                context.getPackageManager().getApplicationIcon(appInfo));
    }

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // When the call comes from this same process, the answer depends only on
        // InstantApps.isInstantApp for this context.
        if (Binder.getCallingUid() == android.os.Process.myUid())
            return InstantApps.isInstantApp(context);

        // Before O the caller's instant-app status is not looked up at all, and the result is
        // false.
        if (VersionUtils.isAtLeastO()) {
            String instantAppPackageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());

            // If it is possible to retrieve the instant app package name via PackageManager,
            // we can at least check if the package name is a known instant app package
            if (instantAppPackageName != null) {
                return context.getPackageManager().isInstantApp(instantAppPackageName);
            }
        }
        return false;
    }

    /**
     * 校验包名与uid是不是一致
     *
     * @param uid     uid
     * @param pkgName pkgName
     * @return is match
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, String pkgName) {
        // checkPackage throws SecurityException when pkgName does not belong to uid, which becomes
        // false here.
        if (VersionUtils.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    // This NullPointerException is not caught by the SecurityException handler, so
                    // it reaches the caller.
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(uid, pkgName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] pkgs = context.getPackageManager().getPackagesForUid(uid);
            // With a null pkgName or no packages for the uid, the loop is skipped and the result
            // is false.
            if (pkgName != null && pkgs != null) {
                for (int i = 0; i < pkgs.length; i++) {
                    String pkg = pkgs[i];
                    if (pkgName.equals(pkg)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
