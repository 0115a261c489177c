/*
 * Parcelable product category holding a name, an id and its subcategories. CREATOR reads the
 * fields in the same order writeToParcel writes them, so a new field must be added at the same
 * place in both.
 */
package com.bralevo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类及其子分类
 */
public class ClassBean implements Parcelable {
    public String class_name;
    public String cid;
    /**
     * Starts non-null so readTypedList below has a list to fill.
     */
    public List<SmallClassBean> children = new ArrayList<>();

    public ClassBean() {
    }

    public String getClass_name() { return class_name; }
    public String getCid() { return cid; }
    public List<SmallClassBean> getChildren() { return children; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(class_name);
        dest.writeString(cid);
        // Each child is written through SmallClassBean's writeToParcel.
        dest.writeTypedList(children);
    }

    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {
        @Override
        public ClassBean createFromParcel(Parcel in) {
            ClassBean b = new ClassBean();
            b.class_name = in.readString();
            b.cid = in.readString();
            in.readTypedList(b.children, SmallClassBean.CREATOR);
            return b;
        }

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }
    };
}
