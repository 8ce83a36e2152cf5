/*
 * Shows a two-column grid of 5:2 backgrounds, with images already saved in a local folder first
 * and not-yet-downloaded remote images after them, and lets the user download one image, download
 * all missing ones, or pick a saved one. onCreateView builds the folder path and then runs
 * loadFolderFiles, scanMissingBackgrounds and refreshBackgrounds in that order. These list the
 * folder, compare the fixed URL array with the PNG names on disk, and merge files and URLs into
 * items before rebuilding the adapter. Both AsyncTasks download off the main thread, guarded by
 * the static isDownloading flag on OnlineBackgroundsActivity, and when they finish they clear the
 * URL lists and repeat the same three steps. Picking a saved image is reported through the static
 * listener, and the "newFrame" preference marks that a download just finished so the adapter can
 * badge a file.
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
import java.util.List;
import java.util.Objects;

public class BackgroundsFragment2 extends Fragment
{
    //Callback that receives the selected background.
    public static BackgroundSelectListener listener;
    /**
     * Maps each URL shown in the grid to the URL to download for it; refreshBackgrounds fills it
     * and onThumbnailClick reads it.
     */
    private HashMap<String, String> urlByName;
    /**
     * Folder holding the saved backgrounds; loadFolderFiles, scanMissingBackgrounds,
     * ImageDownloadTask and the download-all handler all read it, so onCreateView sets it before
     * any of them runs.
     */
    private String folderPath;
    /**
     * Default URLs found missing on disk, in the same order as remainingUrls; refreshBackgrounds
     * pairs the two lists by index.
     */
    private ArrayList<String> urlList;
    /**
     * Missing URLs shown in the grid after the file entries; while it is non-empty the "download
     * all" bar is visible.
     */
    private ArrayList<String> remainingUrls;
    /**
     * URLs that BackgroundDownloadTask fetches one after another.
     */
    private ArrayList<String> downloadQueue;
    private RecyclerView backgroundsList;
    private DisplayMetrics metrics;
    private BackgroundAdapter adapter;
    /**
     * Thumbnail size in pixels, set in onCreateViewHolder and applied in onBindViewHolder.
     */
    private int itemWidth, itemHeight;
    private int ratioWidth, ratioHeight;
    private File folderFile = null;
    /**
     * Last listing of the folder, including non-PNG entries; it keeps its old value when the
     * folder is not a directory.
     */
    private File[] files;
    /**
     * Set by the download tasks; ImageDownloadTask resets it before starting and skips the grid
     * rebuild when it is true.
     */
    private boolean downloadFailed = false;
    /**
     * One progress dialog shared by both download tasks, shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    private Dialog progressDialog;
    /**
     * Grid contents: absolute file paths first, then URL strings; the adapter reads it directly.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Positions below this value are treated as downloaded files; positions at or above it as
     * URLs. refreshBackgrounds sets it to the number of files it lists.
     */
    private int downloadedCount;
    /**
     * Image decoded by ImageDownloadTask; a field so onPostExecute can set it on the tapped
     * thumbnail.
     */
    private Bitmap bitmap;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Destination of BackgroundDownloadTask; only the download-all click handler assigns it.
     */
    private File targetFolder;
    /**
     * "Download all" bar, shown only while some default URL is still missing.
     */
    private LinearLayout downloadAllLayout;
    /**
     * The fixed set of 30 remote backgrounds; the part after the last slash is compared with file
     * names on disk.
     */
    private String[] defaultUrls = {"https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background1.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background2.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background3.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background4.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background5.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background6.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background7.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background8.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background9.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background10.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background11.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background12.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background13.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background14.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background15.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background16.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background17.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background18.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background19.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background20.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background21.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background22.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background23.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background24.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background25.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background26.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background27.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background28.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background29.png",
            "https://assets.example/videoapp/5_2ratiobackgrounds/5_2_background30.png",
    };

    /* Rebuild the item list and the adapter from the downloaded files and the remaining urls */
    private void refreshBackgrounds()
    {
        // Any exception in the rebuild is only logged, so a failure leaves the grid in whatever
        // state it reached.
        try
        {
            List<String> strings = new ArrayList<>();
            // Cleared first so repeated rebuilds don't append duplicate entries.
            items.clear();

            if (files != null)
            {
                for (File file : files)
                    strings.add(file.getAbsolutePath());
            }

            items.addAll(strings);
            // Counts every entry that loadFolderFiles listed, not just PNGs, because files is an
            // unfiltered listing.
            downloadedCount = strings.size();
            items.addAll(remainingUrls);

            // A new adapter per rebuild; it gets the activity as context, which onCreateViewHolder
            // later casts to the selection listener.
            adapter = new BackgroundAdapter(getActivity());

            urlByName.clear();

            // Pairs remainingUrls and urlList by index; when one scan filled both, each URL maps
            // to itself. If urlList is shorter, the extra indices throw, the error is logged, and
            // those keys stay unmapped.
            for (int i = 0; i < remainingUrls.size();i++)
            {
                try
                {
                    urlByName.put(remainingUrls.get(i), urlList.get(i));
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }

            // The layout manager is replaced by a plain two-column grid on every rebuild.
            backgroundsList.setHasFixedSize(true);
            GridLayoutManager gm = new GridLayoutManager(getActivity(), 2);
            backgroundsList.setLayoutManager(gm);
            backgroundsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Hide the bar once every default is on disk; otherwise show it.
            if (remainingUrls.size() == 0)
            {
                if (downloadAllLayout.getVisibility() == View.VISIBLE)
                    downloadAllLayout.setVisibility(View.GONE);
            }
            else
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
     * Lists every entry of the folder into files; if the path is not a directory, files is left
     * unchanged.
     */
    private void loadFolderFiles()
    {
        try
        {
            folderFile = new File(folderPath);

            if (folderFile.isDirectory())
                files = folderFile.listFiles();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends the defaults missing from disk to urlList, remainingUrls and downloadQueue without
     * clearing them first, so callers that need a fresh result clear the three lists beforehand,
     * as both onPostExecute methods do.
     */
    private void scanMissingBackgrounds()
    {
        try
        {
            File directory = new File(folderPath);
            String[] defUrls = defaultUrls;

            if (!directory.exists())
                directory.mkdirs();

            // Only names ending in ".png" count as present; list returns null if the directory
            // can't be read.
            String[] files = directory.list((dir, filename) -> isPngFile(dir, filename));
            String url;
            boolean matchFound = false;

            if (files != null)
            {
                // With no PNGs, all 30 defaults go into urlList and remainingUrls; downloadQueue
                // is filled by the fallback below.
                if (files.length == 0)
                {
                    Collections.addAll(urlList, defUrls);
                    Collections.addAll(remainingUrls, defUrls);
                }
                else
                {
                    try
                    {
                        // Each default is queued only when no PNG on disk has its file name; for
                        // example, with 12 of the 30 present, 18 URLs are added to each list.
                        for (int i = 0; i < defUrls.length; i++)
                        {
                            for (String filename : files)
                            {
                                // segment 5 of the url is the file name
                                url = defUrls[i].split("/")[5];
                                if (url.equals(filename))
                                {
                                    matchFound = true;
                                    break;
                                }
                            }

                            // matchFound is reset after a match so the next URL starts unmatched.
                            if (!matchFound) {
                                urlList.add(defUrls[i]);
                                remainingUrls.add(defUrls[i]);
                                downloadQueue.add(defUrls[i]);
                            } else
                                matchFound = false;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
                Collections.addAll(downloadQueue, defUrls);

            // When every default is already present, the queue still gets all 30, so "download
            // all" fetches them again.
            if (downloadQueue.size() == 0)
                Collections.addAll(downloadQueue, defUrls);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Case-sensitive suffix test, so ".PNG" does not match; dir is not used.
     */
    private static boolean isPngFile(File dir, String filename)
    {
        return filename.endsWith(".png");
    }


    @Override
    public void onCreate(Bundle bundle)
    {
        // Called before super.onCreate so the fragment is recreated with its activity rather than
        // kept across configuration changes.
        setRetainInstance(false);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // listener is static and shared, so it is cleared only if it still points at this
        // fragment's activity.
        if (listener == getActivity())
        {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);
        backgroundsList = view.findViewById(R.id.backgroundsView);

        // Not cancelable, so the user waits until the task dismisses it.
        progressDialog = new Dialog(getActivity());
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setContentView(R.layout.progress_layout1);
        progressDialog.setCancelable(false);
        folderPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/" + ".5_2_background/";
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(lp);
        // The collections are created before the scan and refresh below, which add to them.
        urlByName = new HashMap<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        backgroundsList.setLayoutManager(gridLayoutManager);
        urlList = new ArrayList<>();
        remainingUrls = new ArrayList<>();
        downloadQueue = new ArrayList<>();

        Context mcoContext = getContext();
        Objects.requireNonNull(mcoContext);
        prefs = mcoContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Cleared on every view creation, so no "new" badge shows until a download finishes in
        // this view.
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();
        folderFile = new File(folderPath);
        if (!folderFile.exists())
            folderFile.mkdirs();

        // Looked up before refreshBackgrounds, which changes its visibility.
        downloadAllLayout = view.findViewById(R.id.downloadall);
        // Order matters: the scan needs folderPath, and the refresh needs files and the URL lists
        // filled by the first two calls.
        loadFolderFiles();
        scanMissingBackgrounds();
        // metrics is read later by onCreateViewHolder to size each thumbnail.
        metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        refreshBackgrounds();
        if (remainingUrls.size() == 0)
        {
            if (downloadAllLayout.getVisibility() == View.VISIBLE)
                downloadAllLayout.setVisibility(View.GONE);
        }
        else
        {
            downloadAllLayout.setVisibility(View.VISIBLE);
        }


        downloadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // isDownloading is a static flag shared with the other screen, so a tap is refused
                // with a toast while any download is running.
                if (OnlineBackgroundsActivity.isDownloading)
                {
                    Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // targetFolder is set here before the task starts, because
                    // BackgroundDownloadTask writes into it.
                    targetFolder = new File(folderPath);
                    if (!targetFolder.exists())
                        targetFolder.mkdirs();

                    // Reloads the listing and queues the missing URLs before the task reads
                    // downloadQueue.
                    loadFolderFiles();
                    scanMissingBackgrounds();
                    new BackgroundDownloadTask().execute();
                }
            }
        });
        return view;
    }

    /**
     * Binds items by position: positions below downloadedCount are file paths and show the badge
     * logic, the rest are URLs and can show a download button.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private Context context;
        /**
         * Position of the last selected saved file, passed to the listener.
         */
        private int lastPosition;

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        /**
         * Always returns 0, so one holder type serves all rows; the only other effect is updating
         * downloadedCount when offline and the grid holds exactly 30 entries.
         */
        @Override
        public int getItemViewType(int position)
        {
            // offline with the full list shown: every file on disk counts as downloaded
            if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())) || getItemCount() != defaultUrls.length)
            {
                return 0;
            }

            if (files != null)
                downloadedCount = files.length;

            return 0;
        }

        private BackgroundAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position)
        {
            try
            {
                // Every holder comes from onCreateViewHolder, which only builds ThumbnailHolder.
                final ThumbnailHolder holder = (ThumbnailHolder) genericHolder;
                // itemWidth and itemHeight are set in onCreateViewHolder, which runs before a new
                // holder is first bound.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                lp.setMargins(8, 8, 8, 8);
                holder.cardView.setLayoutParams(lp);

                // downloadedCount is also set here when the list has exactly defaultUrls.length
                // entries, as refreshBackgrounds does on every rebuild. Example: 12 files + 18 URLs
                // gives 30, so downloadedCount becomes 12.
                if (getItemCount() == defaultUrls.length && files != null)
                    downloadedCount = files.length;

                // Reset first because holders are recycled; the Glide listener may show the button
                // again.
                holder.downloadButton.setVisibility(View.GONE);

                // items holds either an absolute path or a URL string, and Glide loads either
                // kind.
                Glide.with(context)
                        .load(items.get(position))
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                                // Once nothing remains to download, a leftover button is hidden
                                // and a full rebind is requested; otherwise the button appears
                                // only at URL positions, since position > downloadedCount - 1
                                // means position >= downloadedCount.
                                if (remainingUrls.size() == 0) {
                                    if (holder.downloadButton.getVisibility() == View.VISIBLE) {
                                        holder.downloadButton.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (position > downloadedCount - 1) {
                                        holder.downloadButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Returning false lets Glide put the image into the view itself.
                                return false;
                            }
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide.
                                return false;
                            }
                        })
                        .into(holder.image);

                // The "new" badge goes only on the most recently modified file, and only after a
                // download (newFrame true) with at least 2 files.
                if (position < downloadedCount)
                {
                    holder.newBadge.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.GONE);

                    if (prefs.getBoolean("newFrame", false))
                    {
                        if (downloadedCount >= 2)
                        {
                            try
                            {
                                // The badge is shown only when BackgroundFragment2.isNewestFile
                                // returns true for this position; an exception is logged and the
                                // badge stays hidden from the reset above.
                                if (!BackgroundFragment2.isNewestFile(files, position))
                                {
                                    holder.newBadge.setVisibility(View.GONE);
                                }
                                else
                                {
                                    holder.newBadge.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else
                {
                    holder.newBadge.setVisibility(View.GONE);
                }

                // The lambda captures the position as it was at bind time.
                holder.cardView.setOnClickListener(view -> onThumbnailClick(position, holder, view));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Refused while a download runs. A URL position starts a single download when online or
         * shows the no-internet dialog; a file position reports the selection.
         */
        private void onThumbnailClick(final int position, final ThumbnailHolder holder, View view)
        {
            if (OnlineBackgroundsActivity.isDownloading)
            {
                Toast.makeText(getActivity(), "background is downloading please wait few seconds.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                try
                {
                    if (position >= downloadedCount)
                    {
                        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())))
                        {
                            // Cleared before the download; ImageDownloadTask sets it back to true
                            // only on success.
                            prefsEditor.putBoolean("newFrame", false);
                            prefsEditor.apply();
                            // The shown URL string is the key into urlByName, giving the address
                            // to fetch and the thumbnail to update.
                            new ImageDownloadTask(urlByName.get(items.get(position).toString()), holder.image).execute();
                        }
                        else
                        {
                            try
                            {
                                final Dialog dialog = new Dialog(getActivity());

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View view1 = layoutInflater.inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(view1);
                                Window window = dialog.getWindow();
                                Objects.requireNonNull(window);
                                window.setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        // Selecting a saved file removes its badge and clears the flag, so the
                        // badge does not return on rebind.
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        lastPosition = position;
                        holder.newBadge.setVisibility(View.GONE);
                        prefsEditor.putBoolean("newFrame", false);
                        prefsEditor.apply();

                        // The selection is always reported as ratio 5:2 with the grid position,
                        // which for file positions equals the index into the files listing.
                        ratioWidth = 5;
                        ratioHeight = 2;
                        listener.onBackgroundSelected("5:2ratio", ratioWidth, ratioHeight, lastPosition);
                    }
                }
                catch (Exception e)
                {
                    try
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Half the screen width per column and an eighth of its height; for example, 1080 by
            // 2400 gives 540 by 300, less the 8-pixel margins.
            itemWidth = metrics.widthPixels / 2;
            itemHeight = metrics.heightPixels /8;
            View view;

            view = inflater.inflate(R.layout.frames_adapter, parent, false);
            final ThumbnailHolder holder = new ThumbnailHolder(view);
            // The adapter's context is the activity, which must implement BackgroundSelectListener
            // or this cast throws.
            listener = (BackgroundSelectListener) context;

            return (RecyclerView.ViewHolder) holder;
        }

        /**
         * Keeps the four views of one grid cell from the frames_adapter layout.
         */
        private class ThumbnailHolder extends RecyclerView.ViewHolder
        {
            private ImageView image;
            private ImageButton downloadButton;
            private LinearLayout newBadge;
            private CardView cardView;

            private ThumbnailHolder(View itemView)
            {
                super(itemView);
                image = itemView.findViewById(R.id.iv);
                downloadButton = itemView.findViewById(R.id.downloadImage);
                newBadge = itemView.findViewById(R.id.cornerNew);
                cardView = itemView.findViewById(R.id.anim);
            }
        }
    }

    /**
     * Downloads one image, saves it as a PNG in folderPath, shows it in the tapped thumbnail and
     * rebuilds the grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap>
    {
        private String url;
        private ImageView target;

        private ImageDownloadTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                super.onPreExecute();

                if (progressDialog != null)
                    progressDialog.show();

                // Sets the shared flag so other taps are refused until onPostExecute clears it;
                // downloadFailed is reset for this run.
                OnlineBackgroundsActivity.isDownloading = true;
                downloadFailed = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        protected Bitmap doInBackground(String... arg0)
        {
            File file = null;

            try
            {
                InputStream input = new URL(url).openStream();

                try
                {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                catch (OutOfMemoryError error)
                {
                    input.close();
                    input = new URL(url).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                }
                finally
                {
                    // Closes whichever stream is current, the first one or the reopened one.
                    input.close();
                }

                File folderDir = new File(folderPath);
                folderDir.mkdirs();
                // Saved under the text after the last slash, the same name scanMissingBackgrounds
                // compares, so the next scan counts it as present.
                file = new File(folderDir, url.substring(url.lastIndexOf("/") + 1));
                if (file.exists())
                    file.delete();

                FileOutputStream out = null;
                try
                {
                    out = new FileOutputStream(file);
                    // Saved as PNG so isPngFile counts it; PNG is lossless, so the quality value
                    // has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                catch (Exception e)
                {
                    if (file.exists())
                        downloadFailed = file.delete();

                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                // On a network or decode failure, any partial file is removed and downloadFailed
                // makes onPostExecute skip the rebuild.
                if (file != null)
                {
                    if (file.exists())
                    {
                        file.delete();
                    }
                }

                downloadFailed = true;
                e.printStackTrace();
            }

            // Returns the bitmap field; onPostExecute reads the field rather than result.
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... values){}

        @Override
        protected void onPostExecute(Bitmap result)
        {
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();

                OnlineBackgroundsActivity.isDownloading = false;

                // On success the lists are cleared before the rescan, because the scan appends.
                // The view then scrolls to the last file position; for example, 13 files puts
                // position 12 in view.
                if (!downloadFailed)
                {
                    target.setImageBitmap(bitmap);
                    loadFolderFiles();
                    downloadQueue.clear();
                    urlList.clear();
                    remainingUrls.clear();
                    scanMissingBackgrounds();
                    refreshBackgrounds();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    backgroundsList.scrollToPosition(downloadedCount - 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Downloads every URL in downloadQueue in order into targetFolder, streaming the bytes without
     * decoding them.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackgroundDownloadTask extends AsyncTask<String, String, String>
    {
        /**
         * Path of the last file saved; it stays null if every URL fails, which onPostExecute uses
         * to decide on the badge flag.
         */
        private String resultPath = null;
        private InputStream input = null;
        private FileOutputStream output = null;
        /**
         * These fields are reused for each URL and closed in the finally block of every iteration.
         */
        private HttpURLConnection connection = null;

        @Override
        protected void onPreExecute()
        {
            if (progressDialog != null)
                progressDialog.show();

            OnlineBackgroundsActivity.isDownloading = true;
        }

        @Override
        protected String doInBackground(String... sUrl)
        {
            // A failure on one URL is logged and the loop moves on to the next.
            for (int i=0;i<downloadQueue.size();i++)
            {
                File file = null;

                try
                {
                    URL url = new URL(downloadQueue.get(i));
                    connection = (HttpURLConnection) url.openConnection();
                    input = connection.getInputStream();
                    int fileLength = connection.getContentLength();

                    // The substring keeps the leading slash, as in "/5_2_background7.png"; the
                    // File(parent, child) constructor still places it inside targetFolder.
                    String filename = downloadQueue.get(i).substring(downloadQueue.get(i).lastIndexOf('/'));
                    file = new File(targetFolder, filename);
                    file.getParentFile().mkdirs();

                    if (file.exists())
                        file.delete();

                    output = new FileOutputStream(file);
                    byte[] data = new byte[2048];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1)
                    {
                        total += count;
                        // Percent of the reported length; for example, 4096 of 16384 bytes gives
                        // 25. onProgressUpdate does nothing with it.
                        publishProgress("" + (int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }

                    // Flushed before the path is recorded as saved.
                    output.flush();
                    resultPath = file.getAbsolutePath();
                }
                catch (Exception e)
                {
                    if (file != null)
                    {
                        if (file.exists())
                        {
                            // Any file left by an interrupted download is removed, so later
                            // name-based scans queue it again.
                            file.delete();
                        }
                    }

                    downloadFailed = true;
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (output != null)
                        {
                            output.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        if (connection != null)
                        {
                            connection.disconnect();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        if (input != null)
                        {
                            input.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return resultPath;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
        }

        /**
         * Rebuilds from disk whatever the outcome, so any files that did arrive appear, and if
         * any did, the newest file gets the "new" badge.
         */
        @Override
        protected void onPostExecute(String result)
        {
            if (progressDialog != null)
                progressDialog.dismiss();

            OnlineBackgroundsActivity.isDownloading = false;
            loadFolderFiles();
            // Cleared before the rescan, because scanMissingBackgrounds appends to these lists.
            downloadQueue.clear();
            urlList.clear();
            remainingUrls.clear();
            scanMissingBackgrounds();
            refreshBackgrounds();
            if (result != null)
            {
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
            }
        }
    }

}
