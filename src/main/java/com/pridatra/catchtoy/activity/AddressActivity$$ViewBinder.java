/*
 * Connects each annotated view field of AddressActivity to its view in the layout and later
 * releases those references. bind looks up every view by resource id in the given source through
 * the ButterKnife finder, casts it to the field's type and stores it on the target. unbind sets
 * the same eleven fields back to null. bind must run before the activity touches any of these
 * fields.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class AddressActivity$$ViewBinder<T extends AddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id makes findRequiredView fail instead of leaving a null
   * field, and the quoted field name is the text used in that failure message. Field names do not
   * always match the ids: R.id.detail fills mAddress and R.id.city fills mCityName.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
    target.mFirstName = finder.castView(view, R.id.first_name, "field 'mFirstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
    target.mLastName = finder.castView(view, R.id.last_name, "field 'mLastName'");
    view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.email, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.city, "field 'mCityName'");
    target.mCityName = finder.castView(view, R.id.city, "field 'mCityName'");
    view = finder.findRequiredView(source, R.id.post_code, "field 'mPostCode'");
    target.mPostCode = finder.castView(view, R.id.post_code, "field 'mPostCode'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.detail, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.remark, "field 'mRemark'");
    target.mRemark = finder.castView(view, R.id.remark, "field 'mRemark'");
    view = finder.findRequiredView(source, R.id.phone_code, "field 'tvPhoneCode'");
    target.tvPhoneCode = finder.castView(view, R.id.phone_code, "field 'tvPhoneCode'");
  }

  /**
   * Clearing the fields drops the activity's references to its views, so none of them may be used
   * after this call until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mArea = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mCityName = null;
    target.mPostCode = null;
    target.mPhone = null;
    target.mAddress = null;
    target.mRemark = null;
    target.tvPhoneCode = null;
  }
}
