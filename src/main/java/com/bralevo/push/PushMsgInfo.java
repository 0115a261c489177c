/*
 * A push message record, stored as JSON by PushMsg and passed between activities as a Parcelable.
 */
package com.bralevo.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgInfo implements Parcelable {
    public int id;
    public String title;
    public String description;
    public String serverMsgId;
    public String time;
    public int pop = 0;
    /**
     * 0 means unread and 1 means read, as PushMsg and the list screen test it.
     */
    public int read;

    /**
     * The public no-argument constructor lets the JSON parser create instances.
     */
    public PushMsgInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or values land in the
     * wrong fields.
     */
    private PushMsgInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        serverMsgId = in.readString();
        time = in.readString();
        pop = in.readInt();
        read = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(serverMsgId);
        dest.writeString(time);
        dest.writeInt(pop);
        dest.writeInt(read);
    }

    /**
     * Rebuilds instances from a parcel through the private constructor when the extra is read on
     * the receiving side.
     */
    public static final Parcelable.Creator<PushMsgInfo> CREATOR = new Parcelable.Creator<PushMsgInfo>() {
        @Override
        public PushMsgInfo createFromParcel(Parcel source) {
            return new PushMsgInfo(source);
        }

        @Override
        public PushMsgInfo[] newArray(int size) {
            return new PushMsgInfo[size];
        }
    };
}
