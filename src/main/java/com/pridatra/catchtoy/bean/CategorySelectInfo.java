/*
 * Holds one option of a toy, read through getters and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, because a
 * Parcel is read back by position. Only isSelect can change after creation, through setSelect.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attribute option of a toy (size, colour...). stock == 1 means it can be chosen. isSelect is
 * kept locally and is not part of the server's data.
 */
public class CategorySelectInfo implements Parcelable {
    private String id;
    private String title;
    private String image;
    private int stock;
    private boolean isSelect;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering one side alone
     * would shift every later value.
     */
    protected CategorySelectInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        stock = in.readInt();
        // Any non-zero byte reads as selected, while writeToParcel only ever writes 1 or 0, so the
        // selection survives the round trip.
        isSelect = in.readByte() != 0;
    }

    public static final Creator<CategorySelectInfo> CREATOR = new Creator<CategorySelectInfo>() {
        @Override
        public CategorySelectInfo createFromParcel(Parcel in) {
            return new CategorySelectInfo(in);
        }

        @Override
        public CategorySelectInfo[] newArray(int size) {
            return new CategorySelectInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(stock);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getStock() {
        return stock;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
