package com.pridatra.catchtoy.base;

/**
 * A lazy fragment that inflates its view once and keeps it when a pager destroys the view, so
 * initViews() runs once and the bound views and their state survive.
 */
public abstract class BaseCachedFragment extends BaseLazyFragment {

    @Override
    protected boolean keepsView() {
        return true;
    }
}
