// Stand-in for the city picker library (com.lljjcoder citypicker), not served: told the country
// and region the user confirmed in CityPickerView, or that the picker was cancelled.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {
    /**
     * district is always null: the picker shows two wheels only.
     */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
