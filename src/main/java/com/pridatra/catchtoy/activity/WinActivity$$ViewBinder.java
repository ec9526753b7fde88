/*
 * Connects WinActivity's eight annotated view fields to the inflated layout and later releases
 * them. bind looks up each view by its resource id through the finder, requires that it be
 * present, casts it to the field's type and assigns it. unbind sets the same eight fields back to
 * null.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class WinActivity$$ViewBinder<T extends WinActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView reports the quoted field name when an id is missing from the source, so all
     * eight fields are set once bind returns normally.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mWinGrid = finder.castView(finder.findRequiredView(source, R.id.grid_win, "field 'mWinGrid'"), R.id.grid_win, "field 'mWinGrid'");
        target.mGo = finder.castView(finder.findRequiredView(source, R.id.go, "field 'mGo'"), R.id.go, "field 'mGo'");
        target.tvRules = finder.castView(finder.findRequiredView(source, R.id.rules_text, "field 'tvRules'"), R.id.rules_text, "field 'tvRules'");
        target.tvBigTitle = finder.castView(finder.findRequiredView(source, R.id.page_big_title, "field 'tvBigTitle'"), R.id.page_big_title, "field 'tvBigTitle'");
        target.tvTimes = finder.castView(finder.findRequiredView(source, R.id.win_free_times, "field 'tvTimes'"), R.id.win_free_times, "field 'tvTimes'");
        target.tvPageTitle = finder.castView(finder.findRequiredView(source, R.id.page_title, "field 'tvPageTitle'"), R.id.page_title, "field 'tvPageTitle'");
        target.tvRuleTitle = finder.castView(finder.findRequiredView(source, R.id.rules_text_title, "field 'tvRuleTitle'"), R.id.rules_text_title, "field 'tvRuleTitle'");
    }

    /**
     * Clearing the fields drops the activity's references to its views, and any use of them after
     * unbind sees null.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mWinGrid = null;
        target.mGo = null;
        target.tvRules = null;
        target.tvBigTitle = null;
        target.tvTimes = null;
        target.tvPageTitle = null;
        target.tvRuleTitle = null;
    }
}
