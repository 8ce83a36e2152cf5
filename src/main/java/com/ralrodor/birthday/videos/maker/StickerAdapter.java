/*
 * Lists sticker images in a RecyclerView, loading each drawable id through Glide at 100x100
 * center-cropped, and tracks one selected position that is drawn with a border. A tap is turned
 * away with a toast while PreviewActivity.isLoading is set, or when that sticker is already
 * selected. Otherwise the selection moves, every row is rebound, and the hosting context is told
 * through OnStickerSelectedListener, which it must implement.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Resource ids handed to Glide; the array length is the item count.
     */
    private int[] colors;
    private Context context;
    private LayoutInflater inflater;

    private int layoutRes;

    /**
     * -1 matches no adapter position, so no row shows the border until the first accepted tap.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Context context, int[] colors, StoragePaths.OnStickerPickListener onPickListener) {
        new ArrayList<>();
        this.colors = colors;
        init(context, onPickListener);
    }

    private void init(Context context, StoragePaths.OnStickerPickListener onPickListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        layoutRes = R.layout.recycle_new;
    }


    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, final int position) {

        // override(100, 100) asks Glide for a 100x100 pixel result, and centerCrop fills that
        // square, cropping whatever overflows.
        Glide.with(context)
                .load(colors[position])
                .skipMemoryCache(false).override(100, 100)
                .centerCrop().into((holder.imageView));

        // Selected sticker gets a border, others a transparent background
        if (selectedPosition == position) {
            holder.imageView.setBackgroundResource(R.drawable.borderbgs);
        } else {
            // The leading 00 byte in #AARRGGBB form is alpha, so this color is fully transparent;
            // setting it removes a border that a recycled view may still carry.
            holder.imageView.setBackgroundColor(Color.parseColor("#00567845"));
        }

        // The listener captures the position of this bind; because a selection change rebinds
        // every row, each row always holds a listener for its current position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PreviewActivity.isLoading)
                {
                    Toast msg = Toast.makeText(context,"Please Wait....",Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    msg.show();
                }
                else if (!PreviewActivity.isLoading)
                {
                    // Re-tapping the current sticker only shows a toast, so the callback fires
                    // only when the selection actually changes.
                    if(selectedPosition == position)
                    {
                        Toast.makeText(context, "This sticker already applied.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedPosition = position;
                        // Rebinding all rows lets the old selection lose its border and the new
                        // one gain it; the context is then cast and notified, and a context
                        // without OnStickerSelectedListener makes the cast throw
                        // ClassCastException.
                        notifyDataSetChanged();
                        ((OnStickerSelectedListener) context).onStickerSelected(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(layoutRes,parent,false);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }



    class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        StickerViewHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain a view with id iv, or findViewById returns null and
            // the Glide load in onBindViewHolder has no target.
            imageView = itemView.findViewById(R.id.iv);
        }
    }

    interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }
}
