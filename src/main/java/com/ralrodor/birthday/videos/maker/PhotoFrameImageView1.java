/*
 * Shows a photo clipped to rounded corners and lets callers change its look in two ways. loadImage
 * sends the file path to renderBitmap on an IO thread, which corrects EXIF rotation, renders the
 * chosen FilterType off-screen with ImageRenderer and PixelBuffer, and then shows the result. The
 * brightness, contrast, saturation and hue setters store their value, record in adjustMode which
 * one changed, and push the value into a PublishSubject. The stream built in setupRenderer uses
 * that mode to pick a builder, composes one ColorMatrix from the pushed value and the stored other
 * three, and applies it on the main thread. setupRenderer must run before any setter or loadImage,
 * because it creates both the subject and the renderer.
 */
package com.ralrodor.birthday.videos.maker;

import filters.FilterTypes.FilterType;
import filters.gpu.ImageRenderer;
import filters.gpu.PixelBuffer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PhotoFrameImageView1 extends AppCompatImageView {
    private ImageRenderer imageRenderer;
    private FilterType type;
    /**
     * Which adjustment changed last: setBright stores 0, setContrast 1, setSaturation 2 and setHue
     * 3. The stream in setupRenderer reads it to choose a builder and to build its
     * duplicate-suppression key.
     */
    private int adjustMode;
    /**
     * Static, so every instance shares one radius; onDraw reads it on each draw and passes it to
     * addRoundRect for both corner axes.
     */
    public static float cornerRadius = 15;
    /**
     * Offset added to R, G and B on the 0–255 scale, stored exactly as given; 0 leaves colors
     * unchanged.
     */
    private float bright;
    /**
     * Hue angle in degrees as passed to setHue; the builders clamp it to -180..180 before
     * converting it to radians.
     */
    private float hue;
    /**
     * Contrast multiplier, where 1.0 leaves pixels unchanged; setContrast maps a slider value onto
     * it.
     */
    private float contrast = 1.0f;
    /**
     * Factor for ColorMatrix.setSaturation, where 1.0 is unchanged and 0 is grayscale.
     */
    private float saturation = 1.0f;
    /**
     * Carries each new adjustment value into the pipeline built in setupRenderer; it stays null
     * until that method runs.
     */
    private PublishSubject<Float> adjustSubject;
    /**
     * Holds the last filter built by buildBrightFilter, buildHueFilter or buildSaturationFilter;
     * buildContrastFilter does not write it.
     */
    private ColorMatrixColorFilter brightFilter;
    /**
     * Last filter applied to the view on the main thread, returned by
     * getResultantColorMatrixColorFilter.
     */
    private ColorMatrixColorFilter resultantFilter;

    public PhotoFrameImageView1(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Before API 18, hardware-accelerated canvases do not support clipPath, so a software
        // layer keeps the rounded clip in onDraw working.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Limits c to the range -m..m; for example clamp(200, 180) gives 180 and clamp(-250, 180)
     * gives -180.
     */
    private float clamp(float c, float m) {
        return Math.min(m, Math.max(-m, c));
    }

    /**
     * Runs for mode 0: press is the new brightness offset, and the stored contrast, saturation and
     * hue are folded in. postConcat applies its argument after the current matrix, so a pixel gets
     * the offset first, then contrast, then saturation, then hue.
     */
    private ColorMatrixColorFilter buildBrightFilter(float press) {
        ColorMatrix colorMatrix = new ColorMatrix(
                new float[]{
                        1, 0, 0, 0, press,
                        0, 1, 0, 0, press,
                        0, 0, 1, 0, press,
                        0, 0, 0, 1, 0
                });
        // Scales each channel around the midpoint 127.5. With contrast 2 the offset is (-1 + 0.5)
        // * 255 = -127.5, so 127.5 stays 127.5 and 200 becomes 272.5, which the filter clamps to
        // 255.
        ColorMatrix modifyContrast = new ColorMatrix(
                new float[]{
                        contrast, 0, 0, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, contrast, 0, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, 0, contrast, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, 0, 0, 1, 0
                });
        colorMatrix.postConcat(modifyContrast);

        ColorMatrix modifyStaturation = new ColorMatrix();
        modifyStaturation.setSaturation(saturation);
        colorMatrix.postConcat(modifyStaturation);

        // hue rotation around the luminance axis, identity when the angle is zero
        ColorMatrix modifyHue = new ColorMatrix();
        // Converts degrees to radians after clamping; a hue of 90 gives PI/2 (cos 0, sin 1), and a
        // hue of 270 clamps to 180 and gives PI.
        float angle = clamp(hue, 180) / 180 * (float) Math.PI;
        float cosVal = (float) Math.cos(angle);
        float sinVal = (float) Math.sin(angle);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // At angle 0 modifyHue keeps the identity it was constructed with, so postConcat leaves
        // the colors unchanged.
        if (angle != 0) {
            // Rotates colors about the gray axis, weighted by the luminance factors. At cos 1 and
            // sin 0 each row reduces to an identity row; for example, the first entry becomes lumR
            // + (1 - lumR) = 1.
            float[] mat = new float[]{
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1
            };
            modifyHue.set(mat);
        }
        colorMatrix.postConcat(modifyHue);
        brightFilter = new ColorMatrixColorFilter(colorMatrix);
        return brightFilter;
    }

    /**
     * Runs for mode 1, which setContrast sets, so press is the already mapped contrast multiplier.
     * The matrix applies that contrast first, then the stored brightness offset, saturation and
     * hue, so a single filter carries all four adjustments.
     */
    private ColorMatrixColorFilter buildHueFilter(float press) {
        ColorMatrix colorMatrix = new ColorMatrix(
                new float[]{
                        press, 0, 0, 0, (-0.5f * press + 0.5f) * 255f,
                        0, press, 0, 0, (-0.5f * press + 0.5f) * 255f,
                        0, 0, press, 0, (-0.5f * press + 0.5f) * 255f,
                        0, 0, 0, 1, 0
                });
        // This stage adds the stored brightness to each color channel.
        ColorMatrix modifyHue = new ColorMatrix(
                new float[]{
                        1, 0, 0, 0, bright,
                        0, 1, 0, 0, bright,
                        0, 0, 1, 0, bright,
                        0, 0, 0, 1, 0
                });
        colorMatrix.postConcat(modifyHue);

        ColorMatrix modifyStaturation = new ColorMatrix();
        modifyStaturation.setSaturation(saturation);
        colorMatrix.postConcat(modifyStaturation);

        // This stage is the hue rotation from the stored hue angle; it stays the identity when hue
        // is 0.
        ColorMatrix modifyBright = new ColorMatrix();
        float angle = clamp(hue, 180) / 180 * (float) Math.PI;
        float cosVal = (float) Math.cos(angle);
        float sinVal = (float) Math.sin(angle);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        if (angle != 0) {
            float[] mat = new float[]{
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1
            };
            modifyBright.set(mat);
        }
        colorMatrix.postConcat(modifyBright);
        brightFilter = new ColorMatrixColorFilter(colorMatrix);
        return brightFilter;
    }

    /**
     * Runs for mode 2, which setSaturation sets, so press is the saturation factor. The order is
     * saturation, then the stored brightness offset, then contrast, then hue rotation.
     */
    private ColorMatrixColorFilter buildSaturationFilter(float press) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(press);
        ColorMatrix colorMatrix1 = new ColorMatrix(
                new float[]{
                        1, 0, 0, 0, bright,
                        0, 1, 0, 0, bright,
                        0, 0, 1, 0, bright,
                        0, 0, 0, 1, 0
                });
        colorMatrix.postConcat(colorMatrix1);
        ColorMatrix colorMatrix2 = new ColorMatrix(
                new float[]{
                        contrast, 0, 0, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, contrast, 0, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, 0, contrast, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, 0, 0, 1, 0
                });
        colorMatrix.postConcat(colorMatrix2);
        ColorMatrix modifyHue = new ColorMatrix();
        float angle = clamp(this.hue, 180) / 180 * (float) Math.PI;
        float cosVal = (float) Math.cos(angle);
        float sinVal = (float) Math.sin(angle);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        if (angle != 0) {
            float[] mat = new float[]{
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1
            };
            modifyHue.set(mat);
        }
        colorMatrix.postConcat(modifyHue);
        brightFilter = new ColorMatrixColorFilter(colorMatrix);
        return brightFilter;
    }

    /**
     * Runs for mode 3, which setHue sets, so press is the hue in degrees. The rotation is written
     * straight into colorMatrix, then brightness, contrast and saturation follow. The result is
     * returned without being stored in brightFilter.
     */
    private ColorMatrixColorFilter buildContrastFilter(float press) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float angle = clamp(press, 180) / 180 * (float) Math.PI;
        float cosVal = (float) Math.cos(angle);
        float sinVal = (float) Math.sin(angle);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // When press clamps to 0 the matrix stays the identity from its constructor, and only the
        // later stages take effect.
        if (angle != 0) {
            float[] mat = new float[]{
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1
            };
            colorMatrix.set(mat);
        }
        ColorMatrix colorMatrix1 = new ColorMatrix(
                new float[]{
                        1, 0, 0, 0, bright,
                        0, 1, 0, 0, bright,
                        0, 0, 1, 0, bright,
                        0, 0, 0, 1, 0
                });
        colorMatrix.postConcat(colorMatrix1);

        ColorMatrix modifyContrast = new ColorMatrix(
                new float[]{
                        contrast, 0, 0, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, contrast, 0, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, 0, contrast, 0, (-0.5f * contrast + 0.5f) * 255f,
                        0, 0, 0, 1, 0
                });
        colorMatrix.postConcat(modifyContrast);
        ColorMatrix modifyStaturation = new ColorMatrix();
        modifyStaturation.setSaturation(saturation);
        colorMatrix.postConcat(modifyStaturation);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Called on an IO thread from loadImage. It loads the file, turns it upright using the EXIF
     * angle, renders the current FilterType through an off-screen GPU buffer, and returns that
     * rendered bitmap.
     */
    private Bitmap renderBitmap(String path) {
        int oret = readExifRotation(getContext(), path);
        Bitmap bitmap = BitmapLoader.loadBitmap(path);
        if (bitmap != null) {
            Matrix m = new Matrix();
            // Rotates by the EXIF angle; 0 gives an identity matrix, and createBitmap then returns
            // an unrotated copy.
            m.postRotate(oret);
            // If the rotated copy cannot be made, the exception is printed and the unrotated
            // bitmap is kept.
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The buffer is sized from the rotated bitmap, so a 400x300 photo tagged for 90 degrees
        // yields a 300x400 buffer.
        PixelBuffer renderer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        renderer.setRenderer(imageRenderer);
        imageRenderer.setFilter(type);
        imageRenderer.setImageBitmap(bitmap);
        renderer.render();
        // The rendered pixels replace the loaded bitmap. The buffer is created on each call and
        // destroyed here, and the renderer is released after each render.
        bitmap = renderer.getBitmap();
        renderer.destroy();
        imageRenderer.release();
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270. Every other tag,
     * including mirrored ones and a missing tag, gives 0, and so does any failure to read the
     * file.
     */
    private int readExifRotation(Context tContext, String filePath) {
        int orientation = 0;
        try {
            File file = new File(filePath);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int otag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (otag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Each of these wrappers builds its filter at once when called inside switchMap and emits it
     * as a single item.
     */
    private Observable<ColorMatrixColorFilter> brightObservable(float press) {
        return Observable.just(buildBrightFilter(press));
    }

    private Observable<ColorMatrixColorFilter> hueObservable(float press) {
        return Observable.just(buildHueFilter(press));
    }

    private Observable<ColorMatrixColorFilter> contrastObservable(float press) {
        return Observable.just(buildContrastFilter(press));
    }

    private Observable<ColorMatrixColorFilter> saturationObservable(float press) {
        return Observable.just(buildSaturationFilter(press));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public float getBright() {
        return bright;
    }

    /**
     * Inverse of setContrast: a multiplier of 1.5 returns (1.5 - 1) * 180 = 90.
     */
    public float getContrast() {
        return ((contrast - 1) * 180f);
    }

    public float getHue() {
        return hue;
    }

    public ImageRenderer getImageRenderer() {
        return imageRenderer;
    }

    public ColorMatrixColorFilter getResultantColorMatrixColorFilter() {
        return resultantFilter;
    }

    /**
     * Inverse of setSaturation: a factor of 0.5 returns (0.5 - 1) * 100 = -50.
     */
    public float getSaturation() {
        return (saturation - 1) * 100;
    }

    public FilterType getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            float radius = cornerRadius;
            Path path = new Path();
            // The path covers the view's full bounds, with corners rounded by the shared
            // cornerRadius.
            RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
            path.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(27);
            // The clip makes super.onDraw paint the image only inside the rounded rectangle.
            canvas.clipPath(path);
            // Drawing with a transparent paint leaves no visible mark.
            canvas.drawPath(path, paint);
            // Requesting invalidation from inside onDraw schedules another draw, so the view keeps
            // redrawing while it is visible.
            invalidate();
            super.onDraw(canvas);
        } catch (Exception e) {
            // Any drawing exception is printed, and the image is not drawn for that frame.
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw offset and pushes it; the stream then rebuilds with brightness as the varying
     * input.
     */
    public void setBright(float press) {
        adjustMode = 0;
        bright = press;
        adjustSubject.onNext(press);
    }

    public void setContrast(float press) {
        adjustMode = 1;
        // Maps a slider value to a multiplier: 0 gives 1.0, 180 gives 2.0, and -180 gives 0, which
        // collapses every channel to 127.5.
        contrast = press / 180f + 1.0f;
        adjustSubject.onNext(contrast);
    }

    public void setHue(float press) {
        // Mode 3 routes to buildContrastFilter, which treats the pushed value as the hue angle.
        adjustMode = 3;
        hue = press;
        adjustSubject.onNext(press);
    }

    public void setSaturation(float press) {
        adjustMode = 2;
        // Maps a slider value to a factor: -100 gives 0 (grayscale), 0 gives 1.0, and 100 gives
        // 2.0.
        saturation = press / 100f + 1;
        adjustSubject.onNext(saturation);
    }

    public void setType(FilterType type) {
        // Only records the type; loadImage compares against it, so setting it to the next
        // requested type makes that load return at once.
        this.type = type;
    }

    @SuppressLint("CheckResult")
    public void setupRenderer(Context ctx, FilterType type) {
        imageRenderer = new ImageRenderer(ctx, type);
        this.type = type;
        adjustSubject = PublishSubject.create();
        // debounce with a timeout runs on RxJava's computation scheduler by default, so the
        // builders below run off the main thread even with a 0 ms window.
        adjustSubject.debounce(0, TimeUnit.MILLISECONDS)
                .distinctUntilChanged(new Function<Float, String>() {
                    @Override
                    public String apply(Float aFloat) {
                        // The key joins the mode and the value, as in "1:1.5". Repeating the same
                        // contrast is dropped, but the same number pushed in another mode still
                        // passes because the prefix differs.
                        return adjustMode + ":" + aFloat;
                    }
                })
                .switchMap(new Function<Float, ObservableSource<ColorMatrixColorFilter>>() {
                    @Override
                    public ObservableSource<ColorMatrixColorFilter> apply(Float aFloat) throws Exception {
                        // the last adjusted value decides which filter chain is rebuilt
                        switch (adjustMode) {
                            // Mode 0 and any unexpected mode rebuild with brightness as the
                            // varying input.
                            case 0:
                            default:
                                return brightObservable(aFloat);
                            // Mode 1 comes from setContrast, so aFloat is the contrast multiplier.
                            case 1:
                                return hueObservable(aFloat);
                            case 2:
                                return saturationObservable(aFloat);
                            // Mode 3 comes from setHue, so aFloat is in degrees.
                            case 3:
                                return contrastObservable(aFloat);

                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ColorMatrixColorFilter>() {
                    @Override
                    public void accept(ColorMatrixColorFilter colorMatrixColorFilter) throws Exception {
                        // Stored before it is applied, so the getter returns the filter now on
                        // screen.
                        resultantFilter = colorMatrixColorFilter;
                        setColorFilter(colorMatrixColorFilter);
                    }
                });
    }

    public void loadImage(final String path, final FilterType type, final Observer<String> observer) {
        // A request for the type already held returns without calling any method on observer.
        if (this.type == type) {
            return;
        }
        // The type is recorded before rendering, so a later call with the same type is skipped
        // even if this render fails.
        this.type = type;
        Observable.just(path)
                .map(s -> renderBitmap(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Rendered bitmaps are not passed to observer; only a non-null bitmap
                        // replaces the displayed image.
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown inside renderBitmap arrive here and are forwarded to
                        // the caller's observer.
                        observer.onError(e);
                    }
                });
    }

}
