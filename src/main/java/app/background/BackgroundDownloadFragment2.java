/*
 * Shows a two-column grid of 2:5 background images: files saved in the backgrounds folder come
 * first, then default remote images not yet on disk. scanBackgrounds compares the fixed
 * defaultUrls list against the .png names in that folder to fill remoteUrls, missingUrls and
 * downloadQueue, loadLocalFiles lists the folder, and refreshGrid rebuilds items and a new adapter
 * from both. Tapping a remote item runs BitmapLoadTask to fetch and save one image, and the
 * download-all button runs DownloadTask over downloadQueue. Both tasks show progressDialog and set
 * the shared OnlineBackgroundsActivity.isDownloading flag that blocks further taps, then rescan
 * and rebuild the grid when they finish. Tapping a saved item reports it to frameListener as a 2:5
 * background.
 */
package app.background;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ralrodor.birthday.videos.maker.OnlineBackgroundsActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import app.listener.BackgroundSelectListener;
import app.network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class BackgroundDownloadFragment2 extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Keys are the missing-item URLs shown in the grid. refreshGrid fills it, and onItemClick
     * looks up the URL to download for a tapped remote item.
     */
    private HashMap<String, String> urlMap;
    /**
     * Card size in pixels, set in onCreateViewHolder from the display metrics and read by
     * onBindViewHolder.
     */
    private int itemWidth, itemHeight;
    /**
     * Untitled, non-cancelable dialog that both download tasks show while they run.
     */
    private Dialog progressDialog;
    private DisplayMetrics metrics;
    private File backgroundsDir = null;
    private LinearLayout downloadAllButton;
    /**
     * Shared by both tasks. BitmapLoadTask resets it before each download and reads it in
     * onPostExecute to decide whether to refresh the grid.
     */
    private boolean downloadFailed = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Filled by scanBackgrounds in step with missingUrls, so index a of one matches index a of the
     * other when refreshGrid builds urlMap.
     */
    private ArrayList<String> remoteUrls;
    /**
     * Grid contents: absolute paths of saved files followed by missing URLs. Both kinds are passed
     * to Glide as load models.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private ArrayList<String> missingUrls;
    /**
     * URLs that DownloadTask fetches in order.
     */
    private ArrayList<String> downloadQueue;
    /**
     * Last listing of the backgrounds folder. It keeps its previous value when the path is not a
     * directory.
     */
    private File[] localFiles;
    /**
     * Static receiver of selections. onCreateViewHolder assigns the adapter's context cast to
     * BackgroundSelectListener, and onDestroy clears it only while it still refers to this
     * fragment's activity.
     */
    public static BackgroundSelectListener frameListener;
    /**
     * Count of leading grid items that are saved files. refreshGrid sets it each time it rebuilds
     * the grid; the adapter also sets it when the item count equals defaultUrls.length.
     */
    private int localCount;
    private String backgroundsPath;
    private BackgroundAdapter adapter;
    private File downloadDir;
    /**
     * Result of the last BitmapLoadTask decode, shared between its background step and its
     * UI-thread step.
     */
    private Bitmap loadedBitmap;
    /**
     * Set to 2 and 5 when a saved item is chosen, and passed to the listener.
     */
    private int ratioWidth, ratioHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // An identity comparison, so a listener that another host has set is left in place.
        if (frameListener == getActivity()) {
            frameListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order below matters: refreshGrid reads localFiles and missingUrls, so loadLocalFiles
        // and scanBackgrounds must fill them first.
        View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        recyclerView = view.findViewById(R.id.backgroundsView);
        urlMap = new HashMap<>();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The folder name starts with a dot. Every download and listing in this class uses this
        // path.
        backgroundsPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/" + ".2_5_background/";
        remoteUrls = new ArrayList<>();
        missingUrls = new ArrayList<>();
        downloadQueue = new ArrayList<>();
        progressDialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, as Dialog requires.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        progressDialog.getWindow().setAttributes(lp);
        // Clearing newFrame on open means no item shows the new badge until a download in this
        // fragment sets the flag again.
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();
        backgroundsDir = new File(backgroundsPath);
        if (!backgroundsDir.exists()) {
            backgroundsDir.mkdirs();
        }
        downloadAllButton = view.findViewById(R.id.downloadall);
        loadLocalFiles();
        scanBackgrounds();
        // onCreateViewHolder reads metrics when the grid first lays out its items, which happens
        // after this method returns.
        metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        refreshGrid();
        if (missingUrls.size() == 0) {
            if (downloadAllButton.getVisibility() == View.VISIBLE) {
                downloadAllButton.setVisibility(View.GONE);
            }
        } else {
            downloadAllButton.setVisibility(View.VISIBLE);
        }
        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag is true while either task of this class runs, so this click
                // cannot start a second download on top of it.
                if (OnlineBackgroundsActivity.isDownloading) {
                    Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                } else {
                    // downloadDir is assigned only here, and DownloadTask writes into it, so the
                    // task has to be started from this handler.
                    downloadDir = new File(backgroundsPath);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    loadLocalFiles();
                    scanBackgrounds();
                    new DownloadTask().execute();
                }
            }
        });
        return view;
    }

    /**
     * Rebuilds items as saved paths followed by missing URLs, records the boundary in localCount,
     * and attaches a new adapter. Example: 5 files on disk and 25 missing URLs give 30 items and a
     * localCount of 5, so positions 0 to 4 are saved and 5 to 29 are remote.
     */
    private void refreshGrid() {
        try {
            items.clear();
            ArrayList<String> paths = new ArrayList<>();
            if (localFiles != null) {
                for (File f : localFiles) {
                    paths.add(f.getAbsolutePath());
                }
            }
            items.addAll(paths);
            localCount = paths.size();
            items.addAll(missingUrls);

            adapter = new BackgroundAdapter(getActivity());

            // Maps each missing URL to the remoteUrls entry at the same index. An index past the
            // end of remoteUrls is logged and skipped.
            urlMap.clear();
            for (int a = 0; a < missingUrls.size(); a++) {
                try {
                    urlMap.put(missingUrls.get(a), remoteUrls.get(a));
                } catch (IndexOutOfBoundsException i) {
                    i.printStackTrace();
                }
            }
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // A fresh adapter each time starts with a new selectedPosition.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The button stays visible only while at least one default is missing.
            if (missingUrls.size() == 0) {
                if (downloadAllButton.getVisibility() == View.VISIBLE) {
                    downloadAllButton.setVisibility(View.GONE);
                }
            } else {
                downloadAllButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces localFiles with every entry in the folder, with no name filter. listFiles can
     * return null, which refreshGrid treats as no saved files.
     */
    private void loadLocalFiles() {
        try {
            backgroundsDir = new File(backgroundsPath);
            if (backgroundsDir.isDirectory()) {
                localFiles = backgroundsDir.listFiles();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks only the name's suffix, case-sensitively. The directory argument is not used.
     */
    private static boolean isPngFile(File file, String s) {
        return s.endsWith(".png");
    }

    /**
     * Fixed list of 30 remote images in grid order. Its length is also the item count that the
     * adapter compares against.
     */
    private final String[] defaultUrls = new String[]{
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background1.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background2.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background3.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background4.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background5.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background6.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background7.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background8.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background9.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background10.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background11.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background12.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background13.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background14.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background15.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background16.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background17.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background18.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background19.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background20.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background21.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background22.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background23.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background24.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background25.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background26.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background27.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background28.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background29.png",
            "https://assets.example/media/2_5ratiobackgrounds/2_5_background30.png",

    };

    /**
     * Appends to remoteUrls, missingUrls and downloadQueue and never clears them. The two task
     * finishers clear all three before they call it.
     */
    private void scanBackgrounds() {
        try {
            File dir = new File(backgroundsPath);
            String[] backgrounds = defaultUrls;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Lists only names ending in .png. It returns null when the path cannot be listed, and
            // that case takes the last branch.
            String[] files = dir.list((dir1, name) -> isPngFile(dir1, name));
            if (files != null) {
                // With an empty folder every default is missing. downloadQueue stays empty in this
                // branch and is filled by the fallback below, so all 30 get queued.
                if (files.length == 0) {
                    Collections.addAll(remoteUrls, backgrounds);
                    Collections.addAll(missingUrls, backgrounds);
                } else {
                    boolean found = false;
                    try {
                        // For each default, searches the saved names and adds an unmatched default
                        // to all three lists. Example: with background3.png and background7.png
                        // saved, 28 URLs go into each list.
                        for (int i = 0; i < backgrounds.length; i++) {
                            for (String name : files) {
                                // path segment 5 of the url is the file name
                                if (backgrounds[i].split("/")[5].equals(name)) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                remoteUrls.add(backgrounds[i]);
                                missingUrls.add(backgrounds[i]);
                                downloadQueue.add(backgrounds[i]);
                            } else {
                                // found is declared outside the loop, so it must be reset before
                                // the next default.
                                found = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // When the listing fails, everything is queued but nothing goes into missingUrls,
                // so the grid shows no remote items.
                Collections.addAll(downloadQueue, backgrounds);
            }

            // When every default is saved, the queue falls back to all defaults, and download-all
            // then fetches and overwrites every file.
            if (downloadQueue.size() == 0) {
                Collections.addAll(downloadQueue, backgrounds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each item to a card. Positions below localCount are saved files that can be selected,
     * and the rest are remote images that download when tapped.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private int selectedPosition;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Two columns fill the screen width, and the height is the screen height divided by
            // 1.7. On a 1080x2340 display each card is 540x1376 pixels.
            itemWidth = metrics.widthPixels / 2;
            itemHeight = (int) (metrics.heightPixels / 1.7);
            View view = inflater.inflate(R.layout.frames_adapter, parent, false);
            ViewHolder viewholder = new ViewHolder(view);
            // The context comes from refreshGrid's getActivity(). It must implement
            // BackgroundSelectListener, or this cast throws ClassCastException.
            frameListener = (BackgroundSelectListener) context;
            return viewholder;
        }

        @Override
        public int getItemViewType(int position) {
            // Always returns type 0. Only when isNetworkAvailable returns false and the count
            // equals defaultUrls.length does it also set localCount to the number of saved files.
            if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {

            } else {
                if (getItemCount() == defaultUrls.length) {

                    if (localFiles != null) {
                        localCount = localFiles.length;
                    }
                }
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            try {
                ViewHolder holder = (ViewHolder) holder1;
                // Margins are raw pixels, not scaled for density.
                RelativeLayout.LayoutParams lparams_iv = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                lparams_iv.setMargins(8, 8, 8, 8);
                holder.card.setLayoutParams(lparams_iv);
                // Example: 12 saved files plus 18 missing URLs gives 30 items, so localCount
                // becomes 12. Any other total leaves the value refreshGrid set.
                if (getItemCount() == defaultUrls.length) {

                    if (localFiles != null) {
                        localCount = localFiles.length;
                    }
                }
                // Hidden first so that a recycled view does not keep the button from an earlier
                // binding. The Glide listener may show it again once the image loads.
                holder.downloadButton.setVisibility(View.GONE);
                // Glide accepts both a file path and a URL string as the model, so saved and
                // remote items load the same way.
                Glide
                        .with(context)
                        .load(items.get(position))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure in its usual way.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                // Runs when the thumbnail is ready, so position and localCount are
                                // read at that moment, not at bind time.
                                if (missingUrls.size() == 0) {
                                    if (holder.downloadButton.getVisibility() == View.VISIBLE) {
                                        holder.downloadButton.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Shows the download button only for remote positions, which
                                    // are those at or past localCount.
                                    if (position > localCount - 1) {
                                        holder.downloadButton.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Returning false lets Glide still put the image into the view.
                                return false;
                            }
                        }).into(holder.thumbnail);

                if (position < localCount) {
                    holder.newBadge.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.GONE);
                    if (prefs.getBoolean("newFrame", false)) {
                        // The badge goes only on the most recently modified saved item, and only
                        // when at least two files are saved.
                        if (localCount >= 2) {

                            try {
                                // The check is delegated to BackgroundFragment2. Any exception
                                // from it is logged, and the badge stays hidden from the step
                                // above.
                                if (!BackgroundFragment2.isNewestFile(localFiles, position)) {
                                    holder.newBadge.setVisibility(View.GONE);
                                } else {
                                    holder.newBadge.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    // Remote items never show the badge.
                    holder.newBadge.setVisibility(View.GONE);
                }
                // The lambda captures this binding's position and holder and passes them to
                // onItemClick.
                holder.card.setOnClickListener(v -> onItemClick(position, holder, v));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A remote position starts a single download when the network check passes and shows a
         * no-connection dialog when it fails. A saved position is reported to frameListener with
         * the 2:5 ratio.
         */
        private void onItemClick(int position1, ViewHolder holder, View v) {
            if (OnlineBackgroundsActivity.isDownloading) {
                Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (position1 >= localCount) {
                        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                            prefsEditor.putBoolean("newFrame", false);
                            prefsEditor.apply();
                            try {
                                // urlMap turns the tapped item's string back into the URL to
                                // fetch. The holder's thumbnail receives the decoded bitmap when
                                // the task succeeds.
                                new BitmapLoadTask(urlMap.get(items.get(position1).toString()), holder.thumbnail).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                //inflate the custom alert dialog xml
                                Dialog mBottomSheetDialog = new Dialog(getActivity());
                                mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                                LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService
                                        (Context.LAYOUT_INFLATER_SERVICE);
                                // Inflated with a null parent, so the layout root's own layout
                                // params are not applied.
                                View view_custom = inflater1.inflate(R.layout.check_internet_dialog_layout, null);
                                mBottomSheetDialog.setContentView(view_custom);


                                Objects.requireNonNull(mBottomSheetDialog
                                                .getWindow())
                                        .setBackgroundDrawableResource(R.color.Transparent);

                                mBottomSheetDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    } else {
                        //here click for local background
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        // Saved paths fill items in localFiles order, so this index is also the
                        // file's index in localFiles.
                        selectedPosition = position1;
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        ratioWidth = 2;

                        ratioHeight = 5;

                        // If frameListener is null here, the exception is caught below and only
                        // logged.
                        frameListener.onBackgroundSelected("2:5ratio", ratioWidth, ratioHeight, selectedPosition);
                    }
                } catch (Exception e1) {
                    try {


                        e1.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Holds the views of one frames_adapter card: the image, the download button, the new
         * badge and the clickable card.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;
            private ImageButton downloadButton;
            private LinearLayout newBadge;
            private CardView card;

            private ViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv);
                downloadButton = view.findViewById(R.id.downloadImage);
                newBadge = view.findViewById(R.id.cornerNew);
                card = view.findViewById(R.id.anim);

            }
        }

        /**
         * Stores the context used to inflate rows, load images with Glide and cast to the
         * listener.
         */
        private BackgroundAdapter(Context context) {

            this.context = context;


        }
    }


    /**
     * Downloads one image, decodes it to a Bitmap and saves it as a PNG named after the URL's last
     * segment in the backgrounds folder, then rescans and rebuilds the grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class BitmapLoadTask extends AsyncTask<String, String, Bitmap> {

        /**
         * Null when urlMap had no entry for the tapped item. Opening it then throws, and the outer
         * catch records a failure.
         */
        private String url = null;
        private ImageView target;

        private BitmapLoadTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // The field keeps the result of any earlier task, so it is reset here before the
                // download starts.
                downloadFailed = false;
                OnlineBackgroundsActivity.isDownloading = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            File imageFile = null;

            try {
                InputStream in = new URL(url).openStream();
                try {
                    // On OutOfMemoryError the stream is reopened and decoded with inSampleSize 2,
                    // which halves width and height and leaves a quarter of the pixels.
                    loadedBitmap = BitmapFactory.decodeStream(in);
                } catch (OutOfMemoryError e) {
                    in.close();
                    in = new URL(url).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    loadedBitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    // Closes whichever stream is current, the first one or the reopened one.
                    in.close();
                }

                File dir = new File(backgroundsPath);
                dir.mkdirs();

                // The name is the text after the last slash, for example 2_5_background7.png,
                // which matches the names scanBackgrounds compares against.
                String fileName = url.substring(url.lastIndexOf("/") + 1);

                imageFile = new File(dir, fileName);

                // Deleting first means the write always starts from an empty file.
                if (imageFile.exists()) {
                    imageFile.delete();
                }


                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(imageFile);
                    // Re-encodes the decoded bitmap as PNG. Android ignores the quality value of
                    // 100 for this lossless format.
                    loadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                } catch (Exception e) {
                    if (imageFile.exists()) {
                        // The partial file is removed. downloadFailed takes the result of delete,
                        // so it becomes true only when that deletion succeeds.
                        downloadFailed = imageFile.delete();
                    }
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure in fetching or decoding marks the download as failed and removes a
                // file that was already created.
                downloadFailed = true;
                if (imageFile != null) {
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
                e.printStackTrace();
            }

            // Returns the shared field, which onPostExecute reads directly rather than through its
            // parameter.
            return loadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(Bitmap progress) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success the lists are cleared before rescanning, because scanBackgrounds only
                // appends.
                if (!downloadFailed) {
                    target.setImageBitmap(loadedBitmap);
                    loadLocalFiles();
                    downloadQueue.clear();
                    remoteUrls.clear();
                    missingUrls.clear();
                    scanBackgrounds();

                    refreshGrid();
                    // Set after refreshGrid so the newest saved item shows the "new" badge.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Scrolls to the last saved item. With 6 saved files that is position 5.
                    recyclerView.scrollToPosition(localCount - 1);

                }
                // Cleared after a failed download too, so taps work again.
                OnlineBackgroundsActivity.isDownloading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches every URL in downloadQueue in turn into downloadDir and goes on to the next URL
     * after a failure. It returns the path of the last file that finished, or null if none did.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, String, String> {

        private String resultPath = null;
        /**
         * The streams and connection are fields so that the finally block can close the current
         * iteration's objects. They keep the previous iteration's objects until they are
         * reassigned.
         */
        private FileOutputStream output = null;
        private HttpURLConnection connection = null;
        private InputStream input = null;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            OnlineBackgroundsActivity.isDownloading = true;
        }

        @Override
        protected String doInBackground(String... params) {

            for (int a = 0; a < downloadQueue.size(); a++) {
                File file = null;
                try {

                    URL fileUrl = new URL(downloadQueue.get(a));
                    connection = (HttpURLConnection) fileUrl.openConnection();
                    input = connection.getInputStream();
                    int contentLength = connection.getContentLength();

                    // substring starts at the last slash, so the name keeps a leading slash, and
                    // File(parent, child) joins it under downloadDir.
                    String fileName = downloadQueue.get(a).substring(downloadQueue.get(a).lastIndexOf('/'));


                    file = new File(downloadDir, fileName);

                    file.getParentFile().mkdirs();

                    if (file.exists()) {
                        file.delete();
                    }

                    output = new FileOutputStream(file);

                    byte[] data = new byte[2048];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage is computed but onProgressUpdate ignores it. Example:
                        // 51200 of 204800 bytes gives 25. A length of -1 gives negative values,
                        // and 0 throws ArithmeticException, which the catch below treats as a
                        // failed download.
                        publishProgress("" + (int) ((total * 100) / contentLength));

                        output.write(data, 0, count);
                    }
                    output.flush();
                    resultPath = file.getAbsolutePath();

                } catch (Exception e) {
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // Marks the failure, and the loop continues with the next URL.
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            return resultPath;

        }

        @Override
        protected void onProgressUpdate(String... progress) {


        }

        @Override
        protected void onPostExecute(String path) {
            // Clears the flag and rebuilds the grid whether or not every download succeeded.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            OnlineBackgroundsActivity.isDownloading = false;
            loadLocalFiles();
            downloadQueue.clear();
            remoteUrls.clear();

            missingUrls.clear();
            scanBackgrounds();
            refreshGrid();
            // path is non-null when at least one file finished, so the newest saved item gets the
            // badge.
            if (path != null) {
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
            }
        }
    }
}
