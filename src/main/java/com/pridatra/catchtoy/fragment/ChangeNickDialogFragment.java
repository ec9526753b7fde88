/*
 * Edits a nickname: newInstance puts the current name in the arguments, onCreateView fills the
 * input with it, and onClick checks the trimmed text before handing it to a NickChangeListener.
 * The listener is set through a setter and not saved, so a re-created dialog closes on OK without
 * reporting the name.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pridatra.catchtoy.R;

/**
 * Asks for a new nickname, starting from the current one. OK hands a non-empty name to the
 * listener and closes; Cancel only closes, since the caller makes the dialog not cancelable.
 */
public class ChangeNickDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String ARG_NICK = "nick";

    private EditText mNickEdit;
    private NickChangeListener nickChangeListener;

    public static ChangeNickDialogFragment newInstance(String nick) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NICK, nick);
        ChangeNickDialogFragment fragment = new ChangeNickDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setNickChangeListener(NickChangeListener listener) {
        this.nickChangeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_nick, container, false);
        mNickEdit = (EditText) view.findViewById(R.id.change_nick_input);
        Button confirm = (Button) view.findViewById(R.id.change_nick_confirm);
        Button cancel = (Button) view.findViewById(R.id.change_nick_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        String nick = getArguments().getString(ARG_NICK);
        mNickEdit.setText(nick);
        // Puts the cursor after the last character so typing appends to the current name.
        mNickEdit.setSelection(mNickEdit.getText().length());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_nick_confirm:
                // Trimmed first, so a name of only spaces counts as empty; for example, "  Tom "
                // is passed on as "Tom".
                String nick = mNickEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    Toast.makeText(getContext(), R.string.change_nick_empty_tip, Toast.LENGTH_SHORT).show();
                    // Returns without dismissing, so the dialog stays open for another try.
                    return;
                }
                // Called before the dismiss, so the listener runs while the dialog is still
                // attached.
                if (nickChangeListener != null) {
                    nickChangeListener.onNickChanged(nick);
                }
                dismissAllowingStateLoss();
                break;
            // Cancel and any other view land here and close without calling the listener.
            default:
                dismissAllowingStateLoss();
                break;
        }
    }

    public interface NickChangeListener {
        void onNickChanged(String nick);
    }
}
