/*
 * Holds a group's id, name, orderIndex and type, sorts groups through compare, and is passed
 * between components as a Parcelable. Parceling writes and reads the four fields in one fixed
 * order, so writeToParcel and CREATOR must change together.
 */
package com.lannero.music.bean.online;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * An album or artist group; its type says which list its id opens.
 */
public class GroupItem implements Comparator<GroupItem>, Parcelable {

    /** 10 for an album group; other types are columns. */
    public int type;

    private String id;

    private String name;

    private int orderIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Orders groups by their orderIndex.
     */
    @Override
    public int compare(GroupItem lhs, GroupItem rhs) {
        // Compares rather than subtracts, so extreme orderIndex values cannot overflow; orderIndex
        // 2 against 5 gives -1, and 5 against 5 gives 0.
        return lhs.orderIndex < rhs.orderIndex ? -1 : (lhs.orderIndex == rhs.orderIndex ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, orderIndex, type must match createFromParcel; ArtistGroupItem's
        // smallimg is not written.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(orderIndex);
        dest.writeInt(type);
    }

    public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(Parcel source) {
            // Always a plain GroupItem, even when an ArtistGroupItem was written.
            GroupItem item = new GroupItem();
            item.id = source.readString();
            item.name = source.readString();
            item.orderIndex = source.readInt();
            item.type = source.readInt();
            return item;
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };
}
