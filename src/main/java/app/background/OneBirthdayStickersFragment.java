/*
 * Shows the image files of one storage folder as a grid and passes a tapped sticker to the hosting
 * activity. onCreateView builds the folder path and creates the folder if it is missing. It
 * collects the absolute paths of files whose names end in png or jpg, sorted by
 * FileNameComparator, and binds a StickerAdapter to the grid; only the first creation waits one
 * second behind a loading view. loadStickers scans the same folder again and swaps in a new
 * adapter after the same delay. Each adapter writes the hosting context into the shared callback
 * field, and a tap reports the tag, position and path through it 300 ms later.
 */
package app.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import app.media.OnFileSavedListener;

import app.files.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.bumptech.glide.Glide;

public class OneBirthdayStickersFragment extends Fragment {

    /**
     * Absolute image paths in grid order. It stays null until a scan finds a non-empty folder, and
     * a later scan of an empty folder leaves the previous list in place.
     */
    private ArrayList<String> stickerPaths;
    private GridView gridView;
    /**
     * Each loadStickers call replaces it.
     */
    private StickerAdapter stickerAdapter = null;
    /**
     * Set by the first onCreateView; while it is true, later view creations bind the grid at once
     * instead of after the one-second delay.
     */
    public boolean loaded = false;
    /**
     * Every StickerAdapter constructor writes this, so it holds the context of the adapter built
     * most recently.
     */
    private OnFileSavedListener callback;
    private View loadingView;
    private Context context;
    /**
     * Built in onCreateView; new File in loadStickers throws NullPointerException if this is still
     * null.
     */
    private String folderPath;


    public static OneBirthdayStickersFragment newInstance() {
        return new OneBirthdayStickersFragment();
    }


    @Override
    public void onAttach(Context context) {
        // This is the host that the adapters receive, so the cast in the StickerAdapter
        // constructor requires it to implement OnFileSavedListener.
        this.context = context;
        super.onAttach(context);
    }


    /**
     * Needs onCreateView to have run first, because loadingView, folderPath and gridView are set
     * there. If the folder cannot be listed or is empty, it returns without showing the loading
     * view and with stickerPaths unchanged.
     */
    public void loadStickers() {

        File doneFolder = new File(folderPath);
        // If the folder still cannot be created, listFiles returns null below and nothing changes.
        if (!doneFolder.exists())
            doneFolder.mkdirs();

        File[] files = doneFolder.listFiles();
        if (files != null) {
            if (files.length > 0) {
                loadingView.setVisibility(View.VISIBLE);
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();
                for (File file : files) {
                    String fileName = file.getName();
                    // The match is case-sensitive, so a.PNG is skipped. No sort is applied here,
                    // so the grid follows listFiles order, unlike onCreateView.
                    if (fileName.endsWith("png") || fileName.endsWith("jpg")) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }


                // The adapter is built now but attached only when the delayed task runs, so the
                // grid keeps its old adapter for about a second.
                stickerAdapter = new StickerAdapter(context, stickerPaths);
                // The no-argument Handler posts to the calling thread's Looper, so this must run
                // on a thread that has one, normally the main thread where views may be changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        gridView.setAdapter(stickerAdapter);
                    }
                }, 1000);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        // Example: with storage directory /sdcard the folder is
        // /sdcard/BirthdayVideoMaker/.OneBirthdayStickers/, a dot-named folder.
        folderPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.OneBirthdayStickers/";


        File doneFolder = new File(folderPath);
        if (!doneFolder.exists())
            doneFolder.mkdirs();

        File[] files = doneFolder.listFiles();
        if (files != null) {
            if (files.length > 0) {
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();
                // Sorting before filtering makes the grid order, and so the position passed to the
                // callback, follow FileNameComparator.
                Arrays.sort(files, FileNameComparator.INSTANCE);
                for (File file : files) {

                    String fileName = file.getName();
                    if (fileName.endsWith("png") || fileName.endsWith("jpg")) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }

            }
        }

        // Both views are looked up before the branch below, which needs them in either case.
        loadingView = mView.findViewById(R.id.myView);
        gridView = mView.findViewById(R.id.sticker_grid);

        // on the first creation the loading view is shown for a moment before the grid is filled
        if (!loaded) {
            loaded = true;
            loadingView.setVisibility(View.VISIBLE);
            // The task reads the loadingView and gridView fields when it runs, about one second
            // later, not when it is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    // If no scan ever found a non-empty folder, the list is null and the grid
                    // stays without an adapter. A folder with no matching files gives an empty
                    // grid.
                    if (stickerPaths != null)
                        gridView.setAdapter(new StickerAdapter(context, stickerPaths));
                }
            }, 1000);
        } else {
            if (stickerPaths != null)
                gridView.setAdapter(new StickerAdapter(context, stickerPaths));
        }

        return mView;
    }


    /**
     * getItem and getItemId return fixed placeholders, so the cell position is the only key;
     * reportSelection maps it back to a path.
     */
    public class StickerAdapter extends BaseAdapter {
        private final ArrayList<String> paths;
        Context context;
        LayoutInflater inflater;


        /**
         * Throws ClassCastException when the context does not implement OnFileSavedListener. It
         * also replaces the fragment-wide callback, so the newest adapter's context receives every
         * report.
         */
        StickerAdapter(Context context, ArrayList<String> result) {
            this.context = context;
            this.paths = result;
            // the hosting activity receives the selected sticker
            callback = (OnFileSavedListener) context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reads this adapter's own paths, so pos matches the list the grid was built from.
         */
        private void reportSelection(int pos) {
            callback.onFileSaved("OneBirthdayStickers", pos, paths.get(pos));
        }

        private void onStickerClick(final int pos, View view) {
            // pos is captured when the card is tapped, and the report arrives about 300 ms later
            // on this thread's Looper.
            new Handler().postDelayed(() -> {
                reportSelection(pos);
            }, 300);
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // Each call inflates a new row; arg1 is not reused.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.sticker, arg2, false);

            ImageView img = rowView.findViewById(R.id.newtag);
            final CardView mainLay = rowView.findViewById(R.id.main);
            // Dropping the last four characters removes the extension: /s/cake.png becomes the
            // description birthday/s/cake sticker.
            img.setContentDescription("birthday" + paths.get(position).substring(0, paths.get(position).length() - 4) + " sticker");
            // Glide first shows a thumbnail at a tenth of the size, then the full image cropped to
            // fill the cell.
            Glide.with(context).load(paths.get(position)).centerCrop().thumbnail(0.1f).into(img);

            // The listener sits on the whole card, so a tap anywhere on it selects this position.
            mainLay.setOnClickListener(v -> onStickerClick(position, v));

            return rowView;
        }
    }
}
