/*
 * Shows a dialog whose whole view is the dialog_loading layout; it holds no state and takes no
 * arguments, so callers only create, show and dismiss it.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.catchtoy.R;

/**
 * A dialog with a spinning progress indicator, shown while a request runs.
 */
public class LoadingDialogFragment extends DialogFragment {

    public LoadingDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog places the returned view itself; passing
        // container still lets the layout's root parameters be read.
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }
}
