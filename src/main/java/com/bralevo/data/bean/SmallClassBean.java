/*
 * Parcelable subcategory with a name, an id and an image; ClassBean writes and reads its children
 * through these methods.
 */
package com.bralevo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 子分类
 */
public class SmallClassBean implements Parcelable {
    public String class_name;
    public String cid;
    public String img;

    public SmallClassBean() {
    }

    public String getClass_name() { return class_name; }
    public String getCid() { return cid; }
    public String getImg() { return img; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(class_name);
        dest.writeString(cid);
        dest.writeString(img);
    }

    public static final Creator<SmallClassBean> CREATOR = new Creator<SmallClassBean>() {
        @Override
        public SmallClassBean createFromParcel(Parcel in) {
            SmallClassBean b = new SmallClassBean();
            b.class_name = in.readString();
            b.cid = in.readString();
            // Reads must follow the write order exactly, or fields land in the wrong place.
            b.img = in.readString();
            return b;
        }

        @Override
        public SmallClassBean[] newArray(int size) {
            return new SmallClassBean[size];
        }
    };
}
