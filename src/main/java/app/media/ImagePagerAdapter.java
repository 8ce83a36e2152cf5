/*
 * A looping image pager over MediaItem records: each page inflates item_view_pager, and Glide
 * loads the item's URI string into its preview_image view. getViewType is not overridden, so every
 * page has type 0 and the base cache holds at most one spare page.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrodor.birthday.videos.maker.R;

import java.util.ArrayList;

import app.model.MediaItem;

public class ImagePagerAdapter extends AbstractLoopPagerAdapter<MediaItem> {
    public ImagePagerAdapter(Context context, ArrayList<MediaItem> items, boolean wrap) {
        super(context, items, wrap);
    }

    @Override // app.media.AbstractLoopPagerAdapter
    protected View createView(int viewType, ViewGroup viewGroup, int position) {
        return LayoutInflater.from(this.context).inflate(R.layout.item_view_pager, viewGroup, false);
    }

    @Override // app.media.AbstractLoopPagerAdapter
    protected void bindView(View view, int i, int viewType) {
        ImageView imageView = (ImageView) view.findViewById(R.id.preview_image);
        Glide.with(this.context).load(Uri.parse(this.items.get(i).getUri())).into(imageView);
        // The description counts from 1: item index 0 reads "Saved image 1".
        imageView.setContentDescription("Saved image " + (i + 1));
    }
}
