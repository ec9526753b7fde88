/*
 * Binds and clears the four view fields of an OrderFragment. bind finds each required view by
 * resource id in the source, casts it to the field's type and assigns it, passing the field name
 * for error messages. unbind sets all four fields back to null.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class OrderFragment$$ViewBinder<T extends com.pridatra.catchtoy.fragment.OrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required, so the layout must contain the refresh layout, both status
        // layouts and the list.
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
        target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
        view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
        target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
        view = finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'");
        target.mToysRecyclerView = finder.castView(view, R.id.toys_list, "field 'mToysRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRefreshLayout = null;
        target.mDataEmptyLayout = null;
        target.mNetworkException = null;
        target.mToysRecyclerView = null;
    }
}
