/*
 * Connects each view field of PlayActivity to its view in the layout. bind looks every field up by
 * its resource id in the given source and casts it to the field's declared type; unbind sets the
 * same fields back to null. The fields have no access modifier in PlayActivity, so this class, in
 * the same package, can assign them directly. The type bound T accepts PlayActivity or any
 * subclass, so a subclass inherits these bindings.
 */
package com.pridatra.catchtoy.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

// Generated code from Butter Knife. Do not modify!
public class PlayActivity$$ViewBinder<T extends PlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field follows the same two-step pattern: findRequiredView fetches the view by id from
   * source, then castView converts it to the field's type. The quoted string names the field so
   * that a missing view or a wrong cast produces an error message pointing at the right field. A
   * layout without any of these ids makes binding fail rather than leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local variable view is reused for every lookup; only its most recent value matters,
    // because each result is stored in the target field straight away.
    view = finder.findRequiredView(source, R.id.back_button, "field 'mBackButton'");
    // castView's result is inferred from the target field's type, so changing a field's declared
    // type in PlayActivity changes the cast here without any edit to this line.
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
    view = finder.findRequiredView(source, R.id.room_goods, "field 'mGoodsImg'");
    target.mGoodsImg = finder.castView(view, R.id.room_goods, "field 'mGoodsImg'");
    view = finder.findRequiredView(source, R.id.preview_layout_bg, "field 'mPreviewBg'");
    target.mPreviewBg = finder.castView(view, R.id.preview_layout_bg, "field 'mPreviewBg'");
    view = finder.findRequiredView(source, R.id.preview_layout, "field 'mPreviewLayout'");
    target.mPreviewLayout = finder.castView(view, R.id.preview_layout, "field 'mPreviewLayout'");
    view = finder.findRequiredView(source, R.id.preview_tv, "field 'mPreviewText'");
    target.mPreviewText = finder.castView(view, R.id.preview_tv, "field 'mPreviewText'");
    // The video view is the render surface that PlayActivity hands to its live player, so it must
    // exist before the player is set up in onCreate.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    // The four joystick images bound next all share a single touch listener in PlayActivity, which
    // distinguishes them by these same ids.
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
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.to_charge, "field 'mToCharge'");
    target.mToCharge = finder.castView(view, R.id.to_charge, "field 'mToCharge'");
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
    view = finder.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
    target.mVideoLayout = finder.castView(view, R.id.video_layout, "field 'mVideoLayout'");
    view = finder.findRequiredView(source, R.id.show_btn, "field 'mShowBtn'");
    target.mShowBtn = finder.castView(view, R.id.show_btn, "field 'mShowBtn'");
    view = finder.findRequiredView(source, R.id.freeplays_layout, "field 'mFreePlaysLayout'");
    target.mFreePlaysLayout = finder.castView(view, R.id.freeplays_layout, "field 'mFreePlaysLayout'");
    view = finder.findRequiredView(source, R.id.freeplays_number, "field 'mFreePlaysNumber'");
    target.mFreePlaysNumber = finder.castView(view, R.id.freeplays_number, "field 'mFreePlaysNumber'");
    view = finder.findRequiredView(source, R.id.member_count, "field 'mMemberCount'");
    target.mMemberCount = finder.castView(view, R.id.member_count, "field 'mMemberCount'");
    // The three member slots are filled in order from the room's user list; ids beyond the third
    // have no slot here.
    view = finder.findRequiredView(source, R.id.room_member_1, "field 'mMember1'");
    target.mMember1 = finder.castView(view, R.id.room_member_1, "field 'mMember1'");
    view = finder.findRequiredView(source, R.id.room_member_2, "field 'mMember2'");
    target.mMember2 = finder.castView(view, R.id.room_member_2, "field 'mMember2'");
    view = finder.findRequiredView(source, R.id.room_member_3, "field 'mMember3'");
    target.mMember3 = finder.castView(view, R.id.room_member_3, "field 'mMember3'");
    // android.R.id.content is the platform's root content frame of the activity, not a view from
    // this layout, so it resolves after setContentView. PlayActivity adds its left and right
    // notification bars to it.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
  }

  /**
   * Clears every reference set in bind so the views are not kept alive through the target after
   * unbinding; after this call the fields must not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    // Fields are cleared in the same order bind assigned them, which makes it easy to check that a
    // field added to one method also appears in the other.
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
    target.mGoodsImg = null;
    target.mPreviewBg = null;
    target.mPreviewLayout = null;
    target.mPreviewText = null;
    target.mVideoView = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mUpButton = null;
    target.mDownButton = null;
    target.mChangeButton = null;
    target.mPrice = null;
    target.mBalance = null;
    target.mToCharge = null;
    target.mLoading = null;
    target.mPlayingMemberIcon = null;
    target.mPlayingMemberNickName = null;
    target.mPlayingLayout = null;
    target.mPlayCounter = null;
    target.mQueueInfo = null;
    target.mMoneyInfoLayout = null;
    target.mVideoLayout = null;
    target.mShowBtn = null;
    target.mFreePlaysLayout = null;
    target.mFreePlaysNumber = null;
    target.mMemberCount = null;
    target.mMember1 = null;
    target.mMember2 = null;
    target.mMember3 = null;
    target.mContent = null;
  }
}
