/*
 * Fills six fields of a RequestSelectCategoryFragment from its view in bind: the close icon, the
 * category list, the confirm button, and an icon with two texts. unbind sets each of them back to
 * null. Every lookup is required, so the layout must hold all six ids or bind throws.
 */
package com.pridatra.catchtoy.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class RequestSelectCategoryFragment$$ViewBinder<T extends com.pridatra.catchtoy.fragment.RequestSelectCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.dialog_close, "field 'ivClose'");
    // The list id rv_player_list is the same one PlayerShowDialogFragment's binder uses, so both
    // layouts give their list this id.
    view = finder.findRequiredView(source, R.id.rv_player_list, "field 'categoryRecyclerView'");
    target.categoryRecyclerView = finder.castView(view, R.id.rv_player_list, "field 'categoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.request_category_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.request_category_sure, "field 'btnSure'");
    // These three ids are looked up in the same source as the others, so they must be in the
    // fragment's own layout, not only inside the rows of the list.
    view = finder.findRequiredView(source, R.id.item_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.item_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.item_title_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.item_title_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.item_title_info, "field 'tvSelectInfo'");
    target.tvSelectInfo = finder.castView(view, R.id.item_title_info, "field 'tvSelectInfo'");
  }

  @Override public void unbind(T target) {
    target.ivClose = null;
    target.categoryRecyclerView = null;
    target.btnSure = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvSelectInfo = null;
  }
}
