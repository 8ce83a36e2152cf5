/*
 * Reads the png and jpg files from a hidden sticker folder in the app's storage directory into a
 * list of absolute paths and shows them in a GridView. A tap sends "NineBirthdayStickers", the
 * index and the path to the host's OnFileSavedListener after 300 ms. onCreateView does an unsorted
 * scan and sets the adapter either after a one-second loading view, on the instance's first
 * creation, or immediately on later ones. loadStickers performs a sorted rescan and installs a new
 * adapter after one second. It depends on folderPath, context, loadingView and gridView from
 * onCreateView.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.media.OnFileSavedListener;

import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

public class NineStickerFragment extends Fragment {
    private String  folderPath;
    public Context context;
    private View loadingView;
    /**
     * Flips to true on the first onCreateView. Views rebuilt for the same instance then get their
     * adapter without the delay.
     */
    public boolean initialized;

    public static NineStickerFragment newInstance() {
        return new NineStickerFragment();
    }

    /**
     * Must follow onCreateView, since it uses the views and folder path assigned there.
     */
    public void loadStickers(){
        loadingView.setVisibility(View.VISIBLE);
            File directory = new File(folderPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // listFiles gives null for a missing or unreadable directory. That case, like an empty
            // folder, only hides the loading view.
            File[] imageFiles = directory.listFiles();
            if (imageFiles != null && imageFiles.length>0) {
                // A new list is built so the adapter currently attached keeps its own list. The
                // clear on the empty list has no effect.
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();
                // Ordering comes from FileNameComparator here, while onCreateView's scan keeps
                // listFiles order.
                Arrays.sort(imageFiles, FileNameComparator.INSTANCE);
                for (File imageFile : imageFiles) {
                    String path = imageFile.getName();
                    // The case-sensitive suffix test admits "heart.png" and "heart.jpg" and
                    // rejects "heart.JPG" or "heart.gif".
                    if (path.endsWith("png") || path.endsWith("jpg"))
                        stickerPaths.add(imageFile.getAbsolutePath());
                }
                stickerAdapter = new StickerAdapter(context, stickerPaths);
                // The adapter is attached one second later, on the looper of the thread that
                // called loadStickers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        gridView.setAdapter(stickerAdapter);
                    }
                }, 1000);


            } else {
                loadingView.setVisibility(View.GONE);
            }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.stickers_fragemnt, container, false);
        // The hidden folder is created under the storage directory if it is absent.
        folderPath = StoragePaths.getStorageDirectory(getContext()) + "/BirthdayVideoMaker/.NineBirthdayStickers/";
        File directory = new File(folderPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] imageFiles = directory.listFiles();
        // An empty folder leaves stickerPaths as it was, null on a fresh instance, so no adapter
        // is attached.
        if (imageFiles != null && imageFiles.length>0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            for (File imageFile : imageFiles) {
                String path = imageFile.getName();
                if (path.endsWith("png") || path.endsWith("jpg"))
                    stickerPaths.add(imageFile.getAbsolutePath());
            }
        }
        // Stored for loadStickers to build its adapter with.
        context = getContext();
        loadingView = view.findViewById(R.id.myView);
        gridView = view.findViewById(R.id.sticker_grid);
        if(!initialized){
            initialized = true;
            loadingView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    if (stickerPaths != null) {
                        gridView.setAdapter(new StickerAdapter(getContext(), stickerPaths));
                    }
                }
            }, 1000);

        }else{
            if (stickerPaths != null) {
                gridView.setAdapter(new StickerAdapter(getContext(), stickerPaths));
            }
        }
        return view;
    }

    private StickerAdapter stickerAdapter;
    /**
     * Assigned in every StickerAdapter constructor, so it is the context of the last adapter
     * built.
     */
    private OnFileSavedListener stickerListener;
    private ArrayList<String> stickerPaths;
    private GridView gridView;


    public class StickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> paths;
        LayoutInflater inflater;

        StickerAdapter(Context context, ArrayList<String> stickerPaths) {
            this.context = context;
            paths = stickerPaths;
            // Throws ClassCastException if the context does not implement OnFileSavedListener.
            stickerListener = (OnFileSavedListener) context;
        }

        /**
         * The listener is called 300 ms after the tap, and the view argument goes unused.
         */
        private void onItemClick(final int i, final View view) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifySelected(i);
                }
            }, 300);
        }

        private void notifySelected(final int i) {

            // Reads this adapter's own list, so the index refers to the list it was built with.
            stickerListener.onFileSaved("NineBirthdayStickers", i, paths.get(i));
        }


        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            // Placeholder item and id; callers work from paths by index.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A fresh row is inflated for each position, since convertView is never reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.sticker, parent,
                    false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.newtag);
            CardView mainView = (CardView) itemView.findViewById(R.id.main);

            // Drops the last four characters, the length of ".png" or ".jpg", from the absolute
            // path. For example "/s/.NineBirthdayStickers/heart.jpg" becomes
            // "love/s/.NineBirthdayStickers/heart sticker".
            imageView.setContentDescription("love"+paths.get(position).substring(0,paths.get(position).length()-4)+" sticker");

            // Shows a 0.1-scale thumbnail until the full image is decoded.
            Glide.with(context).load(paths.get(position)).centerCrop().thumbnail(0.1f).into(imageView);
            mainView.setOnClickListener(view -> onItemClick(position, view));

            return itemView;
        }

    }
}
