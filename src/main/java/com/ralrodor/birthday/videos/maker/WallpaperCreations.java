/*
 * Shows the videos of one MediaStore album as a two-column grid and lets the user multi-select and
 * delete them. onCreate binds views and calls loadVideos, which fills mediaItems on an io thread
 * and hands off to CreationsLoadObserver on the main thread to build the adapter. Each button
 * click starts the shared bounce animation and records a pendingAction code; the real work runs
 * when that animation ends. A deletion either completes at once or goes through a system
 * IntentSender whose outcome returns in onActivityResult, where the share screen's deletions also
 * arrive. mediaItems, selectedItems and isSelectionMode are kept in step by the adapter, the click
 * handlers and those callbacks.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.model.MediaItem;
import app.media.MediaDeleteHelper;
import app.media.MediaScanHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class WallpaperCreations extends AppCompatActivity {

    RecyclerView recyclerView;
    CreationsAdapter adapter;
    AdView adView;
    /**
     * Action to run when bounceAnimation ends: 1 back, 2 delete, 3 cancel, 6 confirm yes, 7
     * confirm no, 0 nothing clicked yet. All buttons share one animation, so the code set by the
     * latest click decides what happens.
     */
    private int pendingAction=0;
    ImageView noImagesView;
    /**
     * Loaded videos, newest modified first. The adapter holds this same list, so each removal is
     * paired with an adapter notify at the same index.
     */
    final ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Weak self-reference used where an activity Context is needed: the dialog, the grid layout
     * manager and the batch delete.
     */
    WeakReference<WallpaperCreations> activityRef;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True while long-press selection is active. It makes item taps toggle selection instead of
     * opening the share screen.
     */
    private boolean isSelectionMode = false;
    /**
     * Items picked for deletion. They are matched against mediaItems with indexOf and contains, so
     * MediaItem equality decides matches.
     */
    private final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    private ImageView deletePicsView,cancelImageView;
    ProgressBar progressBar;
    private Animation bounceAnimation;
    private TextView creationTextView,deleteCountView;
    private ImageButton backButton;
    /**
     * Assigned in CreationsLoadObserver.onNext, not in onCreate.
     */
    FrameLayout adContainer;
    /**
     * Read by each CreationViewHolder to size its cell.
     */
    private DisplayMetrics displayMetrics;
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creations_activity);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

        try {
            // Must be set before loadVideos, because the observer's onNext reads it for the grid
            // layout manager.
            activityRef = new WeakReference<>(this);
            noImagesView = findViewById(R.id.no_images);
            deletePicsView = findViewById(R.id.delete_pics);
            cancelImageView = findViewById(R.id.cancel_image_view);
            creationTextView = findViewById(R.id.text_creation);
            progressBar = findViewById(R.id.progress_bar);
            creationTextView.setText(com.ralrodor.birthday.videos.maker.R.string.mycreations);
            deleteCountView = findViewById(R.id.delete_count);
            backButton = findViewById(R.id.back_frame_layout);
            progressBar = findViewById(R.id.progress_bar);
            recyclerView = findViewById(R.id.creation_recycle);
            // Provisional grid; CreationsLoadObserver replaces this layout manager once results
            // arrive.
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
            // Returns at once; the rest of onCreate wires listeners while the query runs.
            loadVideos();

            // One dialog is built here and reused for every delete confirmation; the animation
            // listener below closes over it.
            final Dialog dialog = new Dialog(activityRef.get());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.delete_confirmation_dialog, null);

            dialog.setContentView(view);
            dialog.setCancelable(true);
            // A transparent window background leaves only the inflated layout visible. A missing
            // window makes requireNonNull throw, which is caught below.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
            // These listeners only start the bounce and set pendingAction; the effects happen in
            // onAnimationEnd.
            backButton.setOnClickListener(this::onBackClicked);

            deletePicsView.setOnClickListener(this::onDeleteClicked);

            cancelImageView.setOnClickListener(this::onCancelClicked);

            FrameLayout yesTextLayout = view.findViewById(R.id.yes_text);
            FrameLayout noTextLayout = view.findViewById(R.id.no_text);
            yesTextLayout.setOnClickListener(v -> onYesClicked(yesTextLayout, v));
            noTextLayout.setOnClickListener(v -> onNoClicked(noTextLayout, v));

            // Every button shares this one animation instance, so this listener switches on
            // pendingAction to decide what the finished bounce was for.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // pendingAction is not reset after the switch, so it keeps its last value
                    // until the next click sets it.
                    switch (pendingAction) {
                        case 1: {//back button clicked
                            try {
                                // Either leaves selection mode or finishes the activity, as
                                // onBackPressed decides.
                                onBackPressed();
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                        }
                        break;
                        case 2: {//delete button clicked
                            try {
                                if (!dialog.isShowing())
                                    dialog.show();
                                // Stops the delete icon's animation once the dialog is opened.
                                deletePicsView.clearAnimation();
                            } catch (Exception e) {
                                    e.printStackTrace();
                            }
                        }
                        break;
                        case 3: {//cancel button clicked

                            try {
                                // A Handler with no looper argument binds to the current thread's
                                // looper, which is the main thread here. The reset runs 250 ms
                                // later.
                                android.os.Handler myHandler = new android.os.Handler();
                                myHandler.postDelayed(() -> {
                                    resetSelectionViews();
                                }, 250);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 6: {//yes button clicked
                            try {
                                // One selected item: a non-null IntentSender from deleteMedia
                                // starts a system confirmation whose approval comes back under
                                // request code 40046 in onActivityResult. A null return is treated
                                // as the item being deleted now.
                                if (selectedItems.size() == 1) {
                                    try {
                                        // The position is read before the helper call so the same
                                        // index is removed and notified afterwards.
                                        int pos = mediaItems.indexOf(selectedItems.get(0));
                                        IntentSender sender = MediaDeleteHelper.deleteMedia(getApplicationContext(), selectedItems.get(0));
                                        if (sender != null) {
                                            startIntentSenderForResult(sender, 40046, null, 0, 0, 0, null);
                                        } else {
                                            try {
                                                String id = mediaItems.get(pos).getUri();
                                                mediaItems.remove(pos);
                                                adapter.notifyItemRemoved(pos);
                                                // Rebinds every cell from pos to the end. This
                                                // refreshes the positions their click lambdas
                                                // captured, which shift down by one after the
                                                // removal.
                                                adapter.notifyItemRangeChanged(pos, mediaItems.size());
                                                selectedItems.clear();
                                                Toast.makeText(getApplicationContext(), "Files deleted successfully", Toast.LENGTH_SHORT).show();
                                                isSelectionMode = false;
                                                if (deletePicsView.getVisibility() == View.VISIBLE)
                                                    deletePicsView.setVisibility(View.GONE);
                                                deletePicsView.clearAnimation();
                                                deletePicsView.setVisibility(View.GONE);
                                                deleteCountView.setVisibility(View.GONE);
                                                cancelImageView.setVisibility(View.GONE);
                                                creationTextView.setVisibility(View.VISIBLE);
                                                backButton.setVisibility(View.VISIBLE);
                                                if (mediaItems.size() == 0)
                                                    noImagesView.setVisibility(View.VISIBLE);

                                                // Constructing MediaScanHelper with the removed
                                                // item's uri string is the whole call; the instance
                                                // is not kept.
                                                new MediaScanHelper(getApplicationContext(),id);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (selectedItems.size() > 1) {
                                    try {
                                        // On API 29 and up the whole selection goes through one
                                        // batch IntentSender, finished under request code 40047. A
                                        // null sender leaves the list and the selection as they
                                        // are.
                                        if (MediaDeleteHelper.isSdkAtLeast(29)) {
                                            IntentSender sender = MediaDeleteHelper.deleteMediaBatch(activityRef.get(), selectedItems);
                                            if (sender != null) {
                                                startIntentSenderForResult(sender, 40047, null, 0, 0, 0, null);
                                            }
                                        } else {
                                            // Below API 29 each item is deleted in turn and
                                            // removed from the grid only when deleteMedia returns
                                            // null. Example: with items at positions 1 and 3
                                            // selected, removing position 1 moves the second item
                                            // to 2. That is why indexOf is recomputed on each pass
                                            // instead of using saved positions.
                                            for (int i = 0; i < selectedItems.size(); i++) {
                                                int pos = mediaItems.indexOf(selectedItems.get(i));
                                                if (MediaDeleteHelper.deleteMedia(activityRef.get(), selectedItems.get(i)) == null) {
                                                    String id = mediaItems.get(pos).getUri();
                                                    mediaItems.remove(pos);
                                                    adapter.notifyItemRemoved(pos);
                                                    adapter.notifyItemRangeChanged(pos, mediaItems.size());

                                                    new MediaScanHelper(getApplicationContext(),id);
                                                }
                                            }
                                            // Runs after the loop in every case, whatever the loop
                                            // removed.
                                            selectedItems.clear();
                                            Toast.makeText(getApplicationContext(), "Files deleted successfully", Toast.LENGTH_SHORT).show();
                                            isSelectionMode = false;

                                            if (deletePicsView.getVisibility() == View.VISIBLE)
                                                deletePicsView.setVisibility(View.GONE);
                                            deletePicsView.clearAnimation();
                                            deletePicsView.setVisibility(View.GONE);
                                            deleteCountView.setVisibility(View.GONE);
                                            cancelImageView.setVisibility(View.GONE);
                                            creationTextView.setVisibility(View.VISIBLE);
                                            backButton.setVisibility(View.VISIBLE);
                                            if (mediaItems.size() == 0)
                                                noImagesView.setVisibility(View.VISIBLE);
                                            if (mediaItems.size() == 0)
                                                noImagesView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Covers both the single-item and the batch branch.
                                if (mediaItems.size() == 0)
                                    noImagesView.setVisibility(View.VISIBLE);
                                // The dialog closes 200 ms after the yes bounce on every yes path,
                                // including paths still waiting for a system confirmation.
                                new Handler().postDelayed(() -> {
                                    try {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }, 200);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 7: {//no button clicked
                            try {
                                // "No" only closes the dialog; selection mode and the selected
                                // items stay.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits a single "" whose only role is to trigger the map step; queryVideos ignores the value.
     */
    private static Observable<String> emptyStringObservable() {
        return Observable.just("");
    }

    /**
     * Starts the bounce on the back button; onAnimationEnd then acts on code 1.
     */
    private void onBackClicked(View v) {
        try {
            backButton.startAnimation(bounceAnimation);
            pendingAction = 1;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Clears any bounce still on the cancel icon before starting the shared animation on the
     * delete icon.
     */
    private void onDeleteClicked(View v) {
        try {
            cancelImageView.clearAnimation();
            deletePicsView.startAnimation(bounceAnimation);
            pendingAction = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancelClicked(View v) {
        try {
            // Mirror of onDeleteClicked: clears the delete icon's bounce, then bounces the cancel
            // icon with code 3.
            deletePicsView.clearAnimation();
            cancelImageView.startAnimation(bounceAnimation);
            pendingAction = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The yes and no handlers bounce the dialog's own buttons; the dialog closes later in
     * onAnimationEnd.
     */
    private void onYesClicked(FrameLayout yesTextLayout, View v) {
        try {
            yesTextLayout.startAnimation(bounceAnimation);
            pendingAction = 6;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNoClicked(FrameLayout noTextLayout, View v) {
        try {
            noTextLayout.startAnimation(bounceAnimation);
            pendingAction = 7;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves selection mode: restores the header views, queues a rebind for each selected item,
     * then clears the selection. The rebinds run after the clear, so each cell's tick is hidden
     * against the emptied list.
     */
    private void resetSelectionViews() {
        deletePicsView.setVisibility(View.GONE);
        deleteCountView.setVisibility(View.GONE);
        cancelImageView.setVisibility(View.GONE);
        creationTextView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        for (MediaItem item : selectedItems) {
            adapter.notifyItemChanged(mediaItems.indexOf(item));
        }
        selectedItems.clear();
        isSelectionMode = false;
        cancelImageView.clearAnimation();
    }

    /**
     * Subscribes once. queryVideos runs on the io scheduler and the observer runs on the main
     * thread. The subscription is kept in disposables so onDestroy can cancel it.
     */
    private void loadVideos() {
        try {
            disposables.add(emptyStringObservable()
                    .map(this::queryVideos)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new CreationsLoadObserver(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mediaItems from MediaStore. It clears the list and queries only the _ID of videos
     * whose bucket display name equals a fixed album name, newest DATE_MODIFIED first. Each id
     * becomes a content URI. Any exception is printed, and the entries added before it are kept.
     */
    private Boolean queryVideos(String selectedOrderBy) {
        try {
            mediaItems.clear();
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=? ", new String[]{"Birthday Video Maker"}, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // A null cursor throws here and the exception is caught, leaving the list empty.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                // Example: id 42 gives the external video content URI with "/42" appended.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                MediaItem mediaItem = new MediaItem();
                mediaItem.setUri(uri.toString());
                mediaItem.setId(id);
                mediaItems.add(mediaItem);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void handleDeletedItems(Intent dataIntent) {
        try {
            ArrayList<MediaItem> items = dataIntent.getParcelableArrayListExtra("deleted_list");
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    long pos = items.get(i).getId();
                    int position = -1;
                    for (int j = 0; j < mediaItems.size(); j++) {
                        if (mediaItems.get(j).getId() == pos) {
                            position = j;
                            break;
                        }
                    }
                    if (position > -1) {
                        mediaItems.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, mediaItems.size());
                    }
                }
                if (mediaItems.size() == 0)
                    noImagesView.setVisibility(View.VISIBLE);
                // Empties the list read from the intent, not mediaItems.
                items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            if (dataIntent.getExtras() != null) {

                // Posts the removals to the main looper with a 250 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(() -> handleDeletedItems(dataIntent), 250);
            }
            // Runs before the delayed removals above, so it sees the item count from before those
            // deletions.
            if (adapter.getItemCount() == 0)
                noImagesView.setVisibility(View.VISIBLE);
        } else if (requestCode == 40046 && resultCode == Activity.RESULT_OK) {
            try {
                // After approval, deleteMedia is called again for the same item. Only a null
                // return removes it from the grid; a second IntentSender is not acted on.
                IntentSender sender = MediaDeleteHelper.deleteMedia(getApplicationContext(), selectedItems.get(0));
                if (sender == null) {
                    int pos = mediaItems.indexOf(selectedItems.get(0));

                    try {
                        mediaItems.remove(pos);

                        adapter.notifyItemRemoved(pos);

                        adapter.notifyItemRangeChanged(pos, mediaItems.size());

                        selectedItems.clear();

                        Toast.makeText(getApplicationContext(), "Files deleted successfully", Toast.LENGTH_SHORT).show();
                        isSelectionMode = false;

                        if (deletePicsView.getVisibility() == View.VISIBLE)
                            deletePicsView.setVisibility(View.GONE);
                        deletePicsView.clearAnimation();
                        deletePicsView.setVisibility(View.GONE);
                        deleteCountView.setVisibility(View.GONE);
                        cancelImageView.setVisibility(View.GONE);
                        creationTextView.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        if (mediaItems.size() == 0)
                            noImagesView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 40047 && resultCode == Activity.RESULT_OK) {
            try {
                // The batch was approved as a whole, so every selected item is removed without a
                // per-item check. indexOf is recomputed each pass because earlier removals shift
                // positions.
                for (int i = 0; i < selectedItems.size(); i++) {
                    int pos = mediaItems.indexOf(selectedItems.get(i));

                    mediaItems.remove(pos);

                    adapter.notifyItemRemoved(pos);

                    adapter.notifyItemRangeChanged(pos, mediaItems.size());
                }

                selectedItems.clear();

                Toast.makeText(getApplicationContext(), "Files deleted successfully", Toast.LENGTH_SHORT).show();
                isSelectionMode = false;

                if (deletePicsView.getVisibility() == View.VISIBLE)
                    deletePicsView.setVisibility(View.GONE);
                deletePicsView.clearAnimation();
                deletePicsView.setVisibility(View.GONE);
                deleteCountView.setVisibility(View.GONE);
                cancelImageView.setVisibility(View.GONE);
                creationTextView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                if (mediaItems.size() == 0)
                    noImagesView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // In selection mode, back cancels the selection and rebinds the affected cells instead
            // of leaving the screen.
            if (isSelectionMode) {
                try {
                    for (MediaItem item : selectedItems) {
                        adapter.notifyItemChanged(mediaItems.indexOf(item));
                    }
                    selectedItems.clear();
                    isSelectionMode = false;
                    deletePicsView.clearAnimation();
                    deleteCountView.setVisibility(View.GONE);
                    cancelImageView.setVisibility(View.GONE);
                    creationTextView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    deletePicsView.setVisibility(View.GONE);
                    if (deletePicsView.getVisibility() == View.VISIBLE)
                        deletePicsView.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                super.onBackPressed();
                // Called after super.onBackPressed so this reverse zoom overrides the default exit
                // transition.
                overridePendingTransition(com.ralrodor.birthday.videos.maker.R.anim.zoomout1, R.anim.zoomin1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

     /**
      * A non-static inner class, so it can read and change the activity's selection state and
      * views directly. Its items field is the activity's mediaItems list itself.
      */
     class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {
        private final ArrayList<MediaItem> items;

        CreationsAdapter(ArrayList<MediaItem> items) {
            this.items = items;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CreationViewHolder holder, @SuppressLint("RecyclerView") int position) {
            try {
                // Glide loads the item's content URI into the cell's image.
                Glide.with(getApplicationContext()).load(Uri.parse(items.get(position).getUri())).into(holder.imageView);
                // The listeners capture the bound position, which stays valid only until the list
                // changes. This is why removals call notifyItemRangeChanged to rebind later cells.
                holder.itemView.setOnClickListener(v -> onItemClick(position, holder, v));
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
                // A selected cell shows the tick and hides the play icon; an unselected cell shows
                // the reverse.
                if (selectedItems.contains(items.get(position))) {
                    holder.doneImageView.setVisibility(View.VISIBLE);
                    holder.playImageView.setVisibility(View.GONE);
                } else {
                    holder.doneImageView.setVisibility(View.GONE);
                    holder.playImageView.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * A long press turns selection mode on, toggles this item and switches the header to the
         * delete, count and cancel views. Unlike onItemClick, reaching zero selected items here
         * leaves selection mode on. Returning true consumes the event.
         */
        private boolean onItemLongClick(int position, View v) {
            try {
                isSelectionMode = true;
                if (!selectedItems.contains(items.get(position))) {
                    selectedItems.add(items.get(position));
                } else {
                    selectedItems.remove(items.get(position));
                }
                if (deletePicsView.getVisibility() != View.VISIBLE) {
                    deletePicsView.setVisibility(View.VISIBLE);
                }
                deleteCountView.setVisibility(View.VISIBLE);
                cancelImageView.setVisibility(View.VISIBLE);
                creationTextView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                // The count is shown as a bare number, e.g. "3".
                deleteCountView.setText(selectedItems.size()+"");
                notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


         /**
          * Holds the thumbnail, tick and play images of one grid cell.
          */
         class CreationViewHolder extends RecyclerView.ViewHolder {
             private final ImageView imageView;
             private final ImageView doneImageView;
             private final ImageView playImageView;


             CreationViewHolder(View itemView) {
                 super(itemView);
                 imageView = itemView.findViewById(R.id.creation_imageView);
                 doneImageView = itemView.findViewById(R.id.done_image_view);
                 playImageView = itemView.findViewById(R.id.play_image_view);
                 RelativeLayout parentLayout;

                 parentLayout = itemView.findViewById(R.id.relative);

                 // Each cell is made a square half the screen width, e.g. 540×540 on a
                 // 1080-px-wide screen, matching the two columns.
                 displayMetrics = getResources().getDisplayMetrics();
                 RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
                 parentLayout.setLayoutParams(parms);

             }
         }


         /**
          * Outside selection mode a tap opens MyShareActivity with the tapped item and the whole
          * list, under request code 12345. In selection mode it toggles the item and leaves the
          * mode when the count drops to zero.
          */
         private void onItemClick(int position, @NonNull CreationViewHolder holder, View v) {
            try {
                if (!isSelectionMode) {
                    try {
                        selectedItems.clear();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", items.get(position));
                        bundle.putParcelableArrayList("media_objectpaths", items);
                        Intent intent = new Intent(getApplicationContext(), com.ralrodor.birthday.videos.maker.MyShareActivity.class);
                        intent.putExtra("isFrom", false);
                        // The position is taken from the holder at tap time, while the item comes
                        // from the captured position.
                        intent.putExtra("position", holder.getAdapterPosition());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 12345);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (selectedItems.contains(items.get(position))) {
                            selectedItems.remove(items.get(position));
                        } else {
                            selectedItems.add(items.get(position));
                        }
                        deleteCountView.setText(selectedItems.size()+"");
                        notifyItemChanged(position);

                        if (selectedItems.size() == 0) {
                            deletePicsView.clearAnimation();
                            isSelectionMode = false;
                            // The header views are restored only if the delete icon is still
                            // visible.
                            if (deletePicsView.getVisibility() == View.VISIBLE) {
                                deletePicsView.setVisibility(View.GONE);
                                deleteCountView.setVisibility(View.GONE);
                                cancelImageView.setVisibility(View.GONE);
                                creationTextView.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

         @Override
         public int getItemCount() {
             // Follows mediaItems directly, since items is that same list.
             return items.size();
         }

         @NonNull
         @Override
         public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
             // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
             View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aspect_ratio_adapter, parent, false);
             return new CreationViewHolder(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a query still in flight, so CreationsLoadObserver receives no
        // callbacks after destroy.
        disposables.dispose();
        try {
            // adContainer is still null if no query result ever arrived.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
