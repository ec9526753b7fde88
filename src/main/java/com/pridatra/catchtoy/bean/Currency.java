package com.pridatra.catchtoy.bean;

/**
 * A currency the user may pay a one-toy postage in.
 */
public class Currency {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
