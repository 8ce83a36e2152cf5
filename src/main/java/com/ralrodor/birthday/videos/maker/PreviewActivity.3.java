package com.ralrodor.birthday.videos.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import compat.PermissionCompat;
import music.MusicTrack;
import picker.OnMediaPickedListener;

/**
 * Editor screen for the preview. It receives callbacks from every picker list it hosts: stickers,
 * ratios, photos, fonts, thumbnails, colors and picked media.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, StickerAdapter.OnStickerSelectedListener, RatioAdapter.OnRatioSelectedListener, PhotoAdapter.OnPhotoSelectedListener, FontAdapter.OnFontClickListener, ThumbnailAdapter.OnThumbnailSelectedListener, ColorAdapter.OnColorSelectedListener, com.ralrodor.birthday.videos.maker.ColorPickerAdapter.OnColorClickListener, OnMediaPickedListener {
    /**
     * Static, so the ratio chosen here is shared by every instance and by other classes.
     * loadAspectMedia compares it exactly against six whole-number pairs, so only those values
     * select a background folder.
     */
    public static float aspectWidth;
    public static float aspectHeight;

    MediaPlayer mediaPlayer;

    BirthdayVideoMakerApplication app;
    private int defaultRatioIndex;
    private RecyclerView backgroundList;
    private RecyclerView aspectFramesRecycler;
    private FrameRenderTask loadTask2;
    File currentDirectory;
    private BackgroundAdapter backgroundAdapter;
    Bitmap previewBitmap;

    private String categoryDir1;
    private String categoryDir2;
    private RelativeLayout progressContainer;
    private String categoryDir3;
    private String categoryDir4;
    private String categoryDir5;
    private String categoryDir6;
    private String bg169Path;
    private String bg43Path;
    private String bg34Path;
    private int aspectIndex;

    private RelativeLayout bgLayout2;
    private boolean isMuted;
    private boolean backgroundSelected;

    boolean hasMask;

    boolean busyFlag1;
    boolean busyFlag2;
    private boolean checkMode;

    private Bitmap currentBitmap;

    RelativeLayout bottomPanel;

    /**
     * -1 means no background is pending. setupBackgroundList puts this and appliedBackgroundIndex
     * back to -1 each time it rebuilds the list.
     */
    private int pendingBackgroundIndex = -1;

    private FrameAdapter frameAdapter2;
    private File[] frameFiles;
    private boolean backgroundApplied;
    private String bg916Path;
    private String bg25Path;
    private String bg52Path;
    private ArrayList<Object> frameItems2 = new ArrayList<Object>();

    private int appliedBackgroundIndex;
    private ArrayList<MediaItem2> mediaItems;

    /**
     * Rebuilds the background strip from SharedState.current as a horizontal list and clears any
     * pending or applied background choice.
     */
    private void setupBackgroundList() {
        backgroundSelected = false;
        backgroundList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        backgroundAdapter = new BackgroundAdapter(this, SharedState.current, SharedState.MediaKind.BACKGROUND);
        backgroundList.setAdapter(backgroundAdapter);
        pendingBackgroundIndex = -1;
        appliedBackgroundIndex = -1;
        backgroundList.g1(defaultRatioIndex);
    }

    /**
     * Fills the frame strip for category 1 to 6 from the matching categoryDir path. Any other
     * index leaves the strip unchanged.
     */
    private void addFrameItems(int index) {
        switch (index) {
            case 1:
                try {
                    // The list is first reset to just the ic_more2 tile with a fresh adapter. If
                    // the folder is null or missing, the strip shows only that tile.
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir1 != null) {
                        currentDirectory = new File(categoryDir1);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                // If the path exists but is not a directory, frameFiles keeps
                                // whatever listing an earlier call stored, and those paths are
                                // shown again.
                                frameFiles = currentDirectory.listFiles();
                            }
                            // The second clear drops the placeholder tile so that it is appended
                            // once, after the file paths.
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                // listFiles gives no fixed order, so the tile order follows the
                                // file system rather than the file names.
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            // The ic_more2 tile is always the last item. Two files give three
                            // items: two paths, then the tile.
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while building the strip is only logged. The strip keeps
                    // whatever state it reached before the exception.
                    ex.printStackTrace();
                }

                break;
            case 2:
                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir2 != null) {
                        currentDirectory = new File(categoryDir2);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir3 != null) {
                        currentDirectory = new File(categoryDir3);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 4:


                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir4 != null) {
                        currentDirectory = new File(categoryDir4);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 5:


                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir5 != null) {
                        currentDirectory = new File(categoryDir5);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 6:


                try {
                    frameItems2.clear();
                    if (frameItems2.size() == 0) {
                        frameItems2.add(R.drawable.ic_more2);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                        aspectFramesRecycler.setLayoutManager(layoutManager);

                        frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                        aspectFramesRecycler.setAdapter(frameAdapter2);
                    }
                    if (categoryDir6 != null) {
                        currentDirectory = new File(categoryDir6);
                        if (currentDirectory.exists()) {
                            if (currentDirectory != null && currentDirectory.isDirectory()) {
                                frameFiles = currentDirectory.listFiles();
                            }
                            frameItems2.clear();
                            AtomicReference<List<String>> imageListRef = new AtomicReference<>(new ArrayList<>());

                            if (frameFiles != null) {
                                for (File file : frameFiles) {
                                    imageListRef.get().add(file.getAbsolutePath());
                                }
                            }

                            frameItems2.addAll(imageListRef.get());
                            frameItems2.add(R.drawable.ic_more2);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
                            aspectFramesRecycler.setLayoutManager(layoutManager);

                            frameAdapter2 = new FrameAdapter(PreviewActivity.this);
                            aspectFramesRecycler.setAdapter(frameAdapter2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }


    /**
     * Rebuilds mediaItems from the background folder that matches the current
     * aspectWidth:aspectHeight, then starts a render of the item at aspectIndex. checkMode is
     * false on this path; loadCategoryMedia sets it to true.
     */
    private void loadAspectMedia(int aspectIndex) {
        try {
            checkMode=false;
            // Edit state from an applied background is cleared before the list is rebuilt. If
            // sound is muted, hasMask is set first.
            if (backgroundApplied){
                if (isMuted){
                    hasMask=true;
                }
                clearEditState();
            }

            // frameFiles is a field. If no ratio pair matches, or the chosen path is not a
            // directory, the list is rebuilt from the previous listing.
            mediaItems.clear();
            // 16,9
            if (aspectWidth == 16 && aspectHeight == 9) {
                // new File never returns null, so only the isDirectory test decides whether the
                // folder is read.
                File currentDirectory = new File(bg169Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }
            }

            // 4,3
            else if (aspectWidth == 4 && aspectHeight == 3) {
                File currentDirectory = new File(bg43Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //3,4
            else if (aspectWidth == 3 && aspectHeight == 4) {
                File currentDirectory = new File(bg34Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //9,16
            else if (aspectWidth == 9 && aspectHeight == 16) {
                File currentDirectory = new File(bg916Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (aspectWidth == 2 && aspectHeight == 5) {
                File currentDirectory = new File(bg25Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (aspectWidth == 5 && aspectHeight == 2) {
                File currentDirectory = new File(bg52Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            // Each file becomes one MediaItem2 flagged false. A file that fails is skipped and the
            // rest are still added.
            if (frameFiles != null) {
                for (File file : frameFiles) {
                    try {
                        MediaItem2 imourl = new MediaItem2();
                        imourl.setData(false, file.getAbsolutePath());
                        this.mediaItems.add(imourl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This runs outside the try, so aspectIndex must be a valid position in mediaItems. An
        // empty folder or an index at or past its size throws here. The bitmap is loaded on the
        // calling thread before the render task starts.
        currentBitmap = BitmapLoader.load(mediaItems.get(aspectIndex).getPath());
        if (isMuted){
            hasMask=true;
        }
        // Panels are made visible only when GONE. A panel set to INVISIBLE stays hidden.
        if (bottomPanel.getVisibility() == View.GONE) {

            bottomPanel.setVisibility(View.VISIBLE);
        }
        // Both busy flags are cleared before the new FrameRenderTask runs. The previous task
        // reference is then overwritten.
        busyFlag1 = false;
        busyFlag2 = false;
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (bgLayout2.getVisibility() == View.GONE) {
            bgLayout2.setVisibility(View.VISIBLE);
        }
        loadTask2 = new FrameRenderTask();
        loadTask2.execute();


    }

    /**
     * Creates a looping player for the application's background music. When no track is set,
     * mediaPlayer keeps its previous value.
     */
    final void prepareMusic() {
        MusicTrack track = app.getBackgroundMusic();
        if (track != null) {
            // MediaPlayer.create returns a player that is already prepared, or null when it fails.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(track.path));

            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }

            // Prepare
            try {
                // A second prepare on an already prepared player, or on a null one, throws. That
                // exception is only logged, so mediaPlayer may be null or usable at this point.
                mediaPlayer.prepare();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Same flow as loadAspectMedia, but the folder is chosen by the field this.aspectIndex (1 to
     * 6), while the parameter of the same name picks the item to render. checkMode is true on this
     * path, and backgroundSelected is reset.
     */
    private void loadCategoryMedia(int aspectIndex) {
        try {

            if (backgroundApplied){
                if (isMuted){
                    hasMask=true;
                }
                clearEditState();
            }
            // This is set after clearEditState, so that call still sees the earlier checkMode.
            checkMode=true;
            backgroundSelected = false;
            mediaItems.clear();


            // 16,9
            if (this.aspectIndex == 1) {
                // Field values map to folders as follows: 1 is 16:9, 2 is 4:3, 3 is 3:4, 4 is
                // 9:16, 5 is 2:5 and 6 is 5:2. Any other value reuses the previous frameFiles.
                File currentDirectory = new File(bg169Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }
            }

            // 4,3
            else if (this.aspectIndex == 2) {
                File currentDirectory = new File(bg43Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //3,4
            else if (this.aspectIndex == 3) {
                File currentDirectory = new File(bg34Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            //9,16
            else if (this.aspectIndex == 4) {
                File currentDirectory = new File(bg916Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (this.aspectIndex == 5) {
                File currentDirectory = new File(bg25Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }
            else if (this.aspectIndex == 6) {
                File currentDirectory = new File(bg52Path);
                if (currentDirectory != null && currentDirectory.isDirectory()) {
                    frameFiles = currentDirectory.listFiles();
                }

            }

            if (frameFiles != null) {
                for (File file : frameFiles) {
                    try {
                        MediaItem2 imourl = new MediaItem2();
                        imourl.setData(false, file.getAbsolutePath());
                        this.mediaItems.add(imourl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The parameter, not the field, picks the item here. It must be below the size of
        // mediaItems, or this throws outside the try.
        currentBitmap = BitmapLoader.load(mediaItems.get(aspectIndex).getPath());
        if (isMuted){
            hasMask=true;
        }
        if (bottomPanel.getVisibility() == View.GONE) {

            bottomPanel.setVisibility(View.VISIBLE);
        }
        busyFlag1 = false;
        busyFlag2 = false;
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (bgLayout2.getVisibility() == View.GONE) {
            bgLayout2.setVisibility(View.VISIBLE);
        }
        loadTask2 = new FrameRenderTask();
        loadTask2.execute();

    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Shows a custom rationale
     * dialog when the platform asks for one for READ_MEDIA_AUDIO; otherwise the permission is
     * requested directly.
     */
    private static void showPermissionDialog(Context context, String str) {
        Activity activity = (Activity) context;
     if(PermissionCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_AUDIO")) {
            final Dialog dialog = new Dialog(activity);
            // Window feature 1 removes the title. It must be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // This layout is built but never attached to the dialog.
            linearLayout.setBackgroundColor(-1);
            LinearLayout linearLayout3 = new LinearLayout(activity);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            linearLayout3.setBackgroundColor(-1);
            linearLayout3.setPadding(20, 20, 20, 20);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Colors -1 and -16777216 are opaque
            // white and black, and gravity 17 is CENTER.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams3.setMargins(0, 20, 0, 10);
            final TextView textView2 = new TextView(activity);
            textView2.setLayoutParams(layoutParams3);
            textView2.setTextColor(-16777216);
            textView2.setGravity(17);
            linearLayout3.addView(textView2);
            LinearLayout linearLayout4 = new LinearLayout(activity);
            linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout4.setBackgroundColor(-1);
            // The weight sum of 2 and the zero widths with weight 1 give the two buttons equal
            // halves of the row.
            linearLayout4.setWeightSum(2.0f);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams4.setMargins(0, 30, 0, 30);
            linearLayout4.setLayoutParams(layoutParams4);
            final TextView textView3 = new TextView(activity);
            textView3.setText("Not Now");
            textView3.setTextSize(20.0f);
            textView3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            textView3.setTextColor(Color.parseColor("#009688"));
            textView3.setGravity(17);
            textView3.setTypeface(Typeface.DEFAULT_BOLD);
            linearLayout4.addView(textView3);
            final TextView textView4 = new TextView(activity);
            textView4.setText("Continue");
            textView4.setTextSize(20.0f);
            textView4.setTypeface(Typeface.DEFAULT_BOLD);
            textView4.setGravity(17);
            textView4.setTextColor(Color.parseColor("#009688"));
            textView4.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout4.addView(textView4);
            linearLayout3.addView(linearLayout4);
            // The message text is set after setContentView, which still works because textView2 is
            // already part of the content tree.
            dialog.setContentView(linearLayout3);
            textView2.setText(str);
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    dialog.dismiss();
                    // Declining dismisses the dialog and shows the same message again as a toast.
                    // No permission request is made.
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                }
            });
            // The Continue button gets the dialog, the activity and the permission name.
            textView4.setOnClickListener(new DismissClickListener(dialog, activity, "android.permission.READ_MEDIA_AUDIO"));
            dialog.show();
        } else {
            // The result comes back to the activity's onRequestPermissionsResult with request code
            // 39, so any handler must match that value.
            PermissionCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 39);
        }
    }

}
