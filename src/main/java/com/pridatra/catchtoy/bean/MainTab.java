package com.pridatra.catchtoy.bean;

import android.support.v4.app.Fragment;

/**
 * One main screen tab: string resource ids plus its fragment.
 */
public class MainTab {
    private Fragment tabFragment;
    private int tabMsgId;
    private int tabTextId;
    private int tabBackMsgId;

    public MainTab(){

    }

    /**
     * The argument order is text id, message id, back message id, fragment, which differs from the
     * order of the fields.
     */
    public MainTab(int tabTextId, int tabMsgId, int backMsgId, Fragment fragment) {
        this.tabFragment = fragment;
        this.tabMsgId = tabMsgId;
        this.tabTextId = tabTextId;
        this.tabBackMsgId = backMsgId;
    }

    public int getTabBackMsgId() {
        return tabBackMsgId;
    }

    public void setTabBackMsgId(int tabBackMsgId) {
        this.tabBackMsgId = tabBackMsgId;
    }

    public int getTabTextId() {
        return tabTextId;
    }

    public void setTabTextId(int tabTextId) {
        this.tabTextId = tabTextId;
    }

    public int getTabMsgId() {
        return tabMsgId;
    }

    public void setTabMsgId(int tabMsgId) {
        this.tabMsgId = tabMsgId;
    }

    public Fragment getTabFragment() {
        return tabFragment;
    }

    public void setTabFragment(Fragment tabFragment) {
        this.tabFragment = tabFragment;
    }


}
