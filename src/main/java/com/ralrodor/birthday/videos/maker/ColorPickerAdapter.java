/*
 * Shows a row of color swatches that play a bounce animation when tapped. Each swatch is the same
 * background drawable, multiplied by the color resource at its position. A tap starts the
 * adapter's single shared animation and installs a listener. When the animation ends, the listener
 * reports the position to the hosting Context, which must implement OnColorClickListener, and then
 * rebinds that item.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    Context context;
    private int[] colors;
    /**
     * One Animation instance is shared by all items; each tap replaces its listener, so the most
     * recent tap's listener is the one that reports when it ends.
     */
    Animation itemAnimation;

    public ColorPickerAdapter(Context context, int[] colors, String str) {
        this.context = context;
        this.colors = colors;
        context.getResources().getDisplayMetrics();

        this.itemAnimation = AnimationUtils.loadAnimation(this.context,
                R.anim.bounce_animation_item);
    }
    public interface OnColorClickListener {
        void onColorClicked(int position);
    }

    /**
     * Created fresh on each bind, holding the adapter, holder and position needed to animate the
     * swatch and report the tap.
     */
    static class ColorItemClickListener implements View.OnClickListener {

        final int position;
        final ColorPickerAdapter adapter;
        final ColorViewHolder holder;

        ColorItemClickListener(ColorPickerAdapter itemListener, ColorViewHolder holder, int position) {
            this.adapter = itemListener;
            this.holder = holder;
            this.position = position;
        }

        private static void clearImageAnimation(ColorViewHolder holder) {
            holder.image.clearAnimation();
        }

        @Override
        public void onClick(View view) {

            this.holder.image.startAnimation(this.adapter.itemAnimation);
            // The listener is set on the shared animation just after starting it, replacing any
            // listener from an earlier tap.
            this.adapter.itemAnimation.setAnimationListener(new ClickAnimationListener(this));
            // Clears the view's animation 50 ms after the tap, using a Handler on the current
            // thread's looper.
            new Handler().postDelayed(() -> clearImageAnimation(holder), 50);
        }

        class ClickAnimationListener implements Animation.AnimationListener {

            final ColorItemClickListener itemListener;

            ClickAnimationListener(ColorItemClickListener itemClickListener) {
                this.itemListener = itemClickListener;
            }

            /**
             * Reports the position to the hosting Context, rebinds that item so its tint is
             * reapplied, and clears the view's animation.
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                ((OnColorClickListener) this.itemListener.adapter.context).onColorClicked(this.itemListener.position);

                this.itemListener.adapter.notifyItemChanged(this.itemListener.position);
                this.itemListener.holder.image.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        }

    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int pos) {
        holder.image.setImageResource(R.drawable.fixed_color_bg1);
        // colors holds color resource IDs, which are resolved here, and MULTIPLY tints the shared
        // background drawable with that color.
        holder.image.getDrawable().setColorFilter(context.getResources().getColor(colors[pos]), PorterDuff.Mode.MULTIPLY);
        // Each bind installs a new listener so the captured position matches the item now shown in
        // this recycled holder.
        holder.image.setOnClickListener(new ColorItemClickListener(this,holder,pos));

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.color_img_layout, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }


    class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ColorViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_view);

        }


    }

}
