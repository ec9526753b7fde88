// Stand-in for the city picker library (com.lljjcoder citypicker), not served: one entry of the
// app's city JSON, a country with its dialling code, freight formula and regions:
// [{"name":..,"code":..,"formula":..,"cityList":[{"name":..}]}]
package com.lljjcoder.bean;

import java.util.List;

public class ProvinceBean {
    private String name;
    private String code;
    private String formula;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFormula() {
        return formula;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
