/*
 * Shows a two-column grid of 5:2 frame images: first the files already in a dot-named folder under
 * the app's storage directory, then the remote URLs whose file names are not in that folder yet.
 * onCreateView sets the folder path and the progress dialog, then runs loadFrameFiles,
 * findMissingFrames and refreshAdapter in that order, since each reads the array or lists the one
 * before fills. Tapping a local frame reports a 5:2 ratio and the position to the host activity
 * through the static AspectRatioCallback. Tapping a remote frame fetches that one image, and the
 * download-all bar fetches a whole batch. After a download the three URL lists are cleared and the
 * same scan-and-rebuild sequence runs again, while the static OnlineFramesActivity.isDownloading
 * flag refuses new taps.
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

import com.ralrodor.birthday.videos.maker.OnlineFramesActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import callbacks.AspectRatioCallback;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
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

public class FrameDownloadFragment2 extends Fragment {
    /**
     * Static, so it outlives the fragment. onCreateViewHolder sets it to the host activity, and
     * onDestroy clears it only when it still points at this fragment's activity.
     */
    public static AspectRatioCallback callback;
    private DisplayMetrics displayMetrics;
    private File targetDir;
    /**
     * One dialog is shared by FrameDownloadTask and ImageDownloadTask. Each task shows it in
     * onPreExecute and dismisses it in onPostExecute, and it is not cancelable, so it covers the
     * screen until the task ends.
     */
    private Dialog progressDialog;
    /**
     * Both tasks write it from their background threads. Only ImageDownloadTask resets it and
     * reads it, to decide whether to rebuild the grid.
     */
    private boolean downloadFailed = false;
    private RecyclerView framesView;
    /**
     * Cell size in pixels. onCreateViewHolder sets it and onBindViewHolder applies it;
     * RecyclerView always creates a holder before binding it.
     */
    private int itemWidth, itemHeight;
    private FrameAdapter frameAdapter;
    /**
     * Result of the latest single-image decode. The background thread writes it, and
     * ImageDownloadTask.onPostExecute reads this field rather than its own parameter.
     */
    private Bitmap decodedBitmap;
    private File framesDir=null;

    /**
     * Number of local files at the front of items. Positions below it are on disk, and positions
     * at or above it are URLs from pendingUrls. refreshAdapter sets it, and binding updates it
     * when the item count equals defaultFrameUrls.length.
     */
    private int downloadedCount;

    /**
     * Raw listing from loadFrameFiles. It holds every entry in the folder, not only PNGs, and its
     * order decides which local path sits at which grid position.
     */
    private File[] frameFiles;
    /**
     * Rebuilds items as local paths followed by pending URLs. With 4 files and 26 pending URLs,
     * positions 0-3 are files, positions 4-29 are URLs, and downloadedCount is 4. A new
     * FrameAdapter is attached on each call. Exceptions are printed and swallowed, which can leave
     * the grid partly filled.
     */
    private void refreshAdapter()
    {
        try
        {
            items.clear();
            ArrayList<String> filePaths = new ArrayList<>();
            if (frameFiles != null) {
                for (File file : frameFiles) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
            items.addAll(filePaths);
            downloadedCount = filePaths.size();
            items.addAll(pendingUrls);
            frameAdapter = new FrameAdapter(getActivity());
            urlToFileName.clear();
            // findMissingFrames adds each URL to pendingUrls and missingUrls together and in the
            // same order, so this maps every pending URL to itself. If the lengths differ, the
            // extra entries are skipped by the catch.
            for (int i = 0; i < pendingUrls.size(); i++) {
                try {
                    urlToFileName.put(pendingUrls.get(i), missingUrls.get(i));
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }
            // Each rebuild replaces the layout manager set in onCreateView with a new two-column
            // grid.
            framesView.setHasFixedSize(true);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
            framesView.setLayoutManager(linearLayoutManager);
            framesView.setAdapter(frameAdapter);
            frameAdapter.notifyDataSetChanged();
            // The download-all bar is visible only while at least one frame is pending.
            if (pendingUrls.size()==0)
            {
                if (downloadAllLayout.getVisibility()==View.VISIBLE)
                    downloadAllLayout.setVisibility(View.GONE);
            }
            else if (pendingUrls.size()>0)
            {
                downloadAllLayout.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The thirty remote frames. FrameAdapter compares their count with getItemCount, and
     * findMissingFrames compares the last path segment of each with the local file names.
     */
    private String[] defaultFrameUrls =
            {
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder1.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder2.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder3.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder4.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder5.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder6.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder7.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder8.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder9.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder10.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder11.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder12.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder13.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder14.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder15.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder16.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder17.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder18.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder19.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder20.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder21.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder22.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder23.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder24.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder25.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder26.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder27.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder28.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder29.png",
                    "https://cdn.frames.example/assets/5_2ratioborders/5_2_borderborder30.png"


            };

    /**
     * URLs not found locally. They appear as remote cells after the local files.
     */
    private ArrayList<String> pendingUrls;
    /**
     * The batch that FrameDownloadTask fetches. It can hold every default URL even when none is
     * missing.
     */
    private ArrayList<String> urlsToDownload;
    /**
     * A mixed list of absolute file paths and URL strings; both are passed straight to Glide as
     * the load model.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Filled in step with pendingUrls, and read only as the value side of urlToFileName.
     */
    private ArrayList<String> missingUrls;
    private String framesDirPath;
    /**
     * The "MyPref" preferences. Their "newFrame" flag drives the new badge on local frames.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout downloadAllLayout;
    /**
     * Key is the URL shown in a remote cell; value is the URL that ImageDownloadTask fetches for
     * that cell.
     */
    private HashMap<String, String> urlToFileName;
    /**
     * Leaves frameFiles unchanged when the path is not a directory, so an earlier listing can
     * survive.
     */
    private void loadFrameFiles() {
        try {
            // Built from framesDirPath on each call, so framesDirPath must be assigned first, as
            // onCreateView does.
            framesDir = new File(framesDirPath);

            if (framesDir.isDirectory()) {
                frameFiles = framesDir.listFiles();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * The dir argument is not used. Only the name suffix counts, and endsWith is case-sensitive,
     * so names ending in ".PNG" do not match.
     */
    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }
    /**
     * Appends to missingUrls, pendingUrls and urlsToDownload without clearing them; the
     * post-execute handlers clear all three before calling it. Matching uses the exact file name
     * only, not file size or contents.
     */
    private void findMissingFrames() {
        try {
            File folder = new File(framesDirPath);
            String[] urlsToCheck = defaultFrameUrls;
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // File.list returns null when the folder cannot be listed as a directory. In that case
            // every URL goes into urlsToDownload only, so no remote cell appears and the bar stays
            // hidden.
            String[] list = folder.list((dir, name) -> isPngFile(dir, name));
            if (list == null) {
                Collections.addAll(urlsToDownload, urlsToCheck);
            } else if (list.length == 0) {
                Collections.addAll(missingUrls, urlsToCheck);
                Collections.addAll(pendingUrls, urlsToCheck);
            } else {
                try {
                    boolean found = false;
                    for (int i = 0; i < urlsToCheck.length; i++) {
                        String fileName = urlsToCheck[i];
                        // Splitting on "/" gives the scheme, an empty piece, the host, two folder
                        // names and then the file name, so index 5 holds the name compared with
                        // the listing.
                        String[] urlParts = fileName.split("/");
                        found = false;
                        for (String imageName : list) {
                            // segment 5 of the URL is the frame's file name
                            if (urlParts[5].equals(imageName)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            missingUrls.add(urlsToCheck[i]);
                            pendingUrls.add(urlsToCheck[i]);
                            urlsToDownload.add(urlsToCheck[i]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When nothing is missing, the batch becomes the full list, so a batch started then
            // fetches all thirty frames again and replaces the local copies.
            if (urlsToDownload.size() == 0) {
                Collections.addAll(urlsToDownload, urlsToCheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // The fragment is not retained, so it is rebuilt along with its activity instead of being
        // kept across configuration changes.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Comparing against getActivity() leaves in place a callback that another host has set.
        if (callback == getActivity()) {
            callback = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        framesView = view.findViewById(R.id.backgroundsView);
        progressDialog = new Dialog(getActivity());
        // Every later file step reads this path: the scan, the missing-frame check and both
        // downloads.
        framesDirPath = 
                StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.5_2_frames/";
        // A window feature must be requested before content is set, so this line comes before
        // setContentView.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
        // -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the progress layout sits centered at its
        // natural size on a transparent window.
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.gravity = 17;
        progressDialog.getWindow().setAttributes(layoutParams);
        urlToFileName =new HashMap<String, String>();
        // refreshAdapter replaces this manager with its own grid shortly after.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2,RecyclerView.VERTICAL,false);
        framesView.setLayoutManager(gridLayoutManager);
        missingUrls = new ArrayList<>();
        pendingUrls = new ArrayList<>();
        urlsToDownload = new ArrayList<>();
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Opening the fragment clears the badge flag, so a badge left from an earlier download is
        // not shown again.
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();
        framesDir = new File(framesDirPath);
        if (!framesDir.exists()) {
            framesDir.mkdirs();
        }
        downloadAllLayout = view.findViewById(R.id.downloadall);
        // findMissingFrames needs the folder to exist, and refreshAdapter reads the frameFiles and
        // pendingUrls that these two calls fill.
        loadFrameFiles();
        findMissingFrames();
        displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        refreshAdapter();

        if (pendingUrls.size()==0)
        {
            if (downloadAllLayout.getVisibility()==View.VISIBLE)
                downloadAllLayout.setVisibility(View.GONE);
        }
        else if (pendingUrls.size()>0)
        {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }

        downloadAllLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The static flag is also set by ImageDownloadTask, so a batch cannot start while
                // a single download is running.
                if (OnlineFramesActivity.isDownloading)
                {
                    Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // targetDir is assigned only here, and FrameDownloadTask writes its files into
                    // it, so the batch must be started from this click.
                    targetDir = new File(framesDirPath);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    loadFrameFiles();
                    findMissingFrames();
                    // The empty argument array is ignored; the task reads urlsToDownload from the
                    // fragment.
                    new FrameDownloadTask().execute(new String[0]);
                }
            }
        });
        return view;

    }
    @SuppressLint("StaticFieldLeak")
    private class FrameDownloadTask extends AsyncTask<String, String, String>
    {

        /**
         * Path of the most recent saved file. A later failure does not reset it, so it is non-null
         * when at least one file was saved.
         */
        private String resultPath = null;
        private FileOutputStream output = null;
        private HttpURLConnection connection = null;
        private InputStream input = null;

        @Override
        protected String doInBackground(String... folderName) {
            int i;
            // URLs are fetched one after another on a single background thread. A failure is
            // logged, and the loop moves on to the next URL.
            for (i = 0; i < urlsToDownload.size(); i++) {
                File file = null;
                try {
                    this.connection = (HttpURLConnection) new URL(urlsToDownload.get(i)).openConnection();
                    this.input = this.connection.getInputStream();
                    int fileLength = this.connection.getContentLength();
                    // The substring keeps its leading slash, and File resolves that child under
                    // targetDir, so the result is the folder plus the file name.
                    file = new File(targetDir, urlsToDownload.get(i).substring(urlsToDownload.get(i).lastIndexOf('/')));
                    file.getParentFile().mkdirs();
                    // An older copy is removed first, so the stream writes into a fresh file.
                    if (file.exists()) {
                        file.delete();
                    }
                    this.output = new FileOutputStream(file);
                    byte[] data = new byte[2048];
                    long total = 0;
                    while (true) {
                        int count = this.input.read(data);
                        if (count == -1) {
                            break;
                        }
                        total += (long) count;
                        // Percent of the content length: after 2048 of 8192 bytes it publishes
                        // "25". onProgressUpdate does nothing with the value.
                        publishProgress("" + ((int) ((100 * total) / ((long) fileLength))));
                        this.output.write(data, 0, count);
                    }
                    this.output.flush();
                    this.resultPath = file.getAbsolutePath();
                } catch (Exception e4) {
                    // An empty or partly written file is removed, so findMissingFrames treats
                    // it as missing.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    downloadFailed = true;
                    e4.printStackTrace();
                } finally {
                    // The stream and connection fields are closed after each URL, and the next URL
                    // assigns them again.
                    if (this.output != null) {
                        try {
                            this.output.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (this.connection != null) {
                        try {
                            this.connection.disconnect();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    if (this.input != null) {
                        try {
                            this.input.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                }
            }
            return this.resultPath;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Set on the UI thread before the background work starts, so taps are refused from the
            // first moment.
            OnlineFramesActivity.isDownloading = true;
        }

        @Override
        protected void onProgressUpdate(String... strArr) {
        }
        @Override
            protected void onPostExecute(String path) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineFramesActivity.isDownloading = false;

                // Rescans the folder, clears the three lists, recomputes what is missing and
                // replaces the adapter, so the frames just saved move into the local section.
                loadFrameFiles();
                urlsToDownload.clear();
                missingUrls.clear();
                pendingUrls.clear();
                findMissingFrames();
                refreshAdapter();
                // Marks the newest local frame as new until the user taps a frame or reopens
                // the fragment.
                if (path != null) {
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                }
        }
    }

    /**
     * Binds each item to a card sized from the screen. Positions below downloadedCount are local
     * files that select a frame; positions at or above it are remote URLs that start a download.
     */
    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Last selected local position, passed to the callback.
         */
        private int position;
        private Context context;
        @Override
        public int getItemCount() {
            return items.size();
        }
        private FrameAdapter(Context context) {
            this.context = context;

        }

        // Also refreshes the downloaded-frame count while offline.
        @Override
        public int getItemViewType(int position) {
            // Always returns 0, so every cell uses FrameViewHolder. The network check only decides
            // whether the count refresh below runs.
            if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(FrameDownloadFragment2.this.getActivity()))) {
                return 0;
            }
            if (getItemCount() == defaultFrameUrls.length && frameFiles != null) {
                downloadedCount = frameFiles.length;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                // On a 1080x2160 screen, itemWidth is 540 and itemHeight is 270, each with an
                // 8-pixel margin.
                RelativeLayout.LayoutParams adjustedLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                adjustedLayoutParams.setMargins(8, 8, 8, 8);
                frameViewHolder.card.setLayoutParams(adjustedLayoutParams);
                // The same count refresh as in getItemViewType, so it also happens on binds while
                // online.
                if (getItemCount() == defaultFrameUrls.length && frameFiles != null) {
                    downloadedCount = frameFiles.length;
                }
                // A recycled holder can still show the icon from its earlier position, so it is
                // hidden before the new load.
                frameViewHolder.downloadButton.setVisibility(View.GONE);
                // Each item is either an absolute path or a URL, and Glide loads both from a
                // String model.
                Glide.with(context)
                        .load(items.get(position))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide run its own failure handling for the
                                // target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Runs once the image is ready. A remote cell gains the download
                                // icon only after its preview is shown. When nothing is pending, a
                                // visible icon is hidden and the grid is redrawn. Returning false
                                // lets Glide set the drawable itself.
                                if (pendingUrls.size() == 0) {
                                    if (frameViewHolder.downloadButton.getVisibility() == View.VISIBLE) {
                                        frameViewHolder.downloadButton.setVisibility(View.GONE);
                                        frameAdapter.notifyDataSetChanged();
                                    }
                                } else if (position > downloadedCount - 1) {
                                    frameViewHolder.downloadButton.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }
                        })
                        .into(frameViewHolder.thumbnail);

                // Local frames never show the download icon. The badge is shown only on the most
                // recently modified frame, and only with at least two local frames while "newFrame"
                // is set.
                if (position < downloadedCount) {
                    frameViewHolder.newBadge.setVisibility(View.GONE);
                    frameViewHolder.downloadButton.setVisibility(View.GONE);

                    if (prefs.getBoolean("newFrame", false) && downloadedCount >= 2) {
                        try {
                            if (!BackgroundFragment2.isNewestFile(frameFiles, position)) {
                                frameViewHolder.newBadge.setVisibility(View.GONE);
                            } else {
                                frameViewHolder.newBadge.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    frameViewHolder.newBadge.setVisibility(View.GONE);
                }
                // The listener captures the position from this bind and passes it, with this
                // holder, to onFrameClicked.
                frameViewHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFrameClicked(position, frameViewHolder, v);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater vi = LayoutInflater.from(context);
            // Half the screen width per column and an eighth of the screen height per row, stored
            // in fragment fields for onBindViewHolder.
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = displayMetrics.heightPixels / 8;
            View v = vi.inflate(R.layout.frames_adapter, viewGroup, false);
            FrameViewHolder viewHolder = new FrameViewHolder(v);
            // The context is the activity passed by refreshAdapter, so the host activity must
            // implement AspectRatioCallback or this cast throws.
            callback = (AspectRatioCallback) context;
            return viewHolder;
        }

        /**
         * Handles three cases by position: a remote cell while offline shows the no-internet
         * dialog, a local cell selects the frame, and a remote cell while online downloads it. The
         * download flag is checked first, so taps are refused while any task runs.
         */
        private void onFrameClicked(int position, FrameViewHolder frameViewHolder, View v) {

            if (OnlineFramesActivity.isDownloading)
            {
                Toast.makeText(FrameDownloadFragment2.this.getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                try {
                    if (position >= downloadedCount &&! NetworkUtils.isNetworkAvailable(Objects.requireNonNull(FrameDownloadFragment2.this.getActivity()))) {
                        try {
                            final Dialog showNoNetConnectionAlert = new Dialog(FrameDownloadFragment2.this.getActivity());
                            showNoNetConnectionAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater li = (LayoutInflater) FrameDownloadFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View connectivityFailed_dialog_layout = li.inflate(R.layout.check_internet_dialog_layout, null);
                            showNoNetConnectionAlert.setContentView(connectivityFailed_dialog_layout);
                            // A transparent window background, so only the inflated layout is
                            // visible.
                            Objects.requireNonNull(showNoNetConnectionAlert.getWindow()).setBackgroundDrawableResource(R.color.Transparent);

                            showNoNetConnectionAlert.show();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else if (position< downloadedCount) {
                        frameViewHolder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        this.position = position;
                        frameViewHolder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        // This grid always reports a 5:2 ratio, together with the "5:2ratio" label
                        // and the tapped local position.
                        ratioWidth = 5;
                        ratioHeight = 2;
                        callback.onAspectRatioSelected("5:2ratio", ratioWidth, ratioHeight, this.position);
                    } else {
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        try {
                            // urlToFileName maps the shown URL to itself, so the task fetches the
                            // same URL the preview came from. The cell's thumbnail view is passed
                            // so the result can be set on it.
                            new ImageDownloadTask(urlToFileName.get(items.get(position).toString()), frameViewHolder.thumbnail).execute(new String[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }




        /**
         * Holds the four views of one cell from the frames_adapter layout.
         */
        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private ImageButton downloadButton;
            private LinearLayout newBadge;
            private CardView card;

            private FrameViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.iv);
                downloadButton = (ImageButton) v.findViewById(R.id.downloadImage);
                newBadge = (LinearLayout) v.findViewById(R.id.cornerNew);
                card = (CardView) v.findViewById(R.id.anim);
            }
        }
    }

    private int ratioWidth;
    private int ratioHeight;
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        private ImageView target;

        private ImageDownloadTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File file = null;
            try {
                // A network failure here goes to the catch below, which sets downloadFailed and
                // returns whatever decodedBitmap already held.
                InputStream inputStream = new URL(this.url).openStream();
                try {
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, so a 1000x400 image decodes to 500x200.
                    // The second decode reads from a freshly opened stream.
                    options.inSampleSize = 2;
                    inputStream.close();
                    inputStream = new URL(this.url).openStream();
                    decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    inputStream.close();
                }
                File outputDir = new File(framesDirPath);
                outputDir.mkdirs();
                // The name after the last slash matches what findMissingFrames compares, so after
                // the rescan this cell moves into the local section.
                file = new File(outputDir, this.url.substring(this.url.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception io) {
                if (file != null && file.exists()) {

                    file.delete();
                }
                downloadFailed = true;
                io.printStackTrace();
                return decodedBitmap;
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            } catch (Exception e) {
                if (file != null && file.exists()) {

                    downloadFailed = file.delete();
                }
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return decodedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                OnlineFramesActivity.isDownloading = true;
                // Reset at the start of each single download. A failed download sets it. A failed
                // save leaves it set to the result of the file delete.
                downloadFailed = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
            protected void onPostExecute(final Bitmap b) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineFramesActivity.isDownloading = false;
                if (!downloadFailed) {
                    // Reads the field written in doInBackground; on success the parameter b holds
                    // the same bitmap.
                    target.setImageBitmap(decodedBitmap);
                    loadFrameFiles();
                    urlsToDownload.clear();
                    missingUrls.clear();
                    pendingUrls.clear();
                    findMissingFrames();
                    refreshAdapter();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Scrolls to the last local position: with 5 files, downloadedCount is 5 and
                    // the grid shows position 4.
                    framesView.scrollToPosition(downloadedCount - 1);

                }
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
        }
    }
}
