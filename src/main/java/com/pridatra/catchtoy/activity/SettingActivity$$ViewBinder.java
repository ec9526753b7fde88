/*
 * Binds SettingActivity's eight view fields to their views in the settings layout, and clears them
 * again in unbind.
 */
package com.pridatra.catchtoy.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps: findRequiredView looks the id up in source, then castView
   * converts it to the field's type, which Java infers from the assignment. The quoted field name
   * is the description ButterKnife uses when a view is missing or has the wrong type, so such a
   * layout fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.game_music, "field 'mBgMusic'");
    target.mBgMusic = finder.castView(view, R.id.game_music, "field 'mBgMusic'");
    view = finder.findRequiredView(source, R.id.bg_music_switch, "field 'mBgMusicSwitch'");
    target.mBgMusicSwitch = finder.castView(view, R.id.bg_music_switch, "field 'mBgMusicSwitch'");
    view = finder.findRequiredView(source, R.id.game_effect, "field 'mGameEffect'");
    target.mGameEffect = finder.castView(view, R.id.game_effect, "field 'mGameEffect'");
    view = finder.findRequiredView(source, R.id.game_effect_switch, "field 'mGameEffectSwitch'");
    target.mGameEffectSwitch = finder.castView(view, R.id.game_effect_switch, "field 'mGameEffectSwitch'");
    view = finder.findRequiredView(source, R.id.item_cache, "field 'mBtnCache'");
    target.mBtnCache = finder.castView(view, R.id.item_cache, "field 'mBtnCache'");
    view = finder.findRequiredView(source, R.id.item_change_language, "field 'mLanguage'");
    target.mLanguage = finder.castView(view, R.id.item_change_language, "field 'mLanguage'");
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout'");
    target.mLogout = finder.castView(view, R.id.logout, "field 'mLogout'");
  }

  /**
   * Nulls the same eight fields that bind sets, so after unbinding the activity keeps no reference
   * to the old view tree.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBgMusic = null;
    target.mBgMusicSwitch = null;
    target.mGameEffect = null;
    target.mGameEffectSwitch = null;
    target.mBtnCache = null;
    target.mLanguage = null;
    target.mLogout = null;
  }
}
