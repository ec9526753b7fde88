/*
 * Feeds order pages to a ViewPager, one OrderFragment per entry, each titled by the entry's name.
 * All fragments are created up front from each entry's id, and the page count is fixed at
 * construction, so adding to the entry list afterwards adds no pages.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridatra.catchtoy.bean.MyOrderPagerEntity;
import com.pridatra.catchtoy.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<OrderFragment> fragments;
    private List<MyOrderPagerEntity> pagerEntities;
    private int count;

    public OrderPagerAdapter(Context context, FragmentManager fm, List<MyOrderPagerEntity> pagerEntities) {
        super(fm);
        this.context = context;
        this.pagerEntities = pagerEntities;
        count = pagerEntities.size();
        fragments = new ArrayList<>();
        for (MyOrderPagerEntity item : pagerEntities) {
            fragments.add(OrderFragment.newInstance(item.getId()));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment, so position must be below the count taken at
        // construction.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerEntities.get(position).getName();
    }

    @Override
    public int getCount() {
        return count;
    }



}
