/*
 * Runs a multi-photo picker screen built around a PhotoPickerPanel. onCreate inflates the layout,
 * restores the grid, album-list and selected-list scroll states, the album index and the selected
 * URI list from the saved bundle, then passes them to the panel with the views.
 * onSaveInstanceState reads the same values back from the panel under the same keys, so the key
 * strings in both methods must stay identical. showNextLabel and scrollToItem update the counter
 * text and the selected-items strip. onDestroy clears the weak self reference and releases the
 * panel.
 */
package com.ralrodor.birthday.videos.maker.custom_galry_multiple;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.PhotoPickerPanel;

import com.ralrodor.birthday.videos.maker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {
    /**
     * Weak self reference, used only to hand this activity to the panel and cleared in onDestroy.
     */
    private WeakReference<GalleryActivity> activityRef;
    private PhotoPickerPanel controller;
    /**
     * Scroll states and album index restored from the bundle; they stay null (or 0 for the index)
     * on a fresh start and are passed to the panel as they are.
     */
    private Parcelable gridPosition;
    private Parcelable folderRecyclerState;
    private Parcelable selectedRecyclerState;
    private int albumPosition;
    private RecyclerView selectedItemsRecycler;
    private ConstraintLayout bottomLayout;
    private TextView photoCounter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the zoom transition applied on entry in onCreate.
        overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_collage_gallery);

        activityRef = new WeakReference<>(this);
        ArrayList<String> selectedList = null;

        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

        try {
            ImageButton back_tb = (ImageButton) findViewById(R.id.image_tb);

            // One animation instance serves every click, and each click replaces its listener, so
            // only one listener is ever attached.
            final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            back_tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    arg0.startAnimation(myAnim);

                    // Leave the screen once the bounce animation has finished
                    myAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // onBackPressed already finishes the activity and applies the exit
                            // transition; finish is called again afterwards.
                            onBackPressed();
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

            bottomLayout = findViewById(R.id.linearBottom);
            ConstraintLayout root_layout = findViewById(R.id.root_layout);
            selectedItemsRecycler = findViewById(R.id.selected_items_recycler_view);
            ConstraintLayout mainTitleRe = findViewById(R.id.main_page_title_rel);

            photoCounter = findViewById(R.id.textview_photo_counter);

            // A missing key yields null, or 0 for albumPosition, so a partial bundle still
            // restores what it has.
            if (savedInstanceState != null) {
                gridPosition = savedInstanceState.getParcelable("gridPosition");

                folderRecyclerState = savedInstanceState.getParcelable("folderRecyclerViewState");

                albumPosition = savedInstanceState.getInt("albumPosition");

                selectedRecyclerState = savedInstanceState.getParcelable("SelectedRecyclerViewState");

                selectedList = savedInstanceState.getStringArrayList("selectedList");
            }


            photoCounter.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // The panel always receives a non-null list. It is empty on a fresh start, and also
            // when the last save held no selection, because the list is only stored when
            // non-empty.
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }

            activityRef.get().controller = new PhotoPickerPanel(activityRef.get(), root_layout, selectedItemsRecycler, mainTitleRe, gridPosition,
                    folderRecyclerState, albumPosition, selectedRecyclerState, selectedList);


        } catch (Exception e) {
            // A setup failure is only printed; controller then stays null, and the later calls in
            // onSaveInstanceState and onDestroy end in their own catch blocks.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            // Runs after the weak reference is cleared.
            controller.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        try {
            //store Grid Position
            if (controller.getGridState() != null) {
                savedInstanceState.putParcelable("gridPosition", controller.getGridState());
            }

            //store Album Folder Position
            if (controller.getAlbumsState() != null) {
                savedInstanceState.putParcelable("folderRecyclerViewState", controller.getAlbumsState());
            }

            // Stored every time, unlike the state parcelables, which are skipped when null.
            savedInstanceState.putInt("albumPosition", controller.getSelectedAlbumIndex());

            // An empty selection is not stored; on restore, onCreate rebuilds it as an empty list.
            if (controller.getSelectedUriStrings().size() > 0) {
                savedInstanceState.putStringArrayList("selectedList", controller.getSelectedUriStrings());
            }

            //Save Selected Recycler state
            if (controller.getSelectedState() != null) {
                savedInstanceState.putParcelable("SelectedRecyclerViewState", controller.getSelectedState());
            }


            photoCounter.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes the count into the counter label, for example 3 gives "Next(3)".
     */
    public void showNextLabel(int selectedCount) {
        try {
            String text = "Next(" + selectedCount + ")";
            photoCounter.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToItem(int position) {
        try {

            // Smoothly scrolls the selected-items strip to the given adapter position.
            selectedItemsRecycler.smoothScrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
