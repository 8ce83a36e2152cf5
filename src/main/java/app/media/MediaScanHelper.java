/*
 * Has the media scanner index one file with no further calls: the constructor connects,
 * onMediaScannerConnected scans filePath, and onScanCompleted disconnects.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private String filePath;
    private MediaScannerConnection scanner;

    public MediaScanHelper(Context context, String filePath) {
        this.filePath = filePath;
        this.scanner = new MediaScannerConnection(context, this);
        this.scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file's extension.
        this.scanner.scanFile(this.filePath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.scanner.disconnect();
    }
}
