package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridatra.catchtoy.bean.MainTab;

import java.util.List;

/**
 * Pages of the bottom tabs. Each page is the tab's own fragment instance, so callers can reach it
 * through MainTab.getTabFragment().
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<MainTab> tabs;

    public TabPagerAdapter(Context context, FragmentManager fm, List<MainTab> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getTabFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabs.get(position).getTabTextId());
    }
}
