/*
 * Shows a two-column grid of 9:16 border frames that mixes PNGs saved in a storage folder with
 * remote frames not yet saved, and downloads them one at a time or all at once. onCreateView lists
 * the folder, checks the fixed URL list for names not on disk, and fills the grid with local paths
 * first, so localCount splits local cells from remote ones. Tapping a local cell reports the ratio
 * and position through the static callback. Tapping a remote cell or the download-all bar starts
 * an AsyncTask. Each task sets OnlineFramesActivity.isDownloading while it runs, then rescans the
 * folder and rebuilds the grid.
 */
package app.background;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.Window;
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

import com.ralrodor.birthday.videos.maker.OnlineFramesActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import app.network.NetworkUtils;
import callbacks.AspectRatioCallback;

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

public class BorderDownloadFragment extends Fragment {
    /**
     * Receives ratio choices for local frames. onCreateViewHolder assigns it from the adapter's
     * context, so that context must implement AspectRatioCallback. Because it is static, it stays
     * set after the fragment goes unless onDestroy finds it still pointing at this fragment's
     * activity.
     */
    public static AspectRatioCallback frameCallback;
    /**
     * Written by DownloadImageTask on its worker thread and read in its onPostExecute to fill the
     * tapped cell. The isDownloading check in both click paths stops a second task from starting
     * while one is running.
     */
    private Bitmap downloadedBitmap;
    /**
     * DownloadImageTask resets it in onPreExecute and checks it in onPostExecute. DownloadAllTask
     * sets it for a failed file, but that task decides its own outcome from resultPath.
     */
    private boolean downloadFailed;
    private String framesDirPath;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private File framesDir;
    private RecyclerView recyclerView;
    private Dialog progressDialog;
    private BorderAdapter adapter;
    /**
     * Grid contents: absolute paths of local files first, then remote URL strings. Glide loads
     * either form.
     */
    private ArrayList<Object> items;
    private File[] localFiles;
    /**
     * Number of leading entries in items that are local files. A position below it is local; a
     * position at or above it is a remote frame still to download.
     */
    private int localCount;
    /**
     * Fixed list of the 30 remote frames. The adapter also compares its length with the item
     * count.
     */
    private String[] borderUrls;
    /**
     * Maps each pending URL to the fileNames entry at the same index. scanMissingFrames fills
     * fileNames with the same URL strings, so a lookup in onItemClicked yields the URL to
     * download.
     */
    private HashMap<String, String> urlNames;
    /**
     * Kept parallel with pendingUrls: scanMissingFrames appends to both together, and both are
     * cleared together before a rescan.
     */
    private ArrayList<String> fileNames;
    /**
     * URLs shown as remote cells after the local ones. Its size decides whether the download-all
     * bar is visible.
     */
    private ArrayList<String> pendingUrls;
    /**
     * Work list for DownloadAllTask. Unlike pendingUrls, it gets nothing in the empty-folder
     * branch of the scan; the step after that branch then adds every URL.
     */
    private ArrayList<String> missingUrls;
    private int selectedRatioWidth;
    private int selectedRatioHeight;
    /**
     * Destination folder for DownloadAllTask, assigned by the download-all click handler just
     * before the task starts.
     */
    private File targetDir;
    private DisplayMetrics displayMetrics;
    /**
     * Cell size in pixels, computed in onCreateViewHolder and applied to each card in
     * onBindViewHolder.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Download-all bar, shown while any frame is pending and hidden when none is.
     */
    private LinearLayout downloadAllLayout;

    /**
     * Only sets defaults. The lists, preferences and paths the other methods use are created in
     * onCreateView, so none of those methods may run before it.
     */
    public BorderDownloadFragment() {
        this.framesDir = null;
        this.downloadFailed = false;
        this.items = new ArrayList<>();
        this.borderUrls = new String[] {"https://media.example/app-assets/19_16ratioborders/19_16_border1.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border2.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border3.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border4.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border5.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border6.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border7.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border8.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border9.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border10.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border11.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border12.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border13.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border14.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border15.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border16.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border17.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border18.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border19.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border20.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border21.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border22.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border23.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border24.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border25.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border26.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border27.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border28.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border29.png",
                "https://media.example/app-assets/19_16ratioborders/19_16_border30.png"};
    }

    /**
     * Rebuilds items from localFiles and pendingUrls and attaches a new adapter. Example: 5 local
     * files and 25 pending URLs give 30 items with localCount 5, so positions 0 to 4 are local and
     * 5 to 29 are remote. Any exception is printed and stops the rebuild.
     */
    private void populateGrid() {
        try {
            // Clearing first stops entries from an earlier call from piling up, since this runs
            // again after every download.
            this.items.clear();
            ArrayList<Object> combinedItems = new ArrayList<>();
            if (this.localFiles != null) {
                for (File localFile : this.localFiles)
                    combinedItems.add(localFile.getAbsolutePath());
            }

            this.items.addAll(combinedItems);
            // Set before the pending URLs are appended, so it counts only local entries.
            this.localCount = combinedItems.size();
            this.items.addAll(this.pendingUrls);

            this.adapter = new BorderAdapter(this.getActivity());
            // The map is rebuilt from scratch to match the current pendingUrls. An index with no
            // fileNames entry is printed and skipped.
            this.urlNames.clear();

            for (int i = 0; i < this.pendingUrls.size(); ++i) {
                try {
                    this.urlNames.put(this.pendingUrls.get(i), this.fileNames.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            this.recyclerView.setHasFixedSize(true);
            // A new two-column manager replaces the one set in onCreateView each time the grid is
            // rebuilt.
            GridLayoutManager manager = new GridLayoutManager(this.getActivity(), 2);
            this.recyclerView.setLayoutManager(manager);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            // Same visibility rule as in onCreateView, applied here as well so the bar updates
            // after downloads.
            if (this.pendingUrls.size() == 0) {
                if (this.downloadAllLayout.getVisibility() == View.VISIBLE) {
                    this.downloadAllLayout.setVisibility(View.GONE);
                }
            } else {
                this.downloadAllLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts every entry of the frames folder into localFiles, not only PNGs. If the path is not a
     * directory, localFiles keeps its previous value, which is null on first use.
     */
    private void loadLocalFiles() {
        try {
            this.framesDir = new File(this.framesDirPath);
            if (this.framesDir.isDirectory())
                this.localFiles = this.framesDir.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter for scanMissingFrames. The directory argument is ignored and the suffix check is
     * case-sensitive.
     */
    private static boolean isPngFile(File directory, String name) {
        return name.endsWith(".png");
    }

    /**
     * Compares the fixed URL list with the PNG names in the frames folder. Each URL whose file
     * name has no match is appended to fileNames, pendingUrls and missingUrls. It appends without
     * clearing, which is why both tasks clear the three lists in onPostExecute before calling it.
     */
    private void scanMissingFrames() {
        try {
            File directory = new File(this.framesDirPath);
            String[] urls = this.borderUrls;
            if (!directory.exists()) {
                // Creating the folder first means list() returns an array, possibly empty, instead
                // of null when the folder was absent.
                directory.mkdirs();
            }

            String[] fileList = directory.list((dir, filename) -> isPngFile(dir, filename));
            if (fileList != null) {
                // An empty folder means nothing is saved, so every URL becomes a pending cell.
                if (fileList.length == 0) {
                    Collections.addAll(this.fileNames, urls);
                    Collections.addAll(this.pendingUrls, urls);
                } else {
                    // Match flag for the current URL. It is reset to false after each match so the
                    // next URL starts unmatched.
                    boolean isDownloaded = false;

                    try {
                        // Example: if 4 of the 30 names are present in the folder, the other 26
                        // URLs are appended in their original order.
                        for (int i = 0; i < urls.length; ++i) {
                            for (String string : fileList) {
                                // path segment 5 of the URL is the frame's file name
                                if (urls[i].split("/")[5].equals(string)) {
                                    isDownloaded = true;
                                    break;
                                }
                            }

                            if (!isDownloaded) {
                                this.fileNames.add(urls[i]);
                                this.pendingUrls.add(urls[i]);
                                this.missingUrls.add(urls[i]);
                            } else {
                                isDownloaded = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null listing marks every URL for download-all but adds none to the pending
                // grid cells.
                Collections.addAll(this.missingUrls, urls);
            }

            // Also reached after the empty-folder branch, which adds nothing to missingUrls. In
            // both cases download-all then works through all 30 URLs.
            if (this.missingUrls.size() == 0) {
                Collections.addAll(this.missingUrls, urls);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not retained, so the fragment and its lists are rebuilt along with the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback only while it still refers to this fragment's activity, so a
        // different callback is left in place.
        if (frameCallback == this.getActivity()) {
            frameCallback = null;
        }
    }

    /**
     * Builds the progress dialog, storage path, lists and preferences, then lists local files and
     * scans for missing ones before filling the grid. populateGrid needs localFiles, pendingUrls,
     * fileNames, urlNames and downloadAllLayout all set, so this order must be kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        this.recyclerView = view.findViewById(R.id.backgroundsView);
        this.progressDialog = new Dialog(this.getActivity());
        // Window features must be requested before setContentView, or Android throws.
        this.progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.progressDialog.setContentView(R.layout.progress_layout1);
        this.progressDialog.setCancelable(false);
        this.progressDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.progressDialog.getWindow()
                .getAttributes());
        // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, so the dialog sizes to its layout
        // and sits centred.
        params.width = -2;
        params.height = -2;
        params.gravity = 17;
        // Frames folder under app storage. DownloadImageTask saves each file here under the last
        // segment of its URL, which is the name scanMissingFrames matches against.
        this.framesDirPath = StoragePaths.getStorageDirectory(this.getContext()) + "/BirthdayVideoMaker/.9_16_frames/";
        this.progressDialog.getWindow()
                .setAttributes(params);
        this.urlNames = new HashMap<>();
        GridLayoutManager manager = new GridLayoutManager(this.getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(manager);
        this.fileNames = new ArrayList<>();
        this.pendingUrls = new ArrayList<>();
        this.missingUrls = new ArrayList<>();
        // "MyPref" holds the newFrame flag. requireNonNull fails at once if the fragment has no
        // context.
        this.prefs = Objects.requireNonNull(this.getContext()).getSharedPreferences(
                "MyPref", 0);
        this.prefsEditor = this.prefs.edit();
        // Resetting the flag on each view creation hides the new-frame badge until a download
        // finishes in this view.
        this.prefsEditor.putBoolean("newFrame", false);
        this.prefsEditor.apply();
        this.framesDir = new File(this.framesDirPath);
        if (!this.framesDir.exists()) {
            this.framesDir.mkdirs();
        }

        this.downloadAllLayout = view.findViewById(R.id.downloadall);
        this.loadLocalFiles();
        this.scanMissingFrames();
        this.displayMetrics = this.getResources()
                .getDisplayMetrics();
        int screenWidth = this.displayMetrics.widthPixels;
        this.populateGrid();
        if (this.pendingUrls.size() == 0) {
            if (this.downloadAllLayout.getVisibility() == View.VISIBLE) {
                this.downloadAllLayout.setVisibility(View.GONE);
            }
        } else {
            this.downloadAllLayout.setVisibility(View.VISIBLE);
        }

        this.downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either task's onPreExecute sets this shared flag. While it is true, another
                // download is refused with a toast whose duration 0 is LENGTH_SHORT.
                if (OnlineFramesActivity.isDownloading) {
                    Toast.makeText(getActivity(), "frame is downloading please wait few seconds.",
                            0)
                            .show();
                } else {
                    // targetDir must be assigned before execute, since DownloadAllTask writes
                    // every file into it.
                    targetDir = new File(framesDirPath);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }

                    loadLocalFiles();
                    scanMissingFrames();
                    new DownloadAllTask().execute(new String[0]);
                }
            }
        });
        return view;
    }

    /**
     * Binds each entry of items to a card: local positions report a ratio choice when tapped, and
     * remote positions download on tap. populateGrid makes a new adapter on each call, so
     * selectedPosition does not survive a rebuild.
     */
    private class BorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private int selectedPosition;

        private BorderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's items directly, so the count follows populateGrid as soon as it
            // refills the list.
            return BorderDownloadFragment.this.items.size();
        }

        /**
         * Always returns the single view type 0. As a side effect, when offline and the item count
         * equals the full URL count, it sets localCount to the number of local files.
         */
        @Override
        public int getItemViewType(int position) {
            // offline: only the frames stored locally count as selectable
            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(BorderDownloadFragment.this.getActivity()))
                    && this.getItemCount() == BorderDownloadFragment.this.borderUrls.length && BorderDownloadFragment.this.localFiles != null) {
                BorderDownloadFragment.this.localCount = BorderDownloadFragment.this.localFiles.length;
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            try {
                BorderHolder holder = (BorderHolder) viewHolder;
                // Uses the size computed in onCreateViewHolder. RecyclerView creates a holder
                // before binding it, so the values are already set.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BorderDownloadFragment.this.itemWidth, BorderDownloadFragment.this.itemHeight);
                params.setMargins(8, 8, 8, 8);
                holder.cardView.setLayoutParams(params);
                // localCount is also refreshed here when the item count equals borderUrls.length
                // (30), i.e. when every frame is either local or pending. Example: 12 files plus 18
                // pending URLs gives 30 items and localCount 12.
                if (this.getItemCount() == BorderDownloadFragment.this.borderUrls.length && BorderDownloadFragment.this.localFiles != null) {
                    BorderDownloadFragment.this.localCount = BorderDownloadFragment.this.localFiles.length;
                }

                // Hidden by default. The Glide listener shows it for remote positions once their
                // image has loaded.
                holder.downloadButton.setVisibility(View.GONE);
                Context context = this.context;
                // items hold either file paths or URLs, and Glide accepts both as the model.
                Glide.with(context)
                        .load(BorderDownloadFragment.this.items.get(position))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model,
                                             Target<GlideDrawable> target, boolean isFirstResource,
                                             boolean z1) {
                                // Example: with localCount 5 and pending URLs present, position 7
                                // shows the download button and position 3 does not.
                                if (BorderDownloadFragment.this.pendingUrls.size() == 0) {
                                    if (holder.downloadButton.getVisibility() == View.VISIBLE) {
                                        holder.downloadButton.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (position > BorderDownloadFragment.this.localCount - 1) {
                                    holder.downloadButton.setVisibility(View.VISIBLE);
                                }

                                // Returning false lets Glide put the image into the target itself.
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target,
                                             boolean isFirstResource) {
                                // Returning false lets Glide carry on with its normal failure
                                // handling.
                                return false;
                            }
                        })
                        .into(holder.frameImage);
                // Only local cells can carry the badge. It marks the most recently modified local
                // entry, and only after a download has set "newFrame" and at least two local frames
                // exist.
                if (position < BorderDownloadFragment.this.localCount) {
                    holder.newBadge.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.GONE);
                    if (BorderDownloadFragment.this.prefs.getBoolean("newFrame", false) && BorderDownloadFragment.this.localCount >= 2) {
                        try {
                            if (!BackgroundFragment2.isNewestFile(localFiles, position)) {
                                holder.newBadge.setVisibility(View.GONE);
                            } else {
                                holder.newBadge.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    holder.newBadge.setVisibility(View.GONE);
                }

                // The listener captures this bind's position, and a later bind of the same holder
                // replaces it.
                holder.cardView.setOnClickListener(
                        view -> this.onItemClicked(position, holder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Refuses while a download runs. Otherwise a remote position either shows the no-internet
         * dialog or downloads the frame, and a local position reports the 9:16 ratio and its
         * position to frameCallback.
         */
        private void onItemClicked(int position, BorderHolder holder, View view) {
            if (OnlineFramesActivity.isDownloading) {
                Toast.makeText(BorderDownloadFragment.this.getActivity(), "frame is downloading please wait few seconds.",
                        0)
                        .show();
            } else {
                try {
                    // Positions at or above localCount are remote URLs, following the layout
                    // populateGrid builds.
                    if (position >= BorderDownloadFragment.this.localCount) {
                        if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(BorderDownloadFragment.this.getActivity()))) {
                            try {
                                Dialog dialog = new Dialog(BorderDownloadFragment.this.getActivity());
                                // Feature 1 is Window.FEATURE_NO_TITLE, requested before the
                                // content view is set.
                                dialog.requestWindowFeature(1);
                                dialog.setContentView(
                                        ((LayoutInflater) BorderDownloadFragment.this.getActivity()
                                                .getSystemService(
                                                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                        R.layout.check_internet_dialog_layout, null));
                                Objects.requireNonNull(
                                        dialog.getWindow())
                                        .setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Cleared before the download. DownloadImageTask sets it back to true
                            // on success, so the badge then marks the new file.
                            prefsEditor.putBoolean("newFrame", false);
                            prefsEditor.apply();
                            // items holds the URL string at this position, and urlNames maps it to
                            // the same URL. The task downloads that URL and shows it in this
                            // holder's image view.
                            try {
                                (new DownloadImageTask(urlNames.get(items.get(position).toString()),
                                        holder.frameImage)).execute(new String[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        // The grid position equals the index into localFiles, because local paths
                        // fill the first localCount entries of items.
                        selectedPosition = position;
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        selectedRatioWidth = 9;
                        selectedRatioHeight = 16;
                        frameCallback.onAspectRatioSelected("9:16ratio",
                                selectedRatioWidth,
                                selectedRatioHeight,
                                selectedPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Example: on a 1080 by 1920 screen a cell is 540 wide and 853 tall, since 1920 / 2.25
            // = 853.3 and the cast truncates it.
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = (int) ((double) displayMetrics.heightPixels / 2.25D);
            View view = inflater.inflate(R.layout.frames_adapter, parent, false);
            BorderHolder holder = new BorderHolder(view);
            // Casting the context here means a host that does not implement AspectRatioCallback
            // fails with ClassCastException when the first cell is created.
            frameCallback = (AspectRatioCallback) this.context;
            return holder;
        }

        /**
         * Holds the views of one frames_adapter cell: the image, the download button, the new
         * badge and the card that takes clicks.
         */
        private class BorderHolder extends RecyclerView.ViewHolder {
            private ImageButton downloadButton;
            private ImageView frameImage;
            private LinearLayout newBadge;
            private CardView cardView;

            private BorderHolder(View itemView) {
                super(itemView);
                this.frameImage = itemView.findViewById(R.id.iv);
                this.downloadButton = itemView.findViewById(R.id.downloadImage);
                this.newBadge = itemView.findViewById(R.id.cornerNew);
                this.cardView = itemView.findViewById(R.id.anim);
            }
        }
    }

    /**
     * Downloads one frame, decodes it into a Bitmap and saves it as a PNG in the frames folder
     * under the last segment of its URL. onPreExecute shows the progress dialog and sets the busy
     * flag; onPostExecute clears the flag and, on success, rebuilds the grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        private ImageView target;

        private DownloadImageTask (String downloadUrl, ImageView tmpImg) {
            this.url = downloadUrl;
            this.target = tmpImg;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream inputStream;
            File f = null;
            try {
                URL inputURL = new URL(this.url);
                inputStream = inputURL.openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    // Retries at inSampleSize 2, which is half width and height and a quarter of
                    // the pixels, e.g. 1080x1920 becomes 540x960. It reads from a newly opened
                    // stream.
                    inputStream.close();
                    inputStream = inputURL.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream, null,
                            options);
                } finally {
                    inputStream.close();
                }

                // The folder is created again here in case it was removed after onCreateView.
                File outDir = new File(framesDirPath);
                outDir.mkdirs();
                String filename = this.url;
                // Uses the name after the last slash, the same segment scanMissingFrames compares,
                // so a saved frame stops counting as pending.
                f = new File(outDir, filename.substring(filename.lastIndexOf("/") + 1));
                if (f.exists()) {
                    f.delete();
                }

                FileOutputStream output = null;

                try {
                    output = new FileOutputStream(f);
                    // The quality value is ignored for PNG, which is lossless.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                } catch (Exception e) {
                    if (f.exists()) {
                        downloadFailed = f.delete();
                    }

                    e.printStackTrace();
                } finally {

                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // A failure while fetching, decoding or saving removes any partial file and marks
                // the download as failed, so onPostExecute skips the refresh.
                if (f != null && f.exists()) {
                    f.delete();
                }
                downloadFailed = true;

                e.printStackTrace();
            }

            // Returns the shared field. onPostExecute also reads the field rather than its
            // argument.
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Dismisses the dialog and clears the busy flag even on failure, so later taps work again.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineFramesActivity.isDownloading = false;
                if (!downloadFailed) {
                    target.setImageBitmap(downloadedBitmap);
                    // Order matters: the folder is listed first, the three lists are cleared
                    // because scanMissingFrames only appends, and then the grid is rebuilt from
                    // both.
                    loadLocalFiles();
                    missingUrls.clear();
                    fileNames.clear();
                    pendingUrls.clear();
                    scanMissingFrames();
                    populateGrid();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // After the rebuild, localCount - 1 is the last local cell. Example: 6 local
                    // files scroll the grid to position 5.
                    recyclerView.scrollToPosition(localCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                OnlineFramesActivity.isDownloading = true;
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Downloads each URL in missingUrls in turn into targetDir, copying the bytes in 2048-byte
     * chunks. A URL that fails is printed and the loop moves on to the next one.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadAllTask extends AsyncTask<String, String, String> {
        private HttpURLConnection connection = null;
        private InputStream input = null;
        private FileOutputStream output = null;
        /**
         * Path of the last file written in full. It stays null when no file was saved, and
         * onPostExecute uses that to decide whether to set newFrame.
         */
        private String resultPath = null;

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < missingUrls.size(); i++) {

                try {
                    File f = null;
                    try {
                        URL url = new URL(missingUrls.get(i));
                        connection = (HttpURLConnection) url.openConnection();
                        input = connection.getInputStream();
                        int fileLength = connection.getContentLength();
                        // 47 is the character code of '/', so the name keeps its leading slash.
                        // File(parent, child) still places the file directly under targetDir.
                        String fileName = missingUrls.get(i).substring(missingUrls.get(i).lastIndexOf(47));
                        f = new File(targetDir, fileName);
                        f.getParentFile().mkdirs();
                        if (f.exists()) {
                            f.delete();
                        }

                        output = new FileOutputStream(f);
                        byte[] data = new byte[2048];
                        long total = 0;

                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Percent of the reported length, e.g. 51200 of 102400 bytes gives 50.
                            // onProgressUpdate does nothing with it.
                            publishProgress("" + (int) (total * 100L / fileLength));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        resultPath = f.getAbsolutePath();
                    } catch (Exception e) {
                        // Any file written by a failed attempt is removed.
                        if (f != null && f.exists()) {
                            f.delete();
                        }

                        downloadFailed = true;
                        e.printStackTrace();
                    }
                } finally {
                    // The stream, connection and input are fields, so each pass closes what it
                    // opened before the next URL reuses them.
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            return resultPath;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Unlike DownloadImageTask, this rebuilds the grid whether or not any file failed, so
         * frames saved before a failure still appear as local cells.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            OnlineFramesActivity.isDownloading = false;
            loadLocalFiles();
            missingUrls.clear();
            fileNames.clear();
            pendingUrls.clear();
            scanMissingFrames();
            populateGrid();
            // Sets the badge flag only if at least one file was saved.
            if (result != null) {
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
            }
        }

        /**
         * Sets the shared busy flag that both click paths check before starting a download.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }

            OnlineFramesActivity.isDownloading = true;
        }
    }
}
