// Stand-in for the city picker library (com.lljjcoder citypicker), not served: one region of a
// country in the app's city JSON.
package com.lljjcoder.bean;

public class CityBean {
    private String name;

    public String getName() {
        return name;
    }
}
