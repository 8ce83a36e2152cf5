/*
 * Shows a row of crop-ratio buttons, one for each entry in ratioValues, and marks the selected row
 * with a check icon. Each click goes through onRatioClick, which reads PreviewActivity's static
 * isLoading and isLoaded flags. A new ratio is accepted only when nothing is loading, the position
 * differs from the current one, and isLoaded is true. Accepting it clears isLoaded, records the
 * position, rebinds every row and passes the position to the context. The context must therefore
 * implement OnRatioSelectedListener.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
    /**
     * These are content descriptions, read at the same position as ratioValues, so entry 0
     * describes row 0.
     */
    private String[] ratioLabels = {"no crop","2:3 ratio", "3:4 ratio", "3:5 ratio", "4:4 ratio", "4:5 ratio", "4:6 ratio",
            "5:4 ratio", "5:3 ratio", "5:2 ratio"};
    /**
     * Starts at 0, so the first row shows the check until another ratio is accepted.
     */
    private int selectedPosition;
    private int layoutRes;
    private Context context;
    /**
     * The item count is this array's length. Each value is passed to setText(int), so it must be a
     * string resource id.
     */
    private int[] ratioValues;

    private LayoutInflater inflater;


    /**
     * The adapter casts its context to this type, so a context that doesn't implement it fails
     * with a ClassCastException on the first accepted click.
     */
    public interface OnRatioSelectedListener {
        void onRatioSelected(int position);
    }

    public RatioAdapter(Context context, int[] ratioValues) {
        this.ratioValues = ratioValues;
        init(context);
    }

    /**
     * While a load is running, the click only shows a centered wait toast. A repeat of the current
     * position only shows a toast. Any other position is accepted only if PreviewActivity.isLoaded
     * is true; otherwise the click does nothing.
     */
    private void onRatioClick(int position,View view){
        if (PreviewActivity.isLoading) {
            Toast toast = Toast.makeText(context, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if (!PreviewActivity.isLoading){
            if (position == selectedPosition){
                Toast.makeText(context, "This ratio already applied.", Toast.LENGTH_SHORT).show();
            }else if (PreviewActivity.isLoaded){
                // Clearing the flag blocks further changes until isLoaded is set to true again.
                PreviewActivity.isLoaded = false;
                selectedPosition = position;
                // A full rebind is needed because both the old row (hide the check) and the new
                // row (show the check) must change.
                RatioAdapter.this.notifyDataSetChanged();
                ((RatioAdapter.OnRatioSelectedListener) context).onRatioSelected(selectedPosition);
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = R.layout.color_effects_text;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.inflater.inflate(this.layoutRes, null);
        return new RatioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RatioViewHolder viewHolder, final int position) {
        try {
            viewHolder.button.setText(ratioValues[position]);
            viewHolder.button.setContentDescription(ratioLabels[position]);
            // Each bind attaches a fresh listener that captures this row's position.
            viewHolder.button.setOnClickListener(view -> onRatioClick(position, view));
            // The check icon is visible only on the selected row; all other rows set it to GONE,
            // so recycled views don't keep a stale check.
            if (position == selectedPosition) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return this.ratioValues.length;

    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private Button button;


        private RatioViewHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.one);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.check);
        }
    }
}
