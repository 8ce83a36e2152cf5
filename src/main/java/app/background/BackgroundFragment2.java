/*
 * Shows a two-column grid of 9:16 background images: PNGs already saved in a hidden folder under
 * app storage come first, followed by the URLs of backgrounds not yet on disk. onCreateView lists
 * the folder (listDownloadedFiles), matches it against the fixed URL table (scanBackgrounds) to
 * fill names, urls and missingUrls, then builds the adapter in populateGrid, with downloadedCount
 * marking where local paths end and URLs begin in items. Tapping a local item reports its position
 * to the static callback, tapping an online item downloads it with ImageDownloadTask, and the
 * download-all bar fetches the missingUrls queue with DownloadAllTask. Both tasks set the shared
 * OnlineBackgroundsActivity.isDownloading flag, which blocks further clicks, and finish by
 * repeating the list, scan and populate sequence in that order. The "newFrame" preference decides
 * whether the newest local file gets a badge.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ralrodor.birthday.videos.maker.OnlineBackgroundsActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import app.network.NetworkUtils;
import app.listener.BackgroundSelectListener;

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

/**
 * Keeps all grid state in fields shared by the adapter and the two download tasks; the tasks are
 * inner classes, so they write straight into items, urls, files and downloadedCount.
 */
public class BackgroundFragment2 extends Fragment {

    /**
     * Set in onCreateViewHolder to half the screen width and the screen height divided by 2.25; on
     * a 1080 by 2340 screen that gives 540 by 1040 pixels per card.
     */
    private int itemWidth;
    private int itemHeight;
    private RecyclerView backgroundsView;
    /**
     * Grid model: absolute paths of downloaded files at indices 0 to downloadedCount - 1, then the
     * remaining URLs; Glide loads either kind of string.
     */
    private ArrayList<Object> items;
    private File folder;
    private File targetFolder;
    private DisplayMetrics displayMetrics;
    private int ratioHeight;
    private int ratioWidth;
    /**
     * Set by the download tasks; ImageDownloadTask only refreshes the grid in onPostExecute when
     * it is false.
     */
    private boolean hasError;
    private String folderPath;
    private Bitmap bitmap;
    /**
     * Count of local entries at the head of items; any position at or above it is an online item.
     */
    private int downloadedCount;
    /**
     * Last listing of folderPath; stays null until a listing succeeds and keeps its old value when
     * folderPath is not a directory.
     */
    private File[] files;
    private Dialog progressDialog;

    /**
     * names and urls hold the same not-yet-downloaded URLs, and missingUrls is the download-all
     * queue; scanBackgrounds only appends to all three, so callers clear them before rescanning.
     */
    private ArrayList<String> names;
    private ArrayList<String> urls;
    private ArrayList<String> missingUrls;
    private BackgroundAdapter adapter;

    private LinearLayout downloadAllLayout;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Thirty fixed remote backgrounds; the last path segment of each is compared with PNG names on
     * disk, and the array length is compared with getItemCount in the adapter.
     */
    private String[] backgroundUrls = new String[]{
            "https://assets.example/backgrounds/ratio_9_16/9_16_background1.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background2.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background3.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background4.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background5.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background6.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background7.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background8.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background9.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background10.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background11.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background12.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background13.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background14.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background15.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background16.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background17.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background18.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background19.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background20.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background21.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background22.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background23.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background24.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background25.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background26.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background27.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background28.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background29.png",
            "https://assets.example/backgrounds/ratio_9_16/9_16_background30.png",};

    /**
     * Rebuilt in populateGrid by pairing urls and names index by index; onItemClick looks up the
     * address to download here.
     */
    private HashMap<String, String> urlToName;

    /**
     * Static so the adapter and the activity share one listener; it is assigned in
     * onCreateViewHolder and cleared in onDestroy only while it still is this fragment's activity,
     * so a listener set by a newer activity is kept.
     */
    public static BackgroundSelectListener callback;

    public BackgroundFragment2() {
        folder = null;
        hasError = false;
        items = new ArrayList<>();
    }

    /**
     * Rebuilds items from files and urls, recounts downloadedCount, creates a fresh adapter and
     * layout manager and shows or hides the download-all bar; files, urls, names, backgroundsView
     * and downloadAllLayout must already be set, and any exception is printed and leaves the grid
     * as it was.
     */
    private void populateGrid() {
        try {
            items.clear();
            ArrayList<String> localPaths = new ArrayList<>();
            if (files != null) {
                for (File f : files) localPaths.add(f.getAbsolutePath());
            }
            items.addAll(localPaths);
            downloadedCount = localPaths.size();
            items.addAll(urls);
            adapter = new BackgroundAdapter(getActivity());
            urlToName.clear();
            // Pairs only as far as names reaches; a shorter names list stops each extra pairing
            // with a caught IndexOutOfBoundsException.
            for (int j = 0; j < urls.size(); j++) {
                try {
                    urlToName.put(urls.get(j), names.get(j));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            backgroundsView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            backgroundsView.setLayoutManager(mLayoutManager);
            backgroundsView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The bar is hidden once nothing is left to download.
            if (urls.size() == 0) {
                if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                    downloadAllLayout.setVisibility(View.GONE);
                }
            } else downloadAllLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rereads folderPath into files; File.listFiles gives no order guarantee and returns null on
     * an I/O error, and the grid order of local items follows whatever order it returns.
     */
    private void listDownloadedFiles() {
        try {
            folder = new File(folderPath);
            if (folder.isDirectory()) files = folder.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter for scanBackgrounds; dir is ignored and the match is case-sensitive, so only names
     * ending exactly in ".png" count.
     */
    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Returns true when files[position] has the latest lastModified among all files; ties all
     * count, so times 100, 250, 250 make positions 1 and 2 both newest. A null array or a position
     * past the end returns false.
     */
    static boolean isNewestFile(File[] files, int position) {
        if (files == null || position >= files.length) return false;
        long newest = 0;
        for (File f : files) newest = Math.max(newest, f.lastModified());
        return files[position].lastModified() == newest;
    }

    /**
     * Fills names, urls and missingUrls from backgroundUrls in three cases: an empty folder puts
     * every URL into names and urls, a folder with PNGs adds only URLs whose file name is not on
     * disk to all three lists, and a failed listing (null) fills only missingUrls. For example,
     * with 9_16_background1.png and 9_16_background3.png on disk, the other 28 URLs are added.
     */
    private void scanBackgrounds() {
        try {
            File folder = new File(folderPath);
            String[] externals = backgroundUrls;
            // The folder is created first so that list() can return an empty array instead of
            // null.
            if (!folder.exists()) folder.mkdirs();
            String[] dwn_folder_list = folder.list((f, name) -> isPngFile(f, name));

            if (dwn_folder_list != null) {
                if (dwn_folder_list.length == 0) {
                    Collections.addAll(names, externals);
                    Collections.addAll(urls, externals);
                } else {
                    // Reset after every matched URL so the next URL starts as not found.
                    boolean found = false;
                    try {
                        for (int i = 0; i < externals.length; i++) {
                            for (String internal : dwn_folder_list) {
                                // segment 5 of the URL is its file name
                                if (externals[i].split("/")[5].equals(internal)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                names.add(externals[i]);
                                urls.add(externals[i]);
                                missingUrls.add(externals[i]);
                            } else {
                                found = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else Collections.addAll(missingUrls, externals);

            // An empty queue is refilled with all 30 URLs, which is the case for an empty folder
            // and also when every background is already on disk.
            if (missingUrls.size() == 0) Collections.addAll(missingUrls, externals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With instance retention off, the fragment is rebuilt with its activity, so all state is
     * recreated in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback == getActivity()) {
            callback = null;
        }
    }

    /**
     * Builds the shared progress dialog, derives folderPath, creates the lists and runs
     * listDownloadedFiles, scanBackgrounds and populateGrid in that order, because each step reads
     * what the one before it set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        backgroundsView = view.findViewById(R.id.backgroundsView);

        progressDialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, or the platform throws.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams p_params = new WindowManager.LayoutParams();
        p_params.copyFrom(progressDialog.getWindow().getAttributes());
        p_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p_params.gravity = Gravity.CENTER;

        // The dot-prefixed folder name hides it from ordinary media listings on Unix-like file
        // systems; the trailing slash does not affect new File.
        folderPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.9_16_background/";

        progressDialog.getWindow().setAttributes(p_params);
        urlToName = new HashMap<>();
        // populateGrid replaces this with its own two-column manager.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        backgroundsView.setLayoutManager(mLayoutManager);
        names = new ArrayList<>();
        urls = new ArrayList<>();
        missingUrls = new ArrayList<>();

        // newFrame is reset each time the view is created, so no badge shows until the next
        // successful download.
        prefs = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();

        folder = new File(folderPath);
        if (!folder.exists()) folder.mkdirs();

        downloadAllLayout = view.findViewById(R.id.downloadall);

        listDownloadedFiles();
        scanBackgrounds();

        // Must be set before the adapter creates holders, because onCreateViewHolder reads it.
        displayMetrics = getResources().getDisplayMetrics();

        populateGrid();

        if (urls.size() == 0) {
            if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                downloadAllLayout.setVisibility(View.GONE);
            }
        } else downloadAllLayout.setVisibility(View.VISIBLE);

        downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are refused while either task is running, so two tasks never share the
                // progress dialog or the lists.
                if (OnlineBackgroundsActivity.isDownloading) {
                    Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                } else {
                    targetFolder = new File(folderPath);
                    if (!targetFolder.exists()) targetFolder.mkdirs();

                    // The folder is listed and scanned again right before the task starts, so
                    // missingUrls reflects the disk at click time.
                    listDownloadedFiles();
                    scanBackgrounds();
                    new DownloadAllTask().execute();
                }
            }
        });
        return view;
    }

    /**
     * Uses a single view type and one holder class for both local and online items.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private int selectedPosition;

        /**
         * Online positions start a single download if the network is up, or show a no-connection
         * dialog if it is down; local positions hide the badge and report the position with a
         * fixed 9:16 ratio to callback. Because local paths come first, a local position is also
         * the index into files.
         */
        private void onItemClick(final int pos, final ThumbnailHolder holder, View v) {
            if (OnlineBackgroundsActivity.isDownloading) {
                Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // positions from downloadedCount on are still online
                    if (pos >= downloadedCount) {
                        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                            prefsEditor.putBoolean("newFrame", false);
                            prefsEditor.apply();

                            try {
                                // The thumbnail's ImageView is handed to the task so the
                                // downloaded bitmap shows in that card as soon as it is saved.
                                new ImageDownloadTask(urlToName.get(items.get(pos).toString()), holder.image).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(1);
                                dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        selectedPosition = pos;
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        ratioWidth = 9;
                        ratioHeight = 16;
                        // callback is set in onCreateViewHolder, so it is in place once any card
                        // is visible to be tapped.
                        callback.onBackgroundSelected("9:16ratio", ratioWidth, ratioHeight, selectedPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private BackgroundAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Always returns 0; its side effect, when offline and the grid holds exactly 30 items, is
         * to reset downloadedCount to the number of local files.
         */
        @Override
        public int getItemViewType(int position) {
            // offline, only the downloaded files count as available
            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                if (getItemCount() == backgroundUrls.length) {
                    if (files != null) downloadedCount = files.length;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                final ThumbnailHolder thumb = (ThumbnailHolder) holder;
                // Each card gets the size computed in onCreateViewHolder with an 8-pixel margin on
                // each side.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                params.setMargins(8, 8, 8, 8);
                thumb.card.setLayoutParams(params);

                // downloadedCount is also refreshed here when local files plus remaining URLs
                // add up to exactly backgroundUrls.length. For example, 12 files and 18 URLs give
                // 30 items, so positions 0 to 11 are downloaded and 12 to 29 are online.
                if (getItemCount() == backgroundUrls.length) {
                    if (files != null) downloadedCount = files.length;
                }
                // Hidden first so a recycled holder does not keep the button; onResourceReady
                // shows it again only for online positions once their image loads.
                thumb.downloadButton.setVisibility(View.GONE);

                // Glide accepts both the file paths and the URLs in items; both listener methods
                // return false, so Glide still puts the image into the view.
                Glide.with(context).load(items.get(position)).skipMemoryCache(false).listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromCache) {
                        // With no URLs left, a button still visible on this card triggers a full
                        // refresh of the adapter.
                        if (urls.size() == 0) {
                            if (thumb.downloadButton.getVisibility() == View.VISIBLE) {
                                thumb.downloadButton.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (position > downloadedCount - 1) thumb.downloadButton.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(thumb.image);

                if (position < downloadedCount) {
                    thumb.newBadge.setVisibility(View.GONE);
                    thumb.downloadButton.setVisibility(View.GONE);

                    // The badge needs newFrame set by a finished download and at least two local
                    // files, so a single file never shows it.
                    boolean isNew = prefs.getBoolean("newFrame", false);
                    if (isNew && downloadedCount >= 2) {
                        try {
                            if (isNewestFile(files, position)) thumb.newBadge.setVisibility(View.VISIBLE);
                            else thumb.newBadge.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else thumb.newBadge.setVisibility(View.GONE);

                // The listener captures the position at bind time; rebinding replaces it.
                thumb.card.setOnClickListener(v -> onItemClick(position, thumb, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recomputes the card size from displayMetrics on every call and assigns the static
         * callback from the adapter's context, so the hosting activity must implement
         * BackgroundSelectListener or the cast throws ClassCastException.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = (int) (displayMetrics.heightPixels / 2.25);

            View itemView = inflater.inflate(R.layout.frames_adapter, parent, false);
            ThumbnailHolder vh = new ThumbnailHolder(itemView);
            callback = (BackgroundSelectListener) context;
            return vh;
        }

        /**
         * Caches the card's image, download button, badge and clickable card views.
         */
        private class ThumbnailHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ImageButton downloadButton;
            private LinearLayout newBadge;
            private CardView card;

            private ThumbnailHolder(View v) {
                super(v);
                image = v.findViewById(R.id.iv);
                downloadButton = v.findViewById(R.id.downloadImage);
                newBadge = v.findViewById(R.id.cornerNew);
                card = v.findViewById(R.id.anim);
            }
        }
    }

    /**
     * Downloads one image, decodes it, writes it back as a PNG into folderPath and then refreshes
     * the grid; onPreExecute shows the dialog and sets the shared busy flag, and onPostExecute
     * clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        private ImageView target;

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) progressDialog.show();
                OnlineBackgroundsActivity.isDownloading = true;
                hasError = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            FileOutputStream os = null;
            File finalOut = null;
            try {
                InputStream is = new URL(url).openStream();
                try {
                    // On OutOfMemoryError the stream has already been partly read, so it is
                    // reopened and decoded again at inSampleSize 2, which halves each side; a 1080
                    // by 1920 image decodes to 540 by 960.
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (OutOfMemoryError e) {
                    is.close();
                    is = new URL(url).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    is.close();
                }

                File folder = new File(folderPath);
                folder.mkdirs();
                // The name after the last slash, such as 9_16_background7.png, is the same segment
                // scanBackgrounds compares, so the saved file removes that URL from the next scan.
                finalOut = new File(folder, url.substring(url.lastIndexOf("/") + 1));

                if (finalOut.exists()) finalOut.delete();

                try {
                    os = new FileOutputStream(finalOut);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for
                    // this format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (Exception ex) {
                    // In this branch hasError takes the result of delete, so it becomes true only
                    // when the leftover file was actually removed.
                    if (finalOut.exists()) hasError = finalOut.delete();
                    ex.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                if (finalOut != null && finalOut.exists()) finalOut.delete();
                hasError = true;
                e.printStackTrace();
            }
            // Returns the shared bitmap field; onPostExecute reads that field rather than its
            // parameter.
            return bitmap;
        }

        /**
         * On success the thumbnail is set and the lists are cleared before scanBackgrounds runs,
         * since it only appends; scanning and then populating rebuilds items with the new file
         * counted as local.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null) progressDialog.dismiss();
                OnlineBackgroundsActivity.isDownloading = false;

                if (!hasError) {
                    target.setImageBitmap(bitmap);
                    listDownloadedFiles();

                    missingUrls.clear();
                    names.clear();
                    urls.clear();
                    scanBackgrounds();
                    populateGrid();

                    // Marks the newest file, so onBindViewHolder puts the badge on the most
                    // recently modified file.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();

                    // Scrolls to the last local position; with 13 local files that is position 12.
                    backgroundsView.scrollToPosition(downloadedCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private ImageDownloadTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }
    }

    /**
     * Downloads every URL in missingUrls in turn over HttpURLConnection, streaming 2048-byte
     * chunks into targetFolder, which the click handler sets before execute; a failure on one URL
     * is recorded and the loop moves to the next.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadAllTask extends AsyncTask<String, String, String> {
        private String resultPath = null;
        private FileOutputStream fo = null;
        private HttpURLConnection connection = null;
        private InputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) progressDialog.show();
            OnlineBackgroundsActivity.isDownloading = true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < missingUrls.size(); i++) {
                File finalOut = null;
                try {
                    URL url = new URL(missingUrls.get(i));
                    // connection, inputStream and fo are fields reused on each pass and closed in
                    // the finally block before the next URL.
                    connection = (HttpURLConnection) url.openConnection();
                    inputStream = connection.getInputStream();

                    // Progress is the percentage of the content length; 51200 of 102400 bytes
                    // publishes "50", and onProgressUpdate does nothing with it.
                    int fileSize = connection.getContentLength();
                    // The substring keeps its leading slash, such as /9_16_background4.png, and
                    // File(parent, child) still places the file inside targetFolder.
                    String fileName = missingUrls.get(i).substring(missingUrls.get(i).lastIndexOf('/'));
                    finalOut = new File(targetFolder, fileName);

                    finalOut.getParentFile().mkdirs();
                    if (finalOut.exists()) finalOut.delete();

                    fo = new FileOutputStream(finalOut);

                    byte[] buff = new byte[2048];
                    long total = 0;
                    int anotherLength;
                    while ((anotherLength = inputStream.read(buff)) != -1) {
                        total += anotherLength;
                        publishProgress("" + (int) ((total * 100) / fileSize));
                        fo.write(buff, 0, anotherLength);
                    }
                    fo.flush();
                    // Holds the path of the last file written, so it stays null only when every
                    // URL failed.
                    resultPath = finalOut.getAbsolutePath();
                } catch (Exception e) {
                    // Any leftover is deleted, so a partly written file is fetched again on the
                    // next scan.
                    if (finalOut != null && finalOut.exists()) finalOut.delete();
                    hasError = true;
                    e.printStackTrace();
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return resultPath;
        }

        /**
         * Refreshes the grid whether or not some downloads failed, and sets newFrame only when at
         * least one file was saved.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) progressDialog.dismiss();
            OnlineBackgroundsActivity.isDownloading = false;
            listDownloadedFiles();

            missingUrls.clear();
            names.clear();
            urls.clear();
            scanBackgrounds();
            populateGrid();

            if (result != null) {
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
            }
        }
    }
}
