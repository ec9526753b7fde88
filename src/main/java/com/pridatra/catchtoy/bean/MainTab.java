package com.pridatra.catchtoy.bean;

import android.support.v4.app.Fragment;

/**
 * One main screen tab: its text and icon resource ids plus its fragment.
 */
public class MainTab {
    private Fragment tabFragment;
    private int tabIconId;
    private int tabTextId;
    private int tabBackIconId;

    public MainTab(){

    }

    /**
     * The argument order is text id, icon id, back icon id, fragment, which differs from the
     * order of the fields.
     */
    public MainTab(int tabTextId, int tabIconId, int backIconId, Fragment fragment) {
        this.tabFragment = fragment;
        this.tabIconId = tabIconId;
        this.tabTextId = tabTextId;
        this.tabBackIconId = backIconId;
    }

    public int getTabBackIconId() {
        return tabBackIconId;
    }

    public void setTabBackIconId(int tabBackIconId) {
        this.tabBackIconId = tabBackIconId;
    }

    public int getTabTextId() {
        return tabTextId;
    }

    public void setTabTextId(int tabTextId) {
        this.tabTextId = tabTextId;
    }

    public int getTabIconId() {
        return tabIconId;
    }

    public void setTabIconId(int tabIconId) {
        this.tabIconId = tabIconId;
    }

    public Fragment getTabFragment() {
        return tabFragment;
    }

    public void setTabFragment(Fragment tabFragment) {
        this.tabFragment = tabFragment;
    }


}
