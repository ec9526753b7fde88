/*
 * Reads each header view from the source by id and stores it, cast to its field's type, on the
 * holder; unbind later sets the same fields back to null. bind must run before the holder's fields
 * are read. Every id listed here must exist in the inflated layout, since a missing view stops the
 * bind with an error.
 */
package com.pridatra.catchtoy.widget.contest;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * ButterKnife binder for the contest detail header in item_match_detail. Every status panel is
 * required, because the adapter hides and shows them all on each bind.
 */
public class MatchDetailAdapter$HeaderViewHolder$$ViewBinder<T extends MatchDetailAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls: findRequiredView fetches the view by id from source and throws if
   * it is absent, then castView casts it to the field's declared type and throws if the types
   * differ. The quoted text names the field in either error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.match_name, "field 'name'");
    target.name = finder.castView(view, R.id.match_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.prize_info, "field 'prizeInfo'");
    target.prizeInfo = finder.castView(view, R.id.prize_info, "field 'prizeInfo'");
    view = finder.findRequiredView(source, R.id.base_info, "field 'baseInfo'");
    target.baseInfo = finder.castView(view, R.id.base_info, "field 'baseInfo'");
    view = finder.findRequiredView(source, R.id.rules, "field 'rules'");
    target.rules = finder.castView(view, R.id.rules, "field 'rules'");
    view = finder.findRequiredView(source, R.id.check_in_user_list_header, "field 'checkInListHeader'");
    target.checkInListHeader = finder.castView(view, R.id.check_in_user_list_header, "field 'checkInListHeader'");
    view = finder.findRequiredView(source, R.id.check_in_layout, "field 'checkInLayout'");
    target.checkInLayout = finder.castView(view, R.id.check_in_layout, "field 'checkInLayout'");
    view = finder.findRequiredView(source, R.id.wechat_pay, "field 'wechatPay'");
    target.wechatPay = finder.castView(view, R.id.wechat_pay, "field 'wechatPay'");
    view = finder.findRequiredView(source, R.id.ali_pay, "field 'alipay'");
    target.alipay = finder.castView(view, R.id.ali_pay, "field 'alipay'");
    view = finder.findRequiredView(source, R.id.checked_in_layout, "field 'checkedLayout'");
    target.checkedLayout = finder.castView(view, R.id.checked_in_layout, "field 'checkedLayout'");
    view = finder.findRequiredView(source, R.id.checked_content, "field 'checkedContent'");
    target.checkedContent = finder.castView(view, R.id.checked_content, "field 'checkedContent'");
    view = finder.findRequiredView(source, R.id.end_and_cancel_layout, "field 'endAndCancelLayout'");
    target.endAndCancelLayout = finder.castView(view, R.id.end_and_cancel_layout, "field 'endAndCancelLayout'");
    view = finder.findRequiredView(source, R.id.end_content, "field 'endContent'");
    target.endContent = finder.castView(view, R.id.end_content, "field 'endContent'");
    // endImage, prepareImage and the view behind actionButton are cast to whatever type those
    // fields declare, so changing a field's type in the holder needs a matching view class in the
    // layout, or castView fails at bind.
    view = finder.findRequiredView(source, R.id.end_image, "field 'endImage'");
    target.endImage = finder.castView(view, R.id.end_image, "field 'endImage'");
    view = finder.findRequiredView(source, R.id.prize_user_list_header, "field 'prizeUserListHeader'");
    target.prizeUserListHeader = finder.castView(view, R.id.prize_user_list_header, "field 'prizeUserListHeader'");
    view = finder.findRequiredView(source, R.id.prepare_layout, "field 'prepareLayout'");
    target.prepareLayout = finder.castView(view, R.id.prepare_layout, "field 'prepareLayout'");
    view = finder.findRequiredView(source, R.id.playing_layout, "field 'playingLayout'");
    target.playingLayout = finder.castView(view, R.id.playing_layout, "field 'playingLayout'");
    view = finder.findRequiredView(source, R.id.prepare_image, "field 'prepareImage'");
    target.prepareImage = finder.castView(view, R.id.prepare_image, "field 'prepareImage'");
    view = finder.findRequiredView(source, R.id.time_count_down, "field 'timeCountDownTv'");
    target.timeCountDownTv = finder.castView(view, R.id.time_count_down, "field 'timeCountDownTv'");
    // The playing_image id feeds the field actionButton, not a field named after the id, so
    // renaming either side means editing this pair by hand.
    view = finder.findRequiredView(source, R.id.playing_image, "field 'actionButton'");
    target.actionButton = finder.castView(view, R.id.playing_image, "field 'actionButton'");
    view = finder.findRequiredView(source, R.id.playing_content, "field 'playingContent'");
    target.playingContent = finder.castView(view, R.id.playing_content, "field 'playingContent'");
  }

  /**
   * Clearing the fields releases the header's view references once it is unbound.
   */
  @Override public void unbind(T target) {
    // Clears exactly the twenty fields that bind sets, in the same order; a field added to bind
    // needs its own null here, or the holder keeps that view after unbinding.
    target.name = null;
    target.prizeInfo = null;
    target.baseInfo = null;
    target.rules = null;
    target.checkInListHeader = null;
    target.checkInLayout = null;
    target.wechatPay = null;
    target.alipay = null;
    target.checkedLayout = null;
    target.checkedContent = null;
    target.endAndCancelLayout = null;
    target.endContent = null;
    target.endImage = null;
    target.prizeUserListHeader = null;
    target.prepareLayout = null;
    target.playingLayout = null;
    target.prepareImage = null;
    target.timeCountDownTv = null;
    target.actionButton = null;
    target.playingContent = null;
  }
}
