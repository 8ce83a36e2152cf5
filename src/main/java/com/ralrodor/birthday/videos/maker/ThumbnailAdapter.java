package com.ralrodor.birthday.videos.maker;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The transitions strip of the preview: one icon per TransitionPreset, the chosen one framed. A
 * tap makes that preset the transition of the slideshow (BirthdayVideoMakerApplication.transition)
 * and tells the preview, which plays it again with it.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    public interface OnThumbnailSelectedListener {
        void onThumbnailClicked(int index, int position);
    }

    private final PreviewActivity activity;
    private final TransitionPreset[] presets = TransitionPreset.values();

    public ThumbnailAdapter(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return presets.length;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        TransitionPreset preset = presets[position];
        holder.icon.setImageResource(preset.getIconRes());
        // The frame is the padding, filled only behind the chosen preset.
        holder.icon.setBackgroundColor(position == BirthdayVideoMakerApplication.selectedThemePosition
                ? activity.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        holder.icon.setOnClickListener(view -> onThumbnailClick(holder.getAdapterPosition()));
    }

    private void onThumbnailClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        TransitionPreset preset = presets[position];
        BirthdayVideoMakerApplication.transition = preset;
        BirthdayVideoMakerApplication.selectedThemePosition = position;
        BirthdayVideoMakerApplication.isTransitionChanged = true;
        notifyDataSetChanged();
        activity.onThumbnailClicked(preset.ordinal(), position);
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ThumbnailHolder(ImageView view) {
            super(view);
            icon = view;
        }
    }
}
