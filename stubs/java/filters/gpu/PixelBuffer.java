// Stand-in for the GPU renderer's off-screen buffer (OpenGL, not rebuilt): it renders the
// renderer's photo unfiltered, at the buffer's size. See README.md.
package filters.gpu;

import android.graphics.Bitmap;

public class PixelBuffer {
    private final int width;
    private final int height;
    private ImageRenderer renderer;
    private Bitmap bitmap;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(ImageRenderer renderer) {
        this.renderer = renderer;
    }

    public void render() {
        Bitmap image = renderer.getImage();
        bitmap = image.getWidth() == width && image.getHeight() == height
                ? image : Bitmap.createScaledBitmap(image, width, height, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void destroy() {
        renderer = null;
    }
}
