package com.pridatra.catchtoy.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.util.LocaleUtils;

/**
 * Base of every screen: the stored language, toasts and one loading dialog. Subclasses set their
 * own content view and bind their views.
 */
public class BaseActivity extends AppCompatActivity {

    private LoadingDialogFragment loadingFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrap(newBase));
    }

    public void showToastRes(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the loading dialog that showLoading shows (not cancelable by the user).
     */
    public LoadingDialogFragment createLoadingFragment() {
        loadingFragment = new LoadingDialogFragment();
        loadingFragment.setCancelable(false);
        return loadingFragment;
    }

    public void showLoading() {
        if (loadingFragment == null) {
            createLoadingFragment();
        }
        if (!loadingFragment.isAdded() && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(loadingFragment, "loading")
                    .commitAllowingStateLoss();
        }
    }

    public void dismissLoading() {
        if (loadingFragment != null && loadingFragment.isAdded()) {
            loadingFragment.dismissAllowingStateLoss();
        }
    }
}
