/*
 * A PostToyInfo.ListArrBean for the mailing list, with an added selection flag and a
 * CategorySelectInfo. The copy constructor takes the listed fields from the given bean. isSelected
 * starts false and selectInfo starts null, and the Parcel constructor does not restore either.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;

public class MailToyBean extends PostToyInfo.ListArrBean {
    private boolean isSelected = false;

    public MailToyBean(PostToyInfo.ListArrBean bean){
        setId(bean.getId());
        setGoods_id(bean.getGoods_id());
        setGoodsName(bean.getGoodsName());
        setGoodsImage(bean.getGoodsImage());
        setCoin(bean.getCoin());
        setWeight(bean.getWeight());
        setSf(bean.getSf());
        setCostMoney(bean.getCostMoney());
        setAttribute(bean.getAttribute());
    }

    protected MailToyBean(Parcel in) {
        super(in);
    }

    public MailToyBean() {
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * getSelected and isSelected return the same flag.
     */
    public boolean getSelected() {
        return isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    private CategorySelectInfo selectInfo;

    public CategorySelectInfo getSelectInfo() {
        return selectInfo;
    }

    public void setSelectInfo(CategorySelectInfo selectInfo) {
        this.selectInfo = selectInfo;
    }
}
