/*
 * Pairs a text shown to the user with the real value behind it. It is Parcelable, so it can travel
 * in intents and bundles.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectInfo implements Parcelable {
    private String showinfo;
    private String realinfo;

    /**
     * Either value may be null, since writeString and readString carry null through a Parcel.
     */
    public SelectInfo(String showinfo, String realinfo){
        this.showinfo = showinfo;
        this.realinfo = realinfo;
    }

    public static final Creator<SelectInfo> CREATOR = new Creator<SelectInfo>() {
        @Override
        public SelectInfo createFromParcel(Parcel in) {
            return new SelectInfo(in);
        }

        @Override
        public SelectInfo[] newArray(int size) {
            return new SelectInfo[size];
        }
    };

    /**
     * Reads showinfo then realinfo, the same order writeToParcel writes them, which must stay in
     * step.
     */
    protected SelectInfo(Parcel in) {
        showinfo = in.readString();
        realinfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showinfo);
        dest.writeString(realinfo);
    }


    public String getShowinfo() {
        return showinfo;
    }

    public void setShowinfo(String showinfo) {
        this.showinfo = showinfo;
    }

    public String getRealinfo() {
        return realinfo;
    }

    public void setRealinfo(String realinfo) {
        this.realinfo = realinfo;
    }
}
