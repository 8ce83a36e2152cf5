/*
 * Callback that receives a saved file's path, an int file type and a title.
 */
package app.media;

public interface OnFileSavedListener {
    void onFileSaved(String filePath, int fileType, String title);
}
