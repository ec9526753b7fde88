/*
 * Binds and clears the six view fields of a MainFragment. bind looks up each view by resource id
 * in the given source through the finder, casts it to the field's type and stores it on the
 * target. The quoted field name goes along with each lookup, so a missing or mistyped view is
 * reported by name. unbind sets the same six fields back to null so the fragment stops holding
 * those views.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MainFragment$$ViewBinder<T extends com.pridatra.catchtoy.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView is used for every id, so each of these six views must exist in the
        // inflated layout.
        view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
        target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
        view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
        target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
        view = finder.findRequiredView(source, R.id.banner, "field 'mBannerPager'");
        target.mBannerPager = finder.castView(view, R.id.banner, "field 'mBannerPager'");
        view = finder.findRequiredView(source, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
        target.mTabLayoutHome = finder.castView(view, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
        view = finder.findRequiredView(source, R.id.viewpager_home_page, "field 'mViewPagerHome'");
        target.mViewPagerHome = finder.castView(view, R.id.viewpager_home_page, "field 'mViewPagerHome'");
        view = finder.findRequiredView(source, R.id.tv_notification, "field 'tvNotification'");
        target.tvNotification = finder.castView(view, R.id.tv_notification, "field 'tvNotification'");
    }

    @Override
    public void unbind(T target) {
        target.mDataEmptyLayout = null;
        target.mNetworkException = null;
        target.mBannerPager = null;
        target.mTabLayoutHome = null;
        target.mViewPagerHome = null;
        target.tvNotification = null;
    }
}
