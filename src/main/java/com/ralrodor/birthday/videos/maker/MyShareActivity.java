/*
 * Shows saved videos so the user can play, share or delete them, in one of two modes chosen by the
 * "isFrom" extra: a single item passed in as "media_object", or a looping pager over the
 * "media_objectpaths" list opened at "position". A button tap does not act at once; it starts the
 * one shared bounce animation and records an action code in pendingAction. The animation's end
 * listener then switches on that code to share, go home or delete. A delete goes through
 * MediaDeleteHelper, which either deletes at once or returns an IntentSender whose outcome arrives
 * in onActivityResult. Deleted items are collected and handed back as "deleted_list" when the
 * screen closes, and a native ad is shown from a cached holder or loaded on demand.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import app.background.VideoExpandDialog;
import app.media.ImagePagerAdapter;
import app.media.MediaDeleteHelper;
import app.media.MediaScanHelper;

import ads.AdHolder;

import app.model.MediaItem;

import app.network.NetworkUtils;

/**
 * Most state here is written on the main thread. The exception is prepareMedia, which sets
 * startPosition, pageIndex, mediaList and adapter on an io thread before onNext reads them on the
 * main thread.
 */
public class MyShareActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Hidden in single-item mode and made visible again by prepareMedia in pager mode; its tap
     * queues action 8, which opens the delete confirmation dialog.
     */
    private AppCompatImageView deleteButton;

    /**
     * the view pagger
     */
    private LoopingViewPager viewPager;

    /**
     * the indicator for the view pagger
     */
    private PageIndicatorView indicator;
    /**
     * the fragment tag of the  view
     */
    private String fragmentTag;

    /**
     * integer values that keep the starting position and the current position
     */
    private int startPosition,
            pageIndex;

    /**
     * an arrayList of MediaItems to pass to adapters which loads the mediaItem
     */
    private ArrayList<MediaItem> mediaList;

    /**
     * to handle the base adapter for the viewPager
     */
    private ImagePagerAdapter adapter;
    /**
     * Shown when loadMedia subscribes and hidden again once onNext has attached the adapter to the
     * pager.
     */
    private ProgressBar progressBar;

    /**
     * MediaItem to delete from the sdCard
     */
    private MediaItem pendingDeleteItem;

    /**
     * an integer values to take which button where clicked
     */
    private int pendingAction = 0;

    /**
     * if the activity is called by another activity then this is true if not false
     */
    private boolean isFromIntent;

    /**
     * the uri of the media shown when it is viewed from another activity
     */
    private Uri mediaUri;

    /**
     * take the mime type to share
     */
    private String mimeType;
    /**
     * Shows the single item in single-item mode, loaded by Glide from the path of mediaUri;
     * prepareMedia hides it in pager mode.
     */
    private ImageView shareImageView;
    /**
     * Result of the latest package check in share cases 1 to 4; it is overwritten on each such tap
     * and read straight after.
     */
    private boolean isAppInstalled;
    /**
     * Built only in pager mode and reused for every delete; its yes and no buttons queue actions
     * 10 and 11, and both of those cases dismiss it.
     */
    private Dialog confirmDialog;
    /**
     * to load the animation for the buttons
     */
    private Animation buttonAnimation;

    /**
     * Taken from the app's ads implementation; when it is null, cachedAd stays null and the screen
     * falls back to loading or hiding the ad.
     */
    private AdHolder adHolder;
    /**
     * Ad taken from the holder; onDestroy only drops this reference and does not call destroy on
     * it, unlike popupAd.
     */
    private NativeAd cachedAd;

    /**
     * Set only by showLoadedAd for an ad loaded by this screen; onDestroy destroys it.
     */
    private NativeAd popupAd; // Loaded ad
    /**
     * Inflated ad layout that showNativeAd places into adContainer, replacing anything already
     * there.
     */
    private View adRootView;  // Inflated layout
    /**
     * Must be set before showNativeAd runs, because showNativeAd fills this field rather than a
     * parameter; both callers look it up in adRootView first.
     */
    private NativeAdView adView;  // Our NativeAdView container


    /**
     * Placeholder that holds the ad; hidden when no ad is cached and no network is available.
     */
    private FrameLayout adContainer;


    /**
     * Used as the Context for the pager adapter, the confirmation dialog, MediaDeleteHelper and
     * MediaScanHelper.
     */
    private WeakReference<MyShareActivity> activityRef;

    /**
     * Items the user confirmed for deletion. An item is added before the deletion is known to
     * succeed, and is removed again when a result comes back as RESULT_CANCELED. A non-empty list
     * makes back press call returnResult instead of a plain finish.
     */
    private final ArrayList<MediaItem> deletedItems = new ArrayList<>();

    /**
     * Holds the loadMedia subscription; onDestroy clears, disposes and then nulls it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Asks the package manager for the package's info; when the package is absent getPackageInfo
     * throws, and any exception here is treated as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }


    // ---------------- RxJava helpers ----------------

    private static Observable<String> createEmptyObservable() {
        // Emits one empty string and completes, so the chain in loadMedia runs prepareMedia
        // exactly once; the string's value is ignored.
        return Observable.just("");
    }

    // ---------------- Ad loading ----------------
    private void showLoadedAd(NativeAd ad) {
        // Callback from the ads implementation once a native ad loads, which can be after the user
        // has left. If the activity is destroyed, finishing or being recreated, the ad is
        // destroyed at once instead of shown. Otherwise it is kept in popupAd so onDestroy can
        // destroy it, and it is shown the same way as a cached ad.
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            popupAd = ad;

            LayoutInflater inflater = getLayoutInflater();
            // Inflated with no parent because showNativeAd attaches it to adContainer itself.
            adRootView = inflater.inflate(R.layout.ad_unified, null);
            adView = adRootView.findViewById(R.id.ad);
            showNativeAd(adRootView, adContainer, ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the path string of mediaUri, not the uri, to Glide. mediaUri is null when the intent
     * had no "media_object"; the resulting exception is caught and printed, and the image stays
     * empty.
     */
    private void loadShareImage() {
        try {
            Glide.with(getApplicationContext())
                    .load(mediaUri.getPath())
                    .into(shareImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared bounce on the tapped card, clears the animation on the other four cards
     * and queues action 4. Because all four others are cleared, the order they arrive in does not
     * matter; onAnimationEnd performs the share.
     */
    private void animateInstagramTap(CardView instagramCard, CardView WhatsAppCard, CardView inst, CardView yetMore, CardView more, View v) {
        try {
            instagramCard.startAnimation(buttonAnimation);
            WhatsAppCard.clearAnimation();
            inst.clearAnimation();
            more.clearAnimation();
            yetMore.clearAnimation();
            pendingAction = 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the deleteButton field and clears the animation on the view passed in, which
     * onCreate passes as the home button. It queues action 8, and the confirmation dialog opens
     * when the bounce ends.
     */
    private void animateDeleteTap(AppCompatImageView delete, View v) {
        try {
            deleteButton.startAnimation(buttonAnimation);
            delete.clearAnimation();
            pendingAction = 8;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the home button, clears the delete button's animation and queues action 9, which
     * opens the launcher screen and finishes this one.
     */
    private void animateHomeTap(AppCompatImageView home, View v) {
        try {
            home.startAnimation(buttonAnimation);
            deleteButton.clearAnimation();
            pendingAction = 9;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play tap in single-item mode; it opens the player at once, without waiting for an animation.
     */
    private void onPlayClicked(View v) {
        showPlayerFragment();
    }

    /**
     * Yes button of the confirmation dialog; it queues action 10, which deletes the page currently
     * shown and then dismisses the dialog.
     */
    private void animateConfirmYes(FrameLayout yes, FrameLayout no, View v) {
        try {
            yes.startAnimation(buttonAnimation);
            no.clearAnimation();
            pendingAction = 10;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No button of the confirmation dialog; it queues action 11, which only dismisses the dialog.
     */
    private void animateConfirmNo(FrameLayout no, FrameLayout yes, View v) {
        try {
            no.startAnimation(buttonAnimation);
            yes.clearAnimation();
            pendingAction = 11;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play tap in pager mode; showPlayerFragment picks the media item behind the current pager
     * page.
     */
    private void onDialogPlayClicked(View v) {
        showPlayerFragment();
    }

    /**
     * Same pattern as the other share cards: bounce the tapped card, clear the other four, and
     * queue action 1 for onAnimationEnd.
     */
    private void animateFacebookTap(CardView facebookCard, CardView WhatsAppCard, CardView inst, CardView more, CardView yetMore, View v) {
        try {
            facebookCard.startAnimation(buttonAnimation);
            WhatsAppCard.clearAnimation();
            inst.clearAnimation();
            more.clearAnimation();
            yetMore.clearAnimation();
            pendingAction = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the other share cards, queuing action 2.
     */
    private void animateWhatsAppTap(CardView WhatsAppCard, CardView facebookCard, CardView inst, CardView more, CardView yetMore, View v) {
        try {
            WhatsAppCard.startAnimation(buttonAnimation);
            facebookCard.clearAnimation();
            inst.clearAnimation();
            more.clearAnimation();
            yetMore.clearAnimation();
            pendingAction = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the other share cards, queuing action 3.
     */
    private void animateTwitterTap(CardView inst, CardView facebookCard, CardView WhatsAppCard, CardView more, CardView yetMore, View v) {
        try {
            inst.startAnimation(buttonAnimation);
            facebookCard.clearAnimation();
            WhatsAppCard.clearAnimation();
            more.clearAnimation();
            yetMore.clearAnimation();
            pendingAction = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the other share cards, queuing action 6, the generic chooser share.
     */
    private void animateMoreTap(CardView more, CardView facebookCard, CardView WhatsAppCard, CardView inst, CardView yetMore, View v) {
        try {
            more.startAnimation(buttonAnimation);
            facebookCard.clearAnimation();
            WhatsAppCard.clearAnimation();
            inst.clearAnimation();
            yetMore.clearAnimation();
            pendingAction = 6;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs prepareMedia on an io thread and wires the pager on the main thread. onStart runs
     * during subscribeWith, on the calling thread, which is the main thread when called from
     * onCreate, so the progress bar can be touched there.
     */
    private void loadMedia() {
        try {
            // Kept in disposables so onDestroy can dispose the chain if prepareMedia has not
            // finished yet.
            disposables.add(createEmptyObservable()
                    .map(s -> prepareMedia(s))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {

                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Boolean success) {
                            try {
                                // The pager's item index is one ahead of the media index, so
                                // startPosition 2 opens item 3 while the indicator is set to 2.
                                // Every share, play and delete path undoes this with
                                // getCurrentItem() - 1, clamped at 0.
                                viewPager.setAdapter(adapter);
                                // For looping viewPager
                                viewPager.setCurrentItem(startPosition + 1);
                                // The dot count comes from the pager's own indicator count rather
                                // than from mediaList, so it is refreshed the same way after
                                // deletes.
                                indicator.setCount(viewPager.getIndicatorCount());
                                indicator.setSelection(startPosition);

                                // Keeps the dots in step with swipes, including the partial offset
                                // while a page is being dragged.
                                viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
                                    @Override
                                    public void onIndicatorPageSelected(int newIndicatorPosition) {
                                        indicator.setSelection(newIndicatorPosition);
                                    }

                                    @Override
                                    public void onIndicatorPageScrolled(int newIndicatorPosition, float positionOffset) {
                                        indicator.setProgress(newIndicatorPosition, positionOffset);
                                    }
                                });

                                progressBar.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This runs inside map on the io scheduler, so the views are changed on the UI thread. It always
     * returns false. onNext ignores the value and uses only the fields set here: startPosition,
     * pageIndex, mediaList and adapter.
     */
    private Boolean prepareMedia(String s) {
        try {
            // The view changes are posted to the main thread because this method runs on an io
            // thread. They may land before or after the fields below are set.
            runOnUiThread(() -> {
                if (deleteButton.getVisibility() == View.GONE) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                viewPager.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
                shareImageView.setVisibility(View.GONE);
            });
            // "position" defaults to 0 when the extra is missing; pageIndex starts at the same
            // value.
            startPosition = getIntent().getIntExtra("position", 0);
            pageIndex = startPosition;
            // mediaList is null if the "media_objectpaths" extra is missing.
            mediaList = getIntent().getParcelableArrayListExtra("media_objectpaths");
            adapter = new ImagePagerAdapter(activityRef.get(), mediaList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Hands deletedItems back to the caller under "deleted_list" with RESULT_OK and closes the
     * screen. It is called on back press when anything was deleted, and when the last item in the
     * pager has been deleted.
     */
    private void returnResult() {
        try {
            Intent result = new Intent();
            // send delete info
            result.putExtra("deleted_list", deletedItems);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens VideoExpandDialog over the whole content view as a back-stack entry named by its class
     * name, which onBackPressed pops. The status bar color is changed here, and onBackPressed
     * restores colorPrimary.
     */
    private void showPlayerFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            VideoExpandDialog videoExpandDialog = new VideoExpandDialog();

            fragmentTag = VideoExpandDialog.class.getName();

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xff000000);

            // Item 0 would give -1, so it is clamped to media index 0; pager item 3, for example,
            // plays mediaList[2].
            pageIndex = viewPager.getCurrentItem() - 1;
            if (pageIndex < 0) {
                pageIndex = 0;
            }
            // In single-item mode the player gets mediaUri instead of a list entry.
            if (isFromIntent) {
                videoExpandDialog.setVideoUri(mediaUri);
            } else {
                videoExpandDialog.setVideoUri(Uri.parse(mediaList.get(pageIndex).getPath()));
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Adding to the back stack is what lets onBackPressed see a count above 0 and close
            // the player instead of the screen.
            ft.add(android.R.id.content, videoExpandDialog).addToBackStack(fragmentTag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the adView field, not popupView, with the ad through the app's ads implementation,
     * then shows popupView as the container's only child.
     */
    private void showNativeAd(View popupView, FrameLayout popupWindow, NativeAd ad) {
        try {
            BirthdayVideoMakerApplication.getInstance().getAdsImplementation().populateNativeAdView(ad, adView);
            // Clearing first keeps a second call from stacking a second ad layout in the
            // container.
            popupWindow.removeAllViews();
            popupWindow.addView(popupView);
            popupWindow.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the system's answer to a delete request that case 10 started with the same request
     * code. On RESULT_OK the delete is tried again through MediaDeleteHelper, and a null
     * IntentSender is taken as done, so the item is removed from the list and the pager refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == 40045 && resultCode == RESULT_OK) {
            try {
                IntentSender intentSender = MediaDeleteHelper.deleteMedia(activityRef.get(), pendingDeleteItem);
                if (intentSender == null) {
                    try {
                        // If pendingDeleteItem is no longer in the list, indexOf returns -1, get
                        // throws, and the inner catch skips the whole update.
                        int pos = mediaList.indexOf(pendingDeleteItem);
                        String path = mediaList.get(pos).getPath();
                        mediaList.remove(pos);
                        // The scan helper is handed the removed item's path.
                        new MediaScanHelper(getApplicationContext(), path);
                        pendingDeleteItem = null;
                        // pos is reused for the pager: the current item minus one, clamped to 0.
                        // If it is still inside the shortened list the pager stays put; otherwise
                        // k is set and the pager moves to item 0. Example: three items with the
                        // pager on item 3 gives pos 2; after removal the size is 2, so k is true
                        // and l is 0.
                        pos = viewPager.getCurrentItem() - 1;
                        boolean k = false;
                        int l = 0;

                        if (pos < 0) {
                            pos = 0;
                        }
                        if (pos < mediaList.size()) {
                            k = false;
                            l = pos;
                        } else {
                            k = true;
                            l = 0;
                        }
                        final boolean finalK1 = k;
                        final int finalL = l;
                        // A Handler made with no looper uses the current thread's looper, the main
                        // one here. The adapter refresh, indicator update and possible
                        // returnResult all happen only after the delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setItems(mediaList);
                                if (finalK1) {
                                    viewPager.setCurrentItem(finalL);
                                }
                                indicator.setCount(viewPager.getIndicatorCount());
                                // Once the last item is gone the screen closes and returns the
                                // deleted list.
                                if (mediaList.size() == 0) {
                                    MyShareActivity.this.returnResult();
                                }
                            }
                        }, 700);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This check runs for any request code. A cancelled result removes pendingDeleteItem from
        // deletedItems, undoing the add made in case 10 before the system prompt;
        // pendingDeleteItem itself is left set.
        if (resultCode == RESULT_CANCELED) {
            deletedItems.remove(pendingDeleteItem);
        }
    }

    /**
     * With the player open, meaning a back-stack entry exists, back closes it and restores
     * colorPrimary on the status bar. Otherwise the screen closes, through returnResult if
     * anything was deleted, with the zoom-out transition.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // With flags 0, popBackStack removes only entries above the named one.
                // super.onBackPressed then pops the named entry itself, which closes the player.
                fm.popBackStack(fragmentTag, 0);
                super.onBackPressed();

                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                if (deletedItems.size() > 0) {
                    returnResult();
                } else {
                    super.onBackPressed();
                }
                // Applied in both branches, so the exit animation matches the zoom used on entry.
                overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up everything in one pass: the ad, the views, the mode-specific setup chosen by
     * "isFrom", then the tap listeners and the animation listener that carries out queued actions.
     * Any exception in the outer block is printed, and the setup after it is skipped.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry transition; the reverse pair is used on back and on going home.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        setContentView(R.layout.activity_main_share);


        try {

            // This line keeps a weak reference to this activity. It's used for context in various operations later in the code.
            activityRef = new WeakReference<>(MyShareActivity.this);

            // This line initializes a progress bar, which is used to indicate that some processing or loading is happening.
            progressBar = findViewById(R.id.progress_bar);

            // These lines find and retrieve references to various UI elements (such as card views, buttons, and images) in the layout.
            CardView facebookCard = findViewById(R.id.face_book_constraint_layout);
            CardView whatsAppCard = findViewById(R.id.whats_app_constraint_layout);
            CardView instagramCard = findViewById(R.id.inst_constraint_layout);
            CardView twitterCard = findViewById(R.id.twitter_constraint_layout);
            CardView moreCard = findViewById(R.id.more_constraint_layout);

            // This view is the play button in both modes; its click listener is set separately in
            // each branch below.
            ImageView shareButton = findViewById(R.id.play_layout_image);

            shareImageView = findViewById(R.id.share_image_view);
            deleteButton = findViewById(R.id.delete);

            // This line loads a button animation from a resource file. This animation will be applied when the button is clicked.
            buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);

            // Home button; its tap queues action 9.
            AppCompatImageView appCompatImageView = findViewById(R.id.home);

            // This line retrieves a frame layout that might be used to show a popup ad.
            adContainer = findViewById(R.id.popup_ad_placeholder);

            // This block checks if an ad is available and cached. If an ad is available, the ad container's visibility is adjusted, and the ad view is initialized and shown.
            // If no ad is available but ads can be loaded, the app tries to load a new native ad using the specified ad unit ID. Otherwise, the ad container is hidden.
            adHolder = BirthdayVideoMakerApplication.getInstance().getAdsImplementation().getNativeAdHolder();
            // cachedAd stays null when there is no holder, which leads to the load-or-hide
            // branches below.
            if (adHolder != null) {
                cachedAd = adHolder.getNativeAd();
            }

            // A cached ad is shown at once and makes the container visible if it was hidden.
            if (cachedAd != null) {
                if (adContainer.getVisibility() == View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                // This code initializes the ad view by inflating the ad layout XML (R.layout.ad_unified),
                // which defines the structure of the ad in the UI. It then finds the NativeAdView within
                // that layout using its unique ID (R.id.ad), which prepares it for ad content.
                // After that, it calls showNativeAd() to display the loaded ad inside the ad container.

                LayoutInflater inflater = getLayoutInflater();
                adRootView = inflater.inflate(R.layout.ad_unified, null);
                adView = adRootView.findViewById(R.id.ad);
                // The ad content is filled into adView inside showNativeAd, which needs adView
                // assigned by the line above.
                showNativeAd(adRootView, adContainer, cachedAd);
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Load Native Ad
                BirthdayVideoMakerApplication.getInstance().getAdsImplementation().loadNativeAd(getString(R.string.native_ad_unit),
                        ad -> showLoadedAd(ad));
            } else {
                // With no cached ad and no network, the placeholder is hidden instead of left
                // empty.
                adContainer.setVisibility(View.GONE);
            }

            //native ad over
            viewPager = findViewById(R.id.viewpager);
            indicator = findViewById(R.id.indicator);

            // Every share intent below uses this fixed type.
            mimeType = "video/mp4";

            // getExtras() must be non-null here. "isFrom" true selects single-item mode, false or
            // absent selects pager mode.
            isFromIntent = getIntent().getExtras().getBoolean("isFrom", false);
            if (isFromIntent) {
                try {
                    // Registered only in single-item mode; onSharedPreferenceChanged does nothing.
                    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
                    shareImageView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    try {
                        // If "media_object" is absent or unreadable, mediaUri stays null, and
                        // sharing or playing passes null along.
                        MediaItem mediaItem = getIntent().getExtras().getParcelable("media_object");
                        if (mediaItem != null) {
                            mediaUri = Uri.parse(mediaItem.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The Glide load is posted to the main looper 100 ms later rather than run
                    // here.
                    android.os.Handler starter = new android.os.Handler(Looper.getMainLooper());
                    starter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadShareImage();
                        }
                    }, 100);

                    shareButton.setOnClickListener(this::onPlayClicked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Starts the asynchronous load; onNext may run after the rest of onCreate has
                    // finished, so the pager can be empty briefly.
                    loadMedia();
                    // The dialog is built once and reused by actions 8, 10 and 11.
                    confirmDialog = new Dialog(activityRef.get());
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    Objects.requireNonNull(li);
                    View inflate = li.inflate(R.layout.delete_confirmation_dialog, null);
                    confirmDialog.setContentView(inflate);
                    confirmDialog.setCancelable(true);
                    // The dialog window gets a transparent background and is centred, so only the
                    // inflated layout shows.
                    Objects.requireNonNull(confirmDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    confirmDialog.getWindow().setGravity(Gravity.CENTER);

                    FrameLayout deleteYes, deleteNo;
                    deleteYes = inflate.findViewById(R.id.yes_text);
                    deleteNo = inflate.findViewById(R.id.no_text);
                    // Yes and no each animate their own button and clear the other, so the action
                    // runs when the bounce ends.
                    deleteYes.setOnClickListener(v -> {
                        animateConfirmYes(deleteYes, deleteNo, v);
                    });
                    deleteNo.setOnClickListener(v -> {
                        animateConfirmNo(deleteNo, deleteYes, v);
                    });
                    // In pager mode the play button opens the player for the current page.
                    shareButton.setOnClickListener(this::onDialogPlayClicked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The lambdas pass the cards in varying orders; each handler needs only the tapped
            // card first and clears all the rest.
            facebookCard.setOnClickListener((v) -> {
                animateFacebookTap(facebookCard, whatsAppCard, twitterCard, moreCard, instagramCard, v);
            });
            whatsAppCard.setOnClickListener((v) -> {
                animateWhatsAppTap(whatsAppCard, facebookCard, twitterCard, moreCard, instagramCard, v);
            });
            twitterCard.setOnClickListener((v) -> {
                animateTwitterTap(twitterCard, facebookCard, whatsAppCard, moreCard, instagramCard, v);
            });
            moreCard.setOnClickListener((v) -> {
                animateMoreTap(moreCard, facebookCard, whatsAppCard, twitterCard, instagramCard, v);
            });
            instagramCard.setOnClickListener((v) -> {
                animateInstagramTap(instagramCard, facebookCard, whatsAppCard, twitterCard, moreCard, v);
            });
            // Passes the home button as the second view, and animateDeleteTap clears its
            // animation.
            deleteButton.setOnClickListener((v) -> {
                animateDeleteTap(appCompatImageView, v);
            });
            appCompatImageView.setOnClickListener((v) -> {
                animateHomeTap(appCompatImageView, v);
            });

            // One Animation instance is shared by every button, so this single listener sees the
            // end of whichever tap ran last and acts on the current pendingAction. Only case 6
            // resets pendingAction to 0; other codes stay set until the next tap overwrites them.
            buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Run the action of the button that was tapped
                    Intent intent;
                    switch (pendingAction) {
                        case 1:
                            // Facebook logic
                            try {
                                // Check Facebook installed or not and then share
                                isAppInstalled = isPackageInstalled("com.facebook.katana");
                                // Each package share first checks that the target package is
                                // installed and shows a toast when it is not. In pager mode the
                                // shared file is the current page, item minus one clamped at 0; in
                                // single-item mode it is mediaUri.
                                if (isAppInstalled) {
                                    try {
                                        Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        if (!isFromIntent) {
                                            int position = viewPager.getCurrentItem() - 1;
                                            if (position < 0) {
                                                position = 0;
                                            }
                                            // EXTRA_STREAM is a Uri parsed from the stored path
                                            // string of the media item.
                                            facebookIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position).getPath()));
                                        } else {
                                            facebookIntent.putExtra(android.content.Intent.EXTRA_STREAM, mediaUri);
                                        }
                                        facebookIntent.setType(mimeType);
                                        facebookIntent.setPackage("com.facebook.katana");
                                        // The intent is wrapped in a chooser even though a package
                                        // is set.
                                        startActivity(Intent.createChooser(facebookIntent, "Share Image"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // WhatsApp logic
                            try {
                                // Same checks as case 1, but the intent is started directly and
                                // grants read permission on the shared Uri.
                                isAppInstalled = isPackageInstalled("com.whatsapp");
                                if (isAppInstalled) {
                                    Intent whatsAppIntent = new Intent();
                                    whatsAppIntent.setAction(Intent.ACTION_SEND);
                                    whatsAppIntent.setPackage("com.whatsapp");
                                    if (!isFromIntent) {
                                        int position = viewPager.getCurrentItem() - 1;
                                        if (position < 0) {
                                            position = 0;
                                        }
                                        whatsAppIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position).getPath()));
                                    } else {
                                        whatsAppIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                                    }
                                    whatsAppIntent.setType(mimeType);
                                    whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(whatsAppIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            // Twitter logic
                            try {
                                // Same checks as case 1, with the intent started directly.
                                isAppInstalled = isPackageInstalled("com.twitter.android");
                                if (isAppInstalled) {
                                    Intent twitterIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    if (!isFromIntent) {
                                        int position = viewPager.getCurrentItem() - 1;
                                        if (position < 0) {
                                            position = 0;
                                        }
                                        twitterIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position).getPath()));
                                    } else {
                                        twitterIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                                    }
                                    twitterIntent.setType(mimeType);
                                    twitterIntent.setPackage("com.twitter.android");
                                    startActivity(twitterIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            // Instagram logic
                            try {
                                // Same checks as case 1, with read permission granted on the
                                // shared Uri and the intent started directly.
                                isAppInstalled = isPackageInstalled("com.instagram.android");
                                if (isAppInstalled) {
                                    try {
                                        Intent instagramIntent = new Intent();
                                        instagramIntent.setAction(Intent.ACTION_SEND);
                                        instagramIntent.setPackage("com.instagram.android");
                                        if (!isFromIntent) {
                                            int position = viewPager.getCurrentItem() - 1;
                                            if (position < 0) {
                                                position = 0;
                                            }
                                            instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position).getPath()));
                                        } else {
                                            instagramIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                                        }
                                        instagramIntent.setType(mimeType);
                                        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(instagramIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            // More logic
                            pendingAction = 0; // Reset action after handling
                            // No package is set, so any app that accepts the type can be picked in
                            // the chooser; pager item 1, for example, shares mediaList[0].
                            try {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                if (!isFromIntent) {
                                    int position = viewPager.getCurrentItem() - 1;
                                    if (position < 0) {
                                        position = 0;
                                    }
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position).getPath()));
                                } else {
                                    intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                                }
                                intent.setType(mimeType);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Share Via..."));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            // Restart this screen
                            try {
                                // Relaunches this activity with CLEAR_TOP and SINGLE_TOP, then
                                // finishes the current instance.
                                intent = new Intent(getApplicationContext(), MyShareActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                MyShareActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 8:
                            // Show confirm dialog
                            try {
                                // The isShowing check keeps a repeated tap from showing the dialog
                                // twice.
                                if (!confirmDialog.isShowing()) {
                                    confirmDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 9:
                            // Go home
                            try {
                                // Opens the launcher screen with CLEAR_TOP and SINGLE_TOP,
                                // finishes this screen and applies the zoom-out transition.
                                intent = new Intent(getApplicationContext(), LauncherActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                MyShareActivity.this.finish();
                                MyShareActivity.this.overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 10:
                            // Yes delete
                            try {
                                // Deletes the page currently shown. pendingDeleteItem is kept so
                                // onActivityResult can finish the job when the system has to ask
                                // the user first.
                                int position = viewPager.getCurrentItem() - 1;
                                if (position < 0) {
                                    position = 0;
                                }
                                pendingDeleteItem = mediaList.get(position);
                                // Added before the outcome is known; a cancelled system prompt
                                // removes it again in onActivityResult.
                                deletedItems.add(pendingDeleteItem);
                                // A null IntentSender means the delete needed no prompt, so the
                                // item is removed here at once. Otherwise the system prompt is
                                // started and onActivityResult continues the work.
                                IntentSender intentSender = MediaDeleteHelper.deleteMedia(activityRef.get(), pendingDeleteItem);
                                if (intentSender == null) {
                                    try {
                                        int pos = mediaList.indexOf(pendingDeleteItem);
                                        String path = mediaList.get(pos).getPath();
                                        mediaList.remove(pos);
                                        new MediaScanHelper(activityRef.get(), path);
                                        pendingDeleteItem = null;
                                        // Stays on the same index unless it fell off the end.
                                        // Deleting the last of three (position 2) leaves size 2,
                                        // so pos becomes 0.
                                        pos = position;
                                        if (pos >= mediaList.size()) {
                                            pos = 0;
                                        }
                                        adapter.setItems(mediaList);
                                        viewPager.setCurrentItem(pos);
                                        indicator.setCount(viewPager.getIndicatorCount());
                                        // Deleting the only remaining item closes the screen and
                                        // returns the deleted list.
                                        if (mediaList.size() == 0) {
                                            returnResult();
                                        }
                                        Toast.makeText(getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // The request code must match the one onActivityResult
                                        // checks, or the RESULT_OK branch there never runs.
                                        MyShareActivity.this.startIntentSenderForResult(intentSender, 40045, null, 0, 0, 0, null);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The dialog is dismissed whether the delete finished here or went
                                // to the system prompt.
                                if (confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 11:
                            // No delete
                            try {
                                // Declining only closes the dialog; nothing is added to
                                // deletedItems.
                                if (confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the ad and the Rx subscription after the framework's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // The holder and the cached ad are only dereferenced; only popupAd and adView are
            // destroyed below.
            if (adHolder != null) adHolder = null;
            if (cachedAd != null) cachedAd = null;
            if (popupAd != null) {
                popupAd.destroy();
                popupAd = null;
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            // After this the field is null.
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
                disposables = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for preference changes while registered in single-item mode; the body is empty, so
     * changes have no effect here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
}
