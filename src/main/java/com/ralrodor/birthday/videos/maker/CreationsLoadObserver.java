/*
 * Drives the creations screen through one background video query: onStart shows the spinner.
 * onNext hides it and, if the activity's media list is filled, builds a two-column grid and a
 * banner ad; otherwise it shows the empty-state image. onError falls back to the empty state. It
 * reads and writes the activity's package-private fields directly, so onCreate must have bound
 * those views before the query is subscribed.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.reactivex.rxjava3.observers.DisposableObserver;

class CreationsLoadObserver extends DisposableObserver<Boolean> {
    /**
     * Owning activity, held strongly for as long as this observer lives.
     */
    final WallpaperCreations creations;

    CreationsLoadObserver(WallpaperCreations creations) {
        this.creations = creations;
    }

    // Called when loading starts
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Only a GONE bar is switched on; an INVISIBLE one is left as it is.
            if (creations.progressBar.getVisibility() == View.GONE) {
                creations.progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called with the result of the video query
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onNext(Boolean result) {
        try {
            // The container is looked up here rather than in onCreate, so adContainer stays null
            // until the first result arrives.
            creations.adContainer = creations.findViewById(R.id.ad_view_container);
            creations.progressBar.setVisibility(View.GONE);
            // The Boolean result is not used, since queryVideos returns false in all cases. The
            // branch depends on mediaItems, which the query filled on the io thread before this
            // main-thread callback.
            if (creations.mediaItems.size() > 0) {
                creations.noImagesView.setVisibility(View.GONE);
                // Posting runs loadBannerAd later from the container's message queue instead of
                // inside this callback.
                creations.adContainer.post(this::loadBannerAd);
                // The adapter is an inner class of the activity, hence the creations.new syntax.
                // It wraps the same list instance, so later removals from mediaItems are seen by
                // the adapter.
                creations.adapter = creations.new CreationsAdapter(creations.mediaItems);
                creations.recyclerView.setHasFixedSize(true);
                // Replaces the layout manager that onCreate set, using the activity from the weak
                // reference.
                GridLayoutManager manager = new GridLayoutManager(creations.activityRef.get(), 2);
                creations.recyclerView.setLayoutManager(manager);
                creations.recyclerView.setAdapter(creations.adapter);
            } else {
                if (creations.noImagesView != null)
                    creations.noImagesView.setVisibility(View.VISIBLE);
                // With no videos the banner space is hidden and no ad is requested.
                creations.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called on error
    @Override
    public void onError(Throwable e) {
        // Hides the spinner and shows the empty-state image, leaving the grid untouched.
        e.printStackTrace();
        try {
            creations.progressBar.setVisibility(View.GONE);
            if (creations.noImagesView != null)
                creations.noImagesView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Called on completion
    @Override
    public void onComplete() {

    }

    /**
     * Sets the container height to the banner's pixel height. It then creates an AdView with the
     * unit id from a string resource and the chosen size, attaches a BannerAdListener built on
     * this observer, and starts one load.
     */
    private void loadBannerAd() {
        AdSize adSize = BirthdayVideoMakerApplication.getInstance().getAdsImplementation().getBannerAdSize();
        if (adSize != null) {
            // The cast requires the container's layout params to be ConstraintLayout params. Any
            // exception here is thrown from the posted runnable, outside the try in onNext.
            ConstraintLayout.LayoutParams lp =
                    (ConstraintLayout.LayoutParams) creations.adContainer.getLayoutParams();
            lp.height = adSize.getHeightInPixels(creations.getApplicationContext());
            creations.adContainer.setLayoutParams(lp);

            creations.adView = new AdView(creations.getApplicationContext());
            creations.adView.setAdUnitId(creations.getString(com.ralrodor.birthday.videos.maker.R.string.banner_id));
            creations.adView.setAdSize(adSize);
            creations.adView.setAdListener(new BannerAdListener(this));
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            creations.adView.loadAd(adRequest);
        } else {
            // A null size hides the container so no blank strip is left.
            creations.adContainer.setVisibility(View.GONE);
        }
    }
}
