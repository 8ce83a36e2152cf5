/*
 * Handles a tap on one color cell. It starts the adapter's shared bounce Animation on the cell's
 * ImageView and attaches an AnimationEndListener, which later reads this object's adapter, holder
 * and position to report the choice.
 */
package com.ralrodor.birthday.videos.maker;

import android.os.Handler;
import android.view.View;

class ColorClickListener implements View.OnClickListener {
    final int position;
    final ColorImageAdapter adapter;

    final ColorImageAdapter.ColorViewHolder holder;

    ColorClickListener(ColorImageAdapter colorImageAdapter, ColorImageAdapter.ColorViewHolder colorViewHolder, int i2) {
        this.adapter = colorImageAdapter;
        this.holder = colorViewHolder;
        this.position = i2;
    }

    private static void clearViewAnimation(ColorImageAdapter.ColorViewHolder colorViewHolder) {
        colorViewHolder.imageView.clearAnimation();
    }

    @Override
    public void onClick(View view) {
        this.holder.imageView.startAnimation(this.adapter.animation);
        // One Animation is shared by every cell, so this replaces the listener an earlier tap set,
        // and the latest tap's position is the one reported.
        this.adapter.animation.setAnimationListener(new AnimationEndListener(this));
        // Clear the animation shortly after it starts
        new Handler().postDelayed(() -> ColorClickListener.clearViewAnimation(ColorClickListener.this.holder), 50);
    }
}
