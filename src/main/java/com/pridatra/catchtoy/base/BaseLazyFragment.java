package com.pridatra.catchtoy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * A fragment whose work starts when the user first sees it. The view comes from getLayoutRes()
 * and is bound with ButterKnife, then initViews() and initData() run. Each time the fragment
 * becomes visible (resumed with a true user-visible hint) onVisible() runs, the first time after
 * lazyLoad(); each time it is hidden onInvisible() runs, the first time after onFirstInvisible().
 * The host activity must be a BaseActivity.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected BaseActivity activity;
    private View rootView;
    private boolean viewDestroyed = true;
    private boolean visible;
    private boolean firstVisible = true;
    private boolean firstInvisible = true;

    protected abstract int getLayoutRes();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void lazyLoad() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void onFirstInvisible() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDestroyed = false;
        if (rootView != null && keepsView()) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutRes(), container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        initData();
        return rootView;
    }

    /**
     * True to inflate the view once and keep it (and its bound fields) when the view is destroyed.
     */
    protected boolean keepsView() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            changeVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            changeVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        if (!keepsView()) {
            rootView = null;
            ButterKnife.unbind(this);
        }
    }

    private void changeVisibility(boolean nowVisible) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible) {
            if (firstVisible) {
                firstVisible = false;
                lazyLoad();
            }
            onVisible();
        } else {
            if (firstInvisible) {
                firstInvisible = false;
                onFirstInvisible();
            }
            onInvisible();
        }
    }

    /**
     * True while the host activity is neither finishing nor destroyed.
     */
    public boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when the fragment's view is gone (before onCreateView or after onDestroyView).
     */
    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public void showToastRes(int resId) {
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastText(String text) {
        if (activity != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the given screen.
     */
    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    /**
     * The host activity's fragment manager, usable for dialogs while the activity is alive.
     */
    public FragmentManager getFragmentManagerSafe() {
        return activity.getSupportFragmentManager();
    }
}
