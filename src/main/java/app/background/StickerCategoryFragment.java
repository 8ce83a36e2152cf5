/*
 * Shows a two-column grid of sticker categories taken from a list passed in the fragment
 * arguments, and reports a tapped category to the host activity through StickerSelectListener. A
 * tap is passed on only when the network is available; the loading view is then shown and the
 * listener gets the index, the item and its name. The adapter sits in a static field, so
 * notifyAdapterChanged can refresh the grid from outside the instance. onAttach must run before
 * any tap, because the click path uses the context and listener it stores.
 */
package app.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.R;

import java.util.ArrayList;

import app.media.SavedItem;
import app.network.NetworkUtils;

@SuppressLint("ValidFragment")
public class StickerCategoryFragment extends Fragment {
    /**
     * Static and replaced in every onCreateView, so it refers to the adapter of the most recently
     * created instance.
     */
    private static CategoryAdapter categoryAdapter;
    /**
     * Read from the arguments; list positions are the grid positions and the indexes handed to the
     * listener.
     */
    private ArrayList<SavedItem> categories;
    private Context context;
    private StickerSelectListener selectListener;
    private View loadingView;
    /**
     * One params object shared by every cell: a square whose side is half the screen width.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Holds the last tapped position, and is written even when the tap is refused for lack of
     * network.
     */
    private int selectedIndex;

    /**
     * The list travels as a Serializable under "sticker_category" and is read back in onCreateView.
     */
    public static StickerCategoryFragment newInstance(ArrayList<SavedItem> stickers) {
        StickerCategoryFragment fragment = new StickerCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("sticker_category", stickers);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Until some instance has created its view, the static adapter is null; the
     * NullPointerException is caught and printed.
     */
    public static void notifyAdapterChanged() {
        try {
            categoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement StickerSelectListener, or this cast throws ClassCastException,
        // which nothing here catches.
        selectListener = (StickerSelectListener) context;
    }

    @Override 
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.download_layout, container, false);

        try {
            // If the arguments are missing, the exception lands in the catch below and the rest of
            // the setup is skipped, so the grid gets no adapter.
            categories = (ArrayList<SavedItem>) getArguments().getSerializable("sticker_category");
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            loadingView = rootView.findViewById(R.id.myView);
            categoryAdapter = new CategoryAdapter();
            // For example, a 1080 px wide screen gives 540 x 540 px cells, so two columns fill the
            // width.
            itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

            RecyclerView recyclerView = rootView.findViewById(R.id.gridview);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(categoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Called once for each tap that passes the network check.
     */
    public interface StickerSelectListener {
        void onStickerSelected(int categoryIndex, SavedItem categoryItem, String categoryName);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        /**
         * Without a network only a toast appears. Otherwise the loading view is made visible, and
         * nothing in this class hides it again.
         */
        private void onCategoryClick(int categoryIndex, View view) {
            selectedIndex = categoryIndex;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "Internet not connected", Toast.LENGTH_SHORT).show();
            } else {
                SavedItem selectedCategory = categories.get(selectedIndex);
                String categoryName = selectedCategory.getName();
                loadingView.setVisibility(View.VISIBLE);
                selectListener.onStickerSelected(selectedIndex, selectedCategory, categoryName);
            }
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
            try {
                viewHolder.itemLayout.setLayoutParams(itemLayoutParams);
                // The item's getCount value is used as the drawable resource id, and getPath as
                // the title text.
                viewHolder.thumbnail.setImageResource(categories.get(position).getCount());
                viewHolder.titleText.setText(categories.get(position).getPath());
                // The position captured at bind time becomes the index reported on click.
                viewHolder.itemLayout.setOnClickListener(view -> onCategoryClick(position, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = StickerCategoryFragment.this.getLayoutInflater().inflate(R.layout.more_stickers_adapter, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; setHasStableIds is not called here.
            return 0;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            RelativeLayout itemLayout;
            TextView titleText;

            CategoryViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.creation_imageView);
                titleText = view.findViewById(R.id.cat_title);
                itemLayout = view.findViewById(R.id.rl_griditem_creation);
            }
        }
    }
}
