/*
 * Shows color swatches in a RecyclerView, where each cell reuses one drawable tinted with MULTIPLY
 * by a color looked up from a resource id. A tap goes to ColorClickListener, which bounces the
 * cell, and then AnimationEndListener reports the position through the context. The context passed
 * in must therefore implement OnColorSelectedListener.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorImageAdapter extends RecyclerView.Adapter<ColorImageAdapter.ColorViewHolder> {
    Context context;
    /**
     * The single Animation started on whichever cell is tapped; ColorClickListener starts it and
     * sets its listener through this package-private field.
     */
    Animation animation;

    /**
     * Color resource ids, not ARGB values: binding resolves each one through
     * getResources().getColor, and the array length is the item count.
     */
    private int[] colors;
    public ColorImageAdapter(Context context, int[] colors, String str) {
        this.context = context;
        this.colors = colors;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        this.animation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
        Animation animation3 = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
        Animation animation4 = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewsHolder, int i2) {
        colorViewsHolder.imageView.setImageResource(R.drawable.fixed_color_bg1);
        // MULTIPLY multiplies the drawable's pixels by the resolved color, so the color shows
        // through in proportion to the drawable's own brightness.
        colorViewsHolder.imageView.getDrawable().setColorFilter(context.getResources().getColor(colors[i2]), PorterDuff.Mode.MULTIPLY);
        // A fresh listener per bind captures this position, so a recycled holder always reports
        // the position it was most recently bound to.
        colorViewsHolder.imageView.setOnClickListener(new ColorClickListener(this, colorViewsHolder, i2));

    }


    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.color_img_layout, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }


    class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ColorViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.img_view);
        }
    }
    /**
     * Contract for the context; AnimationEndListener casts the context to this type and passes the
     * adapter position.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int i);
    }
}
