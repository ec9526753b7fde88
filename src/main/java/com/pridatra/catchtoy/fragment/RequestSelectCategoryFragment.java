/*
 * Shows a bottom dialog where the user picks one category of a toy. newInstance packs the toy into
 * the arguments. setupViews unpacks it, preselects the category already stored on it and fills a
 * flow-layout list. The adapter then reports taps back through onSelect, which updates the label
 * and icon and remembers the tapped item. The confirm button hands that item to the
 * OnCategorySelectedListener set by setSelectListener, while the close button only dismisses.
 * onDismiss clears the select flags on the toy's category list, so no item stays flagged after the
 * dialog closes.
 */
package com.pridatra.catchtoy.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CategorySelectInfo;
import com.pridatra.catchtoy.bean.MailToyBean;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.widget.CategoryAdapter;
import com.pridatra.catchtoy.widget.CategorySelectListener;
import com.pridatra.catchtoy.widget.FlowLayoutManager;
import com.pridatra.catchtoy.widget.SpaceItemDecoration;

import java.util.List;

public class RequestSelectCategoryFragment extends DialogFragment implements View.OnClickListener, CategorySelectListener {

    @Bind(R.id.dialog_close)
    ImageView ivClose;

    @Bind(R.id.rv_player_list)
    RecyclerView categoryRecyclerView;

    @Bind(R.id.request_category_sure)
    TextView btnSure;

    @Bind(R.id.item_icon)
    ImageView ivIcon;

    @Bind(R.id.item_title_name)
    TextView tvName;

    @Bind(R.id.item_title_info)
    TextView tvSelectInfo;

    private CategoryAdapter categoryAdapter;

    private MailToyBean mailToy;

    /**
     * The category last tapped in the list. It is set only by onSelect, so it stays null until a
     * tap, even when setupViews preselected an item, and the confirm button passes it on as it is.
     */
    private CategorySelectInfo selectedInfo;

    private FlowLayoutManager layoutManager;

    private OnCategorySelectedListener selectListener;

    /**
     * The toy goes into the arguments under "attribute", the key setupViews reads it back from;
     * the BottomDialogStyle theme is applied before the dialog is created.
     */
    public static RequestSelectCategoryFragment newInstance(PostToyInfo.ListArrBean data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("attribute", data);
        RequestSelectCategoryFragment selectCategoryFragment = new RequestSelectCategoryFragment();
        selectCategoryFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogStyle);
        selectCategoryFragment.setArguments(bundle);
        return selectCategoryFragment;
    }

    public void setSelectListener(OnCategorySelectedListener listener) {
        this.selectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_requeset_category, container);
        ButterKnife.bind(this, view);
        // Lets the back press cancel the dialog; that path also ends in onDismiss and its flag
        // reset.
        setCancelable(true);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sized in onStart, once the dialog window exists: full screen width, two thirds of
            // the height, anchored to the bottom; e.g. a 1080x1920 screen gives a 1080x1280
            // window.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            dialog.getWindow().setLayout(width, height * 2 / 3);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        ivClose.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        layoutManager = new FlowLayoutManager();
        categoryRecyclerView.setLayoutManager(layoutManager);
        // The spacing is built from one value of 0 and three values of 10dp converted to pixels
        // for the current screen density.
        categoryRecyclerView.addItemDecoration(new SpaceItemDecoration(0, AppUtils.dpToPxApp(10.0F), AppUtils.dpToPxApp(10.0F), AppUtils.dpToPxApp(10.0F)));
        categoryAdapter = new CategoryAdapter(this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        PostToyInfo.ListArrBean data = getArguments().getParcelable("attribute");
        // A MailToyBean is kept as it is: the copy would drop the selectInfo the preselection reads.
        mailToy = data instanceof MailToyBean ? (MailToyBean) data : new MailToyBean(data);
        // The goods name and image show first; a matching preselection below fills the empty label
        // and replaces the icon with the category image.
        tvName.setText(mailToy.getGoodsName());
        tvSelectInfo.setText("");
        Glide.with(AppContext.getInstance()).load(mailToy.getGoodsImage()).into(ivIcon);
        if (mailToy != null && mailToy.getAttribute() != null) {
            if (mailToy.getAttribute().size() > 0) {
                if (mailToy.getSelectInfo() != null) {
                    // Ids match case-insensitively. Each matching category is flagged and shown in
                    // the label and icon, and each other one is unflagged. The flags are set
                    // before the list goes to the adapter, so the adapter receives them already
                    // set.
                    for (CategorySelectInfo info : mailToy.getAttribute()) {
                        if (info.getId().equalsIgnoreCase(mailToy.getSelectInfo().getId())) {
                            info.setSelect(true);
                            tvSelectInfo.setText(String.format(getString(R.string.box_order_category_select), info.getTitle()));
                            Glide.with(AppContext.getInstance()).load(info.getImage()).into(ivIcon);
                        } else {
                            info.setSelect(false);
                        }
                    }
                }
                // The list is added even without a stored selection; its flags are then left as
                // they arrived.
                categoryAdapter.addCategories(mailToy.getAttribute());
            }
        }
    }

    protected void showToast(String text) {
        if (text != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses; confirm first passes selectedInfo, possibly null, to the listener,
        // then dismisses. dismissAllowingStateLoss does not throw when the activity state has
        // already been saved.
        switch (v.getId()) {
            case R.id.dialog_close:
                dismissAllowingStateLoss();
                break;
            case R.id.request_category_sure:
                if (selectListener != null) {
                    selectListener.onCategorySelected(selectedInfo);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mailToy != null) {
            //退出时清除所有已选择项
            List<CategorySelectInfo> list = mailToy.getAttribute();
            if (list != null) {
                for (CategorySelectInfo info : list) {
                    info.setSelect(false);
                }
            }
        }
        // The flags are reset before super.onDismiss, whichever way the dialog was closed: close
        // button, confirm or cancel.
        super.onDismiss(dialog);
    }

    @Override
    public void onSelect(int position) {
        // position indexes the adapter's own list, filled in setupViews from the toy's attributes;
        // the choice is only held here and reaches the listener on confirm.
        CategorySelectInfo info = categoryAdapter.getCategories().get(position);
        tvSelectInfo.setText(String.format(getString(R.string.box_order_category_select), info.getTitle()));
        selectedInfo = info;
        Glide.with(AppContext.getInstance()).load(selectedInfo.getImage()).into(ivIcon);
    }

    /**
     * Receives the confirmed category, or null when the user confirmed without tapping one.
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(CategorySelectInfo categorySelectInfo);
    }

}
