package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import x7.a_2;

class CreationsLoadObserver extends a_2<Boolean> {
    final WallpaperCreations creations;

    CreationsLoadObserver(WallpaperCreations creations) {
        this.creations = creations;
    }

    // Called when loading starts
    @Override
    protected void f() {
        super.f();
        try {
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
    public void e(Boolean result) {
        try {
            // The container is looked up only here, so it is null until the first result arrives;
            // onDestroy checks for that.
            creations.adContainer = creations.findViewById(R.id.ad_view_container);
            creations.progressBar.setVisibility(View.GONE);
            if (creations.mediaItems.size() > 0) {
                creations.noImagesView.setVisibility(View.GONE);
                // A banner is requested only when there are videos. post defers loadBannerAd until
                // the container has been laid out.
                creations.adContainer.post(this::loadBannerAd);
                // The adapter is built on the shared mediaItems list, and the later adapter calls
                // depend on that.
                creations.adapter = creations.new CreationsAdapter(creations.mediaItems);
                creations.recyclerView.setHasFixedSize(true);
                GridLayoutManager manager = new GridLayoutManager(creations.activityRef.get(), 2);
                creations.recyclerView.setLayoutManager(manager);
                creations.recyclerView.setAdapter(creations.adapter);
            } else {
                if (creations.noImagesView != null)
                    creations.noImagesView.setVisibility(View.VISIBLE);
                creations.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called on error
    @Override
    public void d(Throwable e) {

    }

    // Called on completion
    @Override
    public void a() {

    }

    /**
     * The container must sit in a ConstraintLayout for this cast. Its height is set from the ad
     * size before the ad view is created. A null size hides the container.
     */
    private void loadBannerAd() {
        r2.e_2 adSize = BirthdayVideoMakerApplication.getInstance().getAdManager().getBannerAdSize();
        if (adSize != null) {
            ConstraintLayout.LayoutParams lp =
                    (ConstraintLayout.LayoutParams) creations.adContainer.getLayoutParams();
            lp.height = adSize.c(creations.getApplicationContext());
            creations.adContainer.setLayoutParams(lp);

            creations.adView = new r2.g_2(creations.getApplicationContext());
            creations.adView.setAdUnitId(creations.getString(com.ralrodor.birthday.videos.maker.R.string.banner_id));
            creations.adView.setAdSize(adSize);
            creations.adView.setAdListener(new BannerAdListener(this));
            r2.d_2 adRequest =
                    new r2.d_2.a_2().c();
            creations.adView.b(adRequest);
        } else {
            creations.adContainer.setVisibility(View.GONE);
        }
    }
}
