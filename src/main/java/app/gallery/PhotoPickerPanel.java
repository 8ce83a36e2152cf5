/*
 * Builds a photo picker inside a given layout: on a background thread it reads MediaStore image
 * buckets (albums), then on the main thread fills three RecyclerViews: an album list, a two-column
 * staggered grid of the chosen album's photos, and a horizontal strip of picked photos. Tapping a
 * grid photo appends its URI to the selected adapter's list (up to maxSelection), tapping an album
 * reloads the grid, and tapping a picked thumbnail removes it. Scroll states and the chosen album
 * index come in through the constructor and go back out through the getters, so the host can
 * restore them. A bounce on the counter text checks for at least three picks, sets
 * ImageSizeHelper.sampleSize and opens the next screen; release() cancels the pending album load.
 */
package app.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralrodor.birthday.videos.maker.GridBitmaps_Activity;
import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.custom_galry_multiple.GalleryActivity;

import utils.ImageSizeHelper;
import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class PhotoPickerPanel {
    /**
     * Host activity cast from the constructor's Context; used for the Next label, scrolling,
     * toasts and transitions, and set to null by release().
     */
    GalleryActivity activity;
    /**
     * Created only in the album loader's onComplete, so it is null until albums arrive; the
     * counter listener tests for that null.
     */
    SelectedPhotosAdapter selectedAdapter;
    final ConstraintLayout rootLayout;

    private final RecyclerView albumsRecycler;
    private final RecyclerView gridRecycler;
    private final RecyclerView selectedRecycler;
    /**
     * Index into albums of the highlighted album; seeded from the constructor, changed by album
     * taps and read back by getSelectedAlbumIndex.
     */
    private int selectedAlbumIndex;
    /**
     * Upper bound on picked photos, checked in onGridItemClick before each add.
     */
    private final int maxSelection = 15;
    private ArrayList<AlbumInfo> albums;
    /**
     * URIs of the album shown in the grid, newest first; replaced by each loadPhotos call and
     * indexed by grid click positions.
     */
    private ArrayList<Uri> bucketPhotoUris;
    /**
     * Album highlighted before the last album tap, kept so both the old and new rows can be
     * rebound.
     */
    private int previousAlbumIndex = -1;
    /**
     * Saved layout manager states: constructor values are restored when the lists are bound, and
     * the state getters overwrite them with fresh snapshots.
     */
    private Parcelable gridState;
    private Parcelable selectedState;
    private Parcelable albumsState;
    /**
     * Set true by queryAlbums; onAlbumClick reloads the grid only while it is true.
     */
    private boolean albumChanged;
    /**
     * Holds the album-loading subscription so release() can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final TextView noImagesText;
    /**
     * Selection passed in as strings; when non-empty this same list becomes the selected adapter's
     * list, so later adds and removes change it.
     */
    private final ArrayList<Uri> initialUris = new ArrayList<>();

    // Inner class to hold album info
    private static class AlbumInfo {
        private String displayName;
        /**
         * Content URI of the first row seen for the bucket, which is its newest image by
         * DATE_TAKEN, used as the album cover.
         */
        private Uri coverUri;
        /**
         * MediaStore bucket key; queryAlbums uses it to drop repeat rows and loadPhotos filters
         * images by it.
         */
        private String bucketId;

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setCoverUri(Uri coverUri) {
            this.coverUri = coverUri;
        }
    }

    /**
     * Wires views and stored state, then starts the asynchronous album load; the three adapters
     * are attached later, in the loader's onComplete. The Context must be a GalleryActivity, or
     * the cast throws ClassCastException.
     */
    public PhotoPickerPanel(Context activity, ConstraintLayout rootLayout,
                            RecyclerView selectedRecyclerView,
                            ConstraintLayout counterLayout,
                            Parcelable galleryGridState,
                            Parcelable albumsState,
                            int selectedAlbumPosition,
                            Parcelable selectedUrisState,
                            ArrayList<String> selectedUrisStrings) {
        this.rootLayout = rootLayout;
        this.activity = (GalleryActivity) activity;

        albumsRecycler = rootLayout.findViewById(R.id.folders_recycler_view);
        this.selectedRecycler = selectedRecyclerView;
        noImagesText = rootLayout.findViewById(R.id.textview_no_gallery_image);

        // Configure selected recycler horizontal layout
        LinearLayoutManager horizontalLayoutManager =
                new LinearLayoutManager(rootLayout.getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(horizontalLayoutManager);

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Strip height is one sixth of the screen height, e.g. a 2400 px tall screen gives 400 px;
        // width wraps its content.
        selectedRecyclerView.setLayoutParams(
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, displayMetrics.heightPixels / 6));

        gridRecycler = rootLayout.findViewById(R.id.gridGallery);
        this.gridState = galleryGridState;
        this.albumsState = albumsState;
        this.selectedAlbumIndex = selectedAlbumPosition;
        this.selectedState = selectedUrisState;

        TextView photoCounterText = counterLayout.findViewById(R.id.textview_photo_counter);

        // Initialize URIs from strings
        for (String uriString : selectedUrisStrings) {
            initialUris.add(Uri.parse(uriString));
        }

        // The load runs asynchronously, so the counter listener below is attached before any album
        // or adapter exists.
        loadAlbumsAndBind(activity);

        Animation bounceAnimation =
                AnimationUtils.loadAnimation(rootLayout.getContext(), R.anim.btn_bounce);
        // Tapping the counter only bounces it; the real work waits for the animation's end in
        // ContinueAnimationListener.
        photoCounterText.setOnClickListener(view -> startAnimationThenContinue(bounceAnimation, view));
    }

    /**
     * Rebuilds bucketPhotoUris from one bucket's images, newest first, and binds a new grid
     * adapter to them. A null bucketId skips the query and leaves the list empty, which shows the
     * no-images text.
     */
    private void loadPhotos(String bucketId) {
        Cursor imagesCursor = null;
        try {
            if (bucketId != null) {
                imagesCursor = rootLayout.getContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.BUCKET_ID + "=?",
                        new String[]{bucketId},
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
                );
            }
            bucketPhotoUris = new ArrayList<>();
            if (imagesCursor != null) {
                // Each row's _ID is appended to the external images collection URI to form that
                // photo's content URI.
                for (int i = 0; i < imagesCursor.getCount(); i++) {
                    imagesCursor.moveToPosition(i);
                    int imageId = imagesCursor.getInt(
                            imagesCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                    Uri imageUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                    bucketPhotoUris.add(imageUri);
                }
                imagesCursor.close();
            }

            // Show the grid and hide the empty state
            noImagesText.setVisibility(View.GONE);
            gridRecycler.setVisibility(View.VISIBLE);

            // Setup staggered grid layout
            StaggeredGridLayoutManager gridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            gridRecycler.setLayoutManager(gridLayoutManager);

            // Restores the scroll position given at construction or last saved by getGridState
            // onto the new layout manager created for each album load.
            if (gridState != null) {
                Objects.requireNonNull(gridRecycler.getLayoutManager()).onRestoreInstanceState(gridState);
            }
            // With change animations off, notifyItemChanged rebinds a cell without the default
            // cross-fade.
            if (gridRecycler.getItemAnimator() != null) {
                ((SimpleItemAnimator) gridRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(rootLayout.getContext(), bucketPhotoUris);
            gridRecycler.setAdapter(gridAdapter);

            // Check if album is empty
            if (bucketPhotoUris == null || bucketPhotoUris.size() == 0) {
                noImagesText.setVisibility(View.VISIBLE);
                gridRecycler.setVisibility(View.INVISIBLE);
            }
        } catch (Exception exception) {
            // Failures are printed and swallowed so the picker stays open.
            exception.printStackTrace();
        }
    }

    /**
     * Runs on the io scheduler; the source string is not used, and the result is whatever
     * queryAlbums returns.
     */
    private ArrayList<AlbumInfo> loadAlbumsForPicker(String source) {
        ArrayList<AlbumInfo> resultAlbums = null;
        try {
            resultAlbums = new ArrayList<>();
            resultAlbums = queryAlbums();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return resultAlbums;
    }

    /**
     * Single dummy item whose only role is to start the chain that maps onto the io thread.
     */
    private Observable<String> emptyAlbumSource() {
        return Observable.just("");
    }

    /**
     * The listener is set right after the animation starts, which is still in time for the end
     * callback that drives the next step.
     */
    private void startAnimationThenContinue(Animation animation, View view) {
        view.startAnimation(animation);
        animation.setAnimationListener(new ContinueAnimationListener(this));
    }

    /**
     * A single item is mapped to the album list on Schedulers.io(), then delivered on the Android
     * main thread, where onNext stores the albums and onComplete builds all three lists. The
     * subscription is kept in disposables so release() can stop delivery to views that are gone.
     */
    private void loadAlbumsAndBind(Context context) {
        try {
            disposables.add(emptyAlbumSource()
                    .map(sourceItem -> loadAlbumsForPicker(sourceItem))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ArrayList<AlbumInfo>>() {

                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onNext(ArrayList<AlbumInfo> loadedAlbums) {
                            // A fresh copy replaces any earlier album list each time a result
                            // arrives.
                            albums = new ArrayList<>();
                            albums.addAll(loadedAlbums);
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Load photos from selected album
                                loadSelectedAlbumPhotos();

                                // Setup albums adapter
                                AlbumAdapter albumAdapter = new AlbumAdapter(rootLayout.getContext(), albums);

                                // Restore selected photos state
                                if (selectedState != null) {
                                    // Applied before the adapter is set; the layout manager keeps
                                    // the pending state and applies it on its next layout.
                                    Objects.requireNonNull(selectedRecycler
                                            .getLayoutManager())
                                            .onRestoreInstanceState(selectedState);
                                }

                                // Setup selected photos adapter
                                if (initialUris.size() <= 0) {
                                    selectedAdapter = new SelectedPhotosAdapter(context, new ArrayList<>());
                                } else {
                                    selectedAdapter = new SelectedPhotosAdapter(context, initialUris);
                                }

                                if (selectedRecycler.getItemAnimator() != null) {
                                    ((SimpleItemAnimator) selectedRecycler.getItemAnimator())
                                            .setSupportsChangeAnimations(false);
                                }
                                selectedRecycler.setAdapter(selectedAdapter);

                                // Setup albums recycler
                                albumsRecycler.setLayoutManager(
                                        new LinearLayoutManager(rootLayout.getContext(), RecyclerView.VERTICAL, false));

                                // Same restore-before-adapter order as the selected strip, so the
                                // album list reopens at its earlier scroll position.
                                if (albumsState != null) {
                                    Objects.requireNonNull(albumsRecycler
                                            .getLayoutManager())
                                            .onRestoreInstanceState(albumsState);
                                }
                                albumsRecycler.setAdapter(albumAdapter);
                                if (albumsRecycler.getItemAnimator() != null) {
                                    ((SimpleItemAnimator) albumsRecycler.getItemAnimator())
                                            .setSupportsChangeAnimations(false);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Load errors are ignored, leaving the panel without albums, grid or
                        // selected adapter.
                        @Override
                        public void onError(Throwable error) {
                        }
                    }));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called after a URI is appended to the end of selectedUris: it notifies one insert at the
     * last index, scrolls the activity there and updates the Next label, e.g. with 4 picked the
     * new item sits at index 3 and the label gets 4.
     */
    private void updateSelectionCount() {
        try {
            selectedAdapter.notifyItemInserted(selectedAdapter.selectedUris.size() - 1);
            activity.scrollToItem(selectedAdapter.selectedUris.size() - 1);
            activity.showNextLabel(selectedAdapter.getSelectedCount());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //region Data Loading

    private void loadSelectedAlbumPhotos() {
        try {
            if (albumsRecycler != null) {
                // An index past the end of albums, e.g. a restored 5 with only 3 albums, passes
                // null and so shows the empty state.
                loadPhotos(selectedAlbumIndex < albums.size() ? albums.get(selectedAlbumIndex).bucketId : null);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scans every external image newest first and keeps only the first row per BUCKET_ID, so each
     * album appears once, with its newest image as cover, ordered by its newest photo. Any
     * exception, including from a null cursor, ends the scan and returns the albums found so far.
     */
    private ArrayList<AlbumInfo> queryAlbums() {
        ArrayList<AlbumInfo> foundAlbums = new ArrayList<>();
        try {
            albumChanged = true;
            Cursor albumsCursor = null;
            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID
            };

            albumsCursor = rootLayout.getContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                            null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC ");

            HashSet<String> seenAlbums = new HashSet<>();

            for (int i = 0; i < albumsCursor.getCount(); i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                albumsCursor.moveToPosition(i);
                int nameColumnIndex =
                        albumsCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = albumsCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                String displayName = albumsCursor.getString(nameColumnIndex);
                albumInfo.setDisplayName(displayName);

                int imageId = albumsCursor.getInt(
                        albumsCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                Uri imageUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                albumInfo.setCoverUri(imageUri);
                albumInfo.bucketId = albumsCursor.getString(bucketIdIndex);

                // Add only unique albums
                if (seenAlbums.add(albumInfo.bucketId)) {
                    foundAlbums.add(albumInfo);
                }
            }
            // Closing only runs when the scan finishes without an exception.
            if (!albumsCursor.isClosed()) {
                albumsCursor.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return foundAlbums;
    }

    //endregion

    //region Getters

    public int getSelectedAlbumIndex() {
        return selectedAlbumIndex;
    }

    /**
     * Each state getter snapshots the layout manager's current state, stores it in its field and
     * returns it, so a later rebind in this panel also uses the newest state.
     */
    public Parcelable getAlbumsState() {
        albumsState = Objects.requireNonNull(albumsRecycler.getLayoutManager()).onSaveInstanceState();
        return albumsState;
    }

    public Parcelable getGridState() {
        gridState = Objects.requireNonNull(gridRecycler.getLayoutManager()).onSaveInstanceState();
        return gridState;
    }

    public Parcelable getSelectedState() {
        selectedState = Objects.requireNonNull(selectedRecycler.getLayoutManager()).onSaveInstanceState();
        return selectedState;
    }

    /**
     * Gives the picked URIs as strings in pick order, the same form the constructor takes back as
     * selectedUrisStrings. Requires selectedAdapter, which exists only after albums have loaded.
     */
    public ArrayList<String> getSelectedUriStrings() {
        ArrayList<String> uriStrings = new ArrayList<>();
        for (Uri uri : selectedAdapter.selectedUris) {
            uriStrings.add(uri.toString());
        }
        return uriStrings;
    }

    //endregion

    public void release() {
        // Disposing first stops a pending onComplete from touching views; the activity reference
        // is then dropped.
        disposables.dispose();
        activity = null;
    }

    //region Adapter Inner Classes

    private class ContinueAnimationListener implements Animation.AnimationListener {
        final PhotoPickerPanel panel;

        ContinueAnimationListener(PhotoPickerPanel panel) {
            this.panel = panel;
        }

        /**
         * Runs when the counter bounce ends. Fewer than three picks, or no adapter yet, shows a
         * toast; otherwise it sets a decode size and opens GridBitmaps_Activity with the picked
         * URIs.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (panel.selectedAdapter == null || panel.selectedAdapter.selectedUris.size() < 3) {
                Toast.makeText(
                        panel.activity.getApplicationContext(),
                        panel.activity.getString(R.string.minimum_three_images_selection),
                        Toast.LENGTH_SHORT).show();
            } else {
                int photoCount = panel.selectedAdapter.selectedUris.size();
                // Three to five photos use 512; six or more use 256 on large screens and 512
                // otherwise, e.g. 8 photos on a large screen give 256.
                if (photoCount == 3 || photoCount == 4 || photoCount == 5) {
                    ImageSizeHelper.sampleSize = 512;
                } else {
                    if (ImageSizeHelper.isLargeScreen(panel.activity.getApplicationContext())) {
                        ImageSizeHelper.sampleSize = 256;
                    } else {
                        ImageSizeHelper.sampleSize = 512;
                    }
                }

                Intent gridIntent = new Intent(
                        panel.activity.getApplicationContext(),
                        GridBitmaps_Activity.class);
                // The picked list is passed under the key "values"; the started screen reads it
                // from there.
                gridIntent.putExtra("values", panel.selectedAdapter.selectedUris);
                panel.rootLayout.getContext().startActivity(gridIntent);
                // Must follow startActivity to set the zoom animations for that transition.
                panel.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    // Grid Adapter for photos
    private class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoGridHolder> {
        private final Context context;
        private final ArrayList<Uri> photoUris;
        /**
         * Fixed cell size: width is screen width divided by 2.8 and truncated, height is a fifth
         * of screen height, e.g. 1080x2400 gives 385x480 px.
         */
        private final int itemWidth;
        private final int itemHeight;

        public PhotoGridAdapter(Context context, ArrayList<Uri> photoUris) {
            this.context = context;
            this.photoUris = photoUris;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            itemWidth = (int) (screenWidth / 2.8);
            itemHeight = screenHeight / 5;
        }

        @Override
        public PhotoGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(context).inflate(R.layout.grid_collage_row_multiphoto_item, parent, false);
            return new PhotoGridHolder(holderView);
        }

        /**
         * Reads the URI at the holder's current position from bucketPhotoUris, the list behind
         * this adapter, and appends it to the selection while under maxSelection. No duplicate
         * check is made, so the same photo can be picked more than once.
         */
        private void onGridItemClick(PhotoGridHolder holder, View view) {
            try {
                Uri clickedUri = bucketPhotoUris.get(holder.getAdapterPosition());
                // With 15 already picked, a further tap only shows the toast.
                if (selectedAdapter.selectedUris.size() < maxSelection) {
                    selectedAdapter.selectedUris.add(clickedUri);
                    updateSelectionCount();
                } else {
                    Toast.makeText(context, "Maximum " + maxSelection + " photos can be selected.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(PhotoGridHolder holder, int position) {
            try {
                Glide.with(context)
                        .load(photoUris.get(holder.getAdapterPosition()))
                        .dontAnimate()
                        .into(holder.image);

                // Set on every bind, replacing any listener left on a recycled card.
                holder.card.setOnClickListener(view -> onGridItemClick(holder, view));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return photoUris.size();
        }

        private class PhotoGridHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final CardView card;

            public PhotoGridHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gallery_pick_image);
                card = itemView.findViewById(R.id.grid_relative);
                // RelativeLayout params set on the item itself give every cell the same fixed size
                // regardless of image shape.
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            }
        }
    }

    // Album Adapter for folders
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
        /**
         * Same list object as the panel's albums field, built in onComplete.
         */
        ArrayList<AlbumInfo> albums;
        Context context;

        public AlbumAdapter(Context context, ArrayList<AlbumInfo> albums) {
            this.context = context;
            LayoutInflater.from(context);
            this.albums = albums;
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(context).inflate(R.layout.grid_collage_row_album_item, parent, false);
            return new AlbumHolder(holderView);
        }

        /**
         * Reloads the grid for the tapped bucket, then records the old and new indices;
         * albumChanged is true after any queryAlbums run, so each tap reloads.
         */
        private void onAlbumClick(AlbumHolder holder, View view) {
            try {
                if (albumChanged) {
                    loadPhotos(PhotoPickerPanel.this.albums.get(holder.getAdapterPosition()).bucketId);
                }
                previousAlbumIndex = selectedAlbumIndex;
                selectedAlbumIndex = holder.getAdapterPosition();
                // Both rows are rebound: the new one turns selected and the previous one
                // unselected. Tapping the selected album rebinds the same row twice.
                notifyItemChanged(selectedAlbumIndex);
                notifyItemChanged(previousAlbumIndex);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            try {
                Glide.with(context)
                        .load(albums.get(holder.getAdapterPosition()).coverUri)
                        .dontAnimate()
                        .into(holder.image);

                holder.nameText.setText(albums.get(holder.getAdapterPosition()).displayName);
                holder.folderBack.setOnClickListener(view -> onAlbumClick(holder, view));

                // Compared with the bind position; only the folder background drawable differs
                // between the two branches.
                if (selectedAlbumIndex == position) {
                    holder.folderBack.setBackgroundResource(R.drawable.selected_folder_background);
                    holder.imageBack.setBackgroundResource(R.drawable.white_background);
                    holder.nameText.setTextColor(Color.WHITE);
                } else {
                    holder.folderBack.setBackgroundResource(R.drawable.unselected_folder_background);
                    holder.nameText.setTextColor(Color.WHITE);
                    holder.imageBack.setBackgroundResource(R.drawable.white_background);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        private class AlbumHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final TextView nameText;
            private final LinearLayout folderBack;
            private final LinearLayout imageBack;

            public AlbumHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gallery_pick_image);
                nameText = itemView.findViewById(R.id.albumName);
                folderBack = itemView.findViewById(R.id.folder_back);
                imageBack = itemView.findViewById(R.id.image_back_lay);
            }
        }
    }

    // Adapter for selected photos
    class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedPhotoHolder> {
        private Context context;
        /**
         * Selection in pick order; the panel appends to it directly and then calls
         * updateSelectionCount.
         */
        ArrayList<Uri> selectedUris;

        /**
         * Reports the starting count to the activity at once, e.g. 0 for a fresh selection or the
         * restored count.
         */
        public SelectedPhotosAdapter(Context context, ArrayList<Uri> selectedUris) {
            try {
                this.context = context;
                this.selectedUris = selectedUris;
                activity.showNextLabel(getSelectedCount());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public SelectedPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(context).inflate(R.layout.selected_item_layout, parent, false);
            return new SelectedPhotoHolder(holderView);
        }

        private void onRemoveClick(SelectedPhotoHolder holder, View view) {
            new RemoveClickListener(holder.getAdapterPosition());
        }

        @Override
        public void onBindViewHolder(SelectedPhotoHolder holder, int position) {
            try {
                Glide.with(context)
                        .load(selectedUris.get(holder.getAdapterPosition()))
                        .into(holder.image);

                holder.image.setOnClickListener(view -> onRemoveClick(holder, view));
                // This second call replaces the listener set just above, so a tap runs
                // RemoveClickListener with the position captured at bind time.
                holder.image.setOnClickListener(new RemoveClickListener(holder.getAdapterPosition()));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public int getSelectedCount() {
            return selectedUris.size();
        }

        @Override
        public int getItemCount() {
            return selectedUris.size();
        }

        /**
         * Removes the entry at the position captured when the listener was made, then notifies the
         * activity of the new count.
         */
        class RemoveClickListener implements View.OnClickListener {
            private final int position;

            RemoveClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                try {
                    selectedUris.remove(position);
                    notifyItemRemoved(position);
                    // Rebinding from the removed index onward gives each shifted item a new
                    // listener with its new position; e.g. removing index 1 of 4 rebinds the items
                    // from index 1 on.
                    notifyItemRangeChanged(position, selectedUris.size());
                    // Keeps the Next label in step with the count after each removal.
                    activity.showNextLabel(getSelectedCount());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        private class SelectedPhotoHolder extends RecyclerView.ViewHolder {
            private final ImageView image;

            public SelectedPhotoHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }

    //endregion
}
