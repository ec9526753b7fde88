/*
 * Fills the seven view fields of a prize-ranking row holder from the row view and nulls them in
 * unbind; PrizeUserItemViewHolder's constructor reaches this through ButterKnife.bind. The ids
 * rank_text, head_img and nick_name are also looked up for check-in rows, so each row layout must
 * define them itself.
 */
package com.pridatra.catchtoy.widget.contest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MatchDetailAdapter$PrizeUserItemViewHolder$$ViewBinder<T extends MatchDetailAdapter.PrizeUserItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups are independent of each other; each id is found and cast to its field's type, and
   * a missing one ends binding with that field's name in the error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_img, "field 'rankImage'");
    target.rankImage = finder.castView(view, R.id.rank_img, "field 'rankImage'");
    view = finder.findRequiredView(source, R.id.rank_text, "field 'rankText'");
    target.rankText = finder.castView(view, R.id.rank_text, "field 'rankText'");
    view = finder.findRequiredView(source, R.id.head_img, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.head_img, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.catch_count, "field 'catchCount'");
    target.catchCount = finder.castView(view, R.id.catch_count, "field 'catchCount'");
    view = finder.findRequiredView(source, R.id.used_time, "field 'usedTime'");
    target.usedTime = finder.castView(view, R.id.used_time, "field 'usedTime'");
    view = finder.findRequiredView(source, R.id.prize, "field 'prize'");
    target.prize = finder.castView(view, R.id.prize, "field 'prize'");
  }

  /**
   * Nulling the fields drops the row's view references, so the holder must be bound again before
   * its views are used.
   */
  @Override public void unbind(T target) {
    target.rankImage = null;
    target.rankText = null;
    target.userIcon = null;
    target.nickName = null;
    target.catchCount = null;
    target.usedTime = null;
    target.prize = null;
  }
}
