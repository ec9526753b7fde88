/*
 * Shows a two-button confirmation dialog: the confirm button only calls the listener given to
 * setConfirmListener, and the cancel button closes the dialog. Callers create it with newInstance,
 * set the listener, then show it. A confirm tap with no listener set does nothing.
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
 * Asks the user to confirm the mail order. Confirm only reports to the listener: the dialog stays
 * open until the caller dismisses it (on success), so a failed request can be tried again.
 */
public class PostToyConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Held only in this instance, not in the arguments, so a fragment the system recreates has no
     * listener until the caller sets one again.
     */
    private ConfirmListener confirmListener;

    public static PostToyConfirmDialogFragment newInstance() {
        PostToyConfirmDialogFragment fragment = new PostToyConfirmDialogFragment();
        // STYLE_NO_TITLE drops the dialog's title bar, and theme 0 keeps the default dialog theme
        // for that style.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return fragment;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_post_toy_confirm, container, false);
        view.findViewById(R.id.post_toy_confirm).setOnClickListener(this);
        view.findViewById(R.id.post_toy_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_toy_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
            case R.id.post_toy_cancel:
                // Allowing state loss lets the tap close the dialog even after the host has saved
                // its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
