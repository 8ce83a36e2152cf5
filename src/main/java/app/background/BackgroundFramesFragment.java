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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import callbacks.AspectRatioCallback;
import com.ralrodor.birthday.videos.maker.OnlineFramesActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;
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

public class BackgroundFramesFragment extends Fragment {

    /**
     * Files found in framesPath by loadPreviouslyDownloadedFrames, in listFiles order; they fill
     * the front of arr. This stays null until a listing succeeds.
     */
    private File[] localFiles;

    private String[] frameUrls = {
            // 16:9 frames
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder1.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder2.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder3.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder4.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder5.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder6.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder7.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder8.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder9.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder10.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder11.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder12.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder13.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder14.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder15.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder16.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder17.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder18.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder19.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder20.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder21.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder22.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder23.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder24.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder25.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder26.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder27.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder28.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder29.png",
            "https://cdn.example/frames/16_9ratioborders/16_9_borderborder30.png",
    };


    private RecyclerView recyclerView;
    /**
     * URLs not yet saved; filled in step with pendingFrames from the same strings, so index i of
     * both lists holds the same value.
     */
    private ArrayList<String> pendingFrameUrls;
    /**
     * Pending entries appended to arr after the local paths, and used as keys in urlMap.
     */
    private ArrayList<String> pendingFrames;
    private FrameAdapter adapter;
    private File directory = null;
    private String framesPath;
    private Dialog progressDialog;
    private Bitmap bitmap;
    private int itemHeight;
    private DisplayMetrics displaymetrics;
    private int itemWidth;
    private LinearLayout downloadAllLayout;
    private File downloadDirectory;
    /**
     * Count of local paths at the front of arr. Positions below it are saved frames and the rest
     * are pending URLs, so every bind and click branch depends on it.
     */
    private int localFileCount;
    /**
     * Maps each pending entry in arr to the URL passed to ImageDownloadTask; it is rebuilt by
     * loadDownloadedFrames.
     */
    private HashMap<String, String> urlMap;
    private int aspectWidth;
    private int aspectHeight;
    /**
     * Written by both tasks; onPostExecute of ImageDownloadTask reads it to decide whether to
     * refresh the grid. ImageDownloadTask resets it in onPreExecute, and DownloadAllTask never
     * resets it.
     */
    private boolean downloadFailed = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Items the adapter shows: String paths of local files followed by pending URL strings. Glide
     * loads either form from position.
     */
    private ArrayList<Object> arr = new ArrayList<>();


    /**
     * Static so the host activity can receive selections. onCreateViewHolder sets it to the
     * adapter's context, and onDestroy clears it only if it still points at this fragment's
     * activity.
     */
    public static AspectRatioCallback frameListener;

    /**
     * Rebuilds arr as local paths then pending URLs, sets localFileCount, rebuilds urlMap and
     * attaches a fresh adapter. For example, 12 saved files and 18 pending URLs give 30 items,
     * with positions 0 to 11 local. It must run after loadPreviouslyDownloadedFrames and
     * filterDownloadedVsToDownload, since it only reads localFiles and pendingFrames.
     */
    private void loadDownloadedFrames() {
        try {
            arr.clear();
            ArrayList<String> filepaths = new ArrayList<>();
            if (localFiles != null) {
                for (File xc : localFiles) {
                    filepaths.add(xc.getAbsolutePath());
                }
            }
            arr.addAll(filepaths);
            localFileCount = filepaths.size();
            arr.addAll(pendingFrames);
            adapter = new FrameAdapter(getActivity());
            urlMap.clear();
            for (int i = 0; i < pendingFrames.size(); i++) {
                try {
                    // Pairs by index. An index missing from pendingFrameUrls is logged and
                    // skipped, which leaves that entry without a URL for a tap download.
                    urlMap.put(pendingFrames.get(i), pendingFrameUrls.get(i));
                } catch (IndexOutOfBoundsException ioobe) {
                    ioobe.printStackTrace();
                }
            }
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gd = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gd);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The download-all button is shown only while some frame is pending.
            if (pendingFrames.size() == 0) {
                if (downloadAllLayout.getVisibility() == View.VISIBLE)
                    downloadAllLayout.setVisibility(View.GONE);
            } else {
                downloadAllLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes localFiles from framesPath. If the path is not a directory, localFiles keeps its
     * previous value. listFiles returns every entry, not only PNGs.
     */
    private void loadPreviouslyDownloadedFrames() {
        try {
            directory = new File(framesPath);
            if (directory.isDirectory()) {
                localFiles = directory.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filterDownloadedVsToDownload() {
        try {
            final File folder = new File(framesPath);
            String[] urls = frameUrls;
            if (!folder.exists())
                folder.mkdirs();
            String[] existingNames = folder.list((dir, name) -> name.endsWith(".png"));
            if (existingNames != null) {
                if (existingNames.length == 0) {
                    Collections.addAll(pendingFrameUrls, urls);
                    Collections.addAll(pendingFrames, urls);
                } else {
                    boolean exist = false;
                    try {
                        for (int i = 0; i < urls.length; i++) {
                            for (String existingName : existingNames) {
                                String fx = urls[i].split("/")[5];
                                if (fx.equals(existingName)) {
                                    exist = true;
                                    break;
                                }
                            }
                            // The flag is reset after each URL, so a match for one URL does not
                            // carry over to the next.
                            if (exist == false) {
                                pendingFrameUrls.add(urls[i]);
                                pendingFrames.add(urls[i]);
                                toDownloadUrls.add(urls[i]);
                            } else
                                exist = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Collections.addAll(toDownloadUrls, urls);
            }
            // When nothing is left to fetch, the full list is queued again, so download-all still
            // has work and rewrites every frame.
            if (toDownloadUrls.size() == 0) {
                Collections.addAll(toDownloadUrls, urls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URLs for DownloadAllTask to fetch, filled only by filterDownloadedVsToDownload.
     */
    private ArrayList<String> toDownloadUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is not kept across configuration changes, so lists and views are rebuilt in
        // onCreateView each time.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback only when it holds this activity, so a listener set by
        // another screen is kept.
        if (frameListener == getActivity()) {
            frameListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, paths and lists in a fixed order, then runs the three loading steps.
        // The lists and urlMap must exist before filtering, and displaymetrics must be set before
        // loadDownloadedFrames, because the adapter's onCreateViewHolder sizes items from it.
        View v = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        recyclerView = v.findViewById(R.id.backgroundsView);
        // One dialog is shared by both download tasks; it cannot be cancelled, so it stays up
        // until a task's onPostExecute dismisses it.
        progressDialog = new Dialog(getActivity());
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        // Saved frames live in a hidden ".16_9_frames" folder under the app storage directory; the
        // trailing slash is kept in the string.
        framesPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/" + ".16_9_frames"+"/";
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(lp);
        urlMap = new HashMap<>();
        GridLayoutManager gd = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gd);
        pendingFrameUrls = new ArrayList<>();
        pendingFrames = new ArrayList<>();
        toDownloadUrls = new ArrayList<>();
        SharedPreferences prefs = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        preferences = prefs;
        SharedPreferences.Editor prEditor = prefs.edit();
        editor = prEditor;
        // Opening the screen clears the new-frame badge; only a successful download sets it again.
        editor.putBoolean("newFrame", false);
        editor.apply();
        directory = new File(framesPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        downloadAllLayout = v.findViewById(R.id.downloadall);
        loadPreviouslyDownloadedFrames();
        filterDownloadedVsToDownload();
        displaymetrics = getResources().getDisplayMetrics();
        int i = displaymetrics.widthPixels;
        loadDownloadedFrames();
        if (pendingFrames.size() == 0) {
            if (downloadAllLayout.getVisibility() == View.VISIBLE)
                downloadAllLayout.setVisibility(View.GONE);
        } else {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }
        downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refused while any frame download runs, so two tasks never write the shared lists
                // or folder at once.
                if (OnlineFramesActivity.isDownloading) {
                    Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                } else {
                    downloadDirectory = new File(framesPath);
                    if (!downloadDirectory.exists()) {
                        downloadDirectory.mkdirs();
                    }
                    loadPreviouslyDownloadedFrames();
                    filterDownloadedVsToDownload();
                    new DownloadAllTask().execute();
                }
            }
        });
        return v;
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadAllTask extends AsyncTask<String, String, String> {

        /**
         * Path of the last file written in full; it stays null when no transfer succeeds, and
         * onPostExecute uses that to decide on the badge.
         */
        private String filePath = null;
        private FileOutputStream fileOutputStream = null;
        private HttpURLConnection httpURLConnection = null;
        private InputStream inputStream = null;

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < toDownloadUrls.size(); i++) {
                try {
                    File file = null;
                    try {
                        URL url = new URL(toDownloadUrls.get(i));
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        inputStream = httpURLConnection.getInputStream();
                        int lenghtOfFile = httpURLConnection.getContentLength();
                        // The name runs from the last '/' and keeps the slash, for example
                        // "/16_9_borderborder1.png"; File joins it under downloadDirectory.
                        String fileName = toDownloadUrls.get(i).substring(toDownloadUrls.get(i).lastIndexOf('/'));
                        file = new File(downloadDirectory, fileName);
                        file.getParentFile().mkdirs();
                        // An existing file of the same name is removed first, so the new bytes
                        // replace it rather than mixing with old ones.
                        if (file.exists()) {
                            file.delete();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        byte[] bytes = new byte[2048];
                        long total = 0;
                        int count;
                        while ((count = inputStream.read(bytes)) != -1) {
                            total += count;
                            // Percent done as a whole number: 4096 of 8192 bytes gives 50.
                            // onProgressUpdate ignores it. A content length of zero makes this
                            // long division throw, which the catch below treats as a failed file.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            fileOutputStream.write(bytes, 0, count);
                        }
                        fileOutputStream.flush();
                        filePath = file.getAbsolutePath();
                    } catch (Exception e) {
                        // Any file left by a failed transfer is removed, so a partly written
                        // file does not stay in the folder.
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        downloadFailed = true;
                        e.printStackTrace();
                    }
                } finally {
                    // These fields are shared across loop iterations, so each pass closes what the
                    // current or an earlier pass opened.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null) {
                        try {
                            httpURLConnection.disconnect();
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
            return filePath;
        }


        /**
         * Lists are cleared before filtering again because filterDownloadedVsToDownload only
         * appends. Then the grid is rebuilt and, if any frame arrived, the "new" badge is turned
         * on.
         */
        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // Clearing the flag here, on the main thread, lets taps through again once the grid is
            // rebuilt.
            OnlineFramesActivity.isDownloading = false;
            loadPreviouslyDownloadedFrames();
            toDownloadUrls.clear();
            pendingFrameUrls.clear();
            pendingFrames.clear();
            filterDownloadedVsToDownload();
            loadDownloadedFrames();
            if (s != null) {
                editor.putBoolean("newFrame", true);
                editor.apply();
            }
        }

        @Override
        protected void onPreExecute() {
            // Setting the flag before the background work starts closes the window in which a
            // second tap could start another task.
            if (progressDialog != null)
                progressDialog.show();
            OnlineFramesActivity.isDownloading = true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

    }

    /**
     * Binds arr to grid cells. Positions below localFileCount are saved frames that can be chosen;
     * the rest are pending frames that download on tap.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private Context context;
        /**
         * Set when a saved frame is tapped and passed to frameListener as the chosen index.
         */
        private int selectedPosition;

        private FrameAdapter(Context context) {
            this.context = context;
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private CardView anim;
            private ImageView iv;
            private ImageButton downloadImage;
            private LinearLayout cornerNew;

            private FrameViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv);
                downloadImage = itemView.findViewById(R.id.downloadImage);
                cornerNew = itemView.findViewById(R.id.cornerNew);
                anim = itemView.findViewById(R.id.anim);
            }
        }


        @Override
        public int getItemCount() {
            // The count follows arr, so callers must rebuild arr before notifying the adapter.
            return arr.size();
        }

        @Override
        public int getItemViewType(final int position) {
            if (!NetworkUtils.isNetworkAvailable((Context) Objects.requireNonNull(getActivity()))) {
                if (getItemCount() == frameUrls.length) {
                    if (localFiles != null) {
                        localFileCount = localFiles.length;
                    }
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final FrameViewHolder holder, final int position) {
            try {
                // itemWidth and itemHeight come from onCreateViewHolder, which runs before any
                // bind.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins(8, 8, 8, 8);
                holder.anim.setLayoutParams(layoutParams);
                // localFileCount is also updated here when the grid holds as many items as there
                // are URLs. For example, 12 local files plus 18 pending gives 30, which sets
                // localFileCount to 12.
                if (getItemCount() == frameUrls.length) {
                    if (localFiles != null) {
                        localFileCount = localFiles.length;
                    }
                }
                // The download button is hidden first and shown again by the Glide listener once a
                // pending image is ready, so a recycled cell does not keep a stale button.
                holder.downloadImage.setVisibility(View.GONE);
                Glide.with(context).load(arr.get(position)).skipMemoryCache(false).listener(new RequestListener<Object, GlideDrawable>() {

                    @Override
                    public boolean onException(@Nullable Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                     boolean isFirstResource, boolean isFromMemoryCache) {
                        // With nothing pending, a visible button is hidden and the grid redrawn;
                        // otherwise only cells past the local range get the button. With
                        // localFileCount 12, positions 12 and up show it.
                        if (pendingFrames.size() == 0) {
                            if (holder.downloadImage.getVisibility() == View.VISIBLE) {
                                holder.downloadImage.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (position > localFileCount - 1) {
                                holder.downloadImage.setVisibility(View.VISIBLE);
                            }
                        }
                        // Returning false lets Glide place the drawable into holder.iv itself.
                        return false;
                    }
                }).into(holder.iv);
                // The "new" badge appears only on the most recently modified local item, and only
                // when newFrame is true and there are at least two local files.
                if (position < localFileCount) {
                    holder.cornerNew.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.GONE);
                    if (preferences.getBoolean("newFrame", false) && localFileCount >= 2) {
                        try {
                            // The check is made by BackgroundFragment2.isNewestFile over
                            // localFiles and the cell's position; errors are logged and leave the
                            // badge hidden.
                            if (!BackgroundFragment2.isNewestFile(localFiles, position)) {
                                holder.cornerNew.setVisibility(View.GONE);
                            } else {
                                holder.cornerNew.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    holder.cornerNew.setVisibility(View.GONE);

                holder.anim.setOnClickListener(view -> {
                    if (OnlineFramesActivity.isDownloading) {
                        Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // A pending frame needs the network. When it is available, the badge
                            // flag is cleared and that single URL is fetched; otherwise a
                            // check-internet dialog is shown.
                            if (position >= localFileCount) {
                                if (NetworkUtils.isNetworkAvailable((Context) Objects.requireNonNull(getActivity()))) {
                                    editor.putBoolean("newFrame", false);
                                    editor.apply();
                                    try {
                                        // The arr entry is the key for its URL; a missing key
                                        // passes null, and the task then fails inside its own try
                                        // block.
                                        new ImageDownloadTask(urlMap.get(arr.get(position).toString()), holder.iv).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Dialog dialog = new Dialog(getActivity());
                                        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View view1 = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(view1);
                                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.Transparent);
                                        dialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    holder.cornerNew.setVisibility(View.GONE);
                                    editor.putBoolean("newFrame", false);
                                    editor.apply();
                                    selectedPosition = position;
                                    holder.cornerNew.setVisibility(View.GONE);
                                    editor.putBoolean("newFrame", false);
                                    editor.apply();

                                    // Every frame here is 16:9, so the ratio is fixed and only the
                                    // position varies.
                                    aspectWidth = 16;
                                    aspectHeight = 9;
                                    // frameListener is set in onCreateViewHolder, so it exists
                                    // once any cell has been created.
                                    frameListener.onAspectRatioSelected("16:9ratio", aspectWidth, aspectHeight, selectedPosition);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @NonNull
        @Override
        public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemWidth = displaymetrics.widthPixels / 2;
            itemHeight = (displaymetrics.heightPixels) / 6;
            View view = inflater.inflate(R.layout.frames_adapter, parent, false);
            FrameViewHolder holder = new FrameViewHolder(view);
            frameListener = (AspectRatioCallback) context;
            return holder;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        private String url;
        /**
         * The tapped cell's image view; it receives the bitmap in onPostExecute after a successful
         * save.
         */
        private ImageView iv;

        private ImageDownloadTask(String url, ImageView imageView) {
            this.url = url;
            this.iv = imageView;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                OnlineFramesActivity.isDownloading = true;
                // Reset here so a failure from an earlier task does not hide this result.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Bitmap doInBackground(String... aurl) {
            File file = null;
            try {
                InputStream in = new URL(url).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (OutOfMemoryError e) {
                    in.close();
                    in = new URL(url).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                final File docsFolder = new File(framesPath);
                docsFolder.mkdirs();
                // Unlike DownloadAllTask, the name here starts after the last '/', so it matches
                // the names filterDownloadedVsToDownload compares against.
                file = new File(docsFolder, url.substring(url.lastIndexOf("/") + 1));
                if (file.exists())
                    file.delete();
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect on the saved
                    // file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) {
                    if (file.exists()) {
                        downloadFailed = file.delete();
                    }
                    e.printStackTrace();
                }finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineFramesActivity.isDownloading = false;
                if (!downloadFailed) {
                    iv.setImageBitmap(bitmap);
                    loadPreviouslyDownloadedFrames();
                    toDownloadUrls.clear();
                    pendingFrameUrls.clear();
                    pendingFrames.clear();
                    filterDownloadedVsToDownload();
                    loadDownloadedFrames();
                    editor.putBoolean("newFrame", true);
                    editor.apply();
                    recyclerView.scrollToPosition(localFileCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
