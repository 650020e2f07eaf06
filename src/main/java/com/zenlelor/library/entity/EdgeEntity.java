/*
 * Plain holder of a colour's id, name and colour value that can be written to and read from a
 * Parcel. The parcel constructor and writeToParcel must handle the three fields in the same order,
 * and CREATOR is what Android uses to rebuild an instance.
 */
package com.zenlelor.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One own edge-lighting colour, a row of LightingManager's table. The id travels in the parcel, so
 * a copy passed through a dialog's arguments still updates its row.
 */
public class EdgeEntity implements Parcelable {

    /**
     * Stays 0 until setId is called; the two-argument constructor never sets it.
     */
    private long id;
    private String name;
    private int color;

    public EdgeEntity() {
    }

    public EdgeEntity(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /**
     * Reads back in writeToParcel's order: the long id, then the name (which may be null), then
     * the int colour. Changing only one side mixes up the fields.
     */
    protected EdgeEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        color = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(color);
    }

    public static final Creator<EdgeEntity> CREATOR = new Creator<EdgeEntity>() {
        @Override
        public EdgeEntity createFromParcel(Parcel in) {
            return new EdgeEntity(in);
        }

        @Override
        public EdgeEntity[] newArray(int size) {
            return new EdgeEntity[size];
        }
    };
}
