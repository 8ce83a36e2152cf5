// Stand-in for the GPU image renderer (OpenGL, not rebuilt): it keeps the photo as it is and
// applies no filter. See README.md.
package filters.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import filters.FilterTypes.FilterType;

/**
 * Holds the photo and the chosen filter type for a {@link PixelBuffer} to render.
 */
public class ImageRenderer {
    private FilterType filterType;
    private Bitmap image;

    public ImageRenderer(Context context, FilterType filterType) {
        this.filterType = filterType;
    }

    public void setFilter(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
    }

    Bitmap getImage() {
        return image;
    }

    public void release() {
        image = null;
    }
}
