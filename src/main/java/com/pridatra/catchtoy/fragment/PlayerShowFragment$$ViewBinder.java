/*
 * Connects PlayerShowFragment's seven view fields to the views with the matching resource ids in
 * the given source, and clears them again. bind looks each view up as required and casts it to the
 * field's type, so a missing id makes the bind fail. unbind sets every field back to null, after
 * which the fragment must not touch these views.
 */
package com.pridatra.catchtoy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PlayerShowFragment$$ViewBinder<T extends PlayerShowFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description is what Butter Knife puts in its error when the view is missing
        // or has the wrong type.
        target.recyclePlayerView = finder.castView(finder.findRequiredView(source, R.id.rv_player_list, "field 'recyclePlayerView'"), R.id.rv_player_list, "field 'recyclePlayerView'");
        target.mRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'mRefreshLayout'"), R.id.swipe_refresh_widget, "field 'mRefreshLayout'");
        target.emptyLayout = finder.castView(finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'");
        target.commentLayout = finder.castView(finder.findRequiredView(source, R.id.rl_comment_layout, "field 'commentLayout'"), R.id.rl_comment_layout, "field 'commentLayout'");
        target.btnSendComment = finder.castView(finder.findRequiredView(source, R.id.tv_player_show_btn, "field 'btnSendComment'"), R.id.tv_player_show_btn, "field 'btnSendComment'");
        target.etSendComment = finder.castView(finder.findRequiredView(source, R.id.et_player_show_comment, "field 'etSendComment'"), R.id.et_player_show_comment, "field 'etSendComment'");
        target.ivAdd = finder.castView(finder.findRequiredView(source, R.id.btn_add_playershow, "field 'ivAdd'"), R.id.btn_add_playershow,"field 'ivAdd'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the old view tree so it can be
        // collected.
        target.recyclePlayerView = null;
        target.mRefreshLayout = null;
        target.emptyLayout = null;
        target.commentLayout = null;
        target.btnSendComment = null;
        target.etSendComment = null;
        target.ivAdd = null;
    }
}
