package sticker;

/**
 * Passes 1 to handleIconAction on every touch down.
 */
public class MinimalStickerTouchListener extends BaseStickerTouchListener {
    @Override
    protected int getAlphaValue() {
        return 1;
    }
}
