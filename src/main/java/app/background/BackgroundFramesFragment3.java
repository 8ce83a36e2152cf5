/*
 * Shows a two-column grid of 4:3 frame images, with frames already saved in a local hidden
 * directory listed first and remote frames not yet saved listed after them, and lets the user
 * download one frame or all missing frames. onCreateView builds the state in a fixed order:
 * loadLocalFiles reads the directory, checkMissingFrames compares it with the fixed URL list, and
 * populateFrames rebuilds the item list and a new adapter. Two AsyncTasks download in the
 * background and then repeat that same read, compare and rebuild sequence so the grid shows the
 * new files. A static flag on OnlineFramesActivity blocks taps while any download runs, and a
 * shared preference flag controls the "new" badge. Tapping a local frame reports a 4:3 choice to
 * the host activity through a static AspectRatioCallback.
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

/**
 * Must be hosted by an activity that implements AspectRatioCallback, because the adapter casts its
 * context to that type when it creates view holders.
 */
public class BackgroundFramesFragment3 extends Fragment {

    /**
     * Fixed catalogue of remote frames. Its length is also the item count the adapter checks for
     * when it resets localFrameCount, and checkMissingFrames reads each entry's file name from a
     * fixed '/'-separated segment, so entries must keep the same path depth.
     */
    private final String[] frameUrls = {"https://frames.example/assets/4_3ratioborders/4_3_borderborder1.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder2.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder3.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder4.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder5.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder6.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder7.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder8.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder9.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder10.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder11.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder12.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder13.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder14.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder15.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder16.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder17.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder18.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder19.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder20.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder21.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder22.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder23.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder24.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder25.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder26.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder27.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder28.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder29.png",
            "https://frames.example/assets/4_3ratioborders/4_3_borderborder30.png",};
    /**
     * Static, so the receiver is not tied to one adapter. It is set to the host activity in
     * onCreateViewHolder and cleared in onDestroy only while it still points at this fragment's
     * activity.
     */
    public static AspectRatioCallback frameListener;
    /**
     * Grid items in order: absolute paths of local files, then remote URLs. Glide accepts either
     * as a load model, and an item's index relative to localFrameCount decides whether it is
     * treated as local or remote.
     */
    private final ArrayList<Object> frameItems = new ArrayList<>();
    /**
     * Cell size in pixels, computed from the display metrics when a view holder is created and
     * applied to every card on bind.
     */
    private int itemWidth, itemHeight;
    private RecyclerView framesRecyclerView;
    private FrameAdapter adapter;
    private File targetDirectory;
    private File framesDir = null;
    /**
     * Looked up with a remote grid item's string to get the URL that the single-frame download
     * fetches; populateFrames refills it from the two parallel lists.
     */
    private HashMap<String, String> urlByPath;
    /**
     * Bitmap of the latest single-frame download. ImageLoadTask writes it on the background thread
     * and displays it in onPostExecute.
     */
    private Bitmap decodedBitmap;
    /**
     * Reset by ImageLoadTask before it starts and set on failure; its onPostExecute refreshes the
     * grid only while this is still false.
     */
    private boolean downloadFailed = false;
    private DisplayMetrics displayMetrics;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private String framesDirPath;
    /**
     * Set by populateFrames, and again by the adapter while it holds exactly frameUrls.length
     * items.
     */
    private int localFrameCount;
    private Dialog progressDialog;
    /**
     * Every entry of the frames directory as of the last loadLocalFiles call, with no file-type
     * filter. It keeps its previous value if the path is not a directory.
     */
    private File[] localFiles;
    /**
     * Kept index-aligned with undownloadedUrls, because populateFrames pairs the two by position;
     * checkMissingFrames adds the same URL to both.
     */
    private ArrayList<String> undownloadedNames;
    private ArrayList<String> undownloadedUrls;
    /**
     * URLs the download-all task fetches. checkMissingFrames fills it with every catalogue URL
     * when nothing is missing or when the directory cannot be listed.
     */
    private ArrayList<String> remainingUrls;
    private int aspectWidth, aspectHeight;
    private LinearLayout downloadAllLayout;

    /**
     * Rebuilds frameItems from localFiles and undownloadedUrls, so both must be current first; it
     * sets a new adapter and layout manager each time rather than updating the old adapter.
     * Example: 12 local files and 18 missing frames give paths at positions 0 to 11, URLs at 12 to
     * 29, and localFrameCount 12. The download-all bar shows only while some frame is missing.
     */
    private void populateFrames() {

        try {
            frameItems.clear();
            ArrayList<Object> localFrames = new ArrayList<>();

            if (localFiles != null) {
                for (File f : localFiles) {
                    localFrames.add(f.getAbsolutePath());
                }
            }

            frameItems.addAll(localFrames);
            localFrameCount = localFrames.size();
            frameItems.addAll(undownloadedUrls);

            adapter = new FrameAdapter(getActivity());
            // Cleared before refilling so entries from an earlier pass do not linger. If the name
            // list is shorter than the URL list, the exception is caught for that index and that
            // URL is left unmapped.
            urlByPath.clear();

            for (int i = 0; i < undownloadedUrls.size(); i++) {
                try {
                    urlByPath.put(undownloadedUrls.get(i), undownloadedNames.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            framesRecyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            framesRecyclerView.setLayoutManager(layoutManager);
            framesRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (undownloadedUrls.size() == 0) {
                if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                    downloadAllLayout.setVisibility(View.GONE);
                }
            } else {
                downloadAllLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes localFiles from framesDirPath. It must run before populateFrames, which copies
     * localFiles into the grid, and before any bind, which reads its length.
     */
    private void loadLocalFiles() {
        try {
            framesDir = new File(framesDirPath);
            if (framesDir.isDirectory()) {
                localFiles = framesDir.listFiles();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Appends missing catalogue URLs to undownloadedNames, undownloadedUrls and remainingUrls
     * without clearing them first, which is why the post-download paths clear all three before
     * calling it. Only .png files in the directory count as downloaded, and the directory is
     * created if it is absent.
     */
    private void checkMissingFrames() {
        try {
            File getDir = new File(framesDirPath);
            String[] downloadedFilesArray;
            String[] imageUrlList = frameUrls;
            if (!getDir.exists()) {
                getDir.mkdirs();
            }
            downloadedFilesArray = getDir.list((dir, filename) -> filename.endsWith(".png"));
            if (downloadedFilesArray != null) {
                // An empty directory marks every catalogue URL as missing; remainingUrls is then
                // filled by the empty check at the end of the method.
                if (downloadedFilesArray.length == 0) {
                    Collections.addAll(undownloadedNames, imageUrlList);
                    Collections.addAll(undownloadedUrls, imageUrlList);
                } else {
                    try {
                        boolean exist = false;
                        // Each catalogue URL is matched by exact file name against the listed
                        // files. Splitting a catalogue URL on '/' gives the scheme, an empty
                        // string, the host and two folders, so the file name sits at index 5.
                        for (int j = 0; j < imageUrlList.length; j++) {

                            for (String s : downloadedFilesArray) {

                                // segment 5 of the URL is the file name
                                if (imageUrlList[j].split("/")[5].equals(s)) {
                                    exist = true;
                                    break;
                                }

                            }

                            if (!exist) {
                                // frame not downloaded yet, offer it for download
                                undownloadedNames.add(imageUrlList[j]);
                                undownloadedUrls.add(imageUrlList[j]);
                                remainingUrls.add(imageUrlList[j]);
                            }
                            // Reset so the next catalogue URL starts out unmatched.
                            exist = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                // list returns null when the directory cannot be read. In that case every URL is
                // queued for download, but none is marked missing in the grid.
                Collections.addAll(remainingUrls, imageUrlList);
            }

            // With nothing missing, remainingUrls gets the full catalogue, so a download-all at
            // that point fetches every frame again.
            if (remainingUrls.size() == 0) {
                Collections.addAll(remainingUrls, imageUrlList);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no retained instance, the fragment and its lists are rebuilt from the directory
        // whenever the activity is recreated.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while the static receiver is still this fragment's activity. This stops the
        // static field from keeping a destroyed activity referenced and leaves in place a listener
        // set by another host.
        if (frameListener == getActivity()) {
            frameListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        framesRecyclerView = (RecyclerView) view.findViewById(R.id.backgroundsView);
        // Both download tasks share this one progress dialog. It is not cancelable, so it stays
        // until an onPostExecute dismisses it.
        progressDialog = new Dialog(getActivity());
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // The path must be set before loadLocalFiles, checkMissingFrames and the download tasks
        // run, because they all build files from it.
        framesDirPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.4_3_frames/";
        progressDialog.getWindow().setAttributes(lp);
        urlByPath = new HashMap<>();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        framesRecyclerView.setLayoutManager(layoutManager);
        undownloadedNames = new ArrayList<>();
        undownloadedUrls = new ArrayList<>();
        remainingUrls = new ArrayList<>();
        preferences = Objects.requireNonNull(getContext()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Opening the screen clears the flag that shows the new badge.
        preferencesEditor.putBoolean("newFrame", false);
        preferencesEditor.apply();
        framesDir = new File(framesDirPath);

        if (!framesDir.exists()) {
            framesDir.mkdirs();
        }

        downloadAllLayout = (LinearLayout) view.findViewById(R.id.downloadall);
        // Order matters: the lists exist and the directory is read before the comparison with the
        // catalogue, and displayMetrics is set before the new adapter creates view holders that
        // size their cells from it.
        loadLocalFiles();
        checkMissingFrames();
        displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        populateFrames();


        if (undownloadedUrls.size() == 0) {
            if (downloadAllLayout.getVisibility() == View.VISIBLE) {
                downloadAllLayout.setVisibility(View.GONE);
            }
        } else {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }


        // Downloads every frame in remainingUrls unless a download is already running.
        // targetDirectory is assigned only here, and FramesDownloadTask writes into it.
        downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnlineFramesActivity.isDownloading) {
                    Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                } else {
                    targetDirectory = new File(framesDirPath);

                    if (!targetDirectory.exists()) {
                        targetDirectory.mkdirs();
                    }

                    loadLocalFiles();
                    checkMissingFrames();
                    new FramesDownloadTask().execute();
                }
            }
        });


        return view;

    }


    /**
     * Downloads each URL in remainingUrls one after another on a background thread, writing each
     * file under targetDirectory, then rebuilds the grid on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FramesDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Path of the most recent file that finished writing. It is never reset inside the loop,
         * so it is non-null when at least one frame succeeded.
         */
        private String resultPath = null;
        /**
         * The stream and connection fields are reused across loop iterations and closed in each
         * iteration's finally block.
         */
        private FileOutputStream outputStream = null;
        private HttpURLConnection connection = null;
        private InputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Set before the work starts, so grid taps and the download-all bar refuse to act
            // until onPostExecute clears it.
            OnlineFramesActivity.isDownloading = true;
        }

        @Override
        protected String doInBackground(String... args) {

            // A failure on one URL deletes that URL's partial file and moves on to the next, so
            // one bad frame does not stop the rest.
            for (int k = 0; k < remainingUrls.size(); k++) {
                File file = null;
                try {
                    URL url = new URL(remainingUrls.get(k));

                    connection = (HttpURLConnection) url.openConnection();
                    inputStream = connection.getInputStream();
                    int lengthOfFile = connection.getContentLength();
                    // The name keeps its leading '/', and new File(parent, child) still places the
                    // file inside targetDirectory.
                    String urlFilename = remainingUrls.get(k).substring(remainingUrls.get(k).lastIndexOf('/'));
                    file = new File(targetDirectory, urlFilename);
                    file.getParentFile().mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    outputStream = new FileOutputStream(file);
                    byte[] data = new byte[2048];
                    long total = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        // Percentage of the declared content length; for example, 1024 bytes read
                        // of 4096 gives 25. onProgressUpdate ignores the value.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        outputStream.write(data, 0, count);
                    }

                    outputStream.flush();
                    resultPath = file.getAbsolutePath();
                } catch (Exception e) {
                    // A file that is empty or partly written is removed.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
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

        }

        /**
         * Runs on the main thread. It clears the busy flag, clears the three lists so
         * checkMissingFrames does not append to old entries, and rebuilds the grid from a fresh
         * directory listing.
         */
        @Override
        protected void onPostExecute(String path) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            OnlineFramesActivity.isDownloading = false;
            loadLocalFiles();
            remainingUrls.clear();
            undownloadedNames.clear();
            undownloadedUrls.clear();
            checkMissingFrames();
            populateFrames();
            // Lets the newest local frame show the "new" badge on the next bind.
            if (path != null) {
                preferencesEditor.putBoolean("newFrame", true);
                preferencesEditor.apply();
            }

        }
    }


    /**
     * Downloads a single remote frame chosen in the grid, decodes it into a bitmap and saves it as
     * PNG in the frames directory; on success it shows the image and rebuilds the grid. The
     * execute arguments are ignored, and the URL and view come from the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
        private String imageUrl;
        private ImageView imageView;
        private ImageLoadTask(String url, ImageView imgView) {
            imageUrl = url;
            imageView = imgView;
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
                downloadFailed = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            File file = null;
            try {
                URL url = new URL(imageUrl);
                // On OutOfMemoryError the stream is reopened and decoded with inSampleSize 2,
                // which halves width and height: a 2000 by 1500 image becomes 1000 by 750, a
                // quarter of the pixels.
                InputStream inputStream = url.openStream();
                try {
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError ex) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2; // Scale down the image by a factor of 2
                    inputStream.close();
                    inputStream = url.openStream();
                    decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    inputStream.close();
                }
                File mediaStorageDir = new File(framesDirPath);
                mediaStorageDir.mkdirs();
                // The file name is the text after the last '/', so it matches the name that
                // checkMissingFrames compares against.
                file = new File(mediaStorageDir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // The image is re-encoded rather than copied byte for byte; PNG is lossless,
                    // so the quality argument of 100 has no effect.
                    decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    if (file.exists()) {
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
            } catch (Exception e) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }

            return decodedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OnlineFramesActivity.isDownloading = false;

                // On failure only the dialog and busy flag are reset, and the grid stays as it
                // was.
                if (!downloadFailed) {
                    imageView.setImageBitmap(decodedBitmap);
                    loadLocalFiles();
                    remainingUrls.clear();
                    undownloadedNames.clear();
                    undownloadedUrls.clear();
                    checkMissingFrames();
                    populateFrames();
                    preferencesEditor.putBoolean("newFrame", true);
                    preferencesEditor.apply();
                    // After the rebuild localFrameCount includes the new file, so this scrolls to
                    // the last local position; with 13 local frames it shows position 12.
                    framesRecyclerView.scrollToPosition(localFrameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds frameItems into cards. Positions below localFrameCount are local frames the user can
     * choose, and the rest are remote frames that are downloaded when tapped.
     */
    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private int clickedPosition;


        private FrameAdapter(Context ctx) {
            context = ctx;
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private ImageButton downloadButton;
            private LinearLayout newBadge;
            private CardView frameCard;

            private FrameViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.iv);
                downloadButton = (ImageButton) view.findViewById(R.id.downloadImage);
                newBadge = (LinearLayout) view.findViewById(R.id.cornerNew);
                frameCard = (CardView) view.findViewById(R.id.anim);
            }
        }

        /**
         * Every position uses view type 0. When offline and the list holds exactly as many items
         * as the catalogue, it also resets localFrameCount from localFiles.
         */
        @Override
        public int getItemViewType(int pos) {
            if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                if (getItemCount() == frameUrls.length) {
                    if (localFiles != null) {
                        localFrameCount = localFiles.length;
                    }

                }
                return 0;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each cell is half the screen width and a fifth of the screen height; a 1080 by 2280
            // display gives 540 by 456 pixels.
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = displayMetrics.heightPixels / 5;
            View view = inflater.inflate(R.layout.frames_adapter, parent, false);
            FrameViewHolder viewHolder = new FrameViewHolder(view);
            // The cast throws ClassCastException if the context is not an AspectRatioCallback; the
            // context is the activity that populateFrames passed in.
            frameListener = (AspectRatioCallback) context;
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            try {

                FrameAdapter.FrameViewHolder viewHolder = (FrameAdapter.FrameViewHolder) holder;
                // Fixed layout params replace the card's own size, with an 8 pixel margin on each
                // side.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins(8, 8, 8, 8);
                viewHolder.frameCard.setLayoutParams(layoutParams);

                if (getItemCount() == frameUrls.length) {
                    if (localFiles != null) {
                        localFrameCount = localFiles.length;
                    }

                }


                // The download icon starts hidden and is shown by the Glide listener only after
                // the image is ready, so a recycled view does not keep an earlier item's icon.
                viewHolder.downloadButton.setVisibility(View.GONE);
                Glide.with(context).load(frameItems.get(position)).skipMemoryCache(false).listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {

                        // When nothing is missing, a still-visible download icon is hidden and the
                        // whole list is redrawn; otherwise the icon appears only at positions past
                        // the local frames. Returning false lets Glide place the image itself.
                        if (undownloadedUrls.size() == 0) {
                            if (viewHolder.downloadButton.getVisibility() == View.VISIBLE) {
                                viewHolder.downloadButton.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (position > (localFrameCount - 1)) {
                                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                            }

                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object o, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }
                }).into(viewHolder.thumbnail);

                // Local cells never show the download icon. The badge is turned off first and
                // turned back on only by the check below.
                if (position < localFrameCount) {
                    viewHolder.newBadge.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    // The badge marks the newest local frame. It needs at least two local frames
                    // and the flag set by a finished download.
                    if (preferences.getBoolean("newFrame", false) && localFrameCount >= 2) {
                        try {
                            if (BackgroundFragment2.isNewestFile(localFiles, position)) {
                                viewHolder.newBadge.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.newBadge.setVisibility(View.GONE);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    viewHolder.newBadge.setVisibility(View.GONE);
                }

                // While any download is running, taps only show a toast, so the lists are not
                // rebuilt in the middle of a tap.
                viewHolder.frameCard.setOnClickListener(view -> {
                    if (OnlineFramesActivity.isDownloading) {
                        Toast.makeText(getActivity(), "frame is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                    } else {
                        onFrameClicked(position, viewHolder, view);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Chooses by position: a local frame is reported to the host as a 4:3 selection with its
         * grid index; a remote frame is downloaded when the network is available; otherwise a
         * no-internet dialog is shown.
         */
        private void onFrameClicked(final int position, FrameAdapter.FrameViewHolder viewHolder, View view) {

            try {
                if (position < localFrameCount) {
                    try {
                        viewHolder.newBadge.setVisibility(View.GONE);
                        preferencesEditor.putBoolean("newFrame", false);
                        preferencesEditor.apply();
                        clickedPosition = position;
                        viewHolder.newBadge.setVisibility(View.GONE);

                        preferencesEditor.putBoolean("newFrame", false);
                        preferencesEditor.apply();
                        aspectWidth = 4;
                        aspectHeight = 3;
                        // The reported index is the grid position, which equals the index in
                        // localFiles because local items come first and in the same order.
                        frameListener.onAspectRatioSelected("4:3ratio", aspectWidth, aspectHeight, clickedPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                        preferencesEditor.putBoolean("newFrame", false);
                        preferencesEditor.apply();
                        try {
                            // The grid item at a remote position is a URL string, and urlByPath
                            // maps it to the URL that ImageLoadTask fetches; the tapped thumbnail
                            // receives the decoded bitmap.
                            new ImageLoadTask(urlByPath.get(frameItems.get(position).toString()), viewHolder.thumbnail).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.Transparent);
                            dialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Counts local and remote items together, so the total is the local file count plus the
         * number of missing frames.
         */
        @Override
        public int getItemCount() {
            return frameItems.size();
        }
    }

}
