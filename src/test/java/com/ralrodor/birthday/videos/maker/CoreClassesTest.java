/*
 * Robolectric tests of small helpers: the name of the folder videos are saved in, the sort order
 * of file names, the network check and how PermissionHelper routes an answer to its callbacks.
 * Each test stands alone. Only the permission test builds an activity, and it records every
 * callback call in order through recorder.
 */
package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.FileNameComparator;
import app.network.NetworkUtils;
import permissions.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class CoreClassesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void videosAreSavedInTheBucketThatTheCreationsScreensList() {
        // The test calls init before it reads videoDirectory, and expects the folder name to equal
        // the bucket name that CreationsAndShareTest inserts videos under.
        StoragePaths.init(context);
        assertEquals("Birthday Video Maker", StoragePaths.videoDirectory.getName());
    }

    @Test
    public void fileNamesSortWithTheirNumbersInOrder() {
        // The expected order ignores case and compares the digit runs as numbers. A case-sensitive
        // string sort would put "Sticker2.png" first, and a case-blind one would put
        // "sticker10.png" before "sticker2.png", because '1' sorts before '2'.
        File[] files = {new File("sticker10.png"), new File("Sticker2.png"), new File("sticker1.png")};
        Arrays.sort(files, FileNameComparator.INSTANCE);
        assertEquals("[sticker1.png, Sticker2.png, sticker10.png]", Arrays.toString(files));
    }

    @Test
    public void networkCheckFollowsTheActiveConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so the check is expected to report
        // true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkAvailable(context));

        // With no active network info at all, the check must report false rather than fail.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void permissionAnswerReachesTheGrantedOrTheDeniedCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {android.Manifest.permission.READ_MEDIA_IMAGES};
        // The rationale flag is set for the permission, and the expected calls for the refused
        // answer hold "denied" and not "never".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);

        List<String> calls = new ArrayList<>();
        // Each answer is expected to give two calls in this order: first the specific callback,
        // then onResult with the matching constant, which makes four entries in all.
        PermissionHelper.handleResult(activity, 1, permissions, new int[]{PackageManager.PERMISSION_GRANTED}, recorder(calls));
        PermissionHelper.handleResult(activity, 1, permissions, new int[]{PackageManager.PERMISSION_DENIED}, recorder(calls));
        assertEquals(Arrays.asList("granted", "GRANTED", "denied", "DENIED"), calls);
    }

    /**
     * Each callback adds its own string. onResult adds the constant's upper-case name, so the list
     * shows both which callbacks ran and in what order.
     */
    private static PermissionHelper.PermissionCallback recorder(List<String> calls) {
        return new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied() {
                calls.add("denied");
            }

            @Override
            public void onNeverAskAgain() {
                calls.add("never");
            }

            @Override
            public void onResult(PermissionHelper.PermissionResult permissionResult) {
                calls.add(permissionResult.name());
            }

            @Override
            public void onCancelled() {
                calls.add("cancelled");
            }
        };
    }
}
