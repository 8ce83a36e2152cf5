/*
 * Shows a two-column grid of 4:3 background images and lets the user either pick one already saved
 * on the device or download the ones not yet saved. The grid's items list holds the local file
 * paths first and then the URLs of the default backgrounds whose file names are not yet on disk;
 * localCount marks where one part ends and the other begins. Downloads run in AsyncTasks, one for
 * a single tapped image and one for all missing images. Both tasks then rescan the folder, rebuild
 * the URL lists and redraw the grid. The static OnlineBackgroundsActivity.isDownloading flag keeps
 * a second download from starting while one is running, and the "newFrame" preference decides
 * whether the newest local file gets a badge.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.OnlineBackgroundsActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import app.network.NetworkUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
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
 * Picking a local background is passed on through the static downloadCallback, which is the
 * hosting activity cast to BackgroundSelectListener when view holders are created.
 */
public class BackgroundFragment extends Fragment {

    /**
     * Number of local entries at the head of items. Positions below it are local files, and
     * positions at or above it are remote URLs. It is refreshed each time the grid is rebuilt.
     */
    private int localCount;
    /**
     * URLs that the "download all" task fetches. loadMissingUrls appends to it, so it is cleared
     * before each reload.
     */
    private ArrayList<String> missingUrls;
    /**
     * Shared by both download tasks. ImageDownloadTask resets it before it starts and checks it in
     * onPostExecute to decide whether to refresh the grid.
     */
    private boolean downloadFailed = false;
    private String backgroundDirPath;
    private File backgroundDirFile = null;
    /**
     * Result of the last folder scan. It stays null if the folder was never found to be a
     * directory, and the grid code treats null as having no local files.
     */
    private File[] localFiles;
    private BackgroundAdapter adapter;
    private DisplayMetrics displayMetrics;
    private int itemWidth;
    private int itemHeight;
    private RecyclerView recyclerView;
    /**
     * Maps each pending URL to its fileNames entry by index. loadMissingUrls adds the same string
     * to both lists, so a lookup returns the URL itself.
     */
    private HashMap<String,String> urlNameMap;
    /**
     * Kept in step with urls. Both lists are appended to only by loadMissingUrls and are cleared
     * together before each reload.
     */
    private ArrayList<String> fileNames;
    private ArrayList<String> urls;
    private Dialog progressDialog;
    private LinearLayout downloadAllLayout;
    private Bitmap bitmap;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Holds Strings only: absolute paths of local files, then remote URLs. Glide loads either kind
     * through the same call.
     */
    private  ArrayList<Object> items = new ArrayList<>();
    /**
     * Static so it outlives any one fragment. onDestroy clears it only when it still points at
     * this fragment's activity.
     */
    public static BackgroundSelectListener downloadCallback;
    private int ratioWidth, ratioHeight;
    /**
     * The full set of backgrounds offered. An entry counts as already saved when the last path
     * segment of its URL matches a .png file name in the background folder.
     */
    private String[] defaultUrls = {
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background1.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background2.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background3.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background4.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background5.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background6.png",

            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background7.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background8.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background9.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background10.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background11.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background12.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background13.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background14.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background15.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background16.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background17.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background18.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background19.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background20.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background21.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background22.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background23.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background24.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background25.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background26.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background27.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background28.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background29.png",
            "https://assets.example/backgrounds/4_3ratiobackgrounds/4_3_background30.png"
    };
    /**
     * Target folder for BackgroundDownloadTask. It is set only in the "download all" click
     * handler, so that task must not run before that handler has run.
     */
    private File downloadDir;

    /**
     * Rebuilds items, localCount and urlNameMap from localFiles, urls and fileNames, then attaches
     * a new adapter. The lists must be refreshed before this is called. For example, 3 local files
     * and 27 missing URLs give 30 items, where positions 0 to 2 are local and 3 to 29 are remote.
     */
    private void refreshGrid() {
        try{
            items.clear();
            ArrayList<String> strings = new ArrayList<>();
            if (localFiles != null) {
                for (File file : localFiles) {
                    strings.add(file.getAbsolutePath());
                }
            }
            items.addAll(strings);
            localCount = strings.size();
            // The remote URLs go after the local paths. The local-versus-remote test everywhere
            // else is position < localCount.
            items.addAll(urls);

            adapter = new BackgroundAdapter(getActivity());
            urlNameMap.clear();
            for (int i = 0;i<urls.size();i++){
                try {
                    // If fileNames is shorter than urls, the extra URLs are left out of the map,
                    // and the error is logged instead of stopping the rebuild.
                    urlNameMap.put(urls.get(i),fileNames.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The "download all" bar is shown only while at least one URL is pending.
            if (urls.size() == 0) {
                if (downloadAllLayout.getVisibility()==View.VISIBLE) {
                    downloadAllLayout.setVisibility(View.GONE);
                }
            } else {
                downloadAllLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves localFiles unchanged if the path is not a directory. A caller may therefore see the
     * previous scan's array.
     */
    private void listLocalFiles() {
        try {
            backgroundDirFile = new File(backgroundDirPath);
            if (backgroundDirFile.isDirectory()) {
                localFiles = backgroundDirFile.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private int position;

        private BackgroundAdapter(Context context) {
            this.context = context;
        }

        /**
         * Every row uses view type 0. The call is also used to reset localCount to the number of
         * files on disk when there is no network and the item count equals the number of default
         * URLs.
         */
        @Override
        public int getItemViewType(int position) {
            // offline: only the backgrounds already saved on the device count as local
            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())) && (getItemCount() == defaultUrls.length)) {
                if (localFiles != null)
                    localCount = localFiles.length;
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each cell is half the screen width and one fifth of its height. For example, a
            // 1080x1920 screen gives 540x384 pixels. displayMetrics must be set before the first
            // holder is created.
            itemWidth = displayMetrics.widthPixels/2;
            itemHeight = displayMetrics.heightPixels/5;
            View view;
            view = inflater.inflate(R.layout.frames_adapter, parent, false);
            ThumbnailHolder holder = new ThumbnailHolder(view);
            // The hosting context must implement BackgroundSelectListener; otherwise this cast
            // throws when the first holder is created.
            downloadCallback = (BackgroundSelectListener) context;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position1) {
            try {
                ThumbnailHolder holder = (ThumbnailHolder) holder1;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
                params.setMargins(8,8,8,8);
                holder.card.setLayoutParams(params);

                // Same reset as in getItemViewType: when the item count equals the number of
                // default URLs, localCount is set to the number of files on disk.
                if (getItemCount() == defaultUrls.length) {
                    if (localFiles != null)
                        localCount = localFiles.length;
                }
                // Hidden first so that a recycled holder never shows a leftover download button
                // before its image has loaded.
                holder.downloadButton.setVisibility(View.GONE);
                Glide.with(context)
                        .load(items.get(position1))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable element, Object model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {

                                if (urls.size() == 0) {
                                    if (holder.downloadButton.getVisibility() == View.VISIBLE) {
                                        holder.downloadButton.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Shows the download button only once a remote image (position
                                    // >= localCount) has finished loading. For example, with
                                    // localCount 3, position 3 and above get the button.
                                    if (position1 > localCount - 1) {
                                        holder.downloadButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, Object model,
                                                        Target<GlideDrawable> target,
                                                        boolean isFirstResource) {
                                // Returning false lets Glide carry on with its normal failure
                                // handling on the target.
                                return false;
                            }
                        })
                        .into(holder.image);
                // Local cells never show the download button. Their badge is hidden unless the
                // newest-file check below turns it on.
                if (position1 < localCount) {
                    holder.newBadge.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.GONE);
                    // The "new" badge appears only while "newFrame" is set and there are at least
                    // two local files. Even then, only the most recently modified file shows it.
                    if (prefs.getBoolean("newFrame", false) && localCount >= 2) {
                        try {
                            if (!BackgroundFragment2.isNewestFile(localFiles, position1)) {
                                holder.newBadge.setVisibility(View.GONE);
                            } else {
                                holder.newBadge.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    holder.newBadge.setVisibility(View.GONE);
                }
                // The click handler captures position1 from this bind. It is replaced each time
                // the holder is bound again.
                holder.card.setOnClickListener(view -> this.onDownloadClick(position1, holder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing but show a toast while any download is running. Otherwise, a remote cell
         * starts a single-image download, or offers a no-connection dialog when offline. A local
         * cell reports the pick to the listener.
         */
        private void onDownloadClick(int position, ThumbnailHolder holder, View view) {
            if (OnlineBackgroundsActivity.isDownloading) {
                Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (position >= localCount) {
                        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {

                            // Clears the badge flag before downloading. ImageDownloadTask sets it
                            // again only if the download succeeds.
                            prefsEditor.putBoolean("newFrame", false);
                            prefsEditor.apply();
                            try {
                                // The map lookup turns the grid item back into the URL to fetch.
                                // The holder's image view receives the bitmap when the task
                                // finishes.
                                new ImageDownloadTask(urlNameMap.get(items.get(position).toString()), holder.image).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            try {

                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                @SuppressLint("InflateParams") final View view1 = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(view1);
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Local positions line up with indexes in localFiles, because refreshGrid
                        // adds the local paths first and in localFiles order. The position passed
                        // to the listener therefore identifies the file.
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        this.position = position;

                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        // Every background in this grid is reported as 4:3.
                        ratioWidth = 4;
                        ratioHeight = 3;

                        downloadCallback.onBackgroundSelected("4:3ratio", ratioWidth, ratioHeight, this.position);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Counts both local and remote entries.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ThumbnailHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ImageButton downloadButton;
            private CardView card;
            private LinearLayout newBadge;

            private ThumbnailHolder(View view) {
                super(view);
                image = view.findViewById(R.id.iv);
                downloadButton = view.findViewById(R.id.downloadImage);
                newBadge = view.findViewById(R.id.cornerNew);
                card = view.findViewById(R.id.anim);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is rebuilt rather than kept across configuration changes. Its lists and
        // dialog are therefore created fresh in onCreateView.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the callback set by this fragment's activity is cleared. This keeps the static
        // field from holding a destroyed activity without wiping a callback that another instance
        // has set since.
        if (downloadCallback == getActivity()) {
            downloadCallback = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        recyclerView = view.findViewById(R.id.backgroundsView);
        progressDialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView; Android rejects a window feature
        // requested after content is added.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lay = new WindowManager.LayoutParams();
        lay.copyFrom(progressDialog.getWindow().getAttributes());
        lay.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.gravity = Gravity.CENTER;
        // All local backgrounds live in this folder under the app's storage directory. Scanning,
        // the saved-check and both downloads use it.
        backgroundDirPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.4_3_background/";
        progressDialog.getWindow().setAttributes(lay);
        urlNameMap = new HashMap<>();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        fileNames = new ArrayList<>();
        urls = new ArrayList<>();
        missingUrls = new ArrayList<>();
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The badge flag starts off each time the view is created. It is only turned on after a
        // successful download.
        prefsEditor.putBoolean("newFrame",false);
        prefsEditor.apply();
        backgroundDirFile = new File(backgroundDirPath);
        if (!backgroundDirFile.exists()) {
            backgroundDirFile.mkdirs();
        }
        downloadAllLayout = view.findViewById(R.id.downloadall);
        // Scanning the folder and building the pending URL lists must both happen before
        // refreshGrid, because the grid is built from their results.
        listLocalFiles();
        loadMissingUrls();
        // Read before refreshGrid, because the adapter's onCreateViewHolder divides these metrics
        // to size the cells.
        displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        refreshGrid();
        if (urls.size() == 0) {
            if (downloadAllLayout.getVisibility()==View.VISIBLE){
                downloadAllLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }
        // Rescans before the bulk download so that missingUrls reflects the folder as it is now.
        // It also sets downloadDir, which BackgroundDownloadTask writes into.
        downloadAllLayout.setOnClickListener(view1 -> {
            if (OnlineBackgroundsActivity.isDownloading) {
                Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            } else {
                downloadDir = new File(backgroundDirPath);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                listLocalFiles();
                loadMissingUrls();
                new BackgroundDownloadTask().execute();
            }
        });
        return view;
    }

    /**
     * Appends to fileNames, urls and missingUrls without clearing them. Callers that reload must
     * clear the three lists first, or entries would repeat.
     */
    private void loadMissingUrls() {
        try{
            File localPath = new File(backgroundDirPath);
            String[] defaultUrls = this.defaultUrls;
            if (!localPath.exists()) {
                localPath.mkdirs();
            }
            // Only names ending in ".png" count as saved backgrounds. Other files in the folder
            // are ignored for this check.
            String[] localList = localPath.list(BackgroundFragment::isPngFile);
            boolean found = false;
            if (localList != null) {
                if(localList.length == 0){
                    // An empty folder means every default background is pending.
                    Collections.addAll(fileNames, defaultUrls);
                    Collections.addAll(urls,defaultUrls);
                }
                else {
                    try {
                        for (String defaultUrl : defaultUrls) {
                            for (String s : localList) {
                                // segment 5 of the URL is its file name
                                if (defaultUrl.split("/")[5].equals(s)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                fileNames.add(defaultUrl);
                                urls.add(defaultUrl);
                                missingUrls.add(defaultUrl);
                            } else {
                                // The flag is reset so that the next URL starts the search afresh.
                                found = false;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                // When the folder cannot be listed, nothing is added to urls, so the grid shows no
                // remote cells. missingUrls still gets every default URL.
                Collections.addAll(missingUrls, defaultUrls);
            }
            // If every background is already saved, missingUrls is refilled with all default URLs
            // rather than left empty.
            if (missingUrls.size()==0) {
                Collections.addAll(missingUrls, defaultUrls);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Filename filter for File.list. The directory argument is not used.
     */
    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Downloads one image, decodes it to a Bitmap and saves it as PNG in the background folder
     * under the URL's last path segment. On success it rebuilds the grid and turns on the badge
     * flag.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        private String url;
        private ImageView target;

        private ImageDownloadTask(String url, ImageView target) {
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
                // Raising the shared flag makes every click handler refuse new downloads until
                // onPostExecute lowers it.
                OnlineBackgroundsActivity.isDownloading = true;
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            File imageFile = null;
            try {
                final URL aURL = new URL(url);
                final InputStream inputStream = aURL.openStream();
                try {
                    // The decoded image is kept in the fragment's bitmap field. onPostExecute then
                    // shows that field rather than the task's result argument.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // On OutOfMemoryError the stream is reopened and decoded at half width and
                    // half height. For example, a 2000x1500 image becomes 1000x750, which needs a
                    // quarter of the memory.
                    options.inSampleSize = 2;
                    try (InputStream retryStream = aURL.openStream()) {
                        bitmap = BitmapFactory.decodeStream(retryStream, null, options);
                    }
                } finally {
                    inputStream.close();
                }
                File path = new File(backgroundDirPath);
                path.mkdirs();
                // The saved file's name is everything after the last '/'. It therefore matches the
                // name that loadMissingUrls compares against.
                String imageName = url.substring(url.lastIndexOf("/") + 1);
                imageFile = new File(path, imageName);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value 100 has no effect on the saved file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (imageFile.exists()) {
                        downloadFailed = imageFile.delete();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any failure in fetching or decoding marks the download as failed and removes the
                // partly written file.
                downloadFailed = true;
                if (imageFile!=null && imageFile.exists()) {
                    imageFile.delete();
                }
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        /**
         * Runs on the UI thread. The flag is lowered and the dialog dismissed even when the
         * download failed.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineBackgroundsActivity.isDownloading = false;
                if (!downloadFailed) {
                    target.setImageBitmap(bitmap);
                    listLocalFiles();
                    // The three lists are cleared before loadMissingUrls appends to them again, so
                    // that the rebuilt grid no longer lists the file just saved.
                    missingUrls.clear();
                    fileNames.clear();
                    urls.clear();
                    loadMissingUrls();
                    refreshGrid();
                    prefsEditor.putBoolean("newFrame",true);
                    prefsEditor.apply();
                    // Scrolls to the last local cell, the last position before the remote URLs.
                    recyclerView.scrollToPosition(localCount-1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads every URL in missingUrls one after another into downloadDir, copying raw bytes
     * without decoding them. A failure on one URL is logged and the loop moves on to the next.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackgroundDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Path of the most recently saved file. A non-null value after the loop means at least one
         * download finished.
         */
        private String resultPath = null;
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
        protected String doInBackground(String... strings) {
            for (int i = 0; i < missingUrls.size(); i++) {
                File imageFile = null;
                try {
                    URL uri = new URL(missingUrls.get(i));
                    connection = (HttpURLConnection) uri.openConnection();

                    input = connection.getInputStream();
                    int lengthOfFile = connection.getContentLength();
                    // Keeps the leading '/' of the last segment. new File(dir, name) still places
                    // the file directly inside downloadDir.
                    String fileName = missingUrls.get(i).substring(missingUrls.get(i).lastIndexOf('/'));
                    imageFile = new File(downloadDir, fileName);
                    //noinspection ResultOfMethodCallIgnored
                    imageFile.getParentFile().mkdirs();
                    if (imageFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        imageFile.delete();
                    }
                    output = new FileOutputStream(imageFile);
                    // Copies in 2048-byte chunks and reports a percentage after each chunk. For
                    // example, 4096 of 8192 bytes gives "50". onProgressUpdate ignores these
                    // values.
                    byte[] data = new byte[2048];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    resultPath = imageFile.getAbsolutePath();
                } catch (Exception e) {
                    // A partly written file is removed, so loadMissingUrls does not count it as
                    // present.
                    if (imageFile != null && imageFile.exists()) {
                        imageFile.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    // output, connection and input are fields reused for each URL. They are closed
                    // here each round so that the next URL starts with fresh ones.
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
                        } catch (Exception e) {
                            e.printStackTrace();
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
        protected void onProgressUpdate(String... values) {
        }


        /**
         * Rebuilds the grid from disk whether or not any download failed, and enables the "new"
         * badge if any file arrived.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            OnlineBackgroundsActivity.isDownloading = false;
            listLocalFiles();
            missingUrls.clear();
            fileNames.clear();
            urls.clear();
            loadMissingUrls();
            refreshGrid();
            if (result != null) {
                prefsEditor.putBoolean("newFrame",true);
                prefsEditor.apply();
            }
        }
    }
}
