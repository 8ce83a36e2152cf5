/*
 * Finishes a color tap once the bounce animation ends. It casts the adapter's context to
 * ColorImageAdapter.OnColorSelectedListener and reports the tapped position, has the adapter
 * rebind that item, then clears the cell's animation. If the context lacks that interface, the
 * cast throws ClassCastException.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final ColorClickListener clickListener;

    AnimationEndListener(ColorClickListener colorClickListener) {
        this.clickListener = colorClickListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((ColorImageAdapter.OnColorSelectedListener) this.clickListener.adapter.context).onColorSelected(this.clickListener.position);
        this.clickListener.adapter.notifyItemChanged(this.clickListener.position);
        this.clickListener.holder.imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
