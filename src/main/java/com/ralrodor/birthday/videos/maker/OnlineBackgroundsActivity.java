package com.ralrodor.birthday.videos.maker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.background.BackgroundDownloadFragment2;
import app.background.BackgroundFragment;
import app.background.BackgroundFragment2;
import app.background.BackgroundPickerFragment;
import app.background.BackgroundPickerFragment2;
import app.background.BackgroundsFragment2;
import app.listener.BackgroundSelectListener;
import app.media.FragmentTabAdapter;

/**
 * The backgrounds "more" screen. PreviewActivity starts it for request 18 with the preview's
 * ratio in xxValue and yyValue. One tab per ratio holds that ratio's download grid; a picked
 * background goes back as RESULT_OK with fromWhichTab (the ratio tag), clickPosition, xxValue and
 * yyValue.
 */
public class OnlineBackgroundsActivity extends AppCompatActivity implements BackgroundSelectListener {

    /**
     * Static: set by a grid while it downloads. The grids refuse other downloads until it is
     * cleared.
     */
    public static boolean isDownloading = false;

    /**
     * Tab titles, one per grid, in the order of grids. "0:0" is the bundled list, for no ratio.
     */
    private final String[] ratios;
    private final Fragment[] grids;

    public OnlineBackgroundsActivity() {
        this(new String[]{"0:0", "2:5", "3:4", "4:3", "5:2", "9:16"},
                new BackgroundPickerFragment(), new BackgroundDownloadFragment2(), new BackgroundPickerFragment2(),
                new BackgroundFragment(), new BackgroundsFragment2(), new BackgroundFragment2());
    }

    OnlineBackgroundsActivity(String[] ratios, Fragment... grids) {
        this.ratios = ratios;
        this.grids = grids;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_backgrounds);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        for (int i = 0; i < grids.length; i++) {
            pagerAdapter.addFragment(grids[i], ratios[i]);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the tab of the preview's ratio.
        String ratio = (int) getIntent().getFloatExtra("xxValue", 0) + ":" + (int) getIntent().getFloatExtra("yyValue", 0);
        for (int i = 0; i < ratios.length; i++) {
            if (ratios[i].equals(ratio)) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onBackgroundSelected(String ratio, int width, int height, int position) {
        Intent intent = new Intent();
        intent.putExtra("fromWhichTab", ratio);
        intent.putExtra("clickPosition", position);
        intent.putExtra("xxValue", width);
        intent.putExtra("yyValue", height);
        setResult(RESULT_OK, intent);
        finish();
    }
}
