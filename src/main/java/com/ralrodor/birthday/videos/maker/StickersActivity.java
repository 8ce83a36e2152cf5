/*
 * Shows birthday sticker packs as tabs of a ViewPager: one tab per pack folder found on storage,
 * plus a trailing DOWNLOAD tab that lists packs still missing files. onCreate sets the ten folder
 * paths and starts LoadPacksTask, which fills packItems from a disk check in the background and
 * then builds the pages on the UI thread through setupPages. Picking a pack in the DOWNLOAD tab
 * arrives in onStickerSelected, which sets the shared currentKey, currentDir, pendingItem and
 * pendingUrls and, after a short delay, runs DownloadStickersTask to fetch those files. When the
 * download ends, its onPostExecute either swaps the DOWNLOAD tab for the pack's tab and appends a
 * fresh DOWNLOAD tab, or refreshes the tab already there, keeping fragmentsByPosition and
 * pageCount in step with the adapter. onFileSaved hands a chosen result back to the calling screen
 * and closes this one.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import app.background.CharacterStickerFragment;
import app.background.ExpressionStickerFragment;
import app.background.FourStickerFragment;
import app.background.NineStickerFragment;
import app.background.OneBirthdayStickersFragment;
import app.background.SevenBirthdayStickersFragment;
import app.background.SixBirthdayStickersFragment;
import app.background.SmileyStickerFragment;
import app.background.StickerCategoryFragment;
import app.background.StickerFragment;
import app.background.TenBirthdayStickersFragment;
import app.media.FragmentTabAdapter;
import app.media.OnFileSavedListener;
import app.media.SavedItem;
import app.files.FileNameComparator;

public class StickersActivity extends AppCompatActivity implements OnFileSavedListener, StickerCategoryFragment.StickerSelectListener{

    /**
     * Key of pack 5's tab in fragmentsByPosition, set when that tab is added. The pager index is
     * this key minus one, because keys start at 1. The other nine position fields follow the same
     * rule for their packs.
     */
    private int fivePosition;
    private int sixPosition;
    private int sevenPosition;
    private int eightPosition;
    private int ninePosition;
    private int tenPosition;
    /**
     * Same rule for pack 1. For example, a key of 3 means the tab sits at pager index 2, which is
     * the index the refresh branch of the download result selects.
     */
    private int onePosition;
    private int twoPosition;
    private int threePosition;
    private int fourPosition;
    /**
     * Folder names of the ten packs under rootDir, in pack order, so index i here matches
     * packNames[i], packIcons[i] and packKeys[i]. LoadPacksTask walks this array in order, so
     * packItems lists offered packs in pack order. setupPages compares the number of installed
     * folders with this array's length of ten to decide whether a DOWNLOAD tab is still needed.
     */
    private String[] folderSuffixes={".OneBirthdayStickers",
    ".TwoBirthdayStickers",".ThreeBirthdayStickers",".FourBirthdayStickers",".FiveBirthdayStickers",
    ".SixBirthdayStickers",".SevenBirthdayStickers",".EightBirthdayStickers",".NineBirthdayStickers",".TenBirthdayStickers"};

    /**
     * Titles shown for each pack. They go into SavedItem.setPath, so a SavedItem's path field
     * carries the title rather than a file path. onStickerSelected uses the same strings as
     * currentPackName for the progress text.
     */
    private String[] packNames = {"Birthday Pack-1",
            "Birthday Pack-2",
            "Birthday Pack-3",
            "Birthday Pack-4",
            "Birthday Pack-5",
            "Birthday Pack-6",
            "Birthday Pack-7",
            "Birthday Pack-8",
            "Birthday Pack-9",
            "Birthday Pack-10"
    };

    /**
     * Drawable resource ids of the pack previews, stored through SavedItem.setCount, so the count
     * field carries a resource id.
     */
    private int[] packIcons = {R.drawable.birthday_more_one,
            R.drawable.birthday_more_two,
            R.drawable.birthday_more_three,
            R.drawable.birthday_more_four,
            R.drawable.birthday_more_five,
            R.drawable.birthday_more_six,
            R.drawable.birthday_more_seven,
            R.drawable.birthday_more_eight,
            R.drawable.birthday_more_nine,
            R.drawable.birthday_more_ten
    };
    /**
     * Packs offered on the DOWNLOAD tab. LoadPacksTask appends to it, a download without errors
     * removes the chosen item, and each new DOWNLOAD tab is created from it. Once it is empty, the
     * DOWNLOAD tab is removed.
     */
    private ArrayList<SavedItem> packItems = new ArrayList<>();

    /**
     * Keys stored with setName. The DOWNLOAD tab reports one back as stickersFolder in
     * onStickerSelected, and both that method and the download result switch on these exact
     * strings.
     */
    private String[] packKeys = {"birthday1",
            "birthday2",
            "birthday3",
            "birthday4",
            "birthday5",
            "birthday6",
            "birthday7",
            "birthday8",
            "birthday9",
            "birthday10"
    };
    private TabLayout tabLayout;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Key of the DOWNLOAD tab in fragmentsByPosition, which equals the adapter's page count while
     * that tab is the last page. setupPages sets it; a new pack tab then takes this key and pushes
     * the DOWNLOAD tab one key further, and the download result finally resyncs it to
     * pagerAdapter.getCount(). When all ten packs are installed, setupPages leaves it unchanged.
     */
    private int pageCount;
    private ViewPager viewPager;
    private TextView progressText;
    /**
     * Built in onCreate and shown by DownloadStickersTask while files are fetched. progressText is
     * the title view inside it.
     */
    private Dialog progressDialog;
    /**
     * Set once pack 1 has a tab in this activity. The download result uses it to choose between
     * adding a new tab and refreshing the existing one. The nine flags below follow the same rule,
     * and none is ever set back to false.
     */
    private boolean oneLoaded;
    private boolean twoLoaded;
    private boolean threeLoaded;
    private boolean fourLoaded;
    private boolean fiveLoaded;
    private boolean sixLoaded;
    private boolean sevenLoaded;
    private boolean eightLoaded;
    private boolean nineLoaded;
    private boolean tenLoaded;

    /**
     * Maps 1-based keys to the fragments the pager shows, so key k is pager index k-1;
     * getPageFragment reads it. It is cleared before setupPages runs and is updated by hand
     * whenever a tab is added or removed.
     */
    private SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();
    /**
     * Title of the pack being downloaded, used only in the progress dialog text.
     */
    private String currentPackName;
    /**
     * Folder the current download writes into; onStickerSelected sets it before the task starts.
     */
    private File currentDir;
    /**
     * Reset to false for each selection and set true by any file that fails in
     * DownloadStickersTask. When it is true, the pack stays in packItems and a toast asks the user
     * to try again.
     */
    private boolean networkError;
    /**
     * Six image files of pack 1. The text after the last slash, such as 1.png, is both the name
     * looked for in the pack folder and the name the file is saved under. The nine arrays below
     * give the same six names for packs 2 to 10.
     */
    private String[] pack1Urls = {"https://stickers.example/birthdaystickers/birthday-1/1.png",
            "https://stickers.example/birthdaystickers/birthday-1/2.png",
            "https://stickers.example/birthdaystickers/birthday-1/3.png",
            "https://stickers.example/birthdaystickers/birthday-1/4.png",
            "https://stickers.example/birthdaystickers/birthday-1/5.png",
            "https://stickers.example/birthdaystickers/birthday-1/6.png",
    };

    private String[] pack2Urls = {"https://stickers.example/birthdaystickers/birthday-2/1.png",
            "https://stickers.example/birthdaystickers/birthday-2/2.png",
            "https://stickers.example/birthdaystickers/birthday-2/3.png",
            "https://stickers.example/birthdaystickers/birthday-2/4.png",
            "https://stickers.example/birthdaystickers/birthday-2/5.png",
            "https://stickers.example/birthdaystickers/birthday-2/6.png",
    };

    private String[] pack3Urls = {"https://stickers.example/birthdaystickers/birthday-3/1.png",
            "https://stickers.example/birthdaystickers/birthday-3/2.png",
            "https://stickers.example/birthdaystickers/birthday-3/3.png",
            "https://stickers.example/birthdaystickers/birthday-3/4.png",
            "https://stickers.example/birthdaystickers/birthday-3/5.png",
            "https://stickers.example/birthdaystickers/birthday-3/6.png",
    };

    private String[] pack4Urls = {"https://stickers.example/birthdaystickers/birthday-4/1.png",
            "https://stickers.example/birthdaystickers/birthday-4/2.png",
            "https://stickers.example/birthdaystickers/birthday-4/3.png",
            "https://stickers.example/birthdaystickers/birthday-4/4.png",
            "https://stickers.example/birthdaystickers/birthday-4/5.png",
            "https://stickers.example/birthdaystickers/birthday-4/6.png",
    };
    private String[] pack5Urls = {"https://stickers.example/birthdaystickers/birthday-5/1.png",
            "https://stickers.example/birthdaystickers/birthday-5/2.png",
            "https://stickers.example/birthdaystickers/birthday-5/3.png",
            "https://stickers.example/birthdaystickers/birthday-5/4.png",
            "https://stickers.example/birthdaystickers/birthday-5/5.png",
            "https://stickers.example/birthdaystickers/birthday-5/6.png",
    };
    private String[] pack6Urls = {"https://stickers.example/birthdaystickers/birthday-6/1.png",
            "https://stickers.example/birthdaystickers/birthday-6/2.png",
            "https://stickers.example/birthdaystickers/birthday-6/3.png",
            "https://stickers.example/birthdaystickers/birthday-6/4.png",
            "https://stickers.example/birthdaystickers/birthday-6/5.png",
            "https://stickers.example/birthdaystickers/birthday-6/6.png",
    };

    private String[] pack7Urls = {"https://stickers.example/birthdaystickers/birthday-7/1.png",
            "https://stickers.example/birthdaystickers/birthday-7/2.png",
            "https://stickers.example/birthdaystickers/birthday-7/3.png",
            "https://stickers.example/birthdaystickers/birthday-7/4.png",
            "https://stickers.example/birthdaystickers/birthday-7/5.png",
            "https://stickers.example/birthdaystickers/birthday-7/6.png",
    };

    private String[] pack8Urls = {"https://stickers.example/birthdaystickers/birthday-8/1.png",
            "https://stickers.example/birthdaystickers/birthday-8/2.png",
            "https://stickers.example/birthdaystickers/birthday-8/3.png",
            "https://stickers.example/birthdaystickers/birthday-8/4.png",
            "https://stickers.example/birthdaystickers/birthday-8/5.png",
            "https://stickers.example/birthdaystickers/birthday-8/6.png",
    };

    private String[] pack9Urls = {"https://stickers.example/birthdaystickers/birthday-9/1.png",
            "https://stickers.example/birthdaystickers/birthday-9/2.png",
            "https://stickers.example/birthdaystickers/birthday-9/3.png",
            "https://stickers.example/birthdaystickers/birthday-9/4.png",
            "https://stickers.example/birthdaystickers/birthday-9/5.png",
            "https://stickers.example/birthdaystickers/birthday-9/6.png",
    };

    private String[] pack10Urls = {"https://stickers.example/birthdaystickers/birthday-10/1.png",
            "https://stickers.example/birthdaystickers/birthday-10/2.png",
            "https://stickers.example/birthdaystickers/birthday-10/3.png",
            "https://stickers.example/birthdaystickers/birthday-10/4.png",
            "https://stickers.example/birthdaystickers/birthday-10/5.png",
            "https://stickers.example/birthdaystickers/birthday-10/6.png",
    };

    /**
     * Absolute folder of pack 1, built in onCreate as rootDir plus the matching folderSuffixes
     * name and a trailing slash. The other nine fields follow the same pattern.
     */
    private String oneStickersDir;
    private String twoStickersDir;
    private String threeStickersDir;
    private String fourStickersDir;
    private String fiveStickersDir;
    private String sixStickersDir;
    private String sevenStickersDir;
    private String eightStickersDir;
    private String nineStickersDir;
    private String tenStickersDir;
    /**
     * The SavedItem the user picked. It is removed from packItems by reference after a download
     * with no errors.
     */
    private SavedItem pendingItem;
    /**
     * Pack key of the running download, one of packKeys. The download result switches on it to
     * pick the tab to add or refresh.
     */
    private String currentKey;
    /**
     * Folder scanned by loadInstalledPacks; every pack folder sits directly inside it.
     */
    private String rootDir;
    /**
     * URLs still to fetch. Both collect methods clear and refill it, and DownloadStickersTask
     * reads it, so a download uses whatever the last collect call left. onStickerSelected calls
     * its collect method just before it schedules the download.
     */
    private ArrayList<String> pendingUrls=new ArrayList<>();
    /**
     * Names of entries in rootDir ending in BirthdayStickers, sorted with FileNameComparator. A
     * folder counts here whatever files it holds.
     */
    private ArrayList<String> installedPacks=new ArrayList<>();
    private String backStackName;

    /**
     * Turns a pack folder name into its index 0 to 9, checks that pack's folder with
     * collectNewPackUrls and, when anything is pending, appends a SavedItem for the pack to
     * packItems. For example, .ThreeBirthdayStickers gives index 2, so threeStickersDir is checked
     * against pack3Urls and an item keyed birthday3 with title Birthday Pack-3 is added. An
     * unknown name leaves the index at -1 and adds nothing. Any exception is printed and
     * swallowed.
     */
    private void addPackForFolder(String name) {
        try{
            int which = -1;
            // The name is used unchanged, so the match below is case-sensitive and must equal a
            // folderSuffixes entry exactly.
            String lower = name;
            switch (lower) {
                case ".OneBirthdayStickers":
                    which = 0;
                    break;
                case ".TwoBirthdayStickers":
                    which = 1;
                    break;
                case ".ThreeBirthdayStickers":
                    which = 2;
                    break;
                case ".FourBirthdayStickers":
                    which = 3;
                    break;
                case ".FiveBirthdayStickers":
                    which = 4;
                    break;
                case ".SixBirthdayStickers":
                    which = 5;
                    break;
                case ".SevenBirthdayStickers":
                    which = 6;
                    break;
                case ".EightBirthdayStickers":
                    which = 7;
                    break;
                case ".NineBirthdayStickers":
                    which = 8;
                    break;
                case ".TenBirthdayStickers":
                    which = 9;
                    break;
                default:
                    break;
            }

            // Each case repeats one pattern with that pack's folder, URL array, icon, key and
            // title. The item is added only if collectNewPackUrls left at least one URL, which
            // happens when the folder is absent, empty or lacks one of the pack's files.
            switch (which) {
                case 0:
                    collectNewPackUrls(oneStickersDir, this.pack1Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_one);
                        savedItem.setName("birthday1");
                        savedItem.setPath("Birthday Pack-1");
                        packItems.add(savedItem);
                    }
                    break;
                case 1:
                    collectNewPackUrls(twoStickersDir, this.pack2Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_two);
                        savedItem.setName("birthday2");
                        savedItem.setPath("Birthday Pack-2");
                        packItems.add(savedItem);
                    }
                    break;
                case 2:
                    collectNewPackUrls(threeStickersDir, this.pack3Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_three);
                        savedItem.setName("birthday3");
                        savedItem.setPath("Birthday Pack-3");
                        packItems.add(savedItem);
                    }
                    break;
                case 3:
                    collectNewPackUrls(fourStickersDir, this.pack4Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_four);
                        savedItem.setName("birthday4");
                        savedItem.setPath("Birthday Pack-4");
                        packItems.add(savedItem);
                    }
                    break;
                case 4:
                    collectNewPackUrls(fiveStickersDir, this.pack5Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_five);
                        savedItem.setName("birthday5");
                        savedItem.setPath("Birthday Pack-5");
                        packItems.add(savedItem);
                    }
                    break;
                case 5:
                    collectNewPackUrls(sixStickersDir, this.pack6Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_six);
                        savedItem.setName("birthday6");
                        savedItem.setPath("Birthday Pack-6");
                        packItems.add(savedItem);
                    }
                    break;
                case 6:
                    collectNewPackUrls(sevenStickersDir, this.pack7Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_seven);
                        savedItem.setName("birthday7");
                        savedItem.setPath("Birthday Pack-7");
                        packItems.add(savedItem);
                    }
                    break;
                case 7:
                    collectNewPackUrls(eightStickersDir, this.pack8Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_eight);
                        savedItem.setName("birthday8");
                        savedItem.setPath("Birthday Pack-8");
                        packItems.add(savedItem);
                    }
                    break;
                case 8:
                    collectNewPackUrls(nineStickersDir, this.pack9Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_nine);
                        savedItem.setName("birthday9");
                        savedItem.setPath("Birthday Pack-9");
                        packItems.add(savedItem);
                    }
                    break;
                case 9:
                    collectNewPackUrls(tenStickersDir, this.pack10Urls);
                    if(pendingUrls.size()>0) {
                        SavedItem savedItem = new SavedItem();
                        savedItem.setCount(R.drawable.birthday_more_ten);
                        savedItem.setName("birthday10");
                        savedItem.setPath("Birthday Pack-10");
                        packItems.add(savedItem);
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Records at most the first missing file; only used to tell whether a pack still needs downloading
    private void collectNewPackUrls(String folderPath, String[] urls) {
        try{
            // pendingUrls is shared, so it is emptied first; its size afterwards is the only
            // result callers read.
            pendingUrls.clear();
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File[] existing = folder.listFiles();


            // An empty folder, including one just created above, is deleted again and every URL
            // counts as pending. loadInstalledPacks counts a folder by its name alone, so a
            // leftover empty folder would make a pack with no files look installed.
            if(existing.length==0){
                folder.delete();
                pendingUrls.addAll(Arrays.asList(urls));
                return;
            }
            boolean missingFound = false;


            // URLs are checked in array order, so the one recorded is the lowest-numbered missing
            // file. For a folder holding only 1.png and 2.png, the URL for 3.png is recorded.
            for (int i = 0; i < urls.length; i++) {
                String urlStr = urls[i];

                // Extract file name from URL
                int lastSlash = urlStr.lastIndexOf("/");
                // Takes the text after the last slash, so a URL ending in /4.png yields 4.png.
                // That name must match a file name in the folder exactly.
                String fileName = urlStr.substring(lastSlash + 1);

                // missingFound starts false for every URL and turns true when a file with this
                // name is present in the folder.
                missingFound = false;

                // Check if file exists in folder
                for (File file : existing) {
                    if (file.getName().equals(fileName)) {
                        missingFound = true;
                        break;
                    }
                }

                // If missing → add to pendingUrls and break loop
                if (!missingFound) {
                    pendingUrls.add(urlStr);
                    break; // stop at the first missing file
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fills installedPacks with the names of entries in rootDir that end in BirthdayStickers,
     * creating rootDir first if needed. The list is cleared up front, so a missing or empty root
     * leaves it empty. An exception is printed and leaves whatever had been collected so far.
     */
    private void loadInstalledPacks() {

        try{
            installedPacks.clear();
            File rootFolder = new File(rootDir);
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }

            File[] files = rootFolder.listFiles();

            // listFiles returns null when the folder cannot be listed, so a null and an empty
            // listing both end the scan with an empty list.
            if (files == null || files.length <= 0)
                return;

            // Sorting sets the order of installedPacks and therefore the order in which setupPages
            // adds the installed tabs.
            Arrays.sort(files, FileNameComparator.INSTANCE);

            for (int x = 0; x < files.length; x++) {
                File file = files[x];
                String nameOnly = file.getName();

                // Check only end suffix
                if (nameOnly.length() > 16) {

                    // BirthdayStickers is 16 characters long, so the last 16 characters are
                    // compared. For example, .OneBirthdayStickers (20 characters) passes, while a
                    // name of exactly 16 characters fails the length test above. Files and folders
                    // are treated alike.
                    String lastPart = nameOnly.substring(nameOnly.length() - 16);

                    if (lastPart.equals("BirthdayStickers")) {
                        installedPacks.add(file.getName());
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds packItems off the UI thread and then creates the pager pages on it. It is started
     * from onCreate. doInBackground only reads the disk and fills lists, while onPostExecute,
     * which runs on the UI thread, does all the view work. The Bitmap result type carries nothing,
     * since null is returned.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPacksTask extends AsyncTask<String, Void, Bitmap> {


        /**
         * With some packs installed, each of the ten folder names is checked on disk in pack
         * order. With none installed, all ten packs are offered straight from the arrays without
         * checking their folders.
         */
        protected Bitmap doInBackground(String... strings) {
            loadInstalledPacks();

            if(installedPacks.size()>0){

                // On a match the installedPacks entry is passed, and it equals name1; with no
                // match name1 itself is passed. Either way addPackForFolder receives each of the
                // ten names once, and a pack is offered when its folder is absent, empty or lacks
                // any of its six files.
                for (String name1 : folderSuffixes){
                    boolean matchFound = false;
                    for (int j = 0; j < installedPacks.size(); j++) {
                        if (name1.equals(installedPacks.get(j))) {
                            String name = installedPacks.get(j);
                            addPackForFolder(name);
                            matchFound = true;
                            break;
                        }
                    }
                    if (!matchFound)
                        addPackForFolder(name1);
                }

            }else{

                // No pack folder was found, so every pack is offered, with each SavedItem built
                // from the arrays at the same index.
                for (int i = 0; i < packKeys.length; i++) {
                    SavedItem mSavedFile = new SavedItem();

                    try{
                        mSavedFile.setCount(packIcons[i]);
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }

                    mSavedFile.setName(packKeys[i]);
                    mSavedFile.setPath(packNames[i]);

                    packItems.add(mSavedFile);
                }
            }


            return null;
        }

        /**
         * Runs on the UI thread after the scan. The map is cleared before setupPages refills it.
         * The tab strip is tied to the pager only after the adapter is set, then made visible with
         * the first page selected.
         */
        protected void onPostExecute(Bitmap b) {
            try {
                fragmentsByPosition.clear();
                setupPages(viewPager);

                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Starts a new DownloadStickersTask on whatever pendingUrls holds. An AsyncTask instance can
     * execute only once, so each download needs a new one.
     */
    private void startDownload() {
        new DownloadStickersTask().execute();
    }

    /**
     * Fetches every URL in pendingUrls into currentDir, one after another, while the progress
     * dialog is shown, then updates the tabs on the UI thread. The result is the absolute path of
     * the last file saved, or null when no file was saved.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadStickersTask extends AsyncTask<String, String, String> {

        /**
         * Path of the most recent file saved. It stays null if every URL fails or the list is
         * empty.
         */
        String savedPath = null;
        /**
         * The stream, connection and input are fields rather than locals, so the finally block can
         * close what the current iteration opened.
         */
        FileOutputStream outputStream = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        @Override
        protected String doInBackground(String... f_url) {

            for (int i = 0; i < pendingUrls.size(); i++) {
                File file = null;
                try {

                    URL url = new URL(pendingUrls.get(i));
                    connection = (HttpURLConnection) url.openConnection();

                    inputStream = connection.getInputStream();

                    // getting file length
                    int lenghtOfFile = connection.getContentLength();

                    // Taking the substring from lastIndexOf('/') keeps the slash, giving /4.png
                    // for a URL ending in 4.png. File resolves that name under currentDir as
                    // currentDir/4.png.
                    String orgjpgname = pendingUrls.get(i).substring(pendingUrls.get(i).lastIndexOf('/'));

                    file = new File(currentDir, orgjpgname);
                    // Makes sure currentDir exists, then removes any older copy so the write
                    // starts from a new file.
                    file.getParentFile().mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }

                    // Output stream to write file
                    outputStream = new FileOutputStream(file);

                    // Copies the body in 2048-byte blocks until read returns -1 at the end of the
                    // stream.
                    byte data[] = new byte[2048];
                    long total = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        // total is a long, so total * 100 stays in range for large files; for 1024
                        // of 4096 bytes the published percentage is 25. getContentLength returns
                        // -1 when the length is unknown, which gives negative values. A length of
                        // 0 makes the division throw, and the catch below treats that like a
                        // failed file. The published value is not displayed, because
                        // onProgressUpdate is empty.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        outputStream.write(data, 0, count);
                    }

                    // flushing output
                    outputStream.flush();
                    // Reached only when the copy finished without an exception, so savedPath names
                    // a file whose whole body was written.
                    savedPath = file.getAbsolutePath();

                } catch (Exception e) {
                    // Any leftover file is removed, so a partly written file is not kept
                    // under its final name.
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // One failed URL flags the whole batch, but the loop still goes on to the next
                    // URL.
                    networkError = true;
                    e.printStackTrace();

                } finally {
                    // Runs after every URL, on success or failure, closing the output, dropping
                    // the connection and closing the input in that order. Each close is guarded,
                    // so one failure does not skip the others.
                    if (outputStream != null)
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    if (connection != null)
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                }
            }


            // A non-null result means at least one file was saved, even if others failed. With an
            // empty pendingUrls the loop does not run and null is returned.
            return savedPath;
        }

        /**
         * Progress values are published but not shown anywhere.
         */
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Runs on the UI thread before the download. It sets the dialog title, for example
         * Downloading Birthday Pack-3 Stickers., and shows the dialog unless it is already showing
         * or the activity is finishing.
         */
        protected void onPreExecute() {
            try {
                String name = "Downloading " + currentPackName + " Stickers.";
                progressText.setText(name);
                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread. A null result means nothing was saved, so only a No Internet
         * toast follows. Otherwise the pack's tab is added or refreshed even if some files failed,
         * and the pack leaves packItems only when none failed.
         */
        @Override
        protected void onPostExecute(String string) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (string != null) {
                    if (!networkError)
                        packItems.remove(pendingItem);
                    else
                        Toast.makeText(getApplicationContext(), "Network Interrupted,Try again", Toast.LENGTH_SHORT).show();

                    // On the first download of a pack in this activity, the DOWNLOAD tab at key
                    // pageCount is removed, the pack tab takes that key, a new DOWNLOAD tab goes
                    // to the next key, and pageCount moves up by one. Later downloads of the same
                    // pack only select its tab and reload it. The other nine cases follow this
                    // pattern with their own fragment class and title.
                    switch (currentKey) {
                        case "birthday1":
                            if(!oneLoaded){
                                // While the DOWNLOAD tab is the last page, it is stored under key
                                // pageCount, so it is fetched by that key before being removed
                                // from both the map and the adapter.
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                oneLoaded=true;

                                OneBirthdayStickersFragment newFragment = OneBirthdayStickersFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-1");
                                fragmentsByPosition.put(pageCount, newFragment);
                                onePosition=pageCount;
                                // The lambda reads pageCount when it runs 100 ms later, after
                                // pageCount has been resynced to the adapter's count. For example,
                                // with pageCount 3 the pack tab takes key 3 and the DOWNLOAD tab
                                // key 4. If the adapter then reports 4 pages, pageCount - 2 is 2,
                                // the pager index of key 3, which is the new pack tab.
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                // A new DOWNLOAD tab is built rather than reused, so it is created
                                // from packItems after the just-downloaded item has been removed.
                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else {
                                // The refresh path selects the tab at pager index key minus one
                                // and calls loadStickers on it, so files added to an existing
                                // folder appear without recreating the fragment. While packs
                                // remain, the DOWNLOAD list is told to redraw through the static
                                // notifyAdapterChanged.
                                if(onePosition!=-1) {
                                    viewPager.setCurrentItem(onePosition - 1);
                                    OneBirthdayStickersFragment fragment = (OneBirthdayStickersFragment) getPageFragment(onePosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday2":
                            if(!twoLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                twoLoaded=true;

                                CharacterStickerFragment newFragment = CharacterStickerFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-2");
                                fragmentsByPosition.put(pageCount, newFragment);
                                twoPosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(twoPosition!=-1){
                                    viewPager.setCurrentItem(twoPosition - 1);
                                    CharacterStickerFragment fragment=(CharacterStickerFragment) getPageFragment(twoPosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday3":
                            if(!threeLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                threeLoaded=true;

                                ExpressionStickerFragment newFragment = ExpressionStickerFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-3");
                                fragmentsByPosition.put(pageCount, newFragment);
                                threePosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(threePosition!=-1){
                                    viewPager.setCurrentItem(threePosition - 1);
                                    ExpressionStickerFragment fragment=(ExpressionStickerFragment) getPageFragment(threePosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday4":
                            if(!fourLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                fourLoaded=true;

                                FourStickerFragment newFragment = FourStickerFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-4");
                                fragmentsByPosition.put(pageCount, newFragment);
                                fourPosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(fourPosition!=-1){
                                    viewPager.setCurrentItem(fourPosition - 1);
                                    FourStickerFragment fragment=(FourStickerFragment) getPageFragment(fourPosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday5":
                            if(!fiveLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                fiveLoaded=true;


                                StickerFragment newFragment = StickerFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-5");
                                fragmentsByPosition.put(pageCount, newFragment);
                                fivePosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(fivePosition!=-1){
                                    viewPager.setCurrentItem(fivePosition - 1);
                                    StickerFragment fragment=(StickerFragment) getPageFragment(fivePosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday6":
                            if(!sixLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                sixLoaded=true;


                                SixBirthdayStickersFragment newFragment = SixBirthdayStickersFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-6");
                                fragmentsByPosition.put(pageCount, newFragment);
                                sixPosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(sixPosition!=-1){
                                    viewPager.setCurrentItem(sixPosition - 1);
                                    SixBirthdayStickersFragment fragment=(SixBirthdayStickersFragment) getPageFragment(sixPosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday7":
                            if(!sevenLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                sevenLoaded=true;


                                SevenBirthdayStickersFragment newFragment = SevenBirthdayStickersFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-7");
                                fragmentsByPosition.put(pageCount, newFragment);
                                sevenPosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(sevenPosition!=-1){
                                    viewPager.setCurrentItem(sevenPosition - 1);
                                    SevenBirthdayStickersFragment fragment=(SevenBirthdayStickersFragment) getPageFragment(sevenPosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday8":
                            if(!eightLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                eightLoaded=true;


                                SmileyStickerFragment newFragment = SmileyStickerFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-8");
                                fragmentsByPosition.put(pageCount, newFragment);
                                eightPosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;

                            }else{
                                if(eightPosition!=-1){
                                    viewPager.setCurrentItem(eightPosition - 1);
                                    SmileyStickerFragment fragment=(SmileyStickerFragment) getPageFragment(eightPosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday9":
                            if(!nineLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                nineLoaded=true;


                                NineStickerFragment newFragment = NineStickerFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-9");
                                fragmentsByPosition.put(pageCount, newFragment);
                                ninePosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;

                            }else{
                                if(ninePosition!=-1){
                                    viewPager.setCurrentItem(ninePosition - 1);
                                    NineStickerFragment fragment=(NineStickerFragment) getPageFragment(ninePosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                        case "birthday10":
                            if(!tenLoaded){
                                StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                                fragmentsByPosition.remove(pageCount);
                                pagerAdapter.removeFragment(fragment1, "DOWNLOAD");
                                tenLoaded=true;


                                TenBirthdayStickersFragment newFragment = TenBirthdayStickersFragment.newInstance();
                                pagerAdapter.addFragment(newFragment, "BIRTHDAY-10");
                                fragmentsByPosition.put(pageCount, newFragment);
                                tenPosition=pageCount;
                                viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 2, true), 100);

                                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                                fragmentsByPosition.put(pageCount+1,downloadTab);
                                pageCount++;
                            }else{
                                if(tenPosition!=-1){
                                    viewPager.setCurrentItem(tenPosition - 1);
                                    TenBirthdayStickersFragment fragment=(TenBirthdayStickersFragment) getPageFragment(tenPosition);
                                    fragment.loadStickers();

                                    if (packItems.size() != 0) {
                                        StickerCategoryFragment fragment2 = (StickerCategoryFragment) getPageFragment(pageCount);
                                        StickerCategoryFragment.notifyAdapterChanged();
                                    }
                                }
                            }
                            break;
                    }

                    // Once every pack has been downloaded, the DOWNLOAD tab itself goes away, and
                    // the delayed selection targets pageCount - 1, the last remaining page after
                    // the resync. This runs after either branch above, so in the first-download
                    // case it removes the DOWNLOAD tab that was just added.
                    if(packItems.size()==0){
                        StickerCategoryFragment fragment1 = (StickerCategoryFragment) getPageFragment(pageCount);
                        fragmentsByPosition.remove(pageCount);
                        pagerAdapter.removeFragment(fragment1,"DOWNLOAD");
                        viewPager.postDelayed(() -> viewPager.setCurrentItem(pageCount - 1, true), 100);
                    }

                    // Resyncs pageCount with the adapter after the removals and additions above.
                    // The delayed selections read this value when they run.
                    pageCount=pagerAdapter.getCount();

                } else {
                    // No file was saved, whether because every connection failed or because the
                    // URL list was empty, so the tabs stay as they are.
                    Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a new FragmentTabAdapter on the support FragmentManager from the current disk state
     * and sets it on the pager. Installed pack folders become tabs in FileNameComparator order
     * with keys starting at 1, and a DOWNLOAD tab is appended unless the installed count equals
     * ten. Exceptions are printed, and the adapter is set only if nothing threw before that point.
     */
    private void setupPages(ViewPager viewPager) {
        try {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

            // Rescans rootDir on the UI thread, so the tabs reflect the disk at this moment.
            // Folders that collectNewPackUrls deleted for being empty during the background scan
            // no longer appear.
            loadInstalledPacks();

            // With no installed folder, the DOWNLOAD tab is the only page, at key 1 (pager index
            // 0), and pageCount is 1.
            if(installedPacks.size()==0){
                StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                fragmentsByPosition.put(1,downloadTab);
                pageCount=1;
            }else{

                // Installed entry i gets key i + 1, which matches pager index i when each earlier
                // entry also added a tab. The loaded flag keeps a pack from getting two tabs, and
                // the position field records its key for later refreshes.
                for (int i=0;i<installedPacks.size();i++) {

                    switch (installedPacks.get(i)) {
                        case ".OneBirthdayStickers":
                            if (!oneLoaded) {
                                oneLoaded = true;
                                OneBirthdayStickersFragment fragment1 = OneBirthdayStickersFragment.newInstance();
                                // The fragment's loaded field is set true before it joins the
                                // adapter, as for the other pack fragments; the fourth and ninth
                                // use a field named initialized instead.
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-1");
                                fragmentsByPosition.put(i + 1, fragment1);
                                onePosition=(i+1);
                            }
                            break;
                        case ".TwoBirthdayStickers":
                            if (!twoLoaded) {
                                twoLoaded = true;
                                CharacterStickerFragment fragment1 = CharacterStickerFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-2");
                                fragmentsByPosition.put(i + 1, fragment1);
                                twoPosition=(i+1);
                            }
                            break;
                        case ".ThreeBirthdayStickers":
                            if (!threeLoaded) {
                                threeLoaded = true;
                                ExpressionStickerFragment fragment1 = ExpressionStickerFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-3");
                                fragmentsByPosition.put(i + 1, fragment1);
                                threePosition=(i+1);
                            }
                            break;
                        case ".FourBirthdayStickers":
                            if (!fourLoaded) {
                                fourLoaded = true;
                                FourStickerFragment fragment1 = FourStickerFragment.newInstance();
                                fragment1.initialized=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-4");
                                fragmentsByPosition.put(i + 1, fragment1);
                                fourPosition=(i+1);
                            }
                            break;
                        case ".FiveBirthdayStickers":
                            if(!fiveLoaded){
                                fiveLoaded=true;
                                StickerFragment fragment1 = StickerFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-5");
                                fragmentsByPosition.put(i+1,fragment1);
                                fivePosition=(i+1);
                            }
                            break;
                        case ".SixBirthdayStickers":
                            if(!sixLoaded){
                                sixLoaded=true;
                                SixBirthdayStickersFragment fragment1 = SixBirthdayStickersFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-6");
                                fragmentsByPosition.put(i+1,fragment1);
                                sixPosition=(i+1);
                            }
                            break;
                        case ".SevenBirthdayStickers":
                            if(!sevenLoaded){
                                sevenLoaded=true;
                                SevenBirthdayStickersFragment fragment1 = SevenBirthdayStickersFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-7");
                                fragmentsByPosition.put(i+1,fragment1);
                                sevenPosition=(i+1);
                            }
                            break;
                        case ".EightBirthdayStickers":
                            if(!eightLoaded){
                                eightLoaded=true;
                                SmileyStickerFragment fragment1 = SmileyStickerFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-8");
                                fragmentsByPosition.put(i+1,fragment1);
                                eightPosition=(i+1);
                            }
                            break;
                        case ".NineBirthdayStickers":
                            if(!nineLoaded){
                                nineLoaded=true;
                                NineStickerFragment fragment1 = NineStickerFragment.newInstance();
                                fragment1.initialized=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-9");
                                fragmentsByPosition.put(i+1,fragment1);
                                ninePosition=(i+1);
                            }
                            break;
                        case ".TenBirthdayStickers":
                            if(!tenLoaded){
                                tenLoaded=true;
                                TenBirthdayStickersFragment fragment1 = TenBirthdayStickersFragment.newInstance();
                                fragment1.loaded=true;
                                pagerAdapter.addFragment(fragment1, "BIRTHDAY-10");
                                fragmentsByPosition.put(i+1,fragment1);
                                tenPosition=(i+1);
                            }
                            break;
                    }

                }

                // An installed count other than ten means a DOWNLOAD tab follows the pack tabs, at
                // key size + 1, which also becomes pageCount. For example, three installed packs
                // give keys 1 to 3 for the packs and key 4, pager index 3, for DOWNLOAD.
                if(installedPacks.size()!=folderSuffixes.length){
                    StickerCategoryFragment downloadTab=StickerCategoryFragment.newInstance(packItems);
                    pagerAdapter.addFragment(downloadTab, "DOWNLOAD");
                    fragmentsByPosition.put(installedPacks.size() + 1,downloadTab);
                    pageCount=installedPacks.size()+1;
                }

            }

            // The adapter is attached only after every page has been added, so the pager first
            // sees the complete page list.
            viewPager.setAdapter(pagerAdapter);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Returns the fragment stored under a 1-based key, not a pager index, or null when nothing is
     * stored there. Callers in this class cast the result to the class they expect for that key.
     */
    public Fragment getPageFragment(int position) {
        return fragmentsByPosition.get(position);
    }


    /**
     * Called by the DOWNLOAD tab when a pack is picked. It stores the item and pack key for the
     * download result, clears the error flag, points currentDir at the pack's folder (creating it
     * if needed), and fills pendingUrls with every file that folder lacks. The download starts 300
     * ms later through the main looper.
     */
    @Override
    public void onStickerSelected(int position, SavedItem savedFile, String stickersFolder) {

        try{
            pendingItem=savedFile;
            currentKey=stickersFolder;
            // Cleared here so that a failure in an earlier download does not keep this pack in
            // packItems.
            networkError=false;

            // stickersFolder is one of packKeys, and the cases differ only in title, folder and
            // URL array. A key that matches no case leaves currentDir and pendingUrls as the
            // previous call left them.
            switch (stickersFolder) {
                case "birthday1":
                    currentPackName="Birthday Pack-1";
                    currentDir = new File(oneStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(oneStickersDir,pack1Urls);
                    break;
                case "birthday2":
                    currentPackName="Birthday Pack-2";
                    currentDir = new File(twoStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(twoStickersDir,pack2Urls);
                    break;
                case "birthday3":
                    currentPackName="Birthday Pack-3";
                    currentDir = new File(threeStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(threeStickersDir,pack3Urls);
                    break;
                case "birthday4":
                    currentPackName="Birthday Pack-4";
                    currentDir = new File(fourStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(fourStickersDir,pack4Urls);
                    break;
                case "birthday5":
                    currentPackName="Birthday Pack-5";
                    currentDir = new File(fiveStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(fiveStickersDir,pack5Urls);
                    break;
                case "birthday6":
                    currentPackName="Birthday Pack-6";
                    currentDir = new File(sixStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(sixStickersDir,pack6Urls);
                    break;
                case "birthday7":
                    currentPackName="Birthday Pack-7";
                    currentDir = new File(sevenStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(sevenStickersDir,pack7Urls);
                    break;
                case "birthday8":
                    currentPackName="Birthday Pack-8";
                    currentDir = new File(eightStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(eightStickersDir,pack8Urls);
                    break;
                case "birthday9":
                    currentPackName="Birthday Pack-9";
                    currentDir = new File(nineStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(nineStickersDir,pack9Urls);
                    break;
                case "birthday10":
                    currentPackName="Birthday Pack-10";
                    currentDir = new File(tenStickersDir);
                    if (!currentDir.exists()) {
                        currentDir.mkdirs();
                    }
                    collectMissingPackUrls(tenStickersDir,pack10Urls);
                    break;

            }


            // Posting to the main looper makes startDownload, and so AsyncTask.execute, run on the
            // UI thread after the current callback returns.
            new Handler(Looper.getMainLooper()).postDelayed(this::startDownload, 300);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Lists every file of a pack that its folder lacks, whereas collectNewPackUrls stops at the
     * first one. An empty folder is kept, since the download writes there, and all URLs are
     * queued. For example, a folder holding 1.png, 2.png and 5.png queues the URLs for 3.png,
     * 4.png and 6.png, in array order.
     */
    private void collectMissingPackUrls(String folderPath, String[] packUrls) {

        try {
            // Clear old pending list
            pendingUrls.clear();

            File folder = new File(folderPath);

            // Create folder if not exists
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] existingFiles = folder.listFiles();

            // If folder is empty → download everything
            if (existingFiles == null || existingFiles.length == 0) {
                pendingUrls.addAll(Arrays.asList(packUrls));
                return;
            }

            // Loop through all URLs
            for (String urlStr : packUrls) {

                boolean fileExists = false;

                // Extract file name
                int lastSlash = urlStr.lastIndexOf("/");
                // Uses the same name rule as the download: the text after the last slash, compared
                // exactly with each file name in the folder.
                String urlFileName = urlStr.substring(lastSlash + 1);

                // Check if file exists inside folder
                for (File file : existingFiles) {
                    if (file.getName().equals(urlFileName)) {
                        fileExists = true;
                        break;
                    }
                }

                // If file NOT found → add to download list
                if (!fileExists) {
                    pendingUrls.add(urlStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With flags 0, popBackStack removes the entries above the one named backStackName; a null
        // name removes only the top entry. super.onBackPressed runs only when the back stack is
        // empty.
        if(fm.getBackStackEntryCount() > 0){
            fm.popBackStack(backStackName, 0);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * The views and all folder paths are set before LoadPacksTask starts, because its work reads
     * the paths. Its onPostExecute runs on the UI thread only after onCreate returns, by which
     * time the dialog below also exists. Only Resources.NotFoundException is caught here; other
     * exceptions propagate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_layout);
        try {

            tabLayout = (TabLayout) this.findViewById(R.id.tabs);
            viewPager = (ViewPager) this.findViewById(R.id.viewpager);

            // rootDir is the app folder on the storage path from StoragePaths; loadInstalledPacks
            // scans it.
            rootDir=(StoragePaths.getStorageDirectory(getApplicationContext())+"/BirthdayVideoMaker");

            ImageView backImg = (ImageView) findViewById(R.id.back_button);
            // Each pack folder is rootDir followed by its folderSuffixes name and a trailing
            // slash, for example rootDir followed by /.OneBirthdayStickers/.
            oneStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.OneBirthdayStickers/";
            twoStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.TwoBirthdayStickers/";
            threeStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.ThreeBirthdayStickers/";
            fourStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.FourBirthdayStickers/";
            fiveStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.FiveBirthdayStickers/";
            sixStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.SixBirthdayStickers/";
            sevenStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.SevenBirthdayStickers/";
            eightStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.EightBirthdayStickers/";
            nineStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.NineBirthdayStickers/";
            tenStickersDir=(StoragePaths.getStorageDirectory(getApplicationContext()))+"/BirthdayVideoMaker/.TenBirthdayStickers/";

            // One animation instance is shared by every click on the back button.
            final Animation bounceIn = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(bounceIn);
                    // The listener is set again on each click, replacing the earlier one. When the
                    // bounce ends, onBackPressed runs, so the tap acts like the system back key
                    // once the animation finishes.
                    bounceIn.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            StickersActivity.this.onBackPressed();
                        }
                    });
                }
            });

            new LoadPacksTask().execute();

            progressDialog=new Dialog(this);
            // Android requires requestFeature to be called on the dialog window before
            // setContentView, so the no-title feature is requested first.
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressDialog.setContentView(R.layout.progress_layout2);
            // The dialog cannot be cancelled, so the user cannot dismiss it while a download runs.
            // Only DownloadStickersTask.onPostExecute and onDestroy dismiss it.
            progressDialog.setCancelable(false);
            // The transparent background and a full-width, wrap-height, centred window leave the
            // look to the progress layout.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(progressDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            // progressText is the view that DownloadStickersTask writes its Downloading text into.
            progressText=(TextView) progressDialog.findViewById(R.id.tv_change_img_title);
            progressDialog.getWindow().setAttributes(lp);


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing a showing dialog here keeps it from outliving the activity's window. The
     * reference is dropped only in that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * OnFileSavedListener callback: returns the tab name, clicked position and file path to the
     * calling activity under the extras fromWhichTab, clickPosition and path with RESULT_OK, then
     * closes this screen. An exception while building the result is printed, and the activity then
     * stays open.
     */
    @Override
    public void onFileSaved(String fromWhichTab, int clickPosition, String path) {
        try {
            Intent i = new Intent();
            i.putExtra("fromWhichTab", fromWhichTab);
            i.putExtra("clickPosition", clickPosition);
            i.putExtra("path", path);
            setResult(RESULT_OK, i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
