/*
 * Lets the user enter a shipping address, prefilled from the copy stored in AppPreferences, and
 * stores it back after validation and a confirmation dialog. fillSavedAddress turns the stored
 * JSON into expressInfo, which then serves as the shared record. The region picker writes its
 * choices into it, validateForm copies the typed fields into it, and the save dialog serialises
 * it. The CityPickerView's config is rebuilt after every selection, so the picker opens on the
 * last choice. While in the foreground the activity also listens to the WebSocket manager and
 * shows a queue dialog when a userWait message arrives.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;

public class AddressActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {
    private static final String TAG = AddressActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.area)
    TextView mArea;
    @Bind(R.id.first_name)
    EditText mFirstName;
    @Bind(R.id.last_name)
    EditText mLastName;
    @Bind(R.id.email)
    EditText mEmail;
    @Bind(R.id.city)
    EditText mCityName;
    @Bind(R.id.post_code)
    EditText mPostCode;
    @Bind(R.id.phone)
    EditText mPhone;
    @Bind(R.id.detail)
    EditText mAddress;
    @Bind(R.id.remark)
    EditText mRemark;
    @Bind(R.id.phone_code)
    TextView tvPhoneCode;

    /**
     * cityConfig stays null until initCityPicker has finished, and chooseArea ignores clicks until
     * then.
     */
    CityPickerView cityPicker;
    CityConfig cityConfig;
    CityConfig.Builder configBuilder;
    /**
     * The single record edited by the whole screen. fillSavedAddress sets it to a parsed or a new
     * instance, so it is non-null from initViews on, which initCityPicker and validateForm rely
     * on.
     */
    private PostToyInfo.ExpressArrBean expressInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mToolbar.setTitle(R.string.address_title);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        mArea.setOnClickListener(this);
        // Must run before initCityPicker, which reads expressInfo to preselect the saved region.
        fillSavedAddress();
        initCityPicker();
    }

    private void fillSavedAddress() {
        String address = AppPreferences.getInstance().getAddress();
        if (!TextUtils.isEmpty(address)) {
            expressInfo = new Gson().fromJson(address, PostToyInfo.ExpressArrBean.class);
            mFirstName.setText(expressInfo.getFirstName());
            mLastName.setText(expressInfo.getLastName());
            mEmail.setText(expressInfo.getEmail());
            if (!TextUtils.isEmpty(expressInfo.getTel())) {
                // The telephone is stored as code and number joined at the first '-', e.g.
                // '+44-12345' gives the code '+44' and the number '12345'. With no dash, or a dash
                // at position 0, neither field is filled.
                int index = expressInfo.getTel().indexOf("-");
                if (index > 0) {
                    tvPhoneCode.setText(expressInfo.getTel().substring(0, index));
                    mPhone.setText(expressInfo.getTel().substring(index + 1));
                }
            }
            // The province field holds the picker's city name and the country field holds its
            // province name, so the label shows the city first, e.g. 'B,A'. This is the same order
            // that onSelected writes.
            String area = expressInfo.getProvince();
            if (!TextUtils.isEmpty(expressInfo.getCountry())) {
                area += ("," + expressInfo.getCountry());
            }
            mArea.setText(area);
            mAddress.setText(expressInfo.getAddress());
            mRemark.setText(expressInfo.getRemark());
            mCityName.setText(expressInfo.getCity());
            mPostCode.setText(expressInfo.getCity_code());
        } else {
            // With no saved address, an empty record is created so the later setters and the
            // picker config have a target.
            expressInfo = new PostToyInfo.ExpressArrBean();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.area:
                chooseArea(mArea);
                break;
            // Any other clicked view, here the toolbar navigation icon, acts as back.
            default:
                onBackPressed();
        }
    }


    /**
     * 显示城市选择Dialog
     */
    public void chooseArea(View v) {
        // Until initCityPicker has built a config the picker cannot be shown, so the click is
        // ignored.
        if (cityConfig == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it does not cover the picker. The picker opens only when
        // the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘

            cityPicker.showCityPicker();

        }
    }

    /**
     * 初始化选择器
     */

    private void initCityPicker() {
        cityPicker = new CityPickerView();
        // The saved country preselects the picker's province wheel and the saved province
        // preselects its city wheel; empty values are passed as empty strings. PRO_CITY shows two
        // wheel levels, and the region data comes from the city JSON held in preferences.
        configBuilder = new CityConfig.Builder()
                .title(getResources().getString(R.string.address_select))
                .titleTextSize(18)
                .titleTextColor("#FFFFFF")
                .titleBackgroundColor("#ffd300")
                .confirTextColor("#FFFFFF")
                .confirmText("ok")
                .confirmTextSize(16)
                .cancelTextColor("#FFFFFF")
                .cancelText("cancel")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .visibleItemsCount(7)
                .province(TextUtils.isEmpty(expressInfo.getCountry()) ? "" : expressInfo.getCountry())
                .city(TextUtils.isEmpty(expressInfo.getProvince()) ? "" : expressInfo.getProvince())
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(false)
                .setLineColor("#03a9f4")
                .setLineHeigh(5)
                .setShowGAT(true)
                .setCityJsonData(AppPreferences.getInstance().getCityJson());
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The picker's province goes into country and its city into province. For example,
                // province 'A' and city 'B' give the label 'B,A'.
                String address = city.getName().trim() + "," + province.getName().trim();
                expressInfo.setCountry(province.getName().trim());
                expressInfo.setProvince(city.getName().trim());
                mArea.setText(address);
                // The phone prefix comes from the chosen province's code, e.g. a code of 44 shows
                // '+44'.
                tvPhoneCode.setText("+" + province.getCode());
                // Rebuilding the picker after each choice makes the next opening preselect the
                // region just chosen, because the new config reads expressInfo.
                initCityPicker();
            }

            @Override
            public void onCancel() {

            }
        });
        // The config is built only after the listener is set. cityConfig becoming non-null is what
        // enables chooseArea.
        cityConfig = configBuilder.build();
        cityPicker.setConfig(cityConfig);
        cityPicker.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Socket messages are received only while the screen is in the foreground. onPause removes
        // the callback again before the superclass pause.
        WSManager.getInstance().addCallback(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String data) {

        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                // Successful messages are JSON objects whose 'action' string selects the handling.
                // Only 'userWait' is acted on, and other actions are ignored.
                JsonElement jsonElement = new JsonParser().parse(data);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement actionJsonElement = jsonObject.get("action");
                String action = actionJsonElement.getAsString();
                switch (action) {
                    case "userWait":
                        Gson gson = new Gson();
                        QueueOkInfo queueOkInfo = gson.fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;
                }
                break;
        }
    }

    /**
     * 初始化Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_address, menu);
        MenuItem item = menu.findItem(R.id.action_save);
        // The save item uses a custom action view, so its clicks arrive through this listener
        // rather than through options-item selection.
        View save = item.getActionView();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave(null);
            }
        });
        return true;
    }

    /**
     * 点击保存按钮
     */
    public void clickSave(View view) {
        // The confirmation dialog appears only when every required field passes. Otherwise
        // validateForm has already marked the failing fields.
        if (validateForm()) {
            showSaveDialog();
        }
    }

    private void showSaveDialog() {
        new android.support.v7.app.AlertDialog.Builder(this, R.style.ConfirmDialogTheme)
                .setMessage(R.string.address_save_tip)
                .setPositiveButton(R.string.request_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // expressInfo already holds the values copied by validateForm, so the
                        // whole record is stored as JSON, which fillSavedAddress reads on the next
                        // visit.
                        AppPreferences.getInstance().setAddress(expressInfo.toJson());

                        Toast.makeText(getApplicationContext(), R.string.address_save_suc, Toast.LENGTH_LONG).show();
                        finish();
                    }
                })
                .setNegativeButton(R.string.request_dialog_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog, and nothing is stored.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    private boolean validateForm() {
        String lastName = mLastName.getText().toString().trim();
        String firstName = mFirstName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        // Remark is read but not checked, so it may be empty.
        String remark = mRemark.getText().toString().trim();
        String phoneCode = tvPhoneCode.getText().toString().trim();
        String postCode = mPostCode.getText().toString().trim();
        String city = mCityName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        boolean isValid = true;

        boolean firstNameState = !TextUtils.isEmpty(firstName);
        boolean lastNameState = !TextUtils.isEmpty(lastName);
        boolean postCodeState = !TextUtils.isEmpty(postCode);
        boolean phoneState = !TextUtils.isEmpty(phone);
        boolean addressState = !TextUtils.isEmpty(address);
        boolean phoneCodeState = !TextUtils.isEmpty(phoneCode);
        // The region is checked through expressInfo, which only the picker or the saved address
        // fill, not through the label text.
        boolean areaState = !TextUtils.isEmpty(expressInfo.getProvince());
        boolean cityState = !TextUtils.isEmpty(city);
        // Email counts as valid when it is non-empty and contains '@'; no further format check is
        // made.
        boolean emailState = (!TextUtils.isEmpty(email) && email.contains("@"));

        isValid = firstNameState && lastNameState && phoneState && addressState && areaState && postCodeState && emailState
                && cityState && phoneCodeState;

        // Values reach expressInfo only when all checks pass, so a failed attempt leaves the
        // record unchanged.
        if (isValid) {
            expressInfo.setFirstName(firstName);
            expressInfo.setLastName(lastName);
            expressInfo.setContact_person(firstName + " " + lastName);
            expressInfo.setAddress(address);
            // The two parts are joined with '-' so that fillSavedAddress can split them again,
            // e.g. '+44' and '12345' become '+44-12345'.
            expressInfo.setTel(phoneCode + "-" + phone);
            expressInfo.setCity(city);
            expressInfo.setRemark(remark);
            expressInfo.setCity_code(postCode);
            expressInfo.setEmail(email);
        } else {
            // Every failing field is marked in one pass, not just the first. The region has no
            // editable field, so it is reported with a toast instead.
            if (!firstNameState) {
                mFirstName.setError(getResources().getString(R.string.address_first_name_tip));
            }
            if (!lastNameState) {
                mLastName.setError(getResources().getString(R.string.address_last_name_tip));
            }
            if (!cityState) {
                mCityName.setError(getResources().getString(R.string.address_city_name_tip));
            }
            if (!postCodeState) {
                mPostCode.setError(getResources().getString(R.string.address_post_code_tip));
            }
            if (!phoneCodeState) {
                tvPhoneCode.setError(getResources().getString(R.string.address_phonecode_tip));
            }
            if (!phoneState) {
                mPhone.setError(getResources().getString(R.string.address_phone_tip));
            }
            if (!areaState) {
                Toast.makeText(getApplicationContext(), R.string.address_area_tip, Toast.LENGTH_SHORT).show();
            }
            if (!addressState) {
                mAddress.setError(getResources().getString(R.string.address_detail_tip));
            }
            if (!emailState) {
                mEmail.setError(getResources().getString(R.string.address_email_tip));
            }
        }
        return isValid;
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment queueFragment = QueueDialogFragment.newInstance(queueOkInfo);
        queueFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The tag check stops a second queue dialog from being stacked when userWait arrives
        // again. commitAllowingStateLoss lets the add go through even after the activity state has
        // been saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(queueFragment, "queue")
                    .commitAllowingStateLoss();
        }
    }
}
