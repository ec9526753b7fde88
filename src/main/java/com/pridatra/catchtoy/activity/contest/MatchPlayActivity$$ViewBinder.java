/*
 * Copies each view that MatchPlayActivity's layout must contain into the matching view field of
 * the activity, and clears those fields again. bind looks each view up by resource id in the given
 * source, casts it to the field's declared type and assigns it. unbind sets the same fields to
 * null. The activity reads these fields from onCreate onward, so bind must run before any of them
 * is touched, and after unbind every one of them is null.
 */
package com.pridatra.catchtoy.activity.contest;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The type parameter T lets the binder assign directly to the package-visible fields of
 * MatchPlayActivity or of any subclass, which is why those fields cannot be private.
 */
public class MatchPlayActivity$$ViewBinder<T extends MatchPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is whatever the Finder searches, which for an activity is its window content. The pairs
   * can run in any order, but a failure partway through leaves the earlier fields set and the
   * later ones untouched.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair does the same two steps. findRequiredView looks the id up in source and fails,
    // with the quoted field text in its message, when the layout has no such view. castView then
    // converts the found View to the field's type and fails with the same text if the type
    // differs.
    view = finder.findRequiredView(source, R.id.back_button, "field 'mBackButton'");
    target.mBackButton = finder.castView(view, R.id.back_button, "field 'mBackButton'");
    view = finder.findRequiredView(source, R.id.player, "field 'mPlayerViewContainer'");
    target.mPlayerViewContainer = finder.castView(view, R.id.player, "field 'mPlayerViewContainer'");
    view = finder.findRequiredView(source, R.id.playing, "field 'mPlaying'");
    target.mPlaying = finder.castView(view, R.id.playing, "field 'mPlaying'");
    view = finder.findRequiredView(source, R.id.additional_info, "field 'mAdditionalInfo'");
    target.mAdditionalInfo = finder.castView(view, R.id.additional_info, "field 'mAdditionalInfo'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mAdditionalViewPager'");
    target.mAdditionalViewPager = finder.castView(view, R.id.view_pager, "field 'mAdditionalViewPager'");
    view = finder.findRequiredView(source, R.id.to_play, "field 'mPlayButton'");
    target.mPlayButton = finder.castView(view, R.id.to_play, "field 'mPlayButton'");
    view = finder.findRequiredView(source, R.id.go, "field 'mGoButton'");
    target.mGoButton = finder.castView(view, R.id.go, "field 'mGoButton'");
    view = finder.findRequiredView(source, R.id.waiting, "field 'mWaiting'");
    target.mWaiting = finder.castView(view, R.id.waiting, "field 'mWaiting'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.player_mask_layout, "field 'mPlayerMaskLayout'");
    target.mPlayerMaskLayout = finder.castView(view, R.id.player_mask_layout, "field 'mPlayerMaskLayout'");
    view = finder.findRequiredView(source, R.id.playing_content, "field 'mPlayingContent'");
    target.mPlayingContent = finder.castView(view, R.id.playing_content, "field 'mPlayingContent'");
    // The activity hands this view to its live player as the render surface, so it has to be bound
    // before the player is created in loadMatchInfo.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.control_left, "field 'mLeftButton'");
    target.mLeftButton = finder.castView(view, R.id.control_left, "field 'mLeftButton'");
    view = finder.findRequiredView(source, R.id.control_right, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.control_right, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.control_up, "field 'mUpButton'");
    target.mUpButton = finder.castView(view, R.id.control_up, "field 'mUpButton'");
    view = finder.findRequiredView(source, R.id.control_down, "field 'mDownButton'");
    target.mDownButton = finder.castView(view, R.id.control_down, "field 'mDownButton'");
    view = finder.findRequiredView(source, R.id.change_cam, "field 'mChangeButton'");
    target.mChangeButton = finder.castView(view, R.id.change_cam, "field 'mChangeButton'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.playing_member, "field 'mPlayingMemberIcon'");
    target.mPlayingMemberIcon = finder.castView(view, R.id.playing_member, "field 'mPlayingMemberIcon'");
    view = finder.findRequiredView(source, R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'");
    target.mPlayingMemberNickName = finder.castView(view, R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'");
    view = finder.findRequiredView(source, R.id.playing_member_layout, "field 'mPlayingLayout'");
    target.mPlayingLayout = finder.castView(view, R.id.playing_member_layout, "field 'mPlayingLayout'");
    view = finder.findRequiredView(source, R.id.counter, "field 'mPlayCounter'");
    target.mPlayCounter = finder.castView(view, R.id.counter, "field 'mPlayCounter'");
    view = finder.findRequiredView(source, R.id.queue_info, "field 'mQueueInfo'");
    target.mQueueInfo = finder.castView(view, R.id.queue_info, "field 'mQueueInfo'");
    view = finder.findRequiredView(source, R.id.money_info, "field 'mMoneyInfoLayout'");
    target.mMoneyInfoLayout = finder.castView(view, R.id.money_info, "field 'mMoneyInfoLayout'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.to_charge, "field 'mToCharge'");
    target.mToCharge = finder.castView(view, R.id.to_charge, "field 'mToCharge'");
    view = finder.findRequiredView(source, R.id.member_count, "field 'mMemberCount'");
    target.mMemberCount = finder.castView(view, R.id.member_count, "field 'mMemberCount'");
    // There are exactly three member slots. The activity shows at most these three avatars, one
    // per field, whatever the room's member count is.
    view = finder.findRequiredView(source, R.id.room_member_1, "field 'mMember1'");
    target.mMember1 = finder.castView(view, R.id.room_member_1, "field 'mMember1'");
    view = finder.findRequiredView(source, R.id.room_member_2, "field 'mMember2'");
    target.mMember2 = finder.castView(view, R.id.room_member_2, "field 'mMember2'");
    view = finder.findRequiredView(source, R.id.room_member_3, "field 'mMember3'");
    target.mMember3 = finder.castView(view, R.id.room_member_3, "field 'mMember3'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order, so the views can no longer be
   * reached through the activity. Reading any of these fields afterwards gives null.
   */
  @Override
  public void unbind(T target) {
    target.mBackButton = null;
    target.mPlayerViewContainer = null;
    target.mPlaying = null;
    target.mAdditionalInfo = null;
    target.mTabs = null;
    target.mAdditionalViewPager = null;
    target.mPlayButton = null;
    target.mGoButton = null;
    target.mWaiting = null;
    target.mScrollView = null;
    target.mPlayerMaskLayout = null;
    target.mPlayingContent = null;
    target.mVideoView = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mUpButton = null;
    target.mDownButton = null;
    target.mChangeButton = null;
    target.mLoading = null;
    target.mPlayingMemberIcon = null;
    target.mPlayingMemberNickName = null;
    target.mPlayingLayout = null;
    target.mPlayCounter = null;
    target.mQueueInfo = null;
    target.mMoneyInfoLayout = null;
    target.mPrice = null;
    target.mBalance = null;
    target.mToCharge = null;
    target.mMemberCount = null;
    target.mMember1 = null;
    target.mMember2 = null;
    target.mMember3 = null;
  }
}
