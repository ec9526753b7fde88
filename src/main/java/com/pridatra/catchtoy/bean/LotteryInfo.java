/*
 * Models the lottery page reply: the prize tiles, the page texts and the result text. Only the
 * prize entries are Parcelable, so a single prize or a list of them can be passed between
 * components on its own. The page wrapper and its texts have no parcel form.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The lottery page from "appv1/lottery/lottery-list": the prizes (the one to win has selected 1),
 * the page texts and the result text dis.
 */
public class LotteryInfo {
    private List<DataBean> list;
    private StringBean string;
    private String dis;

    public List<DataBean> getList() {
        return list;
    }

    public StringBean getString() {
        return string;
    }

    public String getDis() {
        return dis;
    }

    /**
     * A prize tile. Its parcel form carries image and then selected, read back in that order.
     * selected is the only field that can change after parsing, through setSelected.
     */
    public static class DataBean implements Parcelable {
        private String image;
        private int selected;

        /**
         * Declared explicitly because adding the Parcel constructor removes the implicit
         * no-argument one; it leaves image null and selected 0.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            image = in.readString();
            selected = in.readInt();
        }

        public String getImage() {
            return image;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeInt(selected);
        }
    }

    /**
     * Plain page texts with getters only and no parcel form.
     */
    public static class StringBean {
        private String rule;
        private String title;
        private String subtitle;
        private String start;
        private String numberStr;
        private String ruleTitle;

        public String getRule() {
            return rule;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getStart() {
            return start;
        }

        public String getNumberStr() {
            return numberStr;
        }

        public String getRuleTitle() {
            return ruleTitle;
        }
    }
}
