/*
 * Lets the user restyle one image with a strip of 21 color filters and four adjustment sliders,
 * then saves what the view shows as a new JPEG and returns to the caller. onCreate reads the image
 * path and item position from the intent and rotates the decoded bitmap by its EXIF tag. It fills
 * the filter strip through FilterLoadTask and, for item positions 0 to 14, replays a matching
 * entry from StoragePaths.editSettingsList after a 300 ms delay. Filter loads report through
 * RxJava Observers that set and clear the static isProcessing flag, which blocks filter taps and
 * saving while set. On Create Video the view is captured, its transparent border cropped, the JPEG
 * path stored in AppSettings.shareText and the MediaItem, an audio asset copied to a file, and a
 * VideoEditSettings for this position filled; when isEditingSaved is false it is appended to the
 * shared list and returned with RESULT_OK.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.KprogressHUD.SpinView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import filterlist.FilterAdapter;
import filterlist.FilterItem;
import filterlist.FilterSnapHelper;
import filters.FilterTypes.FilterType;
import model.AppSettings;
import app.media.VideoEditSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Acts as the FilterAdapter listener, so thumbnail taps arrive in onFilterSelected. State lives in
 * instance fields that onCreate's click and slider listeners, several anonymous AsyncTasks, their
 * delayed Runnables and RxJava Observer callbacks all read and write. Only isProcessing is static,
 * and so it is shared between instances. Filter choices are plain ints from 0 to 20, and item
 * positions from 0 to 14 pick which numbered VideoEditSettings accessors are used.
 */
public class ImageEditActivity extends AppCompatActivity implements FilterAdapter.FilterAdapterListener {

    /**
     * Shared by every instance of this activity. It is set true when a filter load reports onSubscribe
     * and cleared only in onComplete; the onError handlers here leave it as it is. While it is true,
     * filter taps, setFilterByIndex and Create Video do nothing.
     */
    public static boolean isProcessing;
    /**
     * The view on screen. It receives sourceBitmap, the FilterType through setType and loadImage,
     * and the four adjustment values through setBright, setContrast, setSaturation and setHue.
     * captureView later draws it to build the saved image, so whatever it shows when Create
     * Video's animation ends is what gets written.
     */
    private PhotoFrameImageView1 backgroundImage;
    /**
     * Holds the four sliders. The edit tab shows it and the filter tab hides it, and each tab
     * handler gives it the opposite visibility to filtersRecycler.
     */
    private LinearLayout editLayout;
    /**
     * Horizontal strip of filter thumbnails. Its adapter is attached only in
     * FilterLoadTask.onPostExecute, after all 21 items have been added.
     */
    private RecyclerView filtersRecycler;
    /**
     * Created and filled in FilterLoadTask.doInBackground, and null until that runs. Index 0 holds
     * Normal and index n holds Filter n, the order that applyFilterType, setFilterByIndex and the
     * onError rollbacks rely on.
     */
    private FilterAdapter filterAdapter;
    /**
     * Ranged from -1000 to 1000 in onCreate. Its listener hands one tenth of the value to the
     * view, so a slider value of 250 becomes setBright(25.0).
     */
    private TwoLineSeekBar brightnessSeekBar;
    /**
     * Shows the brightness slider value divided by 10 and truncated toward zero as an int. For
     * example, 255 shows 25 and -15 shows -1.
     */
    private TextView brightnessValue;
    /**
     * Same range and one-tenth scale as brightness: a contrast slider at -400 calls
     * setContrast(-40.0).
     */
    private TwoLineSeekBar contrastSeekBar;
    /**
     * Contrast label, truncated the same way: a value of 99 shows 9.
     */
    private TextView contrastValue;
    /**
     * Saturation slider with the same range. At 1000, its top end, the view receives 100.0.
     */
    private TwoLineSeekBar saturationSeekBar;
    /**
     * Saturation label: the slider's value divided by 10, cut toward zero.
     */
    private TextView saturationValue;
    /**
     * Hue slider with the same range. At 60 the view receives setHue(6.0).
     */
    private TwoLineSeekBar hueSeekBar;
    /**
     * Hue label: a slider value of -7 shows 0, because -0.7 truncates toward zero.
     */
    private TextView hueValue;
    /**
     * Decoded from imagePath and turned by the EXIF angle in onCreate. The restore Runnables put
     * it back on the view before starting a filtered load, so every replay starts from this
     * unfiltered copy.
     */
    private Bitmap sourceBitmap;
    /**
     * Result of cropTransparentEdges on the screenshot. saveCropImage recycles it after writing,
     * so it must not be drawn again.
     */
    private Bitmap croppedBitmap;
    /**
     * Drawn from the view in the save task's onPreExecute on the main thread, then cropped in
     * doInBackground.
     */
    private Bitmap screenshotBitmap;
    /**
     * A tap only starts a bounce animation. Saving, waiting or leaving is decided when that
     * animation ends.
     */
    private ImageButton createVideoButton;
    /**
     * Written only by applyFilterType, from the view's getType.
     */
    private FilterType currentFilterType;
    private ArrayList<ColorMatrixColorFilter> colorFilters;
    /**
     * The shared selection from the application object. In the save task, the entry at
     * itemPosition has its path replaced with the saved crop's path.
     */
    private ArrayList<MediaItem> mItems;
    /**
     * Looked up in onCreate to supply mItems through getSelectedImages().
     */
    private BirthdayVideoMakerApplication mApplication;
    /**
     * Filled in onCreate with each MediaItem's path, in list order.
     */
    private String[] mItemsName;
    /**
     * True after a filter tap, or copied from the matching saved entry's flag. The save step
     * writes it back through setFilterAppliedN, so a restored entry keeps its flag unless the user
     * taps a new filter.
     */
    private boolean filterApplied;
    /**
     * The matching saved entry's isFilterAppliedN flag. It decides whether the restore loads that
     * entry's filter type or Normal.
     */
    private boolean hasFilter;
    /**
     * The filter recorded for saving and loaded by the restore Runnables. It is set to Normal when
     * the saved list is empty or the saved flag is false, and to the item's type on a tap. When
     * the list holds entries but none for this position, nothing here assigns it.
     */
    private FilterType filterType;
    /**
     * The settings built by the save task and sent back in the result intent under
     * "filterProperties". applyFilterType also replaces it with an empty VideoEditSettings each
     * time it runs.
     */
    private VideoEditSettings newFilterProperties;
    /**
     * The last entry from StoragePaths.editSettingsList whose position equals itemPosition. The
     * delayed restore Runnables read it when they run.
     */
    private VideoEditSettings savedFilterProperties;
    /**
     * Read from the "position" extra, defaulting to 0. It chooses the numbered getters and setters
     * (0 to 14), the saved entry to match, and the mItems index that gets the new path.
     */
    private int itemPosition;
    /**
     * Set true when a saved entry matches this position. The save cases for positions 0 to 14
     * clear it. While it is true at the end of a save, nothing is appended to the shared list and
     * the activity stays open.
     */
    private boolean isEditingSaved;
    /**
     * Seeded from the "isfilterpreview" extra. Any slider move or filter tap sets it true, and
     * each saved entry for another position clears it. Create Video saves only while it is true,
     * and the value is returned under "isfilterapplied".
     */
    private boolean imageEdited;
    /**
     * Every show and hide of this spinner in the class checks it for null first.
     */
    private SpinView progressSpinner;
    /**
     * Taken from the "path" extra. It is used for the EXIF read, decoding and every filtered load,
     * and loadFilteredImage starts nothing when it is null.
     */
    private String imagePath;
    /**
     * The list received in "arraylist", passed back unchanged under "imagearraylist" on a save.
     */
    private ArrayList<String> imagePaths;
    /**
     * Header shown in filter mode; the filter tab shows it and the edit tab hides it.
     */
    private View filtersBar;
    /**
     * Header shown in edit mode; the reverse of filtersBar.
     */
    private View editBar;
    /**
     * Its click calls onBackPressed.
     */
    private ImageView backButton;
    /**
     * Root from StoragePaths.getStorageDirectory. Crop JPEGs go under
     * BirthdayVideoMaker/.crop_images and audio copies under BirthdayVideoMaker/audios beneath it.
     * It is set in onCreate, before any save can start.
     */
    private File cacheDirectory;
    /**
     * Points at the copied audio file. It is assigned before the write, so it names the intended
     * file even when writing fails.
     */
    private File audioFile;
    /**
     * The last AsyncTask started. A restore's inner task overwrites the outer one here, and a save
     * overwrites both.
     */
    private AsyncTask<String, Void, String> currentTask;

    /**
     * Puts the view's combined adjustment filter on the image. It clears the current color filter,
     * installs getResultantColorMatrixColorFilter, then sets the drawable's own bitmap back on the
     * view. A drawable that is not a BitmapDrawable throws ClassCastException and a missing
     * drawable throws NullPointerException; either is printed, and the image keeps whatever filter
     * state it had reached. Called after every slider move and after each restore.
     */
    private void applyColorFilter() {
        try {
            backgroundImage.invalidate();
            backgroundImage.clearColorFilter();
            ColorMatrixColorFilter colorMatrixColorFilter = backgroundImage.getResultantColorMatrixColorFilter();
            backgroundImage.setColorFilter(colorMatrixColorFilter);
            // The cast assumes the current drawable came from a bitmap, as the setImageBitmap
            // calls in onCreate and the restore Runnables provide. The same bitmap object is then
            // set back on the view.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundImage.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            backgroundImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a filtered load of imagePath on the given view and does nothing when imagePath is
     * null. The callbacks drive isProcessing and the spinner. onSubscribe also resets the four sliders
     * and the view, so choosing a new filter discards manual adjustments.
     */
    private void loadFilteredImage(String imagePath, FilterType filterType,
                                   PhotoFrameImageView1 photoFrameImageView,
                                   SpinView spinner) {
        // A null path skips the load entirely. No Observer callback then runs, so isProcessing and
        // the spinner are left as they were.
        if (imagePath != null) {
            // Within this method only the Observer changes isProcessing: onSubscribe sets it, and
            // onComplete and onError clear it. onNext values are ignored, so whatever String the
            // load emits has no effect here.
            photoFrameImageView.loadImage(imagePath, filterType, new Observer<String>() {

                @Override
                public void onComplete() {
                    isProcessing = false;
                    if (spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSubscribe(Disposable processResult) {
                    try {
                        // The flag is raised before anything else in onSubscribe, so a second tap
                        // that arrives during this load is dropped by onFilterSelected.
                        isProcessing = true;
                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                        }
                        // Brightness goes back to 0.1 and contrast, saturation and hue to 0, on
                        // both slider and view. These match the slider start values set in
                        // onCreate, so a new filter always starts from the default adjustments.
                        brightnessSeekBar.setValue(0.1f);
                        photoFrameImageView.setBright(0.1f);
                        contrastSeekBar.setValue(0f);
                        photoFrameImageView.setContrast(0f);
                        saturationSeekBar.setValue(0f);
                        photoFrameImageView.setSaturation(0f);
                        hueSeekBar.setValue(0f);
                        photoFrameImageView.setHue(0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(String resp) {
                }

                @Override
                public void onError(Throwable e) {
                    isProcessing = false;
                    try {
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                        }
                        // Rolls the adapter back to its focused item. It selects that item,
                        // redraws both the focused and the previously selected cells so only one
                        // shows as chosen, and reapplies that filter. isProcessing is cleared
                        // above, since setFilterByIndex does nothing while it is true.
                        int focussedPos = filterAdapter.getFocusedPosition();
                        int selectedPos = filterAdapter.getSelectedPosition();
                        filterAdapter.selectPosition(focussedPos);
                        filterAdapter.notifyItemChanged(focussedPos);
                        filterAdapter.notifyItemChanged(selectedPos);
                        setFilterByIndex(photoFrameImageView, focussedPos);
                        // NullPointerException and OutOfMemoryError get the low-memory message,
                        // and any other Throwable gets the generic one. The rollback above runs
                        // before either toast.
                        if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                            Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Returns the angle onCreate passes to Matrix.postRotate: 90, 180 or 270 for the three rotate
     * orientations, and 0 for every other value, including normal, flipped and transposed
     * orientations and a missing tag, which reads as ORIENTATION_NORMAL. Any exception, such as an
     * unreadable file or a null path (the File constructor throws on null), also yields 0.
     */
    private int getExifRotation(Context context, String photoPath) {
        int rotate = 0;
        try {
            File imageFile = new File(photoPath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Flip and transpose orientations have no case, so rotate stays 0 for them.
            switch (orientation) {
                // Example: a photo tagged ORIENTATION_ROTATE_270 returns 270, and onCreate turns
                // the decoded bitmap by 270 degrees, swapping its width and height.
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Writes bmp as a JPEG at quality 90 to image<width>.jpg inside the crop folder and returns
     * the file's absolute path. The width argument only forms the file name; the save task passes
     * a random number, so 37 writes image37.jpg. bmp is recycled once compressed, so callers must
     * not draw it afterwards. A null bmp or an IOException from opening or writing propagates to
     * the caller.
     */
    private String saveCropImage(Bitmap bmp, int width) throws IOException {
        // Created on first use. mkdirs also creates BirthdayVideoMaker under cacheDirectory if
        // that is missing.
        File d = new File(cacheDirectory.getPath() + File.separator + "BirthdayVideoMaker/.crop_images");
        if (!d.exists()) {
            d.mkdirs();
        }
        File f = new File(d, "image" + width + ".jpg");

        // An existing file with the same number is deleted first, so the new image replaces it
        // entirely.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = new FileOutputStream(f);
        // Quality 90 on the 0 to 100 JPEG scale. compress finishes writing into fos before recycle
        // frees bmp's pixels.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        bmp.recycle();
        fos.flush();
        fos.close();
        return f.getAbsolutePath();
    }

    /**
     * Brings the filter strip in line with the type the view already holds. It reads getType,
     * stores it in currentFilterType and asks the adapter to select the matching index (Normal is
     * 0, Filter n is n). Only when selectPosition returns true does it set that same type on the
     * view again. It also replaces newFilterProperties with an empty VideoEditSettings. A null
     * type makes the switch throw NullPointerException, which the catch prints, and so does a null
     * adapter.
     */
    private void applyFilterType(PhotoFrameImageView1 backgroundImage) {
        try {
            newFilterProperties = new VideoEditSettings();
            FilterType type = backgroundImage.getType();
            currentFilterType = type;
            // Each case pairs a type with its index in the adapter, following the order
            // FilterLoadTask adds items. For example, a view showing Filter7 selects index 7 and,
            // if that returns true, calls setType(Filter7). A type with no case here leaves the
            // adapter untouched.
            switch (currentFilterType) {
                case Normal:
                    // What true from selectPosition means is decided inside FilterAdapter; setType
                    // is skipped whenever it returns false.
                    if (filterAdapter.selectPosition(0)) {
                        backgroundImage.setType(FilterType.Normal);
                    }
                    break;

                case Filter1:
                    if (filterAdapter.selectPosition(1)) {
                        backgroundImage.setType(FilterType.Filter1);
                    }
                    break;

                case Filter2:
                    if (filterAdapter.selectPosition(2)) {
                        backgroundImage.setType(FilterType.Filter2);
                    }
                    break;

                case Filter3:
                    if (filterAdapter.selectPosition(3)) {
                        backgroundImage.setType(FilterType.Filter3);
                    }
                    break;

                case Filter4:
                    if (filterAdapter.selectPosition(4)) {
                        backgroundImage.setType(FilterType.Filter4);
                    }
                    break;

                case Filter5:
                    if (filterAdapter.selectPosition(5)) {
                        backgroundImage.setType(FilterType.Filter5);
                    }
                    break;

                case Filter6:
                    if (filterAdapter.selectPosition(6)) {
                        backgroundImage.setType(FilterType.Filter6);
                    }
                    break;

                case Filter7:
                    if (filterAdapter.selectPosition(7)) {
                        backgroundImage.setType(FilterType.Filter7);
                    }
                    break;

                case Filter8:
                    if (filterAdapter.selectPosition(8)) {
                        backgroundImage.setType(FilterType.Filter8);
                    }
                    break;

                case Filter9:
                    if (filterAdapter.selectPosition(9)) {
                        backgroundImage.setType(FilterType.Filter9);
                    }
                    break;

                case Filter10:
                    if (filterAdapter.selectPosition(10)) {
                        backgroundImage.setType(FilterType.Filter10);
                    }
                    break;

                case Filter11:
                    if (filterAdapter.selectPosition(11)) {
                        backgroundImage.setType(FilterType.Filter11);
                    }
                    break;

                case Filter12:
                    if (filterAdapter.selectPosition(12)) {
                        backgroundImage.setType(FilterType.Filter12);
                    }
                    break;

                case Filter13:
                    if (filterAdapter.selectPosition(13)) {
                        backgroundImage.setType(FilterType.Filter13);
                    }
                    break;

                case Filter14:
                    if (filterAdapter.selectPosition(14)) {
                        backgroundImage.setType(FilterType.Filter14);
                    }
                    break;
                case Filter15:
                    if (filterAdapter.selectPosition(15)) {
                        backgroundImage.setType(FilterType.Filter15);
                    }
                    break;

                case Filter16:
                    if (filterAdapter.selectPosition(16)) {
                        backgroundImage.setType(FilterType.Filter16);
                    }
                    break;
                case Filter17:
                    if (filterAdapter.selectPosition(17)) {
                        backgroundImage.setType(FilterType.Filter17);
                    }
                    break;
                case Filter18:
                    if (filterAdapter.selectPosition(18)) {
                        backgroundImage.setType(FilterType.Filter18);
                    }
                    break;
                case Filter19:
                    if (filterAdapter.selectPosition(19)) {
                        backgroundImage.setType(FilterType.Filter19);
                    }
                    break;
                case Filter20:
                    if (filterAdapter.selectPosition(20)) {
                        backgroundImage.setType(FilterType.Filter20);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an adapter index to a FilterType and sets it on the view: 0 gives Normal and n from 1
     * to 20 gives Filter n, the inverse of applyFilterType's mapping. It calls only setType, so
     * unlike loadFilteredImage it neither resets the sliders nor shows the spinner. An index
     * outside 0 to 20, such as -1, matches no case and changes nothing. The whole call is skipped
     * while isProcessing is true.
     */
    private void setFilterByIndex(PhotoFrameImageView1 backgroundImage, int position) {
        if (!isProcessing) {
            switch (position) {
                case 0:
                    // Each setType call has its own catch, so a failing type prints its trace and
                    // the method returns without trying another.
                    try {
                        backgroundImage.setType(FilterType.Normal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        backgroundImage.setType(FilterType.Filter1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        backgroundImage.setType(FilterType.Filter2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        backgroundImage.setType(FilterType.Filter3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        backgroundImage.setType(FilterType.Filter4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        backgroundImage.setType(FilterType.Filter5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        backgroundImage.setType(FilterType.Filter6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        backgroundImage.setType(FilterType.Filter7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        backgroundImage.setType(FilterType.Filter8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        backgroundImage.setType(FilterType.Filter9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        backgroundImage.setType(FilterType.Filter10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    try {
                        backgroundImage.setType(FilterType.Filter11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        backgroundImage.setType(FilterType.Filter12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        backgroundImage.setType(FilterType.Filter13);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        backgroundImage.setType(FilterType.Filter14);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    try {
                        backgroundImage.setType(FilterType.Filter15);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    try {
                        backgroundImage.setType(FilterType.Filter16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 17:
                    try {
                        backgroundImage.setType(FilterType.Filter17);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    try {
                        backgroundImage.setType(FilterType.Filter18);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 19:
                    try {
                        backgroundImage.setType(FilterType.Filter19);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    try {
                        backgroundImage.setType(FilterType.Filter20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFilterSelected(FilterItem filterItem, int pos) {
        try {
            if (!isProcessing) {
                loadFilteredImage(imagePath, filterItem.getFilterType(), backgroundImage, progressSpinner);
                imageEdited = true;
                filterApplied = true;
                // The save step stores filterType, not currentFilterType, through setFilterTypeN,
                // and the restore Runnables load it.
                filterType = filterItem.getFilterType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_layout);
        backgroundImage = findViewById(R.id.background_image);
        createVideoButton = findViewById(R.id.toolbarCreateVideo);
        backButton = findViewById(R.id.toolbarBackBtn);
        // Null when the caller omits the "path" extra. getExifRotation then returns 0, and
        // loadFilteredImage later starts nothing.
        imagePath = getIntent().getStringExtra("path");
        int rotate = getExifRotation(this, imagePath);
        mApplication = BirthdayVideoMakerApplication.getInstance();
        // Defaults to 0 when the extra is missing. It must be a valid index into mItems, because
        // the save task reads mItems at this index.
        itemPosition = getIntent().getIntExtra("position", 0);
        imagePaths = getIntent().getStringArrayListExtra("arraylist");
        new ArrayList<>();
        // getExtras() returns null when the intent has no extras at all, so the caller must send
        // at least one. A missing "isfilterpreview" reads as false; true lets Create Video save
        // before any change is made.
        imageEdited = getIntent().getExtras().getBoolean("isfilterpreview");
        colorFilters = new ArrayList<>();
        colorFilters.add(null);
        mApplication = BirthdayVideoMakerApplication.getInstance();
        mItems = mApplication.getSelectedImages();
        // getSelectedImages() must return a list here, or the size call throws before the layout is
        // set up.
        mItemsName = new String[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            mItemsName[i] = mItems.get(i).getPath();
        }
        // BitmapLoader decides the decoded size and what a failed decode returns. A null result
        // skips the rotation, and onCreate later gives the view null.
        sourceBitmap = BitmapLoader.loadBitmap(imagePath);

        if (sourceBitmap != null) {
            // postRotate with the EXIF angle. createBitmap with filter set to true returns the
            // rotated bitmap, so a 4000 by 3000 source turned 90 degrees comes back 3000 by 4000.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // Rotating Bitmap
            try {
                // An Exception from createBitmap leaves sourceBitmap unrotated. An Error such as
                // OutOfMemoryError is not caught by this catch.
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressSpinner = findViewById(R.id.progress1);
        RelativeLayout showFilters = findViewById(R.id.show_filter_relative_layout);
        RelativeLayout showEdits = findViewById(R.id.show_edit_relative_layout);
        editLayout = findViewById(R.id.edit_linear_layout);
        filtersBar = findViewById(R.id.filters_bar);
        editBar = findViewById(R.id.edit_bar);
        brightnessSeekBar = findViewById(R.id.brightness_seekBar);
        contrastSeekBar = findViewById(R.id.contrast_seekBar);
        saturationSeekBar = findViewById(R.id.saturation_seekBar);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        brightnessValue = findViewById(R.id.brightness_value);
        contrastValue = findViewById(R.id.contrast_value);
        saturationValue = findViewById(R.id.saturation_value);
        hueValue = findViewById(R.id.hue_value);
        filtersRecycler = findViewById(R.id.filters_recycle);
        // Horizontal and not reversed, so index 0, Normal, sits at the start of the strip.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        filtersRecycler.setLayoutManager(layoutManager);
        // FilterLoadTask builds filterAdapter off the main thread and attaches it to
        // filtersRecycler in its onPostExecute.
        new FilterLoadTask().execute();
        // Selects index 0 and shows Normal if the adapter is already assigned. The catch absorbs
        // any exception from this call, including the one raised when FilterLoadTask has not yet
        // set filterAdapter.
        try {
            if (filterAdapter.selectPosition(0)) {
                backgroundImage.setType(FilterType.Normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called before any loadImage call from this activity, with Normal as the starting type.
        backgroundImage.setupRenderer(this, FilterType.Normal);
        // Each slider is reset, then ranged from -1000 to 1000, before its start value is set
        // below.
        brightnessSeekBar.reset();
        brightnessSeekBar.setRange(-1000, 1000, 0, 1.0f);
        contrastSeekBar.reset();
        contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
        saturationSeekBar.reset();
        saturationSeekBar.setRange(-1000, 1000, 0, 1.0f);
        hueSeekBar.reset();
        hueSeekBar.setRange(-1000, 1000, 0, 1.0f);
        // Brightness starts at 0.1 and the rest at 0, the same values loadFilteredImage's
        // onSubscribe restores. These calls move only the sliders; the view's values are set by
        // the listeners or by the restore.
        brightnessSeekBar.setValue(0.1f);
        contrastSeekBar.setValue(0f);
        saturationSeekBar.setValue(0f);
        hueSeekBar.setValue(0f);
        // The plain bitmap is shown with no color filter, so both a restore and a filter tap start
        // from the unfiltered image.
        backgroundImage.invalidate();
        backgroundImage.clearColorFilter();
        backgroundImage.setImageBitmap(sourceBitmap);
        // Both saveCropImage and the audio copy build their paths from this, so it must be set
        // before Create Video can run.
        cacheDirectory = new File(StoragePaths.getStorageDirectory(this.getApplicationContext()));
        // The replay runs only when the shared list exists and holds at least one entry. Otherwise
        // the plain image is shown with filterType Normal, and filterApplied keeps its default
        // false.
        if (StoragePaths.editSettingsList != null && StoragePaths.editSettingsList.size() > 0) {

            // Restore the adjustments saved earlier for this image, if any
            currentTask = new AsyncTask<String, Void, String>() {

                // Walks StoragePaths.editSettingsList in order and compares each entry's
                // getPosition with itemPosition. A match records the entry and starts a
                // per-position inner task; a non-match takes the else branch below. If two entries
                // share this position, each starts its own inner task, and the later one is left
                // in savedFilterProperties and filterType.
                @SuppressLint("WrongThread")
                @Override
                protected String doInBackground(String... strings) {
                    backgroundImage.clearColorFilter();
                    for (int i = 0; i < StoragePaths.editSettingsList.size(); i++) {
                        VideoEditSettings videoEditSettings = StoragePaths.editSettingsList.get(i);

                        // Inside this branch the switch value equals itemPosition. An entry for
                        // position 15 or above matches no case, so it sets isEditingSaved and
                        // savedFilterProperties but loads nothing.
                        if (itemPosition == videoEditSettings.getPosition()) {
                            // Stays true unless a save for positions 0 to 14 clears it. While it
                            // is true, the save's onPostExecute neither appends to the list nor
                            // finishes.
                            isEditingSaved = true;
                            savedFilterProperties = videoEditSettings;
                            backgroundImage.clearColorFilter();
                            backgroundImage.clearColorFilter();
                            switch (savedFilterProperties.getPosition()) {
                                // Position 0 reads the 0 accessors. A saved flag of false restores
                                // Normal even if getFilterType0 holds another type. For example, a
                                // flag of true with Filter5 stored sets filterType to Filter5,
                                // which the delayed Runnable passes to loadImage.
                                case 0:
                                    hasFilter = savedFilterProperties.isFilterApplied0();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType0();
                                    }
                                    // The inner task's background step only clears the color
                                    // filter; its purpose is to reach onPostExecute, which
                                    // schedules the replay. The task replaces the outer one in
                                    // currentTask.
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            // The restore runs 300 ms after this task ends. The
                                            // spinner is hidden right after posting, and
                                            // loadImage's onSubscribe shows it again while the filter
                                            // is processed.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The Runnable shows the unfiltered source first,
                                                    // then starts the saved filter's load, then applies
                                                    // the saved slider values and the combined color
                                                    // filter.
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    // Unlike loadFilteredImage's Observer, this
                                                    // onSubscribe calls applyFilterType to sync the
                                                    // strip with the view's type, and it does not reset
                                                    // the sliders, so it does not undo the saved
                                                    // adjustments set below. filterType is read from the
                                                    // field when the Runnable runs, not when the task
                                                    // was created.
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                // If filterAdapter is still null, applyFilterType's
                                                                // own catch absorbs the exception. That call also
                                                                // replaces newFilterProperties with an empty object.
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // Same rollback and toasts as the onError in
                                                            // loadFilteredImage, applied to progressSpinner and
                                                            // backgroundImage directly. isProcessing is cleared
                                                            // first so setFilterByIndex is not skipped.
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // The sliders get the saved values unchanged, and
                                                    // the view gets one tenth of each, the scale the
                                                    // slider listeners use. For example, a
                                                    // getBrightness0() of 300 puts the slider at 300 and
                                                    // calls setBright(30.0), the same value a user
                                                    // dragging to 300 would produce.
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness0());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast0());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation0());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue0());
                                                    // Saturation reaches the view first, then
                                                    // brightness, contrast and hue. applyColorFilter
                                                    // then installs the view's resultant color filter
                                                    // built from all four.
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation0() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness0() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast0() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue0() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    // Started from inside the outer loop, so the loop moves on to
                                    // the next entry without waiting for this task or its 300 ms
                                    // delay.
                                    currentTask.execute();
                                    break;
                                // Position 1 follows the same steps as position 0, but reads every
                                // value from the 1 accessors. For example, isFilterApplied1 false
                                // sets hasFilter and filterApplied false and filterType Normal, so
                                // the delayed load shows the unfiltered image while the saved
                                // slider values are still applied.
                                case 1:
                                    hasFilter = savedFilterProperties.isFilterApplied1();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType1();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // Values come from the 1 accessors. A saved contrast
                                                    // of -200 sets the slider to -200 and calls
                                                    // setContrast(-20.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness1());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast1());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation1());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue1());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation1() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness1() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast1() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue1() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 2 reads isFilterApplied2 and getFilterType2. With the
                                // flag true and Filter12 stored, filterType becomes Filter12, and
                                // once the load's onSubscribe runs, applyFilterType tries to
                                // select index 12 in the strip.
                                case 2:
                                    hasFilter = savedFilterProperties.isFilterApplied2();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType2();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved hue of 450 sets the hue slider to 450 and
                                                    // calls setHue(45.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness2());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast2());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation2());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue2());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation2() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness2() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast2() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue2() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 3 follows position 0's steps with the 3 accessors.
                                // filterApplied copies the saved flag, so a later Create Video
                                // writes the same flag through setFilterApplied3 unless the user
                                // taps a new filter, which sets it true.
                                case 3:
                                    hasFilter = savedFilterProperties.isFilterApplied3();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType3();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved saturation of 75 goes back on the slider
                                                    // as 75 and reaches the view as 7.5.
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness3());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast3());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation3());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue3());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation3() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness3() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast3() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue3() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 4 takes flag, type and all four values from the 4
                                // accessors. For example, Filter20 stored with the flag true makes
                                // applyFilterType look for index 20, the last item FilterLoadTask
                                // adds.
                                case 4:
                                    hasFilter = savedFilterProperties.isFilterApplied4();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType4();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved brightness of -1000, the slider's lower
                                                    // end, calls setBright(-100.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness4());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast4());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation4());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue4());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation4() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness4() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast4() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue4() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 5 uses the 5 accessors. Because the Runnable reads
                                // filterType when it runs, a filter tap within the 300 ms before
                                // it runs changes which type it loads; isProcessing is not yet set
                                // then, so that tap is accepted.
                                case 5:
                                    hasFilter = savedFilterProperties.isFilterApplied5();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType5();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved contrast of 1000, the upper end, reaches
                                                    // the view as 100.0.
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness5());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast5());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation5());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue5());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation5() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness5() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast5() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue5() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 6 uses the 6 accessors. hasFilter keeps the saved flag
                                // within this activity; filterApplied is the copy that Create
                                // Video later writes back.
                                case 6:
                                    hasFilter = savedFilterProperties.isFilterApplied6();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType6();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved hue of -50 gives a slider value of -50 and
                                                    // setHue(-5.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness6());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast6());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation6());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue6());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation6() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness6() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast6() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue6() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 7 uses the 7 accessors. For example, a flag of true
                                // with Filter1 stored loads Filter1, and applyFilterType then
                                // selects index 1.
                                case 7:
                                    hasFilter = savedFilterProperties.isFilterApplied7();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType7();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved brightness of 120 sets the slider to 120
                                                    // and calls setBright(12.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness7());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast7());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation7());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue7());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation7() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness7() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast7() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue7() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 8 uses the 8 accessors. With the flag false, the stored
                                // type is not read, and Normal is loaded.
                                case 8:
                                    hasFilter = savedFilterProperties.isFilterApplied8();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType8();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved saturation of -300 puts the slider at -300
                                                    // and sends -30.0 to the view.
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness8());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast8());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation8());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue8());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation8() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness8() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast8() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue8() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 9 uses the 9 accessors. The entry's values reach the
                                // view only when the delayed Runnable runs, so until then the
                                // screen shows the plain image placed in onCreate.
                                case 9:
                                    hasFilter = savedFilterProperties.isFilterApplied9();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType9();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved contrast of 5 sets the slider to 5 and
                                                    // calls setContrast(0.5).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness9());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast9());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation9());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue9());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation9() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness9() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast9() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue9() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 10 uses the 10 accessors. For example, Filter10 stored
                                // with the flag true loads Filter10, which also sits at index 10
                                // in the strip.
                                case 10:
                                    hasFilter = savedFilterProperties.isFilterApplied10();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType10();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved hue of 999 sets the slider to 999 and
                                                    // calls setHue(99.9).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness10());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast10());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation10());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue10());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation10() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness10() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast10() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue10() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 11 uses the 11 accessors. If the load fails, its
                                // onError rolls the strip back to the focused index and applies
                                // that filter with setFilterByIndex.
                                case 11:
                                    hasFilter = savedFilterProperties.isFilterApplied11();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType11();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved brightness of 0 sets the slider to 0 and
                                                    // calls setBright(0.0), unlike the 0.1 start value
                                                    // onCreate gives the slider.
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness11());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast11());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation11());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue11());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation11() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness11() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast11() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue11() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 12 uses the 12 accessors. With the flag true and
                                // Filter3 stored, filterType becomes Filter3, and a later save
                                // without a new tap writes Filter3 back through setFilterType12.
                                case 12:
                                    hasFilter = savedFilterProperties.isFilterApplied12();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType12();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved saturation of 640 puts the slider at 640
                                                    // and sends 64.0 to the view.
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness12());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast12());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation12());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue12());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation12() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness12() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast12() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue12() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 13 uses the 13 accessors. The steps match position 0's:
                                // flag, type, inner task, 300 ms delay, load, then slider and view
                                // values.
                                case 13:
                                    hasFilter = savedFilterProperties.isFilterApplied13();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType13();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved contrast of -1000 sets the slider to its
                                                    // lower end and calls setContrast(-100.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness13());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast13());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation13());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue13());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation13() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness13() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast13() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue13() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                                // Position 14 is the last case. An entry for position 15 or above
                                // leaves the switch without starting an inner task, so no saved
                                // values are replayed for such items.
                                case 14:
                                    hasFilter = savedFilterProperties.isFilterApplied14();
                                    filterApplied = hasFilter;
                                    if (!hasFilter) {
                                        filterType = FilterType.Normal;
                                    } else {
                                        filterType = savedFilterProperties.getFilterType14();
                                    }
                                    currentTask = new AsyncTask<String, Void, String>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            backgroundImage.clearColorFilter();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    backgroundImage.clearColorFilter();
                                                    backgroundImage.setImageBitmap(sourceBitmap);
                                                    backgroundImage.loadImage(imagePath, filterType, new Observer<String>() {

                                                        @Override
                                                        public void onComplete() {
                                                            isProcessing = false;
                                                            if (progressSpinner != null) {
                                                                progressSpinner.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable processResult) {
                                                            try {
                                                                isProcessing = true;
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                                }
                                                                applyFilterType(backgroundImage);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(String resp) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            isProcessing = false;
                                                            try {
                                                                if (progressSpinner != null) {
                                                                    progressSpinner.setVisibility(View.GONE);
                                                                }
                                                                int focussedPos = filterAdapter.getFocusedPosition();
                                                                int selectedPos = filterAdapter.getSelectedPosition();
                                                                filterAdapter.selectPosition(focussedPos);
                                                                filterAdapter.notifyItemChanged(focussedPos);
                                                                filterAdapter.notifyItemChanged(selectedPos);
                                                                setFilterByIndex(backgroundImage, focussedPos);
                                                                if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                                                                    Toast.makeText(ImageEditActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ImageEditActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    // A saved hue of 10 sets the slider to 10 and calls
                                                    // setHue(1.0).
                                                    brightnessSeekBar.setValue(savedFilterProperties.getBrightness14());
                                                    contrastSeekBar.setValue(savedFilterProperties.getContrast14());
                                                    saturationSeekBar.setValue(savedFilterProperties.getSaturation14());
                                                    hueSeekBar.setValue(savedFilterProperties.getHue14());
                                                    backgroundImage.setSaturation(savedFilterProperties.getSaturation14() / 10f);
                                                    backgroundImage.setBright(savedFilterProperties.getBrightness14() / 10f);
                                                    backgroundImage.setContrast(savedFilterProperties.getContrast14() / 10f);
                                                    backgroundImage.setHue(savedFilterProperties.getHue14() / 10f);
                                                    applyColorFilter();
                                                }
                                            }, 300);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            try {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    currentTask.execute();
                                    break;
                            }
                        } else {
                            // Runs once for each entry that belongs to another image, whether a
                            // match came earlier or later in the list. Each run shows the plain
                            // bitmap, on the UI thread, and clears imageEdited, so pressing Create
                            // Video with no further change returns without saving.
                            runOnUiThread(() -> {
                                backgroundImage.clearColorFilter();
                                backgroundImage.setImageBitmap(sourceBitmap);
                            });
                            // This also overrides a true "isfilterpreview" extra whenever the list
                            // holds at least one entry for another position.
                            imageEdited = false;
                        }
                    }
                    // Returns after every entry has been checked. Any inner tasks started above
                    // continue on their own.
                    return null;
                }

                // Hides the spinner once the loop finishes. An inner task's delayed load can show
                // it again through its Observer.
                @Override
                protected void onPostExecute(String s) {
                    if (progressSpinner != null) {
                        progressSpinner.setVisibility(View.GONE);
                    }
                }

                // Shows the spinner and clears any color filter before the loop starts, so the
                // plain image shows while the list is walked.
                @Override
                protected void onPreExecute() {
                    try {
                        if (progressSpinner != null) {
                            progressSpinner.setVisibility(View.VISIBLE);
                        }
                        backgroundImage.clearColorFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Called on the main thread from onCreate, so onPreExecute runs before onCreate goes
            // on to attach the listeners.
            currentTask.execute();
        } else {
            backgroundImage.setImageBitmap(sourceBitmap);
            filterType = FilterType.Normal;
        }
        // Routes the header back button through onBackPressed, so it and the system back key both
        // exit with the same transition and set no result.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Switches to filter mode: the filter header and strip show, and the edit header and
        // sliders hide. The edit tab does the reverse, so after either tap only one group is
        // visible.
        showFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    editBar.setVisibility(View.GONE);
                    filtersBar.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    filtersRecycler.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Switches to edit mode, hiding the filter header and strip.
        showEdits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    filtersBar.setVisibility(View.GONE);
                    editBar.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    filtersRecycler.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Any movement marks the image edited, so Create Video saves even if the slider is moved
        // back to where it started. The label shows the value divided by 10 and truncated to an
        // int, while the view gets the exact float. For example, 255 shows 25 and sends 25.5, and
        // -15 shows -1 and sends -1.5. applyColorFilter then redraws with all four adjustments.
        brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChanged(float v, float v1) {
                try {
                    imageEdited = true;
                    brightnessValue.setText(Integer.toString((int) (v / 10)));
                    backgroundImage.setBright((v / 10));
                    applyColorFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Nothing happens at the end of a drag; each value was already applied in
            // onValueChanged.
            @Override
            public void onSeekEnded(float v, float v1) {

            }
        });
        // Contrast works like brightness: a slider value of 333 shows 33 and calls
        // setContrast(33.3), then the combined filter is redrawn.
        contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChanged(float v, float v1) {
                try {
                    imageEdited = true;
                    contrastValue.setText(Integer.toString((int) (v / 10)));
                    backgroundImage.setContrast((v / 10));
                    applyColorFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekEnded(float v, float v1) {

            }
        });
        // Saturation works the same way: -999 shows -99 and sends -99.9 to the view.
        saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onValueChanged(float v, float v1) {
                try {
                    imageEdited = true;
                    saturationValue.setText(Integer.toString((int) (v / 10)));
                    backgroundImage.setSaturation((v / 10));
                    applyColorFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekEnded(float v, float v1) {

            }
        });
        // Hue works the same way: 42 shows 4 and sends 4.2 to the view.
        hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onValueChanged(float v, float v1) {
                try {
                    imageEdited = true;
                    hueValue.setText(Integer.toString((int) (v / 10)));
                    backgroundImage.setHue((v / 10));
                    applyColorFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekEnded(float v, float v1) {

            }
        });

        // A tap only starts the bounce. Whether to save, wait or leave is decided in
        // onAnimationEnd, using the state at the moment the animation ends.
        createVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation bounce = AnimationUtils.loadAnimation(ImageEditActivity.this, R.anim.btn_bounce);
                view.startAnimation(bounce);
                bounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // There are three outcomes. Edited and idle starts the save; edited while
                        // a load runs shows "Please Wait" and does nothing else; not edited
                        // returns at once.
                        if (imageEdited) {
                            if (!isProcessing) {
                                // The save task. onPreExecute captures the view on the main
                                // thread. doInBackground crops and writes the files and fills
                                // newFilterProperties. onPostExecute updates the MediaItem and,
                                // unless isEditingSaved is true, appends the settings and
                                // finishes.
                                currentTask = new AsyncTask<String, Void, String>() {
                                    @SuppressLint("WrongThread")
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // screenshotBitmap must be non-null here, because
                                        // cropTransparentEdges reads its size first and this call
                                        // sits outside the try below.
                                        croppedBitmap = cropTransparentEdges(screenshotBitmap);
                                        try {
                                            // A random suffix from 1 to 1000 names the crop file,
                                            // and two saves that draw the same number replace each
                                            // other's file. The returned path is kept in
                                            // AppSettings.shareText and later set on the
                                            // MediaItem.
                                            AppSettings.shareText = saveCropImage(croppedBitmap, new Random().nextInt(1000) + 1);
                                            // Reads the bundled ringtones/birthday1.mp3 asset into
                                            // memory, then writes it to a new file in one go.
                                            InputStream is = getAssets().open("ringtones/birthday1.mp3");
                                            BufferedInputStream bis = new BufferedInputStream(is);
                                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                            int count;

                                            // Each read appends exactly count bytes, so the final
                                            // partial chunk is not padded. With a 50-byte buffer,
                                            // a 1,048,576-byte asset takes 20,972 reads.
                                            byte[] data = new byte[50];
                                            while ((count = bis.read(data, 0, data.length)) != -1) {
                                                buffer.write(data, 0, count);
                                            }
                                            bis.close();
                                            // This code does not create the audios directory, so
                                            // it must already exist; if it does not,
                                            // FileOutputStream throws and the catch below prints
                                            // it. The file name carries the current time to the
                                            // millisecond through the yyyyMMdd_HHmmssSSS pattern
                                            // in the default locale.
                                            audioFile = new File(cacheDirectory.getPath() + File.separator + "BirthdayVideoMaker" + File.separator + "audios" + File.separator + "myaudio_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".mp3");
                                            FileOutputStream outputStream = new FileOutputStream(audioFile);
                                            outputStream.write(buffer.toByteArray());
                                            outputStream.flush();
                                            outputStream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Stores the view's current values for this item's
                                        // position through the matching numbered setters, each
                                        // multiplied by 10 back to slider scale, and moves the
                                        // sliders to the same numbers. Only positions 0 to 14 have
                                        // cases; any other position leaves newFilterProperties and
                                        // isEditingSaved as they were.
                                        switch (itemPosition) {
                                            case 0:
                                                // Example: if getBright() returns 25.5, the slider
                                                // is set to 255 and setBrightness0 stores 255, which
                                                // a later restore turns back into setBright(25.5).
                                                newFilterProperties = new VideoEditSettings();
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                // Clearing this means onPostExecute appends these
                                                // settings and finishes, even when a saved entry for
                                                // this position was replayed earlier. That older
                                                // entry stays in the list.
                                                isEditingSaved = false;
                                                newFilterProperties.setBrightness0(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast0(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation0(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue0(backgroundImage.getHue() * 10);
                                                // filterType and filterApplied come from the last
                                                // filter tap or the replayed entry. When the shared
                                                // list is empty and no filter was tapped, they are
                                                // Normal and false.
                                                newFilterProperties.setFilterType0(filterType);
                                                newFilterProperties.setFilterApplied0(filterApplied);
                                                newFilterProperties.setPosition(0);
                                                break;

                                            // Position 1 clears isEditingSaved before moving the
                                            // sliders, then stores the same values through the 1
                                            // setters. For example, a contrast of -12.5 on the
                                            // view stores -125.
                                            case 1:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness1(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast1(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation1(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue1(backgroundImage.getHue() * 10);
                                                newFilterProperties.setFilterType1(filterType);
                                                newFilterProperties.setFilterApplied1(filterApplied);
                                                newFilterProperties.setPosition(1);
                                                break;

                                            // Position 2 stores through the 2 setters. A hue of
                                            // 3.0 on the view is stored as 30 and puts the hue
                                            // slider at 30.
                                            case 2:

                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness2(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast2(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation2(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue2(backgroundImage.getHue() * 10);
                                                newFilterProperties.setFilterType2(filterType);
                                                newFilterProperties.setFilterApplied2(filterApplied);
                                                newFilterProperties.setPosition(2);
                                                break;

                                            // Position 3 stores through the 3 setters; here the
                                            // position is set before the filter flag and type. A
                                            // saturation of -40.0 stores -400.
                                            case 3:

                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness3(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast3(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation3(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue3(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(3);
                                                newFilterProperties.setFilterApplied3(filterApplied);
                                                newFilterProperties.setFilterType3(filterType);
                                                break;

                                            // Position 4 stores through the 4 setters. A
                                            // brightness of 0.1 on the view becomes 1.0 in both
                                            // the slider and setBrightness4.
                                            case 4:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness4(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast4(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation4(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue4(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(4);
                                                newFilterProperties.setFilterApplied4(filterApplied);
                                                newFilterProperties.setFilterType4(filterType);
                                                break;

                                            // Position 5 stores through the 5 setters. If no
                                            // filter was tapped and the shared list held no entry
                                            // for any position, the stored type is Normal and the
                                            // flag false.
                                            case 5:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness5(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast5(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation5(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue5(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(5);
                                                newFilterProperties.setFilterApplied5(filterApplied);
                                                newFilterProperties.setFilterType5(filterType);
                                                break;

                                            // Position 6 stores through the 6 setters. A contrast
                                            // of 100.0 on the view stores 1000, the slider's upper
                                            // end.
                                            case 6:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness6(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast6(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation6(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue6(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(6);
                                                newFilterProperties.setFilterApplied6(filterApplied);
                                                newFilterProperties.setFilterType6(filterType);
                                                break;

                                            // Position 7 stores through the 7 setters. A hue of
                                            // -0.5 on the view stores -5.
                                            case 7:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness7(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast7(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation7(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue7(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(7);
                                                newFilterProperties.setFilterApplied7(filterApplied);
                                                newFilterProperties.setFilterType7(filterType);
                                                break;

                                            // Position 8 stores through the 8 setters. A
                                            // saturation of 12.3 on the view stores about 123,
                                            // subject to float rounding.
                                            case 8:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness8(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast8(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation8(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue8(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(8);
                                                newFilterProperties.setFilterApplied8(filterApplied);
                                                newFilterProperties.setFilterType8(filterType);
                                                break;

                                            // Position 9 stores through the 9 setters. The flag
                                            // comes from filterApplied, so a replayed entry with
                                            // the flag false stays false unless a filter was
                                            // tapped.
                                            case 9:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness9(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast9(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation9(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue9(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(9);
                                                newFilterProperties.setFilterApplied9(filterApplied);
                                                newFilterProperties.setFilterType9(filterType);
                                                break;

                                            // Position 10 stores through the 10 setters. A
                                            // brightness of -50.0 on the view stores -500.
                                            case 10:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness10(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast10(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation10(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue10(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(10);
                                                newFilterProperties.setFilterApplied10(filterApplied);
                                                newFilterProperties.setFilterType10(filterType);
                                                break;

                                            // Position 11 stores through the 11 setters. A
                                            // contrast of 7.0 on the view stores 70.
                                            case 11:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness11(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast11(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation11(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue11(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(11);
                                                newFilterProperties.setFilterApplied11(filterApplied);
                                                newFilterProperties.setFilterType11(filterType);
                                                break;

                                            // Position 12 stores through the 12 setters. A hue of
                                            // 99.0 on the view stores 990.
                                            case 12:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness12(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast12(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation12(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue12(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(12);
                                                newFilterProperties.setFilterApplied12(filterApplied);
                                                newFilterProperties.setFilterType12(filterType);
                                                break;

                                            // Position 13 stores through the 13 setters. A
                                            // saturation of 0 on the view stores 0, and the slider
                                            // moves to 0.
                                            case 13:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness13(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast13(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation13(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue13(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(13);
                                                newFilterProperties.setFilterApplied13(filterApplied);
                                                newFilterProperties.setFilterType13(filterType);
                                                break;

                                            // Position 14, the last case, stores through the 14
                                            // setters. Items at position 15 or above get no
                                            // numbered values from this switch.
                                            case 14:
                                                newFilterProperties = new VideoEditSettings();
                                                isEditingSaved = false;
                                                brightnessSeekBar.setValue(backgroundImage.getBright() * 10);
                                                contrastSeekBar.setValue(backgroundImage.getContrast() * 10);
                                                saturationSeekBar.setValue(backgroundImage.getSaturation() * 10);
                                                hueSeekBar.setValue(backgroundImage.getHue() * 10);
                                                newFilterProperties.setBrightness14(backgroundImage.getBright() * 10);
                                                newFilterProperties.setContrast14(backgroundImage.getContrast() * 10);
                                                newFilterProperties.setSaturation14(backgroundImage.getSaturation() * 10);
                                                newFilterProperties.setHue14(backgroundImage.getHue() * 10);
                                                newFilterProperties.setPosition(14);
                                                newFilterProperties.setFilterApplied14(filterApplied);
                                                newFilterProperties.setFilterType14(filterType);
                                                break;
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        // itemPosition must be a valid index into mItems. The
                                        // item's path then points at the cropped JPEG, or at
                                        // whatever AppSettings.shareText held before if the crop
                                        // save failed.
                                        if (mItems != null) {
                                            MediaItem item = mItems.get(itemPosition);
                                            mItems.set(itemPosition, item);
                                            item.setPath(AppSettings.shareText);
                                        }
                                        // Because the save cases clear isEditingSaved, this branch
                                        // runs after every save for positions 0 to 14. It is
                                        // skipped only when a saved entry matched and the position
                                        // is above 14.
                                        if (!isEditingSaved) {
                                            // The new settings are appended, not merged, so each
                                            // save for a position adds another entry, and the next
                                            // replay walks all of them.
                                            StoragePaths.editSettingsList.add(newFilterProperties);
                                            // The result carries the position, the new settings,
                                            // whether the image was edited, and the path list
                                            // received in "arraylist".
                                            Intent intent = new Intent(ImageEditActivity.this, PreviewActivity.class);
                                            intent.putExtra("position", itemPosition);
                                            intent.putExtra("filterProperties", newFilterProperties);
                                            intent.putExtra("isfilterapplied", imageEdited);
                                            intent.putStringArrayListExtra("imagearraylist", imagePaths);
                                            setResult(RESULT_OK, intent);
                                            // The transition is overridden just before finish, so
                                            // the zoomin and zoomout pair plays on return.
                                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                            finish();
                                        }
                                        // The spinner is hidden 50 ms later in every case, whether
                                        // the activity has just finished or stays open because
                                        // isEditingSaved was true.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressSpinner != null) {
                                                    progressSpinner.setVisibility(View.GONE);
                                                }
                                            }
                                        }, 50);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        try {
                                            // Captured on the main thread before the background
                                            // work, so the saved image is what the view draws at
                                            // that moment, color filter included. A failed capture
                                            // leaves screenshotBitmap null.
                                            screenshotBitmap = captureView(backgroundImage);
                                            if (progressSpinner != null) {
                                                progressSpinner.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                currentTask.execute();
                            } else {
                                // isProcessing is static, so a load still running in another
                                // instance of this activity also triggers this message.
                                Toast.makeText(ImageEditActivity.this, "Please Wait", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Not edited: return at once with only isfilterapplied, which is false
                            // here. No file is written and the shared settings list is not
                            // changed.
                            Intent intent = new Intent(ImageEditActivity.this, PreviewActivity.class);
                            intent.putExtra("isfilterapplied", imageEdited);
                            setResult(RESULT_OK, intent);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current width and height and returns it. A
     * null view returns null; a view with zero width or height makes createBitmap throw
     * IllegalArgumentException, which is logged, and null is returned. Areas the view leaves
     * undrawn stay transparent, which cropTransparentEdges then trims. System.gc() is requested on
     * every path before returning.
     */
    public Bitmap captureView(View view) {
        Bitmap bmp = null;
        if (view != null) {
            try {
                // Example: a 1080 by 1350 view gives a bitmap with 1080 × 1350 × 4 = 5,832,000
                // bytes of pixels.
                bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                view.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" +
                        e.getMessage());
            }
        }
        System.gc();
        return bmp;
    }

    // Crops away the fully transparent border; returns null when every pixel is transparent
    Bitmap cropTransparentEdges(Bitmap bmp) {
        // Scans every pixel once, row by row, keeping the smallest and largest column and row
        // whose alpha is above 0. The result is a new bitmap cut to that box.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0;
        int largeX = -1;
        int smallY = 0;
        int largeY = -1;
        // The small bounds start past the image and the large ones at -1, so the first visible
        // pixel sets all four. For a 4 by 3 bitmap, smallX starts at 4 and smallY at 3.
        smallX = imgWidth;
        smallY = imgHeight;

        // One getPixel call per pixel: a 1080 by 1350 screenshot takes 1,458,000 calls.
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                // Alpha is the top 8 bits of the ARGB int. Shifting right by 24 keeps the sign, so
                // the mask with 0xff is needed. For example, 0x80FF0000 gives 0x80, which is 128,
                // so that pixel counts.
                if (((bmp.getPixel(j, i) >> 24) & 0xff) > 0) {
                    if (j < smallX)
                        smallX = j;
                    if (j > largeX)
                        largeX = j;
                    if (i < smallY)
                        smallY = i;
                    if (i > largeY)
                        largeY = i;
                }
            }
        }
        // The bounds are inclusive, hence the +1. For example, visible pixels only at columns 1
        // and 2 of row 1 give smallX 1, largeX 2 and smallY = largeY = 1, so the crop is 2 by 1,
        // starting at (1, 1).
        if (largeY >= smallY && largeX >= smallX) {
            bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        } else {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Builds the 21-item filter adapter in the background and attaches it in onPostExecute. The
     * order of the addItem calls fixes each type's index, which other methods depend on.
     */
    private class FilterLoadTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            try {
                // The adapter reports thumbnail taps to this activity through onFilterSelected.
                filterAdapter = new FilterAdapter(ImageEditActivity.this);
                filterAdapter.setListener(ImageEditActivity.this);
                // Index 0 is Normal and index n holds Filter n for n from 1 to 20.
                // applyFilterType, setFilterByIndex and the onError rollbacks all assume this
                // order.
                filterAdapter.addItem(new FilterItem(FilterType.Normal, R.drawable.normal_filter));
                filterAdapter.addItem(new FilterItem(FilterType.Filter1, R.drawable.filter1));
                filterAdapter.addItem(new FilterItem(FilterType.Filter2, R.drawable.filter2));
                filterAdapter.addItem(new FilterItem(FilterType.Filter3, R.drawable.filter3));
                filterAdapter.addItem(new FilterItem(FilterType.Filter4, R.drawable.filter4));
                filterAdapter.addItem(new FilterItem(FilterType.Filter5, R.drawable.filter5));
                filterAdapter.addItem(new FilterItem(FilterType.Filter6, R.drawable.filter6));
                filterAdapter.addItem(new FilterItem(FilterType.Filter7, R.drawable.filter7));
                filterAdapter.addItem(new FilterItem(FilterType.Filter8, R.drawable.filter8));
                filterAdapter.addItem(new FilterItem(FilterType.Filter9, R.drawable.filter9));
                filterAdapter.addItem(new FilterItem(FilterType.Filter10, R.drawable.filter10));
                filterAdapter.addItem(new FilterItem(FilterType.Filter11, R.drawable.filter11));
                filterAdapter.addItem(new FilterItem(FilterType.Filter12, R.drawable.filter12));
                filterAdapter.addItem(new FilterItem(FilterType.Filter13, R.drawable.filter13));
                filterAdapter.addItem(new FilterItem(FilterType.Filter14, R.drawable.filter14));
                filterAdapter.addItem(new FilterItem(FilterType.Filter15, R.drawable.filter15));
                filterAdapter.addItem(new FilterItem(FilterType.Filter16, R.drawable.filter16));
                filterAdapter.addItem(new FilterItem(FilterType.Filter17, R.drawable.filter17));
                filterAdapter.addItem(new FilterItem(FilterType.Filter18, R.drawable.filter18));
                filterAdapter.addItem(new FilterItem(FilterType.Filter19, R.drawable.filter19));
                filterAdapter.addItem(new FilterItem(FilterType.Filter20, R.drawable.filter20));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, where RecyclerView changes belong. Taps on the strip reach
            // onFilterSelected only after this point.
            filtersRecycler.setAdapter(filterAdapter);
            // A new FilterSnapHelper is attached each time this task runs; how it snaps is defined
            // in that class.
            FilterSnapHelper snapHelper = new FilterSnapHelper();
            snapHelper.attachToRecyclerView(filtersRecycler);
        }

        @Override
        protected void onPreExecute() {

        }
    }
}
