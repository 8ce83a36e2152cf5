/*
 * Lays out the drawable ids in StoragePaths.backgroundResIds as a two-column vertical grid and
 * passes a tapped cell to the host activity through the static BackgroundSelectListener field.
 * onCreateView inflates the shared dialog layout, hides its download-all row, attaches an adapter
 * built on the activity and captures the display metrics that size each cell. The adapter
 * registers the activity as the listener whenever it creates a holder. A tap then calls
 * onBackgroundSelected with the cell's index. On view destruction the static field is cleared only
 * if it still holds this fragment's activity.
 */
package app.background;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.ralrodor.birthday.videos.maker.R;
import com.ralrodor.birthday.videos.maker.StoragePaths;

import app.listener.BackgroundSelectListener;

/**
 * Two-column grid of drawables from StoragePaths.backgroundResIds. A tap goes to the host through
 * the static callback.
 */
public class BackgroundPickerFragment extends Fragment {

        private RecyclerView recyclerView;
        private BackgroundAdapter adapter;
        private int itemWidth, itemHeight;
        private DisplayMetrics displayMetrics;
        private LinearLayout downloadAllView;
        /**
         * One reference shared by all instances of this fragment. It is written in
         * onCreateViewHolder and read on each tap.
         */
        public static BackgroundSelectListener callback;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Not retained, so a configuration change recreates the fragment with its new
            // activity.
            setRetainInstance(false);
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_download_background_image, container, false);

            recyclerView = view.findViewById(R.id.backgroundsView);
                // The column count of 2 pairs with the widthPixels / 2 cell width set in the
                // adapter.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2,
                        GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
            downloadAllView = view.findViewById(R.id.downloadall);
            // The download-all row from the layout is not used by this picker.
            downloadAllView.setVisibility(View.GONE);
            // getActivity() is the context the adapter later casts to BackgroundSelectListener. A
            // host that lacks that interface throws ClassCastException on the first holder.
            adapter = new BackgroundAdapter(getActivity(), StoragePaths.backgroundResIds);
            recyclerView.setAdapter(adapter);
            // Assigned after setAdapter but before any layout pass, which is when
            // onCreateViewHolder runs and reads these metrics.
            displayMetrics = getResources().getDisplayMetrics();

            return view;
        }

        @Override
        public void onDestroyView() {
            // Compares references, so a listener stored by a different instance since is not
            // cleared.
            if (adapter != null && callback == adapter.context) {
                callback = null;
            }
            super.onDestroyView();
        }


    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private final int[] backgrounds;
        private int lastX;
        private int lastY;

        private BackgroundAdapter(Context context, int[] backgrounds) {
            this.context = context;
            this.backgrounds = backgrounds;
        }

        private void onBackgroundClick(int position, View v) {
            lastY = 0;
            lastX = 0;
            // lastX and lastY are reset to 0 just before the call, so the listener always gets
            // zero offsets, a fixed ratio string and the index into backgroundResIds.
            callback.onBackgroundSelected("0:0ratio", lastX, lastY, position);
        }

        private class BackgroundViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private CardView cardView;

            private BackgroundViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.iv);
                cardView = (CardView) view.findViewById(R.id.anim);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every cell uses the one holder type.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // A 720 x 1600 pixel display gives 360 x 400 pixel cells. The values are recomputed
            // for every holder, and all binds share them.
            itemWidth =  displayMetrics.widthPixels / 2;
            itemHeight =  displayMetrics.heightPixels / 4;
            View view = layoutInflater.inflate(R.layout.frames_adapter, viewGroup, false);
            BackgroundPickerFragment.BackgroundAdapter.BackgroundViewHolder backgroundViewHolder = new BackgroundPickerFragment.BackgroundAdapter.BackgroundViewHolder(view);
            // Registers the activity as the listener. This repeats on each holder creation and
            // overwrites any value another instance stored.
            callback = (BackgroundSelectListener) context;
            return backgroundViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                BackgroundPickerFragment.BackgroundAdapter.BackgroundViewHolder backgroundViewHolder = (BackgroundPickerFragment.BackgroundAdapter.BackgroundViewHolder) holder;

                RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // setMargins takes pixels, so the 8 is not scaled for density.
                lLayoutParams.setMargins(8, 8, 8, 8);


                // Glide decodes the drawable resource centre-cropped into the cell and keeps using
                // the memory cache.
                Glide.with(context)
                        .load(backgrounds[position])
                        .skipMemoryCache(false)
                        .centerCrop()
                        .into(backgroundViewHolder.imageView);
                backgroundViewHolder.cardView.setLayoutParams(lLayoutParams);
                // The listener closes over the bound position, so a tap reports the index from the
                // latest bind of this holder.
                backgroundViewHolder.cardView.setOnClickListener(v -> onBackgroundClick(position, v));

            } catch (Exception e) {
                // Exceptions during bind are printed and swallowed, leaving the cell unchanged.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // One cell per entry in backgroundResIds.
            return backgrounds.length;
        }
    }
}
