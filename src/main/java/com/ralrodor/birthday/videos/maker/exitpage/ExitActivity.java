/*
 * Shows an exit screen with up to six app promotions read from a JSON cache file on external
 * storage. onCreate sets the cache path by API level, reads the file with readAdsCache, and turns
 * its "data" array into AdEntry objects with parseAdsJson. It finishes with RESULT_OK when the
 * file is missing or empty, or when no entry's local file exists; otherwise it fills six icon and
 * title slots through bindAdItem. writeAdsCache, run on a background thread by saveAdsAsync,
 * writes a list in the same format parseAdsJson reads. One button closes with no result set, the
 * other sets RESULT_OK first.
 */
package com.ralrodor.birthday.videos.maker.exitpage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrodor.birthday.videos.maker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdEntry;

public class ExitActivity extends AppCompatActivity {
    public static String adsJsonUrl = "https://ads.example/ads/ads.json";
    /**
     * When false, bindAdItem loads every icon string straight into the view; when true, http icons
     * get a progress drawable instead.
     */
    public static boolean cacheReady = false;
    private Animation exitAnimation;
    /**
     * Filled by parseAdsJson with at most six entries, in file order.
     */
    ArrayList<AdEntry> ads = new ArrayList<>();

    /**
     * Holds the icon and title views of one promotion slot.
     */
    private static class AdItemHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Opens the entry's link with ACTION_VIEW. A null link does nothing, and a device with no
     * handler only prints the exception.
     */
    private void openAdLink(AdEntry ad, View v) {
        String link = ad.appLink;
        if (link != null) {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes without setting a result, so the caller gets Android's default RESULT_CANCELED.
     */
    private void closeActivity(View v) {
        finish();
    }

    private void exitWithResult(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds a {"data": [...]} object whose item keys match what parseAdsJson reads; a null
     * localUrl is stored as "" so that getString succeeds on read-back.
     */
    private static void writeAdsCache(ArrayList ads) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        int i = 0;
        String jsonString;
        try {
            while (i < ads.size()) {
                AdEntry cx = (AdEntry) ads.get(i);
                JSONObject itemObj = new JSONObject();
                itemObj.put("app_name", cx.appName);
                itemObj.put("local_url", cx.localUrl == null ? "" : cx.localUrl);
                itemObj.put("app_link", cx.appLink);
                itemObj.put("app_icon", cx.appIcon);
                itemObj.put("version", cx.version);
                array.put(i, itemObj);
                i++;
            }
            obj.put("data", array);
            jsonString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure leaves no string, so the existing file is left untouched.
            jsonString = null;
        }
        if (jsonString != null) {
            FileOutputStream fos = null;
            try {
                File f = new File(AdFilePaths.adsJsonPath);
                File pf = f.getParentFile();
                pf.mkdirs();
                if (f.exists()) {
                    // The old file is deleted and recreated so only the new JSON remains, with no
                    // leftover bytes.
                    f.delete();
                }
                f.createNewFile();
                fos = new FileOutputStream(f);
                fos.write(jsonString.getBytes());
                // The flag is set only once the write has succeeded.
                AdFilePaths.cacheWritten = true;
            } catch (Exception e4) {
                e4.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The loading drawable shows first and is replaced below. The icon source is localUrl, or
     * appIcon when localUrl is null or empty. For example, with localUrl "" and an appIcon
     * containing "http", a true cacheReady gives the progress drawable, while a false one passes
     * that string to setImageURI.
     */
    private void bindAdItem(ExitActivity.AdItemHolder holder, AdEntry ad) {
        holder.title.setText(ad.appName);
        holder.icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exit_loading));
        String uri = ad.localUrl;
        if (uri == null || uri.length() == 0) {
            uri = ad.appIcon;
        }
        if (!uri.contains("http") || !cacheReady) {
            Uri parsed = Uri.parse(uri);
            holder.icon.setImageURI(parsed);
        } else {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exit_progress));
        }

        holder.icon.setOnClickListener(view -> openAdLink(ad, view));
        holder.icon.startAnimation(this.exitAnimation);
    }

    /**
     * Concatenates the file's lines with no separators and returns "" when the file is missing or
     * a read error occurs, because the builder is cleared on IOException; callers treat "" as no
     * ads.
     */
    public static String readAdsCache() {
        StringBuilder builder = new StringBuilder();
        File f = new File(AdFilePaths.adsJsonPath);
        if (f.exists()) {
            System.out.println("AAAA exists");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(f));
                while (true) {
                    String nxt = reader.readLine();
                    if (nxt == null) {
                        break;
                    }
                    builder.append(nxt);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } else {
            System.out.println("AAAA not exists");
        }
        return builder.toString();
    }

    /**
     * Only indexes 0 to 5 are turned into entries. A missing key makes getString or getInt throw,
     * which ends the loop but keeps the entries already added. linkSuffix is appLink from
     * character index 20 onward.
     */
    private void parseAdsJson(String jsonString) {
        System.out.println("AAAA " + jsonString);
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONArray array = null;
            if (obj != JSONObject.NULL) {
                array = obj.getJSONArray("data");
                System.out.println(array + "Array");
            }
            if (array != null && array.length() > 0) {
                System.out.println("!null array");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = null;
                    if (array.getJSONObject(i) != JSONObject.NULL) {
                        itemObj = array.getJSONObject(i);
                        System.out.println(itemObj + "obj");
                        if (i < 6) {
                            System.out.println("i" + i);
                            AdEntry cx = new AdEntry();
                            System.out.println(cx + "d value");
                            cx.appLink = itemObj.getString("app_link");
                            cx.appName = itemObj.getString("app_name");
                            cx.localUrl = itemObj.getString("local_url");
                            cx.appIcon = itemObj.getString("app_icon");
                            cx.linkSuffix = cx.appLink.substring(20);
                            cx.version = itemObj.getInt("version");
                            ads.add(cx);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Starts a new thread that writes the given list object to the cache file, so the call returns
     * before the write finishes.
     */
    public static void saveAdsAsync(ArrayList<AdEntry> ads) {
        new Thread(() -> {
            writeAdsCache(ads);
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int[] iconIds;
        int[] titleIds;
        int i;
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_exit_net);

            // API 30 and up uses the app-specific external files directory; older versions use the
            // shared external storage root.
            if (Build.VERSION.SDK_INT >= 30) {
                AdFilePaths.adsJsonPath = getExternalFilesDir(null).getAbsolutePath() + "/.AppStudio/ads/ads.json";
                AdFilePaths.closePathPrefix = getExternalFilesDir(null).getAbsolutePath() + "/.AppStudio/ads/close_";
            } else {
                AdFilePaths.adsJsonPath = Environment.getExternalStorageDirectory() + "/.AppStudio/ads/ads.json";
                AdFilePaths.closePathPrefix = Environment.getExternalStorageDirectory() + "/.AppStudio/ads/close_";
            }
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
            // Replaces whatever duration the animation resource sets with 1700 ms.
            exitAnimation.setDuration(1700);
            System.out.println("AAAAA");
            String jsonAds = readAdsCache();
            System.out.println("AAAA local aval " + jsonAds.length());
            // An empty string means the file is missing, unreadable or empty.
            if (jsonAds.length() > 0) {
                parseAdsJson(jsonAds);
            } else {
                System.out.println("AAAA finish");
                setResult(RESULT_OK);
                finish();
            }

            Button rate = (Button) findViewById(R.id.rate_us);
            Button exit = (Button) findViewById(R.id.exit);
            rate.setOnClickListener(view -> closeActivity(view));
            exit.setOnClickListener(view -> exitWithResult(view));
            iconIds = new int[]{R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
            titleIds = new int[]{R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
            i = 0;

            // bg becomes true if at least one parsed entry has a local file on disk; with none,
            // the screen closes with RESULT_OK.
            boolean bg = false;
            for (AdEntry cx : ads) {
                File ff = new File(cx.localUrl);
                if (ff.exists()) {
                    bg = true;
                }
            }
            if (!bg) {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Each of the six slots runs in its own try block, so a failure in one slot is printed and
        // the loop moves on. For example, with four parsed entries, slots 4 and 5 throw
        // IndexOutOfBoundsException from ads.get and keep their layout defaults.
        while (i < iconIds.length) {
            try {
                AdItemHolder holder;
                holder = new AdItemHolder();
                holder.icon = (ImageView) findViewById(iconIds[i]);
                holder.title = (TextView) findViewById(titleIds[i]);
                AdEntry ad = ads.get(i);
                File f = new File(ad.localUrl);
                // A slot is bound only when its entry's local file exists; otherwise it keeps its
                // layout defaults.
                if (f.exists()) {
                    bindAdItem(holder, ad);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }

}
