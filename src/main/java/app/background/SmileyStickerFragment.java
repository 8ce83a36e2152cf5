/*
 * Turns the png and jpg files of a hidden sticker folder into a grid of image cells that report
 * taps to the hosting context. onCreateView computes folderPath, lists the folder unsorted, finds
 * the loading view and grid, and attaches a SmileyStickerAdapter, waiting one second on the first
 * call only. loadStickers, usable only after that, rescans the folder sorted by FileNameComparator
 * and attaches a fresh adapter after another second. Each adapter constructor casts its context to
 * OnFileSavedListener and stores it in the fragment's listener field, which every cell's click
 * handler calls.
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

public class SmileyStickerFragment extends Fragment {

    /**
     * Left null when the folder is missing, unreadable or empty; a non-empty listing with no
     * images gives an empty list.
     */
    private ArrayList<String> stickerPaths;
    private String folderPath;
    private GridView gridView;
    /**
     * Set only by a SmileyStickerAdapter constructor; the adapter built most recently decides
     * where taps go.
     */
    private OnFileSavedListener listener;
    public Context context;
    /**
     * Public; the first onCreateView flips it, so later views of this instance attach their
     * adapter without the delay.
     */
    public boolean loaded = false;
    private View myView;
    private SmileyStickerAdapter adapter;


    public static SmileyStickerFragment newInstance() {

        return new SmileyStickerFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        folderPath = StoragePaths.getStorageDirectory(getContext())+"/BirthdayVideoMaker/.EightBirthdayStickers/";
        File directory = new File(folderPath);
        // mkdirs can fail without notice; listFiles then returns null and stickerPaths keeps its
        // previous value.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = directory.listFiles();
        String imgStickers;
        if (files != null && files.length > 0) {
            this.stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            for (File f:files) {
                imgStickers = f.getName();
                // Case-sensitive test on the name's ending with no dot, so face.png is kept,
                // face.PNG and face.jpeg are not.
                if (imgStickers.endsWith("png") || imgStickers.endsWith("jpg")) {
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
            // The runnable runs on the main thread's looper a second later and reads stickerPaths
            // and getContext at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myView.setVisibility(View.GONE);
                    if (stickerPaths != null) {
                        gridView.setAdapter(new SmileyStickerAdapter(getContext(), stickerPaths));
                    }
                }
            }, 1000);
        } else {
            // No files found means stickerPaths is null and the grid gets no adapter.
            if (stickerPaths != null) {
                gridView.setAdapter(new SmileyStickerAdapter(getContext(), stickerPaths));
            }
        }

        return v;
    }

    /**
     * Needs onCreateView to have run first. If the folder is empty or unreadable, the loading view
     * is not shown and the grid keeps its old adapter.
     */
    public void loadStickers() {

        File directory = new File(folderPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = directory.listFiles();
        String stickerPath;
        if (files != null && files.length > 0) {
            this.stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // Unlike the other path, the loading view appears only when the folder has entries, so
            // nothing visible changes for an empty folder.
            myView.setVisibility(View.VISIBLE);
            // The only sort in this class; the first grid keeps the unspecified order listFiles
            // gives.
            Arrays.sort(files, FileNameComparator.INSTANCE);
            for (File f:files) {
                stickerPath = f.getName();
                if (stickerPath.endsWith("png") || stickerPath.endsWith("jpg")) {
                    this.stickerPaths.add(f.getAbsolutePath());
                }
            }
            // Each instance of this fragment keeps the last adapter it built.
            adapter = new SmileyStickerAdapter(context, stickerPaths);
            // The adapter field is read when the runnable fires, so calls less than a second apart
            // all end up attaching the newest adapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myView.setVisibility(View.GONE);
                    gridView.setAdapter(adapter);
                }
            }, 1000);
        }
    }

    public class SmileyStickerAdapter extends BaseAdapter {
        private final ArrayList<String> paths;
        Context context;
        LayoutInflater inflater;

        SmileyStickerAdapter(Context context, ArrayList<String> stickerPaths) {
            this.context = context;
            this.paths = stickerPaths;
            // ClassCastException is thrown unless the context implements OnFileSavedListener;
            // otherwise the outer listener now refers to it.
            listener = (OnFileSavedListener) context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int m) {
            // No item object or separate id is exposed; the click callback carries the position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int m) {
            return 0;
        }

        /**
         * Rows read the constructor's list, as getCount does.
         * A later change to the fragment's stickerPaths field does not affect this adapter.
         */
        @Override
        public View getView(int m, View c, ViewGroup parent) {
            // A new row is inflated every time, and the recycled view c is overwritten rather than
            // used.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            c = inflater.inflate(R.layout.sticker, parent, false);
            ImageView tag = c.findViewById(R.id.newtag);
            CardView main = c.findViewById(R.id.main);
            // Cuts four characters off the path, the dot and extension for .png or .jpg:
            // /dir/face.png yields "smiley/dir/face sticker".
            tag.setContentDescription("smiley"+paths.get(m).substring(0, paths.get(m).length()-4)+" sticker");
            Glide.with(context).load(paths.get(m)).centerCrop().thumbnail(0.1f).into(tag);
            // Waits 300 ms after the tap, then reports the folder tag, position m and the path at
            // m.
            main.setOnClickListener(view -> new Handler().postDelayed(() -> {
                listener.onFileSaved("EightBirthdayStickers", m, paths.get(m));
            }, 300));

            return c;
        }
    }
}
