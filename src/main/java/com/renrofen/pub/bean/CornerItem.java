/*
 * Parcelable bean holding a corner badge's id, image url and position on a card. The parcel
 * constructor reads the three strings in the order writeToParcel writes them, and CREATOR rebuilds
 * single instances and arrays from a Parcel.
 */
package com.renrofen.pub.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 角标大小逻辑标记
 */
public class CornerItem implements Parcelable {
    /**
     * 角标大小逻辑标记，对应不同的角标位置
     */
    public static final String LEFT_TOP = "1";
    public static final String RIGHT_TOP = "2";
    public static final String LEFT_BOTTOM = "3";
    public static final String RIGHT_BOTTOM = "4";

    /**
     * 角标大小逻辑标记
     */
    public String cornerId;
    /**
     * 角标图片url
     */
    public String cornerImg;
    /**
     * 角标位置在卡片上的位置
     */
    public String cornerPosition;

    public CornerItem() {
    }

    /**
     * Must read cornerId, cornerImg, cornerPosition in writeToParcel's order; reordering either
     * side silently swaps field values after unparceling.
     */
    protected CornerItem(Parcel in) {
        cornerId = in.readString();
        cornerImg = in.readString();
        cornerPosition = in.readString();
    }

    public static final Creator<CornerItem> CREATOR = new Creator<CornerItem>() {
        @Override
        public CornerItem createFromParcel(Parcel in) {
            return new CornerItem(in);
        }

        @Override
        public CornerItem[] newArray(int size) {
            return new CornerItem[size];
        }
    };

    @Override
    public String toString() {
        return "CornerItem{" +
                "cornerId='" + cornerId + '\'' +
                ", cornerImg='" + cornerImg + '\'' +
                ", cornerPosition='" + cornerPosition + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because only plain strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cornerId);
        dest.writeString(cornerImg);
        dest.writeString(cornerPosition);
    }
}
