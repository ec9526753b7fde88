/*
 * Holds the mail screen's reply: the mailable toys, the saved address, the one-toy switch, its
 * currencies and the freight formula. Toys are Parcelable and nest their CategorySelectInfo
 * options, so a chosen toy and the state of its options can move between components. The address
 * is turned into JSON through Gson instead. The address and the formula can be replaced after
 * parsing through their setters; the toy list, the switch and the currencies have getters only.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of the mail screen's request: the toys that can be mailed, the address the server holds,
 * whether one toy may be mailed alone (one_express == 1), the currencies for that and the freight
 * formula.
 */
public class PostToyInfo {
    private List<ListArrBean> listArr;
    private ExpressArrBean expressArr;
    private int one_express;
    private List<Currency> currencyList;
    private String formula;

    public List<ListArrBean> getListArr() {
        return listArr;
    }

    public ExpressArrBean getExpressArr() {
        return expressArr;
    }

    /**
     * Replaces the whole address object, so later toJson calls on getExpressArr serialise the new
     * one.
     */
    public void setExpressArr(ExpressArrBean expressArr) {
        this.expressArr = expressArr;
    }

    public int getOne_express() {
        return one_express;
    }

    public List<Currency> getCurrencyList() {
        return currencyList;
    }

    public String getFormula() {
        return formula;
    }

    /**
     * Replaces the formula text; nothing in this class evaluates it.
     */
    public void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * One toy that can be mailed. weight and costMoney are numbers sent as strings; sf == 1 marks a
     * toy mailed on a coupon. attribute lists the options to choose from, if any.
     */
    public static class ListArrBean implements Parcelable {
        private String id;
        private String goods_id;
        private String goodsName;
        private String goodsImage;
        private String coin;
        private int sf;
        private String weight;
        private String costMoney;
        private List<CategorySelectInfo> attribute;

        /**
         * Declared because the Parcel constructor removes the implicit no-argument one; it leaves
         * every field null or 0.
         */
        public ListArrBean() {
        }

        /**
         * Reads back in writeToParcel's order: the seven strings, with the int sf at the same
         * position it was written, then the option list. Any new field must be written and read at
         * the same position.
         */
        protected ListArrBean(Parcel in) {
            id = in.readString();
            goods_id = in.readString();
            goodsName = in.readString();
            goodsImage = in.readString();
            coin = in.readString();
            sf = in.readInt();
            weight = in.readString();
            costMoney = in.readString();
            // Rebuilds each option through CategorySelectInfo.CREATOR, so each option's isSelect
            // flag comes back too. A list written as null reads back as null.
            attribute = in.createTypedArrayList(CategorySelectInfo.CREATOR);
        }

        public static final Creator<ListArrBean> CREATOR = new Creator<ListArrBean>() {
            @Override
            public ListArrBean createFromParcel(Parcel in) {
                return new ListArrBean(in);
            }

            @Override
            public ListArrBean[] newArray(int size) {
                return new ListArrBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(goods_id);
            dest.writeString(goodsName);
            dest.writeString(goodsImage);
            dest.writeString(coin);
            dest.writeInt(sf);
            dest.writeString(weight);
            dest.writeString(costMoney);
            // Writes the options last, to match the constructor. Each option is flattened by its
            // own writeToParcel.
            dest.writeTypedList(attribute);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public int getSf() {
            return sf;
        }

        public void setSf(int sf) {
            this.sf = sf;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCostMoney() {
            return costMoney;
        }

        public void setCostMoney(String costMoney) {
            this.costMoney = costMoney;
        }

        /**
         * Returns the stored list itself, not a copy, so changing an option's selection through it
         * changes this toy.
         */
        public List<CategorySelectInfo> getAttribute() {
            return attribute;
        }

        public void setAttribute(List<CategorySelectInfo> attribute) {
            this.attribute = attribute;
        }
    }

    /**
     * The shipping address. tel is stored as "code-number"; city_code holds the post code.
     */
    public static class ExpressArrBean {
        private String contact_person;
        private String tel;
        private String firstName;
        private String lastName;
        private String city_code;
        private String province;
        private String city;
        private String country;
        private String email;
        private String address;
        private String remark;

        /**
         * Lets an empty address be built and then filled field by field through the setters.
         */
        public ExpressArrBean() {
        }

        /**
         * Serialises this address with a new Gson, using the Java field names as JSON keys. tel
         * therefore keeps its code-number form, and fields that are still null are left out.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }

        public String getContact_person() {
            return contact_person;
        }

        public void setContact_person(String contact_person) {
            this.contact_person = contact_person;
        }

        public String getTel() {
            return tel;
        }

        /**
         * Stores the string as given; nothing here checks the code-number form.
         */
        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
