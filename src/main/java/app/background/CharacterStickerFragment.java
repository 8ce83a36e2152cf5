/*
 * Lists the image files in a hidden sticker folder under the app's storage directory and shows
 * them as a grid the user can tap. onCreateView builds the folder path, fills stickerPaths with
 * png and jpg files in listing order, and hands them to a CharacterStickerAdapter. loadStickers
 * reads the folder again, sorts it with FileNameComparator and swaps in a new adapter after a
 * one-second delay. Each adapter's constructor stores the hosting context as the fragment's
 * listener, and a tapped cell reports its folder tag, position and path through it.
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

public class CharacterStickerFragment extends Fragment {

    /**
     * Stays null until a listing finds at least one file; a folder holding only non-image files
     * gives an empty list, not null.
     */
    private ArrayList<String> stickerPaths;
    private String folderPath;
    /**
     * Public, and set on the first onCreateView of this instance, so only that view waits a
     * second; later views of the same instance get their adapter at once.
     */
    public boolean loaded = false;
    private GridView gridView;
    public Context context;
    /**
     * Written by every CharacterStickerAdapter constructor, so taps from any grid go to the
     * context of the adapter built last.
     */
    private OnFileSavedListener listener;
    private View myView;
    private CharacterStickerAdapter adapter;

    public static CharacterStickerFragment newInstance() {

        return new CharacterStickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        File characterStickersFolder;
        folderPath = StoragePaths.getStorageDirectory(getContext())+"/BirthdayVideoMaker/.TwoBirthdayStickers/";
        characterStickersFolder = new File(folderPath);

        // The result of mkdirs is not checked; if the folder still cannot be listed, listFiles
        // returns null and stickerPaths keeps its old value.
        if (!characterStickersFolder.exists()) {
            characterStickersFolder.mkdirs();
        }

        File[] characterFiles = characterStickersFolder.listFiles();

        if (characterFiles != null && characterFiles.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            for (File f :
                     characterFiles) {
                String characterFileName = f.getName();
                // Case-sensitive suffix test without the dot: cake.png and cakepng pass, cake.PNG
                // and cake.jpeg do not.
                if (characterFileName.endsWith("png") || characterFileName.endsWith("jpg")) {
                    stickerPaths.add(f.getAbsolutePath());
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
            // Handler() binds to the calling thread's looper, here the main thread, so the
            // runnable may touch views; stickerPaths is read when it runs, one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myView.setVisibility(View.GONE);
                    if (stickerPaths != null) {
                        gridView.setAdapter(new CharacterStickerAdapter(getContext(), stickerPaths));
                    }
                }
            }, 1000);
        } else {
            // If no files were found, stickerPaths is null and the grid is left without an
            // adapter.
            if (stickerPaths != null) {
                gridView.setAdapter(new CharacterStickerAdapter(getContext(), stickerPaths));
            }
        }

        return v;
    }

    /**
     * Needs onCreateView to have run, because it uses myView, gridView, folderPath and context.
     * Files are sorted by FileNameComparator. If the folder is empty or unreadable, the loading
     * view is hidden and the grid keeps its old adapter.
     */
    public void loadStickers() {
        myView.setVisibility(View.VISIBLE);

        File characterStickersFolder = new File(folderPath);

        if (!characterStickersFolder.exists()) {
            characterStickersFolder.mkdirs();
        }

        File[] characterFiles = characterStickersFolder.listFiles();

        if (characterFiles != null && characterFiles.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // Only this method sorts, so the order after loadStickers can differ from the first
            // display, which keeps listFiles' unspecified order.
            Arrays.sort(characterFiles, FileNameComparator.INSTANCE);
            for (File f:characterFiles) {
                String characterFileName = f.getName();
                if (characterFileName.endsWith("png") || characterFileName.endsWith("jpg")) {
                    stickerPaths.add(f.getAbsolutePath());
                }
            }
            // Each instance of this fragment keeps the last adapter it built.
            final CharacterStickerAdapter newAdapter = new CharacterStickerAdapter(context, stickerPaths);
            adapter = newAdapter;
            // The runnable captures newAdapter, so if loadStickers runs twice within a second each
            // posted run sets its own adapter and the later one stays shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myView.setVisibility(View.GONE);
                    gridView.setAdapter(newAdapter);
                }
            }, 1000);
        } else {
            myView.setVisibility(View.GONE);
        }
    }

    public class CharacterStickerAdapter extends BaseAdapter {
        private final ArrayList<String> paths;
        Context context;
        LayoutInflater inflater;

        CharacterStickerAdapter(Context context, ArrayList<String> imgStringArrayList) {
            this.context = context;
            this.paths = imgStringArrayList;
            // Throws ClassCastException unless the context implements OnFileSavedListener; the
            // cast value replaces the outer fragment's listener.
            listener = (OnFileSavedListener) context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int arg0) {
            // No item object or distinct id is offered; a cell identifies itself only by its
            // position in the click callback.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Rows and getCount both read the list given to the constructor.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not used, so each visible
            // cell gets a new view.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sticker, parent, false);
            ImageView newtag = convertView.findViewById(R.id.newtag);
            CardView main = convertView.findViewById(R.id.main);
            // Drops the last four characters, which for a .png or .jpg name is the extension with
            // its dot: /dir/cake.png gives "character/dir/cake sticker".
            newtag.setContentDescription("character"+paths.get(i).substring(0, paths.get(i).length()-4)+" sticker");
            Glide.with(context).load(paths.get(i)).centerCrop().thumbnail(0.1f).into(newtag);
            // The callback runs 300 ms after the tap and passes the folder tag, the position i and
            // the path from this adapter's list.
            main.setOnClickListener(view -> new Handler().postDelayed(() -> {
                listener.onFileSaved("TwoBirthdayStickers", i, paths.get(i));
            }, 300));

            return convertView;
        }
    }
}
