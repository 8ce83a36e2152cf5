/*
 * Drives the filter thumbnail strip: addItem fills the list, onCreateViewHolder builds each cell,
 * and onBindViewHolder colours its background by whether it holds the selected position. A tap
 * goes through ViewHolder.onClick, which saves the old selection as the focused position, moves
 * the selection and then calls the listener. Both positions start at 0, so the first item added is
 * drawn as selected until a tap changes it.
 */
package filterlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter strip: one thumbnail per filter, the selected one framed. A tap selects the cell and
 * tells the listener; the cell selected before the tap stays the focused one, which the listener
 * can go back to when the new filter fails.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface FilterAdapterListener {
        void onFilterSelected(FilterItem filterItem, int pos);
    }

    private final Context context;
    private final List<FilterItem> items = new ArrayList<>();
    private FilterAdapterListener listener;
    private int selectedPosition;
    private int focusedPosition;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setListener(FilterAdapterListener listener) {
        this.listener = listener;
    }

    public void addItem(FilterItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    /**
     * Selects the cell at position and redraws it and the one selected before. Returns false when
     * it was already selected.
     */
    public boolean selectPosition(int position) {
        // Tapping the selected cell again sends no redraw, but onClick still calls the listener
        // afterwards.
        if (position == selectedPosition) {
            return false;
        }
        // Both cells are redrawn so onBindViewHolder swaps their colours; moving from 2 to 5
        // rebinds cell 2 as normal and cell 5 as selected.
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is built in code as a square of filter_item_size pixels, and its padding lets
        // the background colour show as a frame around the thumbnail.
        int size = context.getResources().getDimensionPixelSize(R.dimen.filter_item_size);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.filter_item_padding);
        imageView.setPadding(padding, padding, padding, padding);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setImageResource(items.get(position).getDrawableId());
        holder.imageView.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition
                ? R.color.filter_item_selected : R.color.filter_item_normal));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that is being removed or is not yet laid out has no adapter position, so
            // the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // This must run before selectPosition overwrites selectedPosition, so that
            // getFocusedPosition still returns the cell selected before the tap.
            focusedPosition = selectedPosition;
            selectPosition(position);
            if (listener != null) {
                listener.onFilterSelected(items.get(position), position);
            }
        }
    }
}
