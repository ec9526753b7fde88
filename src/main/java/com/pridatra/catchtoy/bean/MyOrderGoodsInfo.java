package com.pridatra.catchtoy.bean;

/**
 * One kind of goods in an order: picture, name and quantity.
 */
public class MyOrderGoodsInfo {
    private String image;
    private String name;
    private int num;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
