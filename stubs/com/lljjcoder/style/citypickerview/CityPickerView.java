// Stand-in for the city picker library (com.lljjcoder citypicker), not served. A small working
// picker: a bottom dialog with a title bar (cancel, title, confirm) and two wheels, country and
// region, over the countries of CityConfig's city JSON.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which reads its own bundled region data and can add a third wheel for
 * districts, this stub lists only the countries parsed from the config's city JSON and builds a
 * new dialog on each showCityPicker call.
 */
public class CityPickerView {
    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces = new ArrayList<>();
    private Dialog dialog;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the countries from the config's city JSON; bad or empty JSON leaves the list empty.
     */
    public void setConfig(CityConfig config) {
        this.config = config;
        provinces = new ArrayList<>();
        if (!TextUtils.isEmpty(config.cityJsonData)) {
            try {
                List<ProvinceBean> list = new Gson().fromJson(config.cityJsonData,
                        new TypeToken<ArrayList<ProvinceBean>>() {
                        }.getType());
                if (list != null) {
                    provinces = list;
                }
            } catch (JsonParseException e) {
                provinces = new ArrayList<>();
            }
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Opens the picker at the configured country and region (first ones if not found). Nothing
     * opens while there are no countries.
     */
    public void showCityPicker() {
        if (context == null || config == null || provinces.isEmpty()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        int padding = dp(12);
        TextView cancel = textView(config.cancelText, config.cancelTextSize, config.cancelTextColor);
        cancel.setPadding(padding, padding, padding, padding);
        TextView title = textView(config.title, config.titleTextSize, config.titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView confirm = textView(config.confirmText, config.confirmTextSize, config.confirmTextColor);
        confirm.setPadding(padding, padding, padding, padding);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor(config.lineColor));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.lineHeight));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = new NumberPicker(context);
        cityWheel = new NumberPicker(context);
        provinceWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String[] provinceNames = new String[provinces.size()];
        int provinceIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).getName();
            if (provinceNames[i] != null && provinceNames[i].equals(config.province)) {
                provinceIndex = i;
            }
        }
        setValues(provinceWheel, provinceNames, provinceIndex, config.provinceCyclic);
        showCities(provinceIndex, config.city);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal, null);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!config.showBackground) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceBean province = provinces.get(provinceWheel.getValue());
                List<CityBean> cities = province.getCityList();
                // A country without regions can't be confirmed: it reports a cancel.
                if (cities == null || cities.isEmpty()) {
                    dialog.cancel();
                    return;
                }
                CityBean city = cities.get(cityWheel.getValue());
                dialog.dismiss();
                if (listener != null) {
                    // The library passes the chosen district as the third argument, but this stub
                    // has no district wheel and always passes null.
                    listener.onSelected(province, city, null);
                }
            }
        });
        dialog.show();
    }

    private void showCities(int provinceIndex, String selectedCity) {
        List<CityBean> cities = provinces.get(provinceIndex).getCityList();
        if (cities == null || cities.isEmpty()) {
            setValues(cityWheel, new String[]{""}, 0, false);
            return;
        }
        String[] names = new String[cities.size()];
        int index = 0;
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).getName();
            if (names[i] != null && names[i].equals(selectedCity)) {
                index = i;
            }
        }
        setValues(cityWheel, names, index, config.cityCyclic);
    }

    private void setValues(NumberPicker wheel, String[] names, int index, boolean cyclic) {
        // The old names go first, or a shorter list would not fit the old maximum.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(index);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private TextView textView(String text, int sizeSp, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
