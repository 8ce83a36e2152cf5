package com.ralrodor.birthday.videos.maker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.background.BackgroundDownloadFragment;
import app.background.BackgroundFramesFragment;
import app.background.BackgroundFramesFragment2;
import app.background.BackgroundFramesFragment3;
import app.background.BorderDownloadFragment;
import app.background.FrameDownloadFragment;
import app.background.FrameDownloadFragment2;
import app.media.FragmentTabAdapter;
import callbacks.AspectRatioCallback;

/**
 * The frames "more" screen. PreviewActivity starts it for request 19 with the preview's ratio in
 * xxValue and yyValue. One tab per ratio holds that ratio's download grid; a picked frame goes
 * back as RESULT_OK with fromWhichTab (the ratio tag), clickPosition, xxValue and yyValue.
 */
public class OnlineFramesActivity extends AppCompatActivity implements AspectRatioCallback {

    /**
     * Static: set by a grid while it downloads. The grids refuse other downloads until it is
     * cleared.
     */
    public static boolean isDownloading = false;

    /**
     * Tab titles, in the order the grids are added. "0:0" is the bundled list, for no ratio.
     */
    private final String[] ratios = {"0:0", "2:5", "3:4", "4:3", "5:2", "9:16", "16:9"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_frames);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new BackgroundDownloadFragment(), ratios[0]);
        pagerAdapter.addFragment(new FrameDownloadFragment(), ratios[1]);
        pagerAdapter.addFragment(new BackgroundFramesFragment2(), ratios[2]);
        pagerAdapter.addFragment(new BackgroundFramesFragment3(), ratios[3]);
        pagerAdapter.addFragment(new FrameDownloadFragment2(), ratios[4]);
        pagerAdapter.addFragment(new BorderDownloadFragment(), ratios[5]);
        pagerAdapter.addFragment(new BackgroundFramesFragment(), ratios[6]);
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
    public void onAspectRatioSelected(String ratio, int width, int height, int position) {
        Intent intent = new Intent();
        intent.putExtra("fromWhichTab", ratio);
        intent.putExtra("clickPosition", position);
        intent.putExtra("xxValue", width);
        intent.putExtra("yyValue", height);
        setResult(RESULT_OK, intent);
        finish();
    }
}
