package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;

import java.util.List;

/**
 * One toy list page per home category, titled with the category name. getItem returns the page
 * the pager shows, so callers may reload it or save its scroll position.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private List<HomeRoomCategoryEntity> categories;
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public CategoryPagerAdapter(Context context, FragmentManager fm, List<HomeRoomCategoryEntity> categories) {
        super(fm);
        this.categories = categories;
    }

    public List<HomeRoomCategoryEntity> getCategories() {
        return categories;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = HomeToysListFragment.newInstance(categories.get(position).getId());
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * The fragment manager may hand back a page it still holds; that one is the page shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
