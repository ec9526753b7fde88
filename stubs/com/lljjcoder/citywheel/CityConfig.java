// Stand-in for the city picker library (com.lljjcoder citypicker), not served: the settings of
// CityPickerView, built with CityConfig.Builder as AddressActivity chains it.
package com.lljjcoder.citywheel;

public class CityConfig {
    /**
     * PRO_CITY: two wheels, country (province) and region (city).
     */
    public enum WheelType {
        /**
         * Only PRO_CITY is defined in this stub, while the library's WheelType also has PRO and
         * PRO_CITY_DIS, for one wheel and for three wheels.
         */
        PRO_CITY
    }

    public String title;
    public int titleTextSize;
    public String titleTextColor;
    public String titleBackgroundColor;
    public String confirmTextColor;
    public String confirmText;
    public int confirmTextSize;
    public String cancelTextColor;
    public String cancelText;
    public int cancelTextSize;
    public WheelType wheelType;
    public boolean showBackground;
    public int visibleItemsCount;
    public String province;
    public String city;
    public boolean provinceCyclic;
    public boolean cityCyclic;
    public boolean districtCyclic;
    public boolean drawShadows;
    public String lineColor;
    public int lineHeight;
    public boolean showGAT;
    public String cityJsonData;

    private CityConfig(Builder builder) {
        title = builder.title;
        titleTextSize = builder.titleTextSize;
        titleTextColor = builder.titleTextColor;
        titleBackgroundColor = builder.titleBackgroundColor;
        confirmTextColor = builder.confirmTextColor;
        confirmText = builder.confirmText;
        confirmTextSize = builder.confirmTextSize;
        cancelTextColor = builder.cancelTextColor;
        cancelText = builder.cancelText;
        cancelTextSize = builder.cancelTextSize;
        wheelType = builder.wheelType;
        showBackground = builder.showBackground;
        visibleItemsCount = builder.visibleItemsCount;
        province = builder.province;
        city = builder.city;
        provinceCyclic = builder.provinceCyclic;
        cityCyclic = builder.cityCyclic;
        districtCyclic = builder.districtCyclic;
        drawShadows = builder.drawShadows;
        lineColor = builder.lineColor;
        lineHeight = builder.lineHeight;
        showGAT = builder.showGAT;
        cityJsonData = builder.cityJsonData;
    }

    public static class Builder {
        private String title = "";
        private int titleTextSize = 18;
        private String titleTextColor = "#000000";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirmTextColor = "#0000FF";
        private String confirmText = "OK";
        private int confirmTextSize = 16;
        private String cancelTextColor = "#000000";
        private String cancelText = "Cancel";
        private int cancelTextSize = 16;
        private WheelType wheelType = WheelType.PRO_CITY;
        private boolean showBackground = true;
        private int visibleItemsCount = 5;
        private String province = "";
        private String city = "";
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private boolean drawShadows;
        private String lineColor = "#C7C7C7";
        private int lineHeight = 3;
        private boolean showGAT;
        private String cityJsonData = "";

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder titleBackgroundColor(String titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder confirTextColor(String confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder confirmTextSize(int confirmTextSize) {
            this.confirmTextSize = confirmTextSize;
            return this;
        }

        public Builder cancelTextColor(String cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder cancelTextSize(int cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public Builder showBackground(boolean showBackground) {
            this.showBackground = showBackground;
            return this;
        }

        public Builder visibleItemsCount(int visibleItemsCount) {
            this.visibleItemsCount = visibleItemsCount;
            return this;
        }

        /**
         * The country to show first, by name.
         */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        /**
         * The region to show first, by name.
         */
        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        public Builder drawShadows(boolean drawShadows) {
            this.drawShadows = drawShadows;
            return this;
        }

        public Builder setLineColor(String lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder setLineHeigh(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        /**
         * Kept as set; the list here comes from setCityJsonData alone, so this changes nothing.
         */
        public Builder setShowGAT(boolean showGAT) {
            this.showGAT = showGAT;
            return this;
        }

        /**
         * The countries to pick from, as the city JSON (see ProvinceBean).
         */
        public Builder setCityJsonData(String cityJsonData) {
            this.cityJsonData = cityJsonData;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
