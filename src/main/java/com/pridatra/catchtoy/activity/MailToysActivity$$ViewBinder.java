/*
 * Connects every annotated view field of MailToysActivity to its view in the layout, and later
 * lets go of them, through ButterKnife's ViewBinder contract. bind looks up each id in the source,
 * casts the view to the field's declared type and stores it on the target. unbind sets the same
 * eighteen fields back to null. bind can only succeed after the activity's content view is set,
 * because the lookups search that inflated hierarchy.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * The type bound lets this binder also serve subclasses of MailToysActivity, writing straight to
 * their package-visible fields.
 */
public class MailToysActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.MailToysActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup, each immediately followed by the cast that
    // assigns it.
    View view;
    // Each view here is required, so a layout without one of these ids makes bind fail, and the
    // quoted field text names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView converts the found view to the field's declared type, so a layout view of another
    // kind fails here rather than later.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'");
    target.mToysRecyclerView = finder.castView(view, R.id.toys_list, "field 'mToysRecyclerView'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.has_address, "field 'mHasAddressLayout'");
    target.mHasAddressLayout = finder.castView(view, R.id.has_address, "field 'mHasAddressLayout'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.name_and_phone, "field 'mNameAndPhone'");
    target.mNameAndPhone = finder.castView(view, R.id.name_and_phone, "field 'mNameAndPhone'");
    view = finder.findRequiredView(source, R.id.modify_address, "field 'mModifyAddress'");
    target.mModifyAddress = finder.castView(view, R.id.modify_address, "field 'mModifyAddress'");
    view = finder.findRequiredView(source, R.id.no_address, "field 'mNoAddressLayout'");
    target.mNoAddressLayout = finder.castView(view, R.id.no_address, "field 'mNoAddressLayout'");
    view = finder.findRequiredView(source, R.id.set_address, "field 'mSetAddress'");
    target.mSetAddress = finder.castView(view, R.id.set_address, "field 'mSetAddress'");
    view = finder.findRequiredView(source, R.id.onetoylayout, "field 'mOneToyLayout'");
    target.mOneToyLayout = finder.castView(view, R.id.onetoylayout, "field 'mOneToyLayout'");
    view = finder.findRequiredView(source, R.id.twotoylayout, "field 'mTwoToyLayout'");
    target.mTwoToyLayout = finder.castView(view, R.id.twotoylayout, "field 'mTwoToyLayout'");
    // The id and the field name differ here (onetoyMaillayout feeds OneToyMainLayout), so renaming
    // either must be matched in the layout.
    view = finder.findRequiredView(source, R.id.onetoyMaillayout, "field 'OneToyMainLayout'");
    target.OneToyMainLayout = finder.castView(view, R.id.onetoyMaillayout, "field 'OneToyMainLayout'");
    // The onetoy_ship view becomes tvOnetoyFeight, the text that updateFreightView fills with the
    // single-toy freight.
    view = finder.findRequiredView(source, R.id.onetoy_ship, "field 'tvOnetoyFeight'");
    target.tvOnetoyFeight = finder.castView(view, R.id.onetoy_ship, "field 'tvOnetoyFeight'");
    view = finder.findRequiredView(source, R.id.btn_getmore_toys, "field 'btnGetMore'");
    target.btnGetMore = finder.castView(view, R.id.btn_getmore_toys, "field 'btnGetMore'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mAllCheckBox'");
    target.mAllCheckBox = finder.castView(view, R.id.checkbox, "field 'mAllCheckBox'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.select_all_layout, "field 'mSelectAllLayout'");
    target.mSelectAllLayout = finder.castView(view, R.id.select_all_layout, "field 'mSelectAllLayout'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirmButton'");
    target.mConfirmButton = finder.castView(view, R.id.confirm, "field 'mConfirmButton'");
  }

  /**
   * Clears every reference that bind set, so the target stops holding views; a field added to bind
   * needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mToysRecyclerView = null;
    target.mNetworkException = null;
    target.mHasAddressLayout = null;
    target.mAddress = null;
    target.mNameAndPhone = null;
    target.mModifyAddress = null;
    target.mNoAddressLayout = null;
    target.mSetAddress = null;
    target.mOneToyLayout = null;
    target.mTwoToyLayout = null;
    target.OneToyMainLayout = null;
    target.tvOnetoyFeight = null;
    target.btnGetMore = null;
    target.mAllCheckBox = null;
    target.mCount = null;
    target.mSelectAllLayout = null;
    target.mConfirmButton = null;
  }
}
