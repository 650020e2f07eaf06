package app.ui.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenlelor.library.activity.base.BaseFragment;

import java.util.List;

/**
 * Pager over a fixed list of fragments, with optional titles (null gives no page titles).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final String[] titles;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    /** The tag FragmentPagerAdapter gives the page with this item id in the pager with this id. */
    public static String makeFragmentTag(int viewId, long itemId) {
        return "android:switcher:" + viewId + ":" + itemId;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }
}
