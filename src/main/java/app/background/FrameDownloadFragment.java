/*
 * Shows a two-column grid of 2:5 frame images, with frames already saved in a private storage
 * folder first and the remaining remote frames after them. Remote frames can be downloaded one at
 * a time by tapping them, or all at once. onCreateView scans the folder, compares its PNG names
 * with the fixed URL table in syncMissingFrames, and hands the result to loadFrameList, which
 * builds the item list and a new adapter. Both download tasks show the same modal dialog and set
 * the static OnlineFramesActivity.isDownloading flag, which refuses further taps; when they finish
 * they rescan, clear the three URL lists, resync and rebuild the grid. Tapping a saved frame
 * reports the 2:5 ratio and its position to the host activity through the static frameListener.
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

import com.ralrodor.birthday.videos.maker.OnlineFramesActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import callbacks.AspectRatioCallback;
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

public class FrameDownloadFragment extends Fragment {

    /**
     * Static field set to the host activity each time the adapter creates a view holder, and
     * cleared in onDestroy only while it still points to this fragment's activity.
     */
    public static AspectRatioCallback frameListener;
    private FrameAdapter adapter;
    /**
     * pendingUrls and availableUrls always receive the same URLs in the same order in
     * syncMissingFrames, which lets loadFrameList pair them by index.
     */
    private ArrayList<String> pendingUrls;
    /**
     * Mixed list of absolute local paths followed by remote URL strings; the adapter binds each
     * card by its index into this list.
     */
    private ArrayList<Object> items;
    /**
     * Queue of URLs that FrameDownloadTask fetches; when nothing was queued, syncMissingFrames
     * fills it with every URL.
     */
    private ArrayList<String> missingUrls;
    private ArrayList<String> availableUrls;
    /**
     * Card size in pixels, computed in onCreateViewHolder from the screen metrics and read in
     * onBindViewHolder.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Snapshot of the frames folder taken by scanLocalFiles; it keeps its previous value when the
     * path is not a directory.
     */
    private File[] localFiles;
    /**
     * Maps each remote item string to the URL fetched when that item is tapped; with the lists as
     * built here, key and value are the same URL.
     */
    private HashMap<String, String> frameUrls;
    private DisplayMetrics displayMetrics;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Dialog progressDialog;
    private LinearLayout downloadAllLayout;
    private int ratioWidth;
    private int ratioHeight;
    private Bitmap downloadedBitmap;
    private boolean downloadFailed;
    private RecyclerView framesView;
    /**
     * Only assigned by the download-all click listener, which is also the only place
     * FrameDownloadTask is started.
     */
    private File downloadDirectory;
    private String framesDirectory;
    private File framesDir;
    /**
     * Number of leading local entries in items; positions below it are saved frames, and positions
     * from it onward are remote.
     */
    private int downloadedCount;
    /**
     * Thirty remote frame PNGs; the last path segment of each is also the local file name used for
     * matching.
     */
    private String[] borderUrls;

    public  FrameDownloadFragment(){
        framesDir = null;
        downloadFailed = false;
        items = new ArrayList<>();
        borderUrls = new String[]{
                "https://cdn.example/frames/2_5ratioborders/2_5_border1.png" ,
                "https://cdn.example/frames/2_5ratioborders/2_5_border2.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border3.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border4.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border5.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border6.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border7.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border8.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border9.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border10.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border11.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border12.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border13.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border14.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border15.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border16.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border17.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border18.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border19.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border20.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border21.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border22.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border23.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border24.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border25.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border26.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border27.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border28.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border29.png",
                "https://cdn.example/frames/2_5ratioborders/2_5_border30.png"
        };
    }

    /**
     * FilenameFilter used by syncMissingFrames; the directory argument is ignored and only a
     * case-sensitive ".png" suffix counts.
     */
    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Rebuilds items with local paths first and the remaining remote URLs after them, then
     * installs a new adapter; it reads localFiles and availableUrls, so scanLocalFiles and
     * syncMissingFrames must run first.
     */
    private void loadFrameList() {
        try {
            // Clear and rebuild items
            items.clear();
            // Paths come from every file scanLocalFiles found, not only PNGs, so any other file in
            // the folder also becomes a grid entry.
            ArrayList<String> localFilePaths = new ArrayList<>();

            if (localFiles != null) {
                for (File file : localFiles) {
                    localFilePaths.add(file.getAbsolutePath());
                }
            }

            items.addAll(localFilePaths);   // Local files FIRST
            // Recorded before the remote URLs are appended so that it marks the split point; e.g.
            // 12 local files and 18 URLs give 30 items, with positions 0 to 11 local.
            downloadedCount = localFilePaths.size();
            items.addAll(availableUrls);    // Online frames AFTER (in order)

            // A fresh adapter is built on each rebuild, and setAdapter below replaces the earlier
            // one together with its holders.
            adapter = new FrameAdapter(getActivity());

            frameUrls.clear();
            for (int i = 0; i < availableUrls.size(); i++) {
                try {
                    // Pairs the lists by index; the catch skips a URL with no partner if the two
                    // lists ever differ in length.
                    frameUrls.put(availableUrls.get(i), pendingUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            framesView.setLayoutManager(mLayoutManager);
            framesView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The download-all control is shown only while at least one remote frame remains.
            if (availableUrls.size() == 0) {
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
     * localFiles is read by loadFrameList, onBindViewHolder and getItemViewType, so this must run
     * before them whenever the folder changes.
     */
    private void scanLocalFiles() {
        try {
            // Also replaces the framesDir field, which onCreateView had already set to the same
            // path.
            framesDir = new File(framesDirectory);
            if (framesDir.isDirectory()) {
                localFiles = framesDir.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to pendingUrls, availableUrls and missingUrls without clearing them; callers that
     * want a fresh result clear the lists first, as both download tasks do in onPostExecute.
     */
    private void syncMissingFrames() {
        try {
            File framesDir = new File(framesDirectory);
            String[] urls = this.borderUrls;

            if (!framesDir.exists()) {
                framesDir.mkdirs();
            }

            // list returns null when the folder cannot be read, and an empty array when it holds
            // no PNGs.
            String[] localFiles = framesDir.list(FrameDownloadFragment::isPngFile);

            if (localFiles == null) {
                // On a null listing every URL goes to the download queue only, so this call adds
                // no grid entries.
                Collections.addAll(missingUrls, urls);
                return;
            }

            // With no PNGs saved, every URL becomes a grid entry; missingUrls is not touched here
            // and is filled by the check at the end.
            if (localFiles.length == 0) {
                Collections.addAll(pendingUrls, urls);
                Collections.addAll(availableUrls, urls);
            } else {
                int i = 0; // URL index iterator
                int j;  // local filename index iterator
                boolean urlFound = false;

                try {
                    while (true) {
                        if (i >= urls.length) {
                            break;
                        }

                        j = 0;
                        while (true) {
                            if (j >= localFiles.length) {
                                break;
                            }

                            // Splitting on "/" gives the scheme, an empty segment, the host, two
                            // folder names and the file name, so index 5 is the file name only for
                            // URLs of exactly this depth; e.g.
                            // ".../2_5ratioborders/2_5_border7.png" yields "2_5_border7.png".
                            String filename = urls[i].split("/")[5];

                            // Exact, case-sensitive match against the PNG names in the folder.
                            if (filename.equals(localFiles[j])) {
                                urlFound = true;
                                break;
                            }
                            j++;
                        }

                        if (!urlFound) {
                            pendingUrls.add(urls[i]);
                            availableUrls.add(urls[i]);  // ordered item list
                            missingUrls.add(urls[i]);    // download queue
                        } else {
                            // Reset so the next URL starts out unmatched.
                            urlFound = false;
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached with an empty queue when every URL already has a saved file, or when the
            // folder held no PNGs; in either case the queue then holds every URL.
            if (missingUrls.size() == 0) {
                Collections.addAll(missingUrls, urls);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is recreated rather than kept across configuration changes, so all the
        // lists are rebuilt in onCreateView.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the shared listener if it still points at this fragment's activity, so a
        // registration made by another screen is left alone.
        if (frameListener == getActivity()) {
            frameListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        framesView = root.findViewById(R.id.backgroundsView);
        // Frames for this ratio live in a dot-prefixed folder under the app's storage directory;
        // every scan, sync and save uses this path.
        framesDirectory = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.2_5_frames/";
        progressDialog = new Dialog(getActivity());
        // requestFeature must run before setContentView, because Android rejects it once content
        // has been added.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog ignores back presses and sits centered at its content size on a transparent
        // background while a download runs.
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(lp);
        frameUrls = new HashMap<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL,false);
        framesView.setLayoutManager(mLayoutManager);
        pendingUrls = new ArrayList<>();
        availableUrls = new ArrayList<>();
        missingUrls = new ArrayList<>();
        this.prefs = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
        // Clears the new-frame flag on opening, so a badge only shows after a download made during
        // this visit.
        this.prefsEditor.putBoolean("newFrame", false);
        this.prefsEditor.apply();
        this.framesDir = new File(this.framesDirectory);

        if (!this.framesDir.exists()) {
            this.framesDir.mkdirs();
        }
        this.downloadAllLayout = root.findViewById(R.id.downloadall);
        // Order matters: the scan fills localFiles, the sync fills the URL lists from the folder,
        // displayMetrics must exist before the adapter creates holders, and loadFrameList consumes
        // all of them.
        scanLocalFiles();
        syncMissingFrames();
        displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        loadFrameList();

        if (availableUrls.size() == 0) {
            if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                downloadAllLayout.setVisibility(View.GONE);
            }
        } else {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }

        this.downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static in OnlineFramesActivity and is set by both download tasks, so
                // this refuses a second download while one is running.
                if (OnlineFramesActivity.isDownloading) {
                    Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                } else {
                    // This is the only place downloadDirectory is set; FrameDownloadTask writes
                    // its files into it.
                    downloadDirectory = new File(framesDirectory);
                    if (!downloadDirectory.exists()) {
                        downloadDirectory.mkdirs();
                    }
                    // Rescans before starting so that the queue reflects files saved since the
                    // grid was built.
                    scanLocalFiles();
                    syncMissingFrames();
                    new FrameDownloadTask().execute();
                }
            }
        });
        return root;
    }

    /**
     * Binds items by position to two-column cards; local and remote entries share one layout and
     * differ only by whether the position is below downloadedCount.
     */
    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private int lastPosition;

        private class FrameViewHolder extends RecyclerView.ViewHolder {

            private ImageView frameImage;
            private ImageButton downloadButton;
            private CardView frameCard;
            private LinearLayout newBadge;

            private FrameViewHolder(View itemView) {
                super(itemView);
                this.frameImage = itemView.findViewById(R.id.iv);
                this.downloadButton = itemView.findViewById(R.id.downloadImage);
                this.newBadge = itemView.findViewById(R.id.cornerNew);
                this.frameCard = itemView.findViewById(R.id.anim);
            }
        }

        private FrameAdapter(Context context){
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Each card gets half the screen width and the screen height divided by 1.7; on a
            // 1080x1920 screen that is 540 by 1129 pixels.
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = (int) ((double) ((float) displayMetrics.heightPixels) / 1.7d);

            View view = mInflater.inflate(R.layout.frames_adapter, parent, false);
            FrameViewHolder frameViewHolder  = new FrameViewHolder(view);
            // The cast throws a ClassCastException if the host activity does not implement
            // AspectRatioCallback, and nothing here catches it.
            frameListener = (AspectRatioCallback) context;
            return frameViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

            try {
                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // Margins are raw pixels, not dp.
                params.setMargins(8, 8, 8, 8);
                frameViewHolder.frameCard.setLayoutParams(params);

                // downloadedCount is also refreshed here when the list holds exactly
                // borderUrls.length items. For example, 12 local files plus 18 missing URLs
                // gives 30 items.
                if (this.getItemCount() == borderUrls.length) {
                    if (localFiles != null) {
                        downloadedCount = localFiles.length;
                    }
                }

                // Hidden before loading so that a recycled holder does not keep the button from a
                // remote entry; the Glide listener shows it again when needed.
                frameViewHolder.downloadButton.setVisibility(View.GONE);

                // Glide loads both kinds of entry in items: the absolute path strings and the URL
                // strings.
                Glide.with(context)
                        .load(items.get(position))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                // With no remote frames left, a visible button is hidden and the
                                // whole list is refreshed.
                                if (availableUrls.size() == 0) {
                                    if (frameViewHolder.downloadButton.getVisibility() == View.VISIBLE) {
                                        frameViewHolder.downloadButton.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (position > (downloadedCount - 1)) {
                                    frameViewHolder.downloadButton.setVisibility(View.VISIBLE);
                                }
                                // Returning false lets Glide still place the image into the
                                // target.
                                return false;
                            }
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide, and the button
                                // stays hidden.
                                return false;
                            }
                        }).into(frameViewHolder.frameImage);

                // show the new badge only on the last downloaded frame
                if (position < downloadedCount) {
                    frameViewHolder.newBadge.setVisibility(View.GONE);
                    frameViewHolder.downloadButton.setVisibility(View.GONE);
                    // The flag is true only after a download has finished, and at least two local
                    // frames are needed before one of them is marked.
                    if(prefs.getBoolean("newFrame", false)) {
                        if(downloadedCount>=2){
                            try {
                                // BackgroundFragment2.isNewestFile decides, from localFiles and
                                // this position, which entry gets the badge.
                                if(BackgroundFragment2.isNewestFile(localFiles, position)){
                                    frameViewHolder.newBadge.setVisibility(View.VISIBLE);
                                }else{
                                    frameViewHolder.newBadge.setVisibility(View.GONE);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    frameViewHolder.newBadge.setVisibility(View.GONE);
                }
                // The listener captures this bind's position; onFrameClicked uses it both to index
                // items and to compare against downloadedCount.
                frameViewHolder.frameCard.setOnClickListener(v -> onFrameClicked(position, frameViewHolder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A tap on a remote entry starts a single download, and a tap on a local entry reports the
         * fixed 2:5 ratio to the host.
         */
        private void onFrameClicked(int position, FrameViewHolder frameViewHolder, View v) {
            if (OnlineFramesActivity.isDownloading) {
                Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // A position at or past downloadedCount means a remote entry.
                if (!(position < downloadedCount)) {
                    if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();
                        try {
                            // items holds the URL string, and frameUrls maps it to the address to
                            // fetch.
                            String originalUrl = frameUrls.get(items.get(position).toString());
                            new ImageDownloadTask(originalUrl, frameViewHolder.frameImage).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Without a network connection, a borderless dialog with the
                            // check-internet layout is shown and nothing is downloaded.
                            Dialog alert = new Dialog(getActivity());
                            alert.requestWindowFeature(1);
                            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            alert.setContentView(layoutInflater.inflate(R.layout.check_internet_dialog_layout, null));
                            Window window = alert.getWindow();
                            Objects.requireNonNull(window).setBackgroundDrawableResource(R.color.Transparent);
                            alert.show();
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    }
                    return;
                }
                frameViewHolder.newBadge.setVisibility(View.GONE);
                prefsEditor.putBoolean("newFrame", false);
                prefsEditor.apply();
                // lastPosition is an index into items; because local paths come first, it is also
                // the index of the file in localFiles.
                lastPosition = position;
                frameViewHolder.newBadge.setVisibility(View.GONE);
                prefsEditor.putBoolean("newFrame", false);
                prefsEditor.apply();
                ratioWidth = 2;
                ratioHeight = 5;
                // Sends the fixed label "2:5ratio", the ratio 2 by 5 and the tapped position to
                // the host activity.
                FrameDownloadFragment.frameListener.onAspectRatioSelected("2:5ratio", ratioWidth, ratioHeight, lastPosition);
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position){
            // There is always one view type; when offline and the list holds exactly
            // borderUrls.length items, this also refreshes downloadedCount from localFiles, as
            // onBindViewHolder does.
            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                if (this.getItemCount() == borderUrls.length) {
                    if (localFiles != null) {
                        downloadedCount = localFiles.length;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getItemCount(){
            return items.size();

        }
    }

    /**
     * Downloads every URL in missingUrls one after another on a background thread into
     * downloadDirectory, then rebuilds the grid on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FrameDownloadTask extends AsyncTask<String, String, String> {

        private String resultPath = null;
        private FileOutputStream outputStream = null;
        private HttpURLConnection connection = null;
        private InputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Set on the main thread before doInBackground starts, so taps are refused for the
            // whole batch.
            OnlineFramesActivity.isDownloading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // A failed URL sets downloadFailed, and the loop moves on to the next one.
            for (int i = 0; i < missingUrls.size(); i++) {
                File outputFile = null;
                try {
                    connection = (HttpURLConnection) new URL(missingUrls.get(i)).openConnection();
                    inputStream = connection.getInputStream();

                    int fileLength = connection.getContentLength();
                    // The substring keeps the leading "/", e.g. "/2_5_border3.png"; File(parent,
                    // child) still resolves it under downloadDirectory.
                    String parts = missingUrls.get(i).substring(missingUrls.get(i).lastIndexOf('/'));
                    outputFile = new File(downloadDirectory, parts);

                    outputFile.getParentFile().mkdirs();
                    // An existing file with the same name is replaced.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }

                    outputStream = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[2048];
                    long total = 0;

                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        total += count;
                        // Percentage of bytes received against the Content-Length; e.g. 2048 of
                        // 8192 bytes gives 25. onProgressUpdate only calls super, so the value is
                        // never shown.
                        publishProgress("" + (int) (total * 100 / fileLength));
                        outputStream.write(buffer, 0, count);
                    }

                    outputStream.flush();
                    // Only the path of the last successful download is kept, and it stays null
                    // when every download failed.
                    resultPath = outputFile.getAbsolutePath();

                } catch (Exception e) {
                    // An empty or partly written file is removed here.
                    if ((outputFile != null) && (outputFile.exists())) {
                        outputFile.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    // The same fields are reused for each URL, so each iteration closes its own
                    // stream and connection here.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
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
                    if (inputStream != null) {
                        try {
                            inputStream.close();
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
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once the whole batch is done.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            OnlineFramesActivity.isDownloading = false;
            scanLocalFiles();
            // The lists are cleared before syncMissingFrames, because that method appends.
            missingUrls.clear();
            pendingUrls.clear();
            availableUrls.clear();
            syncMissingFrames();
            loadFrameList();
            // Set after the rebuild, if any frame arrived, so the newest local frame shows the
            // new badge.
            if (result != null) {
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
            }
        }

    }

    /**
     * Downloads one remote frame, decodes it, saves it as a PNG in the frames folder and rebuilds
     * the grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String , String , Bitmap>{
        private String url;
        private ImageView imageView;

        private ImageDownloadTask(String url,ImageView frameImage){
            this.url=url;
            imageView=frameImage;
        }

        @Override
        protected void onPreExecute(){
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                OnlineFramesActivity.isDownloading = true;
                // Reset for each download, because onPostExecute only rebuilds while it stays
                // false.
                downloadFailed = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            InputStream inputStream = null;
            File outputFile = null;
            FileOutputStream outputStream = null;
            try {
                URL url1 = new URL(url);
                inputStream = url1.openStream();
                try {
                    // If decoding at full size runs out of memory, the stream is reopened and
                    // decoded with inSampleSize 2, which halves each side; e.g. 1000x2500 becomes
                    // 500x1250.
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    inputStream.close();
                    inputStream = url1.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                }

                File path = new File(framesDirectory);
                path.mkdirs();

                // The file name is everything after the last "/", e.g. "2_5_border3.png", which
                // matches the names syncMissingFrames compares.
                outputFile = new File(path, url.substring(url.lastIndexOf("/") + 1));

                if (outputFile.exists()) {
                    outputFile.delete();
                }

                try {
                    outputStream = new FileOutputStream(outputFile);
                    // The bitmap is re-encoded as PNG, and the quality argument has no effect for
                    // this lossless format.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                } catch (Exception e) {
                    if (outputFile != null && outputFile.exists()) {
                        downloadFailed = outputFile.delete();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returns the shared downloadedBitmap field, which onPostExecute also reads directly.
            return downloadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineFramesActivity.isDownloading = false;

                // downloadFailed is set in doInBackground when the fetch or decode throws.
                if (!downloadFailed) {
                    imageView.setImageBitmap(downloadedBitmap);

                    // Same rebuild as after a batch download, so the saved frame moves into the
                    // local part of the grid.
                    scanLocalFiles();
                    missingUrls.clear();
                    pendingUrls.clear();
                    availableUrls.clear();
                    syncMissingFrames();   // add newly downloaded file
                    loadFrameList();       // rebuild ordered list

                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Scrolls to the last local entry; e.g. with 13 saved frames it scrolls to
                    // position 12.
                    framesView.scrollToPosition(downloadedCount-1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }

}
