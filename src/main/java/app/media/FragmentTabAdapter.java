/*
 * Feeds a ViewPager from two parallel lists, fragments and their tab titles, matched by index;
 * addFragment appends to both and refreshes the pager. getItemPosition returns POSITION_NONE (-2),
 * so every refresh makes the pager drop and rebuild its pages and a removal shows at once.
 */
package app.media;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private final List<String> titles;

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    public FragmentTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
        notifyDataSetChanged();
    }

    public void removeFragment(Fragment fragment, String title) {
        try {
            // Each list drops its first equal element on its own, so titles and fragments stay
            // paired only if the matching title and fragment sit at the same index.
            this.titles.remove(title);
            this.fragments.remove(fragment);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
