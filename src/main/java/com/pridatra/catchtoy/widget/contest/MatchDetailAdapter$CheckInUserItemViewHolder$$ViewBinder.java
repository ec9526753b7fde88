/*
 * Fills a check-in row holder's four view fields by finding each resource id in the row view and
 * casting it to the field's type, then clears them again in unbind. MatchDetailAdapter's
 * CheckInUserItemViewHolder reaches this through ButterKnife.bind in its constructor.
 */
package com.pridatra.catchtoy.widget.contest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MatchDetailAdapter$CheckInUserItemViewHolder$$ViewBinder<T extends MatchDetailAdapter.CheckInUserItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if the row layout lacks the id, ButterKnife reports the quoted field
   * name rather than leaving the field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_text, "field 'rank'");
    target.rank = finder.castView(view, R.id.rank_text, "field 'rank'");
    view = finder.findRequiredView(source, R.id.head_img, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.head_img, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.check_in_time, "field 'checkInTime'");
    target.checkInTime = finder.castView(view, R.id.check_in_time, "field 'checkInTime'");
  }

  @Override public void unbind(T target) {
    target.rank = null;
    target.userIcon = null;
    target.nickName = null;
    target.checkInTime = null;
  }
}
