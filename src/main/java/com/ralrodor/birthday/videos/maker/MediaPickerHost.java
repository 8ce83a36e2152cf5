package com.ralrodor.birthday.videos.maker;

import java.io.File;

/**
 * Holds the callback that PreviewActivity implements: export progress, the saved video file, and
 * the background and frame lists having finished loading.
 */
public class MediaPickerHost {

    public interface OnMediaSelectedListener {
        void setExportProgress(int progress);

        void saveFile(File videoFile);

        void onBackgroundsLoaded();

        void x();
    }
}
