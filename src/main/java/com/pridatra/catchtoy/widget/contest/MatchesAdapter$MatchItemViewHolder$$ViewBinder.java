/*
 * Fills the fourteen view fields of a contest card holder from the card's source view, and unbind
 * nulls the same fields. Each id is looked up, must be present, and is cast to its field's type.
 * bind has to run before the holder's fields are used; a missing id or a view of another type
 * makes the lookup or the cast throw, with the quoted field name in the message.
 */
package com.pridatra.catchtoy.widget.contest;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * ButterKnife binder for a contest card in item_match. Every listed id must exist in the layout.
 */
public class MatchesAdapter$MatchItemViewHolder$$ViewBinder<T extends MatchesAdapter.MatchItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The view variable is reused for every lookup; only the lookup-then-cast pairing matters, not
   * the order of the pairs.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.status_title, "field 'statusTitle'");
    target.statusTitle = finder.castView(view, R.id.status_title, "field 'statusTitle'");
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.check_in_info, "field 'checkInInfo'");
    target.checkInInfo = finder.castView(view, R.id.check_in_info, "field 'checkInInfo'");
    view = finder.findRequiredView(source, R.id.count_info, "field 'countInfo'");
    target.countInfo = finder.castView(view, R.id.count_info, "field 'countInfo'");
    view = finder.findRequiredView(source, R.id.action_content, "field 'actionContent'");
    target.actionContent = finder.castView(view, R.id.action_content, "field 'actionContent'");
    // The id match_bg_part fills the field bgPart; field names here do not always match their ids,
    // so a change to either must be made pair by pair.
    view = finder.findRequiredView(source, R.id.match_bg_part, "field 'bgPart'");
    target.bgPart = finder.castView(view, R.id.match_bg_part, "field 'bgPart'");
    view = finder.findRequiredView(source, R.id.prize_title, "field 'prizeTitle'");
    target.prizeTitle = finder.castView(view, R.id.prize_title, "field 'prizeTitle'");
    view = finder.findRequiredView(source, R.id.start_date_and_price, "field 'startDateAndPrice'");
    target.startDateAndPrice = finder.castView(view, R.id.start_date_and_price, "field 'startDateAndPrice'");
    // The five prize slots come from the ids first to fifth, in that order, into firstPrize to
    // fifthPrize; a layout with fewer slots fails at bind.
    view = finder.findRequiredView(source, R.id.first, "field 'firstPrize'");
    target.firstPrize = finder.castView(view, R.id.first, "field 'firstPrize'");
    view = finder.findRequiredView(source, R.id.second, "field 'secondPrize'");
    target.secondPrize = finder.castView(view, R.id.second, "field 'secondPrize'");
    view = finder.findRequiredView(source, R.id.third, "field 'thirdPrize'");
    target.thirdPrize = finder.castView(view, R.id.third, "field 'thirdPrize'");
    view = finder.findRequiredView(source, R.id.fourth, "field 'fourthPrize'");
    target.fourthPrize = finder.castView(view, R.id.fourth, "field 'fourthPrize'");
    view = finder.findRequiredView(source, R.id.fifth, "field 'fifthPrize'");
    target.fifthPrize = finder.castView(view, R.id.fifth, "field 'fifthPrize'");
  }

  /**
   * Clearing the fields releases the card's view references once it is unbound.
   */
  @Override public void unbind(T target) {
    // Nulls all fourteen fields set in bind; the two lists must stay in step.
    target.itemLayout = null;
    target.statusTitle = null;
    target.startTime = null;
    target.checkInInfo = null;
    target.countInfo = null;
    target.actionContent = null;
    target.bgPart = null;
    target.prizeTitle = null;
    target.startDateAndPrice = null;
    target.firstPrize = null;
    target.secondPrize = null;
    target.thirdPrize = null;
    target.fourthPrize = null;
    target.fifthPrize = null;
  }
}
