// Stand-in for the city picker library (com.lljjcoder citypicker), not served: the third wheel's
// item, which a two-wheel picker never fills.
package com.lljjcoder.bean;

public class DistrictBean {
}
