package com.pridatra.catchtoy.bean;

/**
 * One tab of the order pager: the order type and its title.
 */
public class MyOrderPagerEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
