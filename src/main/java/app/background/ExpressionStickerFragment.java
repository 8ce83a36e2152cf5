/*
 * Shows the png and jpg files of a hidden sticker folder as a grid whose cells report taps to the
 * host. onCreateView sets folderPath, context and the two views, lists the folder unsorted and
 * attaches an ExpressionStickerAdapter, delayed by a second only the first time. loadStickers
 * reuses those fields to rescan the folder sorted by FileNameComparator and replaces the adapter a
 * second later. Building an adapter casts its context to OnFileSavedListener and stores it in the
 * fragment's listener field, which every cell's click handler then calls.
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

import app.files.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.bumptech.glide.Glide;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;
import app.media.OnFileSavedListener;

public class ExpressionStickerFragment extends Fragment {

    /**
     * Null until a listing returns at least one file; once set, each later non-empty listing
     * replaces it with a new list.
     */
    private ArrayList<String> stickerPaths;
    private String folderPath;
    /**
     * Public; the first onCreateView sets it, and any later view of this instance skips the
     * one-second wait.
     */
    public boolean loaded = false;
    private GridView gridView;
    public Context context;
    /**
     * Assigned only by the adapter constructor, never by the fragment itself.
     */
    private OnFileSavedListener listener;
    private View myView;
    private ExpressionStickerAdapter adapter;

    public static ExpressionStickerFragment newInstance() {
        return new ExpressionStickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        folderPath = StoragePaths.getStorageDirectory(getContext())+"/BirthdayVideoMaker/.ThreeBirthdayStickers/";

        File directory = new File(folderPath);
        // mkdirs may fail silently; listFiles then returns null and the image list is left
        // untouched.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = directory.listFiles();
        String name;
        if (files != null && files.length > 0) {
            this.stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            for (File f :
                    files) {
                name = f.getName();
                // The suffix test is case-sensitive and has no dot, so smile.png passes while
                // smile.PNG and smile.jpeg are skipped.
                if (name.endsWith("png") || name.endsWith("jpg")) {
                    this.stickerPaths.add(f.getAbsolutePath());
                }
            }
        }
        context = getContext();

        myView = v.findViewById(R.id.myView);
        gridView = v.findViewById(R.id.sticker_grid);

        // The first time, the loading view is shown for a second before the grid is filled
        if (!loaded) {
            loaded = true;
            myView.setVisibility(View.VISIBLE);
            // The posted runnable reads stickerPaths and calls getContext when it runs on the main
            // thread, one second after this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myView.setVisibility(View.GONE);
                    if (stickerPaths != null) {
                        gridView.setAdapter(new ExpressionStickerAdapter(getContext(), stickerPaths));
                    }
                }
            }, 1000);
        } else {
            // With no files found, stickerPaths is null and no adapter is attached.
            if (stickerPaths != null) {
                gridView.setAdapter(new ExpressionStickerAdapter(getContext(), stickerPaths));
            }
        }

        return v;
    }

    /**
     * Needs onCreateView to have run, because it uses myView, gridView, folderPath and context. If
     * the folder is empty or unreadable, the loading view is hidden and the grid keeps its old
     * adapter.
     */
    public void loadStickers() {
        myView.setVisibility(View.VISIBLE);

        File directory = new File(folderPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = directory.listFiles();
        String name;
        if (files != null && files.length > 0) {
            this.stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // Sorting is done here only; the first grid shows files in the unspecified order
            // listFiles returns.
            Arrays.sort(files, FileNameComparator.INSTANCE);
            for (File f:files) {
                name = f.getName();
                if (name.endsWith("png") || name.endsWith("jpg")) {
                    this.stickerPaths.add(f.getAbsolutePath());
                }
            }
            // Each instance of this fragment keeps the last adapter it built.
            adapter = new ExpressionStickerAdapter(context, stickerPaths);
            // The runnable reads the adapter field when it fires, so two calls within a second
            // both attach the newest adapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myView.setVisibility(View.GONE);
                    gridView.setAdapter(adapter);
                }
            }, 1000);
        } else {
            myView.setVisibility(View.GONE);
        }
    }

    public class ExpressionStickerAdapter extends BaseAdapter {
        private final ArrayList<String> paths;
        Context context;
        LayoutInflater inflater;

        ExpressionStickerAdapter(Context context, ArrayList<String> imgStrings) {
            this.context = context;
            this.paths = imgStrings;
            // Throws ClassCastException if the context does not implement OnFileSavedListener; on
            // success the fragment's listener points to it.
            listener = (OnFileSavedListener) context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            // Neither an item object nor a distinct id is given; taps are identified by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows read the list given to the constructor, the same list that getCount uses.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Every call inflates a new row, ignoring the recycled view passed in.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sticker, viewGroup, false);
            ImageView newtag = view.findViewById(R.id.newtag);
            CardView main = view.findViewById(R.id.main);
            // Removes the last four characters of the path, the dot and extension for .png or
            // .jpg: /dir/smile.jpg becomes "expression/dir/smile sticker".
            newtag.setContentDescription("expression"+paths.get(i).substring(0, paths.get(i).length()-4)+" sticker");
            Glide.with(context).load(paths.get(i)).centerCrop().thumbnail(0.1f).into(newtag);
            // Delays the callback by 300 ms, then sends the folder tag, the position i and the
            // path at i in this adapter's list.
            main.setOnClickListener(view1 -> new Handler().postDelayed(() -> {
                listener.onFileSaved("ThreeBirthdayStickers", i, paths.get(i));
            }, 300));
            return view;
        }

    }
}
