/*
 * Deletes MediaStore entries, one through ContentResolver.delete and several through
 * MediaStore.createDeleteRequest. Both return an IntentSender when the user has to confirm, or
 * null otherwise. isSdkAtLeast compares the running API level with a given number.
 */
package app.media;

import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.model.MediaItem;
import app.util.VersionUtils;

public class MediaDeleteHelper {
    public static IntentSender deleteMedia(Context context, MediaItem mediaItem) {
        IntentSender intentSender = null;
        try {
            // The row is matched by its _id within the item's URI, so getId() must not be null.
            context.getContentResolver().delete(Uri.parse(mediaItem.getUri()), "_id=?", new String[]{mediaItem.getId().toString()});
        } catch (SecurityException e) {
            // Items owned by other apps need the user's consent, requested through this exception's intent
            if (VersionUtils.isAtLeastQ() && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException recoverableException = (RecoverableSecurityException) e;
                if (Build.VERSION.SDK_INT >= 26) {
                    intentSender = recoverableException.getUserAction().getActionIntent().getIntentSender();
                }
            }
        } catch (Exception e) {
            // Any other failure, such as an unparsable URI or a null id, is printed and leaves the
            // result null.
            e.printStackTrace();
        }
        return intentSender;
    }

    public static IntentSender deleteMediaBatch(Context context, List<MediaItem> list) {
        try {
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (MediaItem mediaItem : list) {
                arrayList.add(Uri.parse(mediaItem.getUri()));
            }
            // The returned sender opens the system's confirm dialog for all the URIs at once;
            // nothing is deleted until the user agrees there.
            return MediaStore.createDeleteRequest(context.getContentResolver(), arrayList).getIntentSender();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For 30 this defers to VersionUtils.isAtLeastR(). Every other value uses a strict greater-than,
     * so isSdkAtLeast(29) is false on API 29. A null num throws on unboxing.
     */
    public static boolean isSdkAtLeast(Integer num) {
        if (30 == num.intValue()) {
            return VersionUtils.isAtLeastR();
        }
        return Build.VERSION.SDK_INT > num.intValue();
    }
}
