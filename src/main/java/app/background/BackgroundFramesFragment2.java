/*
 * Shows a two-column grid of 3:4 frame images, with frames already saved in the app's hidden
 * frames folder first and then, as remote items, every entry of a fixed list of 30 frame addresses
 * whose file is not yet on disk. scanFrameFiles compares the PNG names on disk with that list to
 * fill the download lists, and refreshAdapter rebuilds the item list and adapter from them;
 * localFrameCount marks where local items end. Tapping a remote item fetches that one frame with
 * DownloadBitmapTask, and the Download all button runs DownloadFramesTask over pendingUrls. Both
 * tasks show a blocking progress dialog, hold the shared OnlineFramesActivity.isDownloading flag,
 * and then rescan and rebuild the grid. Tapping a local item reports a 3:4 ratio and its position
 * through the static frameSelectionListener.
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

import com.ralrodor.birthday.videos.maker.OnlineFramesActivity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import app.network.NetworkUtils;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.Target;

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

public class BackgroundFramesFragment2 extends Fragment {
    /**
     * Result of listFiles on the frames folder; its order is the order of the local items in the
     * grid and of the indexes passed to isNewestFile.
     */
    private File localFiles[];
    /**
     * URLs DownloadFramesTask fetches: the missing frames, or all 30 when none is missing or the
     * folder cannot be listed.
     */
    private ArrayList<String> pendingUrls;
    /**
     * Holds the same URLs as downloadQueue, in the same order, so refreshAdapter can pair them by
     * index in fileUrlMap.
     */
    private ArrayList<String> urlList;
    private int ratioWidth, ratioHeight;
    private RecyclerView recyclerView;
    /**
     * Count of local paths at the head of itemList; positions below it are files on disk and
     * positions from it onward are URLs.
     */
    private int localFrameCount;
    private Dialog progressDialog;
    /**
     * Static, so it is shared beyond this instance; onCreateViewHolder sets it from the adapter's
     * context and onDestroy clears it.
     */
    public static AspectRatioCallback frameSelectionListener;
    /**
     * Assigned only in the Download all click handler, before DownloadFramesTask starts, because
     * the task writes every file into it.
     */
    private File downloadDir;
    private DisplayMetrics displayMetrics;
    /**
     * Shared by both download tasks; DownloadBitmapTask resets it in onPreExecute and only
     * refreshes the grid in onPostExecute while it is still false.
     */
    private boolean downloadFailed = false;
    private ArrayList<Object> itemList = new ArrayList<>(); // Combined list to hold both URL and local file paths
    private FrameAdapter adapter;
    /**
     * Maps each remote item's string in itemList to the URL onItemClick downloads.
     */
    private HashMap<String, String> fileUrlMap;
    /**
     * Fixed card size, computed in onCreateViewHolder and applied in onBindViewHolder.
     */
    private int itemWidth, itemHeight;
    private File framesDir = null;
    private String framesDirPath;
    /**
     * Last bitmap decoded by DownloadBitmapTask; its onPostExecute shows this field, not its
     * result parameter.
     */
    private Bitmap bitmap;
    /**
     * The saved file name of each frame is the part after the last slash, which is what
     * scanFrameFiles compares against the PNG names on disk.
     */
    private String[] defaultFrameUrls = {
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder1.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder2.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder3.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder4.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder5.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder6.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder7.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder8.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder9.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder10.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder11.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder12.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder13.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder14.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder15.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder16.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder17.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder18.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder19.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder20.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder21.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder22.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder23.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder24.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder25.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder26.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder27.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder28.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder29.png",
            "https://cdn.example/frames/3_4ratioborders/3_4_borderborder30.png"
    };
    /**
     * Remote items shown after the local ones; when it is empty, the Download all layout is
     * hidden.
     */
    private ArrayList<String> downloadQueue;
    /**
     * Private "MyPref" preferences; this class uses them only for the "newFrame" badge flag.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private LinearLayout downloadAllLayout;

    /**
     * Rebuilds the grid from localFiles and downloadQueue, so loadLocalFiles and scanFrameFiles
     * must run first. For example, 12 local files and 18 queued URLs give 30 items: positions 0 to
     * 11 are paths and 12 to 29 are URLs, with localFrameCount set to 12.
     */
    private void refreshAdapter() {
        try {
            // The list is rebuilt from scratch because this method runs again after every
            // download.
            itemList.clear();
            ArrayList<String> localFilePaths = new ArrayList<>();
            if (localFiles != null) {
                for (File file : localFiles) {
                    localFilePaths.add(file.getAbsolutePath());
                }
            }
            itemList.addAll(localFilePaths);
            localFrameCount = localFilePaths.size();
            itemList.addAll(downloadQueue);

            // A fresh adapter each time; its context is the activity at this moment, which
            // onCreateViewHolder later casts to the callback type.
            adapter = new FrameAdapter(getActivity());
            fileUrlMap.clear();
            // Pairs entries by index; if urlList is shorter, the exception is logged and that item
            // has no URL to download.
            for (int i = 0; i < downloadQueue.size(); i++) {
                try {
                    fileUrlMap.put(downloadQueue.get(i), urlList.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            recyclerView.setHasFixedSize(true);
            // Resets the grid to two columns, matching the layout manager set in onCreateView.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Download all is offered only while some frame is still missing.
            if (downloadQueue.size() == 0) {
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
     * Replaces localFiles only when the path is a directory; otherwise the previous array stays.
     * It lists every file in the folder, not only PNG files.
     */
    private void loadLocalFiles() {
        try {
            framesDir = new File(framesDirPath);
            // List all files in the frames directory
            if (framesDir.isDirectory()) {
                localFiles = framesDir.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Not retained, so the fragment and all its lists are rebuilt with its activity.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it still points to this fragment's activity, leaving
        // a listener from any other activity in place.
        if (frameSelectionListener == getActivity()) {
            frameSelectionListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the progress dialog, the lists and the frames folder, then fills the grid;
        // framesDirPath must be set before the folder is listed or scanned.
        View rootView = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.backgroundsView);
        progressDialog = new Dialog(getActivity());
        framesDirPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.3_4_frames/";



        // Android requires window features to be requested before setContentView.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        // Not cancelable, so only the download tasks' onPostExecute removes it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copies the current window attributes, then sizes the dialog to its content and centres
        // it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(layoutParams);

        // The lists must exist before scanFrameFiles appends to them.
        fileUrlMap = new HashMap<>();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        urlList = new ArrayList<>();
        downloadQueue = new ArrayList<>();
        pendingUrls = new ArrayList<>();
        preferences = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Each new view starts with the "new" badge off until a download in it sets the flag
        // again.
        editor.putBoolean("newFrame", false);
        editor.apply();

        framesDir = new File(framesDirPath);
        if (!framesDir.exists()) {
            framesDir.mkdirs();
        }
        downloadAllLayout = (LinearLayout) rootView.findViewById(R.id.downloadall);
        // Order matters: list the folder, find the missing URLs, then build the adapter that reads
        // both.
        loadLocalFiles();
        scanFrameFiles();
        displayMetrics = getResources().getDisplayMetrics();
        final int i = displayMetrics.widthPixels;
        refreshAdapter();
        if (downloadQueue.size() == 0) {
            if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                downloadAllLayout.setVisibility(View.GONE);
            }
        } else {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }
        downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one download runs at a time across screens that share this static flag.
                if(OnlineFramesActivity.isDownloading){
                    Toast.makeText(getActivity(),"frame is downloading please wait few seconds.",Toast.LENGTH_SHORT).show();
                }
                else {
                    // downloadDir must be set here, because DownloadFramesTask writes into it.
                    downloadDir = new File(framesDirPath);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    loadLocalFiles();
                    // Scanning appends to the lists again; DownloadFramesTask reads pendingUrls,
                    // and its onPostExecute clears all three lists before rescanning.
                    scanFrameFiles();
                    // The empty argument array is not used; the task reads pendingUrls and
                    // downloadDir from the fragment.
                    new DownloadFramesTask().execute(new String[0]);
                }
            }
        });


        return rootView;
    }

    /**
     * Finds which of the 30 frames have no PNG of the same name in the folder. With 12 matching
     * files, the other 18 URLs go into urlList, downloadQueue and pendingUrls. With an empty
     * folder, all 30 go into urlList and downloadQueue, and the final check fills pendingUrls. If
     * listing fails, all 30 go only into pendingUrls, so the grid shows no remote items.
     */
    private void scanFrameFiles() {
        try {
            File fileDir = new File(framesDirPath);
            String[] onlineUrls = defaultFrameUrls;

            if (!fileDir.exists()) fileDir.mkdirs();
            // Only names ending in ".png" count, and the suffix check is case-sensitive.
            String fileNames[] = fileDir.list((file, name) -> isPngFile(file, name));

            if (fileNames != null) {

                if (fileNames.length == 0) {
                    Collections.addAll(urlList, onlineUrls);
                    Collections.addAll(downloadQueue, onlineUrls);
                } else {
                    boolean missing = false;
                    try {
                        // For each URL, missing ends false as soon as a file name matches (break);
                        // it stays true only if no name matched.
                        for (int i = 0; i < onlineUrls.length; i++) {
                            for (String fileName : fileNames) {
                                // Path segment 5 of a frame URL is its file name
                                if (onlineUrls[i].split("/")[5].equals(fileName)) {
                                    missing = false;
                                    break;
                                } else {
                                    missing = true;
                                }
                            }
                            if (missing) {
                                urlList.add(onlineUrls[i]);
                                downloadQueue.add(onlineUrls[i]);
                                pendingUrls.add(onlineUrls[i]);
                                // Reset so the next URL starts without a miss.
                                missing = false;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Collections.addAll(pendingUrls, onlineUrls);
            }
            // Covers two cases: every frame is present, or the folder was empty and the loop did
            // not run. Either way pendingUrls holds all 30 URLs.
            if (pendingUrls.size() == 0) {
                Collections.addAll(pendingUrls, onlineUrls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A FilenameFilter for fileDir.list; the directory argument is not consulted.
     */
    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Binds each itemList entry, local path or URL, to a card and routes taps to onItemClick.
     */
    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int selectedPosition;
        private Context context;

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public int getItemViewType(int position) {

            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())) && getItemCount() == defaultFrameUrls.length) {
                if (localFiles != null) {
                    localFrameCount = localFiles.length;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card is half the screen width and a third of its height; for example, 1080 by
            // 2340 pixels gives 540 by 780.
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = displayMetrics.heightPixels / 3;
            View view = layoutInflater.inflate(R.layout.frames_adapter, parent, false);
            FrameViewHolder frameViewHolder = new FrameViewHolder(view);
            // The host activity must implement AspectRatioCallback, or this cast throws.
            frameSelectionListener = ((AspectRatioCallback) context);
            return frameViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {

                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                // Applies the size from onCreateViewHolder with 8-pixel margins on every side.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins(8, 8, 8, 8);
                frameViewHolder.cardView.setLayoutParams(layoutParams);

                // Same adjustment as getItemViewType: when there are exactly 30 items,
                // localFrameCount is set to the number of local files.
                if (getItemCount() == defaultFrameUrls.length) {
                    if (localFiles != null) {
                        localFrameCount = localFiles.length;
                    }
                }

                // Hidden first, because recycled holders can carry a visible button from an
                // earlier item.
                frameViewHolder.downloadButton.setVisibility(View.GONE);

                // Glide receives either a file path or a URL string, depending on the item.
                Glide
                        .with(context)
                        .load(itemList.get(position))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                                // Once nothing is queued, a still-visible button is hidden and the
                                // whole grid rebound; otherwise only remote positions get the
                                // download button after their image loads.
                                if (downloadQueue.size() == 0) {
                                    if (frameViewHolder.downloadButton.getVisibility() == View.VISIBLE) {
                                        frameViewHolder.downloadButton.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }

                                }else if (position > localFrameCount - 1) {
                                    frameViewHolder.downloadButton.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }
                        })
                        .into(frameViewHolder.frameImage);


                // Local items never show the download button; the badge is decided below.
                if (position < localFrameCount) {
                    frameViewHolder.newBadge.setVisibility(View.GONE);
                    frameViewHolder.downloadButton.setVisibility(View.GONE);


                    // The badge goes only on the most recently modified local frame and only with
                    // at least two local frames.
                    if (preferences.getBoolean("newFrame", false) && localFrameCount >= 2) {
                        try {

                            if (!BackgroundFragment2.isNewestFile(localFiles, position)) {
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

                // The lambda captures the position at bind time.
                frameViewHolder.cardView.setOnClickListener(view -> onItemClick(position, frameViewHolder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private FrameAdapter(Context context) {
            this.context = context;
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView frameImage;
            private ImageButton downloadButton;
            private LinearLayout newBadge;
            private CardView cardView;

            private FrameViewHolder(View view) {
                super(view);
                frameImage = (ImageView) view.findViewById(R.id.iv);
                downloadButton = (ImageButton) view.findViewById(R.id.downloadImage);
                newBadge = (LinearLayout) view.findViewById(R.id.cornerNew);
                cardView = (CardView) view.findViewById(R.id.anim);
            }
        }

        /**
         * Ignored while any download runs. A remote item is downloaded when online or triggers a
         * no-connection dialog; a local item is reported as the chosen 3:4 frame.
         */
        private void onItemClick(int position, FrameViewHolder holder, View view) {
            if(OnlineFramesActivity.isDownloading){
                Toast.makeText(getActivity(),"frame is downloading please wait few seconds.",Toast.LENGTH_SHORT).show();
            }
            else {
                try {

                    // Positions from localFrameCount onward are URLs.
                    if (position >= localFrameCount) {
                        // URL, so download and set
                        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {

                            try {
                                editor.putBoolean("newFrame", false);
                                editor.apply();
                                // Looks up the URL to download from the item's string and shows
                                // the result in this card's image view.
                                new DownloadBitmapTask(fileUrlMap.get(itemList.get(position).toString()), holder.frameImage).execute(new String[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // The dialog is created without a title and shown over a transparent
                            // background.
                            try {
                                Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                @SuppressLint("InflateParams") View view4 = layoutInflater.inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(view4);
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning here keeps remote items from reaching the selection callback.
                        return;
                    }
                    holder.newBadge.setVisibility(View.GONE);
                    editor.putBoolean("newFrame", false);
                    editor.apply();

                    // Downloaded 3:4 frame selected, set 3:4 ratio
                    selectedPosition = position;
                    holder.newBadge.setVisibility(View.GONE);
                    editor.putBoolean("newFrame", false);
                    editor.apply();
                    // Passes "3:4ratio", the ratio 3:4 and the tapped index within the local list;
                    // the host activity uses this as the selection.
                    ratioWidth = 3;
                    ratioHeight = 4;
                    // 3:4 ratio, and frame selected
                    frameSelectionListener.onAspectRatioSelected("3:4ratio", ratioWidth, ratioHeight, selectedPosition);


                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }


                }
            }

        }

    }

    /**
     * Downloads every URL in pendingUrls, one after another, into downloadDir, then rebuilds the
     * grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFramesTask extends AsyncTask<String, String, String> {
        /**
         * The streams are fields reused for each URL; the finally block closes them after every
         * iteration.
         */
        private FileOutputStream outputStream = null;
        private HttpURLConnection connection = null;
        private InputStream inputStream = null;
        /**
         * Holds the path of the last frame saved and stays null only if every URL failed.
         */
        private String resultPath = null;

        @Override
        protected void onPreExecute() {
            // The flag is set before any work starts, so taps and Download all are refused until
            // onPostExecute.
            if (progressDialog != null) progressDialog.show();
            OnlineFramesActivity.isDownloading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // Sequential; one failed URL does not stop the rest.
            for (int i = 0; i < pendingUrls.size(); i++) {
                File outputFile = null;
                try {
                    URL url = new URL(pendingUrls.get(i));
                    connection = (HttpURLConnection) url.openConnection();
                    inputStream = connection.getInputStream();
                    // Used only for the progress percentage.
                    int fileLength = connection.getContentLength();

                    // The substring keeps its leading slash; the File constructor joins it beneath
                    // downloadDir.
                    String fileName = pendingUrls.get(i).substring(pendingUrls.get(i).lastIndexOf('/'));
                    outputFile = new File(downloadDir, fileName);
                    outputFile.getParentFile().mkdirs();
                    // An existing file of the same name is replaced.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }

                    outputStream = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[2048];
                    long total = 0;
                    int count;

                    while ((count = inputStream.read(buffer)) != -1) {
                        total += count;
                        // For example, 1024 bytes read of 4096 publishes "25".
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                    // Only reached after the whole body was written.
                    resultPath = outputFile.getAbsolutePath();
                } catch (Exception e) {
                    // Any partial file is removed, including one cut off mid-transfer, so
                    // scanFrameFiles does not match it as present.
                    if (outputFile != null && outputFile.exists()) {
                        outputFile.delete();
                    }
                    // Marks the failure; onPostExecute decides success from result alone.
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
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
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Non-null if at least one frame was saved.
            return resultPath;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The lists are cleared before rescanning because scanFrameFiles only appends.
            if (progressDialog != null) progressDialog.dismiss();
            OnlineFramesActivity.isDownloading = false;
            loadLocalFiles();
            pendingUrls.clear();
            urlList.clear();
            downloadQueue.clear();
            scanFrameFiles();
            refreshAdapter();
            // Set after a download in which at least one frame arrived, so the newest local item
            // gets the "new" badge. onCreateView and any frame tap turn it off again.
            if (result != null) {
                editor.putBoolean("newFrame", true);
                editor.apply();
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "frames download failed, please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the single tapped frame, saves it as a PNG under the frames folder, and shows it
     * in the tapped card.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadBitmapTask extends AsyncTask<String, String, Bitmap> {
        private String imageUrl;
        private ImageView imageView;

        private DownloadBitmapTask(String imageUrl, ImageView imageView) {
            this.imageUrl = imageUrl;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) progressDialog.show();
                OnlineFramesActivity.isDownloading = true;
                // Reset so an earlier failure does not block this refresh.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File file = null;
            try {
                // If full decoding runs out of memory, the stream is reopened because the first
                // one was consumed, and the frame is decoded at half width and half height
                // (inSampleSize 2), e.g. 1200 by 1600 becomes 600 by 800.
                InputStream inputStream = new URL(imageUrl).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    inputStream.close();
                    inputStream = new URL(imageUrl).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    inputStream.close();
                }

                File dir = new File(framesDirPath);

                dir.mkdirs();
                // Saved under the name after the last slash, the same name scanFrameFiles matches.
                file = new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));

                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    if (file != null && file.exists()) {
                        boolean deleted = file.delete();
                        downloadFailed = deleted;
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
            } catch (Exception e) {
                if (file != null && file.exists()) {
                    boolean deleted = file.delete();
                    downloadFailed = deleted;
                } else {
                    downloadFailed = true;
                }
                e.printStackTrace();

            }
            // Returns the shared field, which onPostExecute also reads.
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null) progressDialog.dismiss();
                OnlineFramesActivity.isDownloading = false;
                // On success, the grid is rebuilt the same way as after DownloadFramesTask, and
                // the "new" badge flag is turned on.
                if (!downloadFailed) {
                    imageView.setImageBitmap(bitmap);
                    loadLocalFiles();
                    pendingUrls.clear();
                    urlList.clear();
                    downloadQueue.clear();
                    scanFrameFiles();
                    refreshAdapter();
                    editor.putBoolean("newFrame", true);
                    editor.apply();
                    // Scrolls to the last local entry, whose index is the new local count minus
                    // one.
                    recyclerView.scrollToPosition(localFrameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
