/*
 * Shows a two-column grid of 3:4 backgrounds: the files already in a storage folder come first,
 * followed by the remote URLs whose file names are not yet in that folder. onCreateView resets the
 * "newFrame" flag and lists the folder with loadFolderFiles. It then compares the listing with the
 * URL table in syncDownloadList, and populateGrid builds the items list and a fresh adapter from
 * the result. The download-all button runs BackgroundDownloadTask over pendingUrls, and tapping a
 * missing item runs ImageDownloadTask for that one URL. Both tasks refresh the lists and rebuild
 * the grid when they finish. The static OnlineBackgroundsActivity.isDownloading flag blocks taps
 * while a task runs, and tapping a local item reports its position to the static callback.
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

public class BackgroundPickerFragment2 extends Fragment {

    /**
     * Assigned in onCreateViewHolder by casting the adapter's context, and receives each selection
     * of a local background. Because it is static, onDestroy clears it only while it still points
     * at this fragment's activity.
     */
    public static BackgroundSelectListener callback;
    /**
     * Boundary index into items: positions below it are local file paths, and positions at or
     * above it are missing URLs.
     */
    private int localFileCount;
    /**
     * Set only by the download-all click handler, and BackgroundDownloadTask writes every file
     * into it, so that task must be started from that handler.
     */
    private File downloadDir;
    /**
     * Local absolute paths followed by URL strings. The element type is Object because Glide is
     * given each entry directly, whether it is a path or a URL.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Keyed by each missing URL as it appears in items, and read by onItemClick to pick the URL to
     * download. syncDownloadList adds the same URL string to missingUrls and missingNames, so each
     * key and its value are equal.
     */
    private HashMap<String, String> fileNameToUrl;
    private RecyclerView recyclerView;
    private BackgroundAdapter adapter;
    /**
     * Raw listFiles result for the folder, which includes every entry and not only PNGs. It stays
     * null, or keeps its previous value, when the folder is not a directory.
     */
    private File[] localFiles;
    private String folderPath;
    /**
     * Shared by both download tasks: each onPreExecute shows it and each onPostExecute dismisses
     * it.
     */
    private Dialog progressDialog;

    private File folderFile = null;
    /**
     * Kept parallel with missingNames: syncDownloadList appends to both at the same points, and
     * populateGrid pairs them by index.
     */
    private ArrayList<String> missingUrls;
    private ArrayList<String> missingNames;
    /**
     * Written by both tasks. ImageDownloadTask resets it before running and refreshes the grid in
     * onPostExecute only when it is still false.
     */
    private boolean downloadFailed = false;
    private DisplayMetrics displayMetrics;
    private int ratioWidth, ratioHeight;
    /**
     * Card size computed in onCreateViewHolder, for example 540 by 720 on a 1080 by 2160 screen,
     * and applied in onBindViewHolder.
     */
    private int itemWidth, itemHeight;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * URLs that BackgroundDownloadTask fetches in order. syncDownloadList fills it with every URL
     * whenever none is detected as missing.
     */
    private ArrayList<String> pendingUrls;
    private LinearLayout downloadAllLayout;
    /**
     * Written on the ImageDownloadTask worker thread and read back in its onPostExecute.
     */
    private Bitmap downloadedBitmap;

    /**
     * Rebuilds items and installs a new adapter, for example 25 local files and 5 missing URLs
     * give local paths at positions 0 to 24, URLs at 25 to 29, and localFileCount 25. An exception
     * is only printed, so the grid can be left half updated.
     */
    private void populateGrid() {
        try {
            items.clear();
            ArrayList<String> localPaths = new ArrayList<>();
            if (localFiles != null) {
                for (File file : localFiles) {
                    localPaths.add(file.getAbsolutePath());
                }
            }
            items.addAll(localPaths);
            // Must be set before the adapter binds, since binding and clicks use it to tell a
            // local entry from a missing one.
            localFileCount = localPaths.size();
            items.addAll(missingUrls);

            adapter = new BackgroundAdapter(getActivity());
            fileNameToUrl.clear();
            // A pair whose name is absent is skipped with a printed trace instead of aborting the
            // whole rebuild.
            for (int i = 0; i < missingUrls.size(); i++) {
                try {
                    fileNameToUrl.put(missingUrls.get(i), missingNames.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The download-all button is hidden when every background is already local.
            if (missingUrls.size() == 0) {
                if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                    downloadAllLayout.setVisibility(View.GONE);
                }
            } else {
                downloadAllLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces localFiles only when the folder is a directory. Otherwise the previous value,
     * possibly null, is kept.
     */
    private void loadFolderFiles() {
        try {
            folderFile = new File(folderPath);
            if (folderFile.isDirectory()) {
                localFiles = folderFile.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as a FilenameFilter. The directory argument is ignored, and the suffix test is
     * case-sensitive, so a name ending in ".PNG" is not counted.
     */
    private static boolean isPngFile(File downloadDir, String filename) {
        return filename.endsWith(".png");
    }

    /**
     * The 30 known backgrounds. Their order sets the order of missing items and of downloads, and
     * the adapter compares its item count with this length.
     */
    private String[] backgroundUrls = {
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background1.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background2.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background3.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background4.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background5.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background6.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background7.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background8.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background9.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background10.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background11.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background12.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background13.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background14.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background15.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background16.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background17.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background18.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background19.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background20.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background21.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background22.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background23.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background24.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background25.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background26.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background27.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background28.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background29.png",
            "https://media.example/assets/3_4ratiobackgrounds/3_4_background30.png"

    };


    /**
     * Appends to missingNames, missingUrls and pendingUrls without clearing them first, so callers
     * that need a fresh result must clear all three beforehand.
     */
    private void syncDownloadList() {
        try {
            File downloadDir = new File(folderPath);
            String[] onlineUrls = backgroundUrls;
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            // The listing is null when the folder cannot be read. That case falls to the final
            // else, which queues every URL but marks none as missing.
            String[] localPngFiles = downloadDir.list(BackgroundPickerFragment2::isPngFile);
            if (localPngFiles != null) {
                // An empty folder marks every URL as missing. pendingUrls is left empty here and
                // is filled by the check after the branches.
                if (localPngFiles.length == 0) {
                    Collections.addAll(missingNames, onlineUrls);
                    Collections.addAll(missingUrls, onlineUrls);
                } else {
                    // Set only by an exact name match. The break keeps it true for the rest of
                    // that URL's test.
                    boolean fileMatch = false;
                    try {
                        // Each URL is tested against every local PNG name, for example with
                        // background1 to background28 on disk only background29 and background30
                        // are appended to the three lists.
                        for (int i = 0; i < onlineUrls.length; i++) {
                            for (String localFile : localPngFiles) {
                                // segment 5 of the split URL is its file name
                                String expectedName = onlineUrls[i].split("/")[5];
                                if (expectedName.equals(localFile)) {
                                    fileMatch = true;
                                    break;
                                } else {
                                    fileMatch = false;
                                }
                            }
                            if (!fileMatch) {
                                missingNames.add(onlineUrls[i]);
                                missingUrls.add(onlineUrls[i]);
                                pendingUrls.add(onlineUrls[i]);
                            }
                            // Cleared before the next URL so a match for one URL cannot carry over
                            // to the next.
                            fileMatch = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Collections.addAll(pendingUrls, onlineUrls);
            }

            // When nothing is pending, for example all 30 files are present, every URL is queued,
            // so the download-all task fetches the whole set again.
            if (pendingUrls.size() == 0) {
                Collections.addAll(pendingUrls, onlineUrls);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With retention off, the fragment is recreated together with its activity on a configuration
     * change instead of being kept.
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
     * The order matters: folderPath and the three lists must exist before syncDownloadList appends
     * to them, and downloadAllLayout must be found before populateGrid toggles it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View photoView = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        recyclerView = photoView.findViewById(R.id.backgroundsView);

        progressDialog = new Dialog(getActivity());
        // Window features have to be requested before setContentView, which follows two lines
        // later.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied so that only size and gravity change when
        // they are set back.
        layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Folder that every listing, sync and download in this fragment uses.
        folderPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.3_4_background/";
        progressDialog.getWindow().setAttributes(layoutParams);

        fileNameToUrl = new HashMap<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        missingNames = new ArrayList<>();
        missingUrls = new ArrayList<>();
        pendingUrls = new ArrayList<>();

        // The flag is reset each time the view is created, so no new badge shows until a later
        // download sets it again.
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();

        folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }

        downloadAllLayout = photoView.findViewById(R.id.downloadall);

        loadFolderFiles();
        syncDownloadList();
        // Stored for onCreateViewHolder, which sizes the cards from it.
        displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        populateGrid();

        if (missingUrls.size() == 0) {
            if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                downloadAllLayout.setVisibility(View.GONE);
            }
        } else {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }

        downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is static and is set by both tasks, so a second download cannot start
                // while any task runs.
                if (OnlineBackgroundsActivity.isDownloading) {
                    Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                } else {
                    downloadDir = new File(folderPath);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    // The folder listing and missing list are refreshed right before queuing, so
                    // files added since the grid was built are not fetched.
                    loadFolderFiles();

                    syncDownloadList();

                    new BackgroundDownloadTask().execute();
                }
            }
        });

        return photoView;
    }

    /**
     * Fetches every URL in pendingUrls one after another on a worker thread, and replaces any
     * existing file of the same name in downloadDir.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackgroundDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Path of the last successful download in this run, or null when none succeeded.
         */
        private String resultPath = null;
        private FileOutputStream output = null;
        private HttpURLConnection connection = null;
        /**
         * The streams are fields so the finally block can close the current iteration's connection
         * whether or not the copy succeeded.
         */
        private InputStream input = null;

        @Override
        protected String doInBackground(String... strArr) {
            // pendingUrls is read from the worker thread and is cleared only in onPostExecute,
            // after this loop has ended.
            for (int x = 0; x < pendingUrls.size(); x++) {
                try {
                    File outputFile = null;
                    try {
                        URL fileUrl = new URL(pendingUrls.get(x));
                        connection = (HttpURLConnection) fileUrl.openConnection();
                        input = connection.getInputStream();
                        int totalLength = connection.getContentLength();
                        // The name keeps its leading slash, for example "/3_4_background7.png".
                        // File(parent, child) turns that into a path inside downloadDir.
                        String fileName = pendingUrls.get(x).substring(pendingUrls.get(x).lastIndexOf('/'));
                        outputFile = new File(downloadDir, fileName);
                        outputFile.getParentFile().mkdirs();
                        // Any earlier copy is deleted so the new stream starts on an empty file.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }

                        output = new FileOutputStream(outputFile);
                        byte[] buffer = new byte[2048];
                        long total = 0;
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            total += bytesRead;
                            // Percent done, for example 1024 of 4096 bytes gives 25.
                            // onProgressUpdate ignores these values.
                            publishProgress("" + (int) ((total * 100) / totalLength));
                            output.write(buffer, 0, bytesRead);
                        }
                        output.flush();
                        // Overwritten after each success, so a later failure does not erase an
                        // earlier success.
                        resultPath = outputFile.getAbsolutePath();
                    } catch (Exception e) {
                        // An empty or partly written file is removed, so syncDownloadList does
                        // not count it as present by its name.
                        if (outputFile != null && outputFile.exists()) {
                            outputFile.delete();
                        }
                        downloadFailed = true;
                        e.printStackTrace();
                    }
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

            return this.resultPath;
        }

        @Override
        protected void onProgressUpdate(String... strArr) {

        }

        /**
         * The three lists are cleared before syncDownloadList because it only appends, and the
         * grid is then rebuilt from the refreshed localFiles. Setting newFrame to true, when a
         * file arrived, lets the newest local file show the new badge.
         */
        @Override
        protected void onPostExecute(String path) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            OnlineBackgroundsActivity.isDownloading = false;
            loadFolderFiles();
            pendingUrls.clear();
            missingNames.clear();
            missingUrls.clear();
            syncDownloadList();
            populateGrid();
            // A non-null path means at least one file in the loop was written, even if others
            // failed.
            if (path != null) {
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog and the busy flag are in
         * place before any network access.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            OnlineBackgroundsActivity.isDownloading = true;
        }
    }

    /**
     * Downloads one tapped background, decodes it into a Bitmap and re-encodes it as a PNG at
     * quality 100 in folderPath. The same Bitmap is also shown in the tapped cell.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        private ImageView target;
        private String url;

        private ImageDownloadTask(String imageUrl, ImageView imageView) {
            this.url = imageUrl;
            this.target = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {

            File file = null;

            try {
                InputStream input = new URL(url).openStream();
                try {
                    // The first decode may have consumed part of the stream, so after an
                    // OutOfMemoryError the URL is opened again before retrying.
                    downloadedBitmap = BitmapFactory.decodeStream(input);
                } catch (OutOfMemoryError e) {
                    input.close();
                    input = new URL(url).openStream();
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    // A sample size of 2 halves each dimension, for example 1080 by 1440 decodes
                    // as 540 by 720, which is a quarter of the pixels.
                    options2.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(input, null, options2);
                } finally {
                    // Closes whichever stream input points to, which is the reopened one after a
                    // retry. The first stream was closed in the catch.
                    input.close();
                }
                File dir = new File(folderPath);
                dir.mkdirs();
                // Unlike BackgroundDownloadTask, the name has no slash, for example
                // "3_4_background7.png". This matches the segment syncDownloadList compares, so
                // the file counts as present on the next sync.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                file = new File(dir, fileName);
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(file);
                    // A failed decode leaves downloadedBitmap null, which makes this line throw.
                    // The catch then deletes the empty file.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                } catch (Exception e) {
                    if (file.exists()) {
                        // downloadFailed takes the result of delete, so it becomes true when the
                        // partial file was removed.
                        downloadFailed = file.delete();
                    }
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures to open or read the URL, including a null URL passed from
                // onItemClick.
                if (file != null && file.exists()) {
                    file.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }

            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... strArr) {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineBackgroundsActivity.isDownloading = false;
                // The grid is refreshed only after a successful write. Otherwise only the dialog
                // and busy flag are reset.
                if (!downloadFailed) {
                    target.setImageBitmap(downloadedBitmap);
                    loadFolderFiles();
                    pendingUrls.clear();
                    missingNames.clear();
                    missingUrls.clear();
                    syncDownloadList();
                    populateGrid();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Scrolls to the last local position, for example 24 when 25 files are local.
                    recyclerView.scrollToPosition(localFileCount - 1);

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
                OnlineBackgroundsActivity.isDownloading = true;
                // Cleared before each run so an earlier failure does not block this run's refresh.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new instance is created by each populateGrid call. It reads the fragment's items,
     * localFiles and localFileCount directly rather than keeping copies.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private int lastPosition;


        private BackgroundAdapter(Context context) {
            this.context = context;
        }

        /**
         * Every cell uses view type 0. As a side effect, when offline and the item count equals
         * the URL count, localFileCount is reset to the number of local files.
         */
        @Override
        public int getItemViewType(int position) {

            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())) && getItemCount() == backgroundUrls.length && localFiles != null) {
                localFileCount = localFiles.length;
            }

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);

            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = displayMetrics.heightPixels / 3;

            View view = inflater.inflate(R.layout.frames_adapter, parent, false);
            BackgroundViewHolder holder = new BackgroundViewHolder(view);
            // Throws ClassCastException if the activity does not implement
            // BackgroundSelectListener. It is reassigned for every holder created.
            callback = (BackgroundSelectListener) context;

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {
                BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                int margin = 8;
                layoutParams.setMargins(margin, margin, margin, margin);
                viewHolder.card.setLayoutParams(layoutParams);

                // localFileCount is also refreshed here when the item total equals the URL count,
                // that is, when each background appears once, either as a local file or as a
                // missing URL.
                if (getItemCount() == backgroundUrls.length && localFiles != null) {
                    localFileCount = localFiles.length;
                }
                // Hidden first, because a recycled holder may still show it. The Glide listener
                // shows it again for missing positions once the image loads.
                viewHolder.downloadButton.setVisibility(View.GONE);

                // Glide loads either a local path or a remote URL from the same list. Returning
                // false from both callbacks lets Glide put the result into the view itself.
                Glide.with(context).load(items.get(position)).skipMemoryCache(false).listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // When nothing is missing, a button left visible by a recycled holder is
                        // hidden and the whole grid is rebound.
                        if (missingUrls.size() == 0) {
                            if (viewHolder.downloadButton.getVisibility() == View.VISIBLE) {
                                viewHolder.downloadButton.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // This test is the same as position >= localFileCount, for example
                            // with 25 local files positions 25 and above get the button.
                            if (position > localFileCount - 1) {
                                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })                .into(viewHolder.imageView);

                if (position < localFileCount) {
                    viewHolder.newBadge.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.GONE);

                    // The new badge shows only on the newest local file, only when newFrame is
                    // set, and only when at least two files are local.
                    if (prefs.getBoolean("newFrame", false)) {
                        if (localFileCount >= 2) {
                            try {
                                // If this check throws, the trace is printed and the badge keeps
                                // the hidden state set above.
                                if (!BackgroundFragment2.isNewestFile(localFiles, position)) {
                                    viewHolder.newBadge.setVisibility(View.GONE);
                                } else {
                                    viewHolder.newBadge.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    viewHolder.newBadge.setVisibility(View.GONE);
                }

                // The lambda captures the position at bind time. A rebind replaces the listener
                // with one holding the current position.
                viewHolder.card.setOnClickListener(view -> onItemClick(position, viewHolder, view));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A local tap reports the selection, while a tap on a missing item downloads it when the
         * network is up and shows a connection dialog otherwise.
         */
        private void onItemClick(int position, BackgroundViewHolder viewHolder, View view) {
            if (OnlineBackgroundsActivity.isDownloading) {
                Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            } else {

                try {

                    // Clearing newFrame keeps the badge hidden on later binds once the user has
                    // picked a background.
                    if (position < localFileCount) {

                        viewHolder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        lastPosition = position;
                        viewHolder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        ratioWidth = 3;
                        ratioHeight = 4;
                        // Passes the tapped index, which for local entries is also the index into
                        // localFiles.
                        callback.onBackgroundSelected("3:4ratio", ratioWidth, ratioHeight, lastPosition);

                    } else if (position >= localFileCount) {
                        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                            prefsEditor.putBoolean("newFrame", false);
                            prefsEditor.apply();

                            try {
                                // The map returns the same URL string as the items entry. If there
                                // is no entry the task gets null and fails inside doInBackground.
                                new ImageDownloadTask(fileNameToUrl.get(items.get(position).toString()), viewHolder.imageView).execute();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                // Shown when there is no network, so the missing background is not
                                // fetched.
                                Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);

                                dialog.setContentView(dialogView);
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * card is the view that gets the computed size and the click listener, and newBadge and
         * downloadButton are toggled per position in onBindViewHolder.
         */
        private class BackgroundViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ImageButton downloadButton;
            private CardView card;
            private LinearLayout newBadge;


            private BackgroundViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.iv);
                downloadButton = view.findViewById(R.id.downloadImage);
                newBadge = view.findViewById(R.id.cornerNew);
                card = view.findViewById(R.id.anim);
            }
        }
    }
}
