/*
 * Lists the png and jpg files in a hidden stickers folder under the app's storage directory and
 * shows them in a GridView. Tapping one sends the folder tag, the index and the absolute path to
 * the host's OnFileSavedListener after 300 ms. onCreateView collects unsorted paths. On the first
 * creation it shows them after a 1 s loading delay, and on later creations at once. loadStickers
 * rescans, sorts and rebinds after the same delay. It uses stickersDir, loadingView and gridView,
 * which onCreateView sets, so it must be called only after onCreateView has run.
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

import com.bumptech.glide.Glide;

import app.files.FileNameComparator;

import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.media.OnFileSavedListener;

public class StickerFragment extends Fragment {

    /**
     * Held per instance.
     */
    private StickerAdapter adapter;
    public Context context;
    /**
     * Set on the first onCreateView. As an instance field it outlives view re-creation, so later
     * views skip the loading delay.
     */
    public boolean loaded;
    private View loadingView;
    /**
     * Stays null until a scan finds at least one file; a folder holding only other file types
     * gives an empty list.
     */
    private ArrayList<String> stickerPaths;
    /**
     * Assigned in StickerAdapter's constructor by casting that adapter's context.
     */
    private OnFileSavedListener listener;
    private String stickersDir;
    private GridView gridView;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    /**
     * Rescans the folder sorted by FileNameComparator and binds a new adapter after 1 s. If the
     * folder is empty or cannot be listed, the loading view is not shown.
     */
    public void loadStickers() {
        File stickersFolder = new File(stickersDir);
        if (!stickersFolder.exists()) {
            // If the folder cannot be created, listFiles returns null and the method does nothing.
            stickersFolder.mkdirs();
        }

        File[] files = stickersFolder.listFiles();
        if (files != null && files.length > 0) {
            loadingView.setVisibility(View.VISIBLE);
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // Sorting happens before filtering, so the paths keep the comparator's order.
            Arrays.sort(files, FileNameComparator.INSTANCE);
            for (File file : files) {
                // The case-sensitive suffix test has no dot, so "cake.png" matches but "cake.PNG"
                // does not.
                if (file.getName().endsWith("png") || file.getName().endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
            // Built now but attached only in the delayed task, so the loading view stays visible
            // for 1000 ms.
            adapter = new StickerAdapter(context, stickerPaths);
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    gridView.setAdapter(adapter);
                }
            }, 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        stickersDir = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/" + ".FiveBirthdayStickers/";

        File stickersDirectory = new File(stickersDir);
        if (!stickersDirectory.exists()) {
            stickersDirectory.mkdirs();
        }
        File[] files = stickersDirectory.listFiles();
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // There is no sort here, and File.listFiles guarantees no order, so the first view's
            // order can differ from loadStickers'.
            for (File file : files) {
                if (file.getName().endsWith("png") || file.getName().endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
        }
        context = getContext();
        loadingView = rootView.findViewById(R.id.myView);

        GridView gridView = (GridView) rootView.findViewById(R.id.sticker_grid);
        // Kept in a field for the delayed task and for loadStickers.
        this.gridView = gridView;
        if (!loaded) {
            loaded = true;
            loadingView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    // stickerPaths is null when the folder was empty or could not be listed; the
                    // grid is then left without an adapter.
                    if (stickerPaths != null) {
                        StickerFragment.this.gridView.setAdapter(new StickerAdapter(getContext(), stickerPaths));
                    }
                }
            }, 1000);
        } else {
            if (stickerPaths != null) {
                gridView.setAdapter(new StickerAdapter(getContext(), stickerPaths));
            }
        }
        return rootView;
    }

    public class StickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        private final ArrayList<String> paths;

        StickerAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            // The adapter's context must implement OnFileSavedListener. Each new adapter reassigns
            // the fragment's shared listener field.
            listener = (OnFileSavedListener) context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup viewGroup) {
            // convertView is not reused, so every call inflates a fresh cell.
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.inflater = layoutInflater;
            View view = layoutInflater.inflate(R.layout.sticker, viewGroup, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.newtag);
            CardView cardView = (CardView) view.findViewById(R.id.main);
            // Drops the last four characters: "/s/cake.png" gives "love/s/cake sticker".
            imageView.setContentDescription("love" + paths.get(position).substring(0, paths.get(position).length() - 4) + " sticker");
            // thumbnail(0.1f) shows a 10 % size image while the full one loads.
            Glide.with(this.context).load(paths.get(position)).centerCrop().thumbnail(0.1f).into(imageView);
           cardView.setOnClickListener(view2 -> onItemClick(position, view2));
            return view;
        }

        /**
         * Waits 300 ms and then reports the position captured in getView.
         */
        private void onItemClick(final int i, final View view) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifySelected(i);
                }
            }, 300);
        }

        private void notifySelected(int index) {
            // The index and path come from paths, the list this adapter was built on.
            listener.onFileSaved("FiveBirthdayStickers", index, paths.get(index));
        }
    }
}
