package com.pridatra.catchtoy.bean;

/**
 * One toy category of the home tabs: id is sent as the toy list's cid, name is the tab title.
 */
public class HomeRoomCategoryEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
