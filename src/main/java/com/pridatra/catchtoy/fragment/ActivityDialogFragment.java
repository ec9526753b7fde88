/*
 * Shows an activity's image in a popup whose window background is transparent, so only the layout
 * is seen. The activity passes through the arguments as JSON, is read back in onViewCreated and
 * kept in info for onClick, which opens it through AppUtils.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.util.AppUtils;

/**
 * Popup showing an activity's image. A tap on the image opens the activity and closes the popup.
 * Without an activity it closes at once.
 */
public class ActivityDialogFragment extends DialogFragment implements View.OnClickListener {

    private ActivityInfo info;

    /**
     * The activity is stored as a JSON string so it survives in the arguments; a null info becomes
     * the JSON literal null.
     */
    public static ActivityDialogFragment newInstance(ActivityInfo info) {
        Bundle b = new Bundle();
        b.putString("activity_info", new Gson().toJson(info));
        ActivityDialogFragment fragment = new ActivityDialogFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_activity, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reading that literal back gives null, which is the case the next check closes on.
        info = new Gson().fromJson(getArguments().getString("activity_info"), ActivityInfo.class);
        if (info == null) {
            dismissAllowingStateLoss();
            return;
        }
        ImageView image = (ImageView) view.findViewById(R.id.activity_image);
        Glide.with(this).load(info.getImage()).into(image);
        image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_image) {
            // The cast needs the host to be a BaseActivity, or it throws ClassCastException.
            AppUtils.openActivity((BaseActivity) getActivity(), info);
            dismissAllowingStateLoss();
        }
    }
}
