/*
 * Launcher screen that leads to the gallery, the saved creations and an external listing page.
 * onCreate sets the static storage roots, posts the banner load, creates the app folders and
 * chains fade-ins from logo to text to buttons when showIntro is set. A tap on a card records it
 * in clickedButton and starts a shared bounce animation. When the bounce ends, the recorded choice
 * is carried out: the start card asks for permission and then opens the gallery after an
 * interstitial; the creations card asks for permission and then checks the media store on a
 * background thread. pendingAction lets onRequestPermissionsResult resume the same choice. Back
 * opens an exit screen, and a confirmed result finishes the launcher.
 */
package com.ralrodor.birthday.videos.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.birthday.videos.maker.custom_galry_multiple.GalleryActivity;
import com.ralrodor.birthday.videos.maker.exitpage.ExitActivity;

import java.io.File;
import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import permissions.PermissionHelper;

public class LauncherActivity extends AppCompatActivity {

    // 1 = start, 2 = creations, 3 = more apps
    private int clickedButton;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Set in onCreate; createAppFolders and deleteAudioFiles build their paths from storageRoot,
     * so they depend on onCreate having run.
     */
    public static File storageRoot, appRoot;
    /**
     * Read in onCreate and in both fade-in listeners to choose between the animated reveal and
     * showing everything at once.
     */
    public static boolean showIntro;
    private CardView startCard, creationsCard, moreCard;
    private LinearLayout buttonsLayout, textContainer;
    /**
     * Holds the media-store check from checkExistingVideos so onDestroy can cancel it before it
     * starts another activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Animation buttonsAnimation, textAnimation;
    /**
     * Holds the action passed to PermissionHelper.requestPermission: 1 opens the gallery, 2 checks for creations. The
     * callbacks in onRequestPermissionsResult read it to run the same action again.
     */
    private int pendingAction;
    private Dialog musicDialog;


    /**
     * Builds the app folder under storageRoot from string resources, then its image, video and
     * audio subfolders. Results of mkdirs are not checked. Runs in onCreate, onResume and after a
     * permission request, so folders removed while the app is away are made again.
     */
    private void createAppFolders() {
        try {
            File repoPath = new File(
                    storageRoot + File.separator + getResources().getString(R.string.app_folder));
            if (!repoPath.exists()) {
                repoPath.mkdirs();
            }
            File repoImage = new File(
                    repoPath + File.separator + getResources().getString(R.string.app_image_folder));
            File repoVideo = new File(
                    repoPath + File.separator + getResources().getString(R.string.app_video_folder));
            File repoAudio = new File(
                    repoPath + File.separator + getResources().getString(R.string.app_audio_folder));

            if (!repoImage.exists()) {
                repoImage.mkdirs();
            }
            if (!repoVideo.exists()) {
                repoVideo.mkdirs();
            }
            if (!repoAudio.exists()) {
                repoAudio.mkdirs();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the audios folder under a fixed BirthdayVideoMaker path, not the resource-named
     * folder. Each entry's media store row is removed after the delete attempt, whether or not the
     * delete succeeded.
     */
    private void deleteAudioFiles() {
        try {
            String folder_main = "BirthdayVideoMaker";
            String folder_audio = "audios";
            File audioRoot = new File(
                    storageRoot.getPath() + File.separator + folder_main + File.separator + folder_audio + File.separator);
            if (audioRoot.isDirectory()) {
                String[] children = audioRoot.list();
                if (children.length != 0) {
                    for (int i = 0; i < children.length; i++) {
                        Log.e("Delete", i + "");
                        File f = new File(audioRoot, children[i]);
                        if (f.exists()) {
                            f.delete();
                            removeFromMediaStore(getContentResolver(), f);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes the file's media store entry, by canonical path first and absolute path as fallback.
    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        // The canonical path resolves symbolic links and dot segments, which can differ from the
        // path the media store recorded. If that lookup fails, the absolute path is used instead.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        // Deletes rows in the external files table whose DATA column equals the path. A second
        // query with the absolute path runs only when this one matched nothing and the two paths
        // differ.
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Converts the screen width to density-independent units for an anchored adaptive banner. For
     * example, 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Emits one item so that the map step in checkExistingVideos runs exactly once;
     * hasBucketVideos ignores the value.
     */
    private static Observable<String> createEmptySource() {
        return Observable.just("");
    }

    private void showAdThenOpenCreations() {
        // openCreations is handed over as the callback, so the creations screen opens once the ads
        // implementation calls it back.
        BirthdayVideoMakerApplication.getInstance().getAdsImplementation().showInterstitialAd(this::openCreations, 1);
    }

    private void openCreations() {
        try {
            Intent intent = new Intent(getApplicationContext(), WallpaperCreations.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_in_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run through adContainer.post, so visibility and layout params are read after layout. It does
     * nothing if the container is not visible.
     */
    private void loadBannerAd() {
        if (adContainer.getVisibility() == View.VISIBLE) {
            AdSize adSize = getAdSize();
            BirthdayVideoMakerApplication.getInstance().getAdsImplementation().setBannerAdSize(adSize);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            // The container takes the banner's height before any ad arrives, so the layout keeps
            // its space and does not jump when the banner is added.
            params.height = adSize.getHeightInPixels(this.getApplicationContext());
            adContainer.setLayoutParams(params);
            adView = new AdView(this.getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            // The loaded banner is put into adContainer by BannerAdListener.onAdLoaded, not here.
            adView.setAdListener(new BannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The card's action does not run here; it runs when the bounce ends. All three cards share one
     * bounce Animation and one clickedButton, so the last card tapped decides what happens at
     * bounce end.
     */
    private void onStartClicked(Animation bounce, View view) {
        try {
            startCard.startAnimation(bounce);
            creationsCard.clearAnimation();
            moreCard.clearAnimation();
            clickedButton = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCreationsClicked(Animation bounce, View view) {
        try {
            creationsCard.startAnimation(bounce);
            startCard.clearAnimation();
            moreCard.clearAnimation();
            clickedButton = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMoreClicked(Animation bounce, View view) {
        try {
            moreCard.startAnimation(bounce);
            startCard.clearAnimation();
            creationsCard.clearAnimation();
            clickedButton = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed web link with ACTION_VIEW and then dismisses the music dialog if it is
     * showing.
     */
    private void openMusicLink(View view) {
        try {
            Uri uri = Uri.parse("http://freemusicarchive.org/music/");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            if (musicDialog != null && musicDialog.isShowing()) {
                musicDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_in_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hasBucketVideos runs on the io scheduler and its answer arrives on the main thread, where
     * activities can be started. Errors are dropped in onError, so a failed check opens nothing.
     */
    private void checkExistingVideos() {
        try {
            disposables.add(
                    createEmptySource().map(this::hasBucketVideos)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<Boolean>() {
                                @Override
                                protected void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Boolean c) {
                                    try {
                                        // Only when the bucket already holds videos is the
                                        // interstitial shown first; otherwise the creations screen
                                        // opens directly with no ad.
                                        if (c) {
                                            showAdThenOpenCreations();
                                        } else {
                                            try {
                                                Intent intent = new Intent(getApplicationContext(), WallpaperCreations.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.pull_in_left, R.anim.pull_in_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the videos whose bucket display name equals the app's bucket name. The sort order has
     * no effect on the count. It returns false for a null cursor, zero rows or any exception.
     */
    private Boolean hasBucketVideos(String s) {
        try {
            final String BUCKET_NAME = "Birthday Video Maker";
            Cursor cursor;
            String[] projection = {MediaStore.Video.Media._ID};
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=? ";
            String[] selectionArgs = {BUCKET_NAME};
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cursor = getContentResolver().query(queryUri, projection, selection,
                    selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                if (count > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showAdThenOpenGallery() {
        BirthdayVideoMakerApplication.getInstance().getAdsImplementation().showInterstitialAd(this::openGallery, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exit confirmed on the exit screen
        if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the launcher directly; the exit screen
        // decides, and onActivityResult finishes the launcher on RESULT_OK.
        try {
            Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
            startActivityForResult(intent, 40);
            BirthdayVideoMakerApplication.getInstance().getAdsImplementation().setExitShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PermissionHelper is set up here, before any card can call requestPermission.
        PermissionHelper.init(this, getString(R.string.app_name));

        // storageRoot must be set before createAppFolders runs further down.
        storageRoot = new File(StoragePaths.getStorageDirectory(getApplicationContext()));
        appRoot = new File(storageRoot.getAbsolutePath(), "/BirthdayVideoMaker/");


        setContentView(R.layout.launcher);
        try {

            adContainer = findViewById(R.id.ad_view_container);
            // Posting defers the banner load until the container has been laid out, so
            // loadBannerAd sees its real visibility and layout params.
            adContainer.post(this::loadBannerAd);

            createAppFolders();

            ImageView logo = findViewById(R.id.logo);
            try {
                logo.setImageResource(R.drawable.gif_icon);

                // If the drawable is not an AnimationDrawable, the cast throws and the catch falls
                // back to the gif1 image.
                AnimationDrawable gifLogo = (AnimationDrawable) logo.getDrawable();
                gifLogo.start();
            } catch (Exception n) {
                logo.setImageResource(R.drawable.gif1);
                n.printStackTrace();
            }

            textContainer = findViewById(R.id.text);

            TextView text = findViewById(R.id.texttt);
            TextView text1 = findViewById(R.id.texttt1);
            buttonsLayout = findViewById(R.id.buttonspage);


            Typeface fonttext = Typeface.createFromAsset(getAssets(), "fonts/fonttext.ttf");
            text.setTypeface(fonttext);
            text1.setTypeface(fonttext);

            Animation logoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            buttonsAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            // One bounce instance is shared by all three cards, so its single listener serves
            // every card.
            Animation bounce = AnimationUtils.loadAnimation(this, R.anim.btn_bounceaa);

            // With showIntro, only the logo animation is started here. Its end reveals the text,
            // and the text's end reveals the buttons. Without it, everything is shown at once and
            // neither listener fires.
            if (showIntro) {
                logo.setVisibility(View.VISIBLE);
                logoAnimation.setDuration(1200);
                logo.startAnimation(logoAnimation);
            } else {
                logo.setVisibility(View.VISIBLE);
                textContainer.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
            }
            logoAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        if (showIntro) {
                            textContainer.setVisibility(View.VISIBLE);
                            textContainer.startAnimation(textAnimation);
                            textAnimation.setDuration(1200);
                        } else {
                            textContainer.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        if (showIntro) {
                            buttonsLayout.setVisibility(View.VISIBLE);
                            buttonsLayout.startAnimation(buttonsAnimation);
                            buttonsAnimation.setDuration(300);
                        } else {
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            creationsCard = findViewById(R.id.creations);
            startCard = findViewById(R.id.start);
            moreCard = findViewById(R.id.more);

            startCard.setOnClickListener(v -> onStartClicked(bounce, v));
            creationsCard.setOnClickListener(v -> onCreationsClicked(bounce, v));
            moreCard.setOnClickListener(v -> onMoreClicked(bounce, v));

            bounce.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // clickedButton holds the card tapped last, set just before the bounce
                    // started.
                    switch (clickedButton) {
                        case 1:
                            // Set before PermissionHelper.requestPermission so the callbacks in onRequestPermissionsResult
                            // resume this same action.
                            pendingAction = 1;
                            PermissionHelper.requestPermission(LauncherActivity.this, this::createFoldersAndOpenGallery);
                            break;
                        case 2:
                            // Recorded so that onRequestPermissionsResult runs checkExistingVideos
                            // again if the permission dialog was needed.
                            pendingAction = 2;
                            PermissionHelper.requestPermission(LauncherActivity.this, this::checkVideos);

                            break;
                        case 3:
                            try {
                                // Opens an external developer listing page through ACTION_VIEW;
                                // this card asks for no permission.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                    }

                }

                // Passed to requestPermission for the creations card.
                private void checkVideos() {
                    try {
                        checkExistingVideos();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Passed to requestPermission for the start card; it creates the folders before
                // the ad, the reverse of the order in onRequestPermissionsResult.
                private void createFoldersAndOpenGallery() {
                    try {
                        createAppFolders();
                        showAdThenOpenGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The audio folder is emptied only when PreviewActivity has set its static
            // isInitialized flag; onResume repeats this check.
            if (PreviewActivity.isInitialized) {
                deleteAudioFiles();
            }

            musicDialog = null;
            // The dialog has no title, a transparent window background and centered gravity.
            // Tapping its music link opens the link and dismisses the dialog.
            musicDialog = new Dialog(this);
            musicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = li.inflate(R.layout.dialog, null);
            musicDialog.setContentView(dialogView);
            musicDialog.setCancelable(true);
            if (musicDialog.getWindow() != null) {
                musicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                musicDialog.getWindow().setGravity(Gravity.CENTER);
            }
            TextView music_link = dialogView.findViewById(R.id.music_link);
            music_link.setOnClickListener(this::openMusicLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first cancels a pending media-store check, so its onNext cannot start an
        // activity after this one is gone.
        disposables.dispose();
        try {
            // Releases the shared ads implementation along with the launcher.
            BirthdayVideoMakerApplication.getInstance().getAdsImplementation().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PermissionHelper.handleResult. onGranted and onDenied both resume
        // pendingAction, and the other callbacks do nothing. Here the ad call comes before the folders are created.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    if (pendingAction == 1) {
                        showAdThenOpenGallery();
                        createAppFolders();
                    } else if (pendingAction == 2) {
                        checkExistingVideos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                try {
                    if (pendingAction == 1) {
                        showAdThenOpenGallery();
                        createAppFolders();
                    } else if (pendingAction == 2) {
                        checkExistingVideos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNeverAskAgain() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(PermissionHelper.PermissionResult permissionType) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs after onCreate and on each return to the launcher, recreating missing folders
            // and clearing the audio folder again when PreviewActivity.isInitialized is set.
            createAppFolders();
            if (PreviewActivity.isInitialized) {
                deleteAudioFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
