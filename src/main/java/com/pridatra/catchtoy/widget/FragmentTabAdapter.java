/*
 * Pages through a growing list of fragments with one title per tab. The fragments and titles are
 * kept in two parallel lists that addFragment extends together, so index i in both belongs to one
 * tab.
 */
package com.pridatra.catchtoy.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.pridatra.catchtoy.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	public FragmentTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Logger.error(FragmentTabAdapter.class.getSimpleName(),"Position :" + position);
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages on each
		// notifyDataSetChanged, which is how a newly added fragment appears.
		return PagerAdapter.POSITION_NONE;
	}
}
