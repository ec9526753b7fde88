/*
 * Binds TabMainActivity's tab bar and pager: bind finds each required view by id in source and
 * casts it into the target's field, and unbind sets both fields back to null.
 */
package com.pridatra.catchtoy.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

// Generated code from Butter Knife. Do not modify!
public class TabMainActivity$$ViewBinder<T extends TabMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error message when the id is missing from source.
    view = finder.findRequiredView(source, R.id.tab_home_bottom, "field 'mTabLayoutHome'");
    target.mTabLayoutHome = finder.castView(view, R.id.tab_home_bottom, "field 'mTabLayoutHome'");
    view = finder.findRequiredView(source, R.id.viewpager_home_bottom_page, "field 'mViewPagerHome'");
    target.mViewPagerHome = finder.castView(view, R.id.viewpager_home_bottom_page, "field 'mViewPagerHome'");
  }

  @Override public void unbind(T target) {
    target.mTabLayoutHome = null;
    target.mViewPagerHome = null;
  }
}
