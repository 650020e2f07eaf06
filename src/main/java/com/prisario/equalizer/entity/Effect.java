/*
 * Holds one equalizer preset as a value object that can also travel in Intents and Bundles through
 * Parcelable. The constructor and setGains copy the gains into an array of MAX_BANDS entries,
 * padding or cutting it, while getGain, setGain and getGains read and write that array directly.
 * Identity is the id alone, so lists and sets treat edited copies as the same effect.
 */
package com.prisario.equalizer.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * An equalizer effect: a name and one gain in dB per band of the current band layout. Type 0 is
 * a built-in preset, 1 the Custom scratch effect (always first in the list), 2 an effect the user
 * saved. Two effects are equal when their ids are.
 */
public class Effect implements Parcelable {
    public static final int TYPE_PRESET = 0;
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_USER = 2;
    public static final int MAX_BANDS = 10;

    private long id;
    private String name;
    private int type;
    private int iconRes;
    private float[] gains;

    public Effect(long id, String name, int type, int iconRes, float[] gains) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.iconRes = iconRes;
        // Copies into an array of MAX_BANDS entries: 5 gains get five trailing 0 dB bands, 12
        // gains lose the last two, and the caller's array is never shared.
        this.gains = Arrays.copyOf(gains, MAX_BANDS);
    }

    protected Effect(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readInt();
        iconRes = in.readInt();
        // Takes the array length as it was written, which is MAX_BANDS for effects built by the
        // constructor or setGains.
        gains = in.createFloatArray();
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };

    /** A copy with the same id and type and its own gains. */
    public Effect copy() {
        // The constructor copies the gains, so edits to the copy leave this effect unchanged.
        return new Effect(id, name, type, iconRes, gains);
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

    /** The name to show; names are stored resolved, so the context is not needed to read them. */
    public String getName(Context context) {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** Built-in effects (the presets and Custom) cannot be deleted. */
    public boolean isPreset() {
        // True for TYPE_PRESET, TYPE_CUSTOM and any type other than TYPE_USER.
        return type != TYPE_USER;
    }

    public float getGain(int band) {
        // The band must be below the array length, or ArrayIndexOutOfBoundsException is thrown.
        return gains[band];
    }

    public void setGain(int band, float gain) {
        gains[band] = gain;
    }

    public float[] getGains() {
        // Returns the internal array, so writing into it changes this effect.
        return gains;
    }

    public void setGains(float[] gains) {
        this.gains = Arrays.copyOf(gains, MAX_BANDS);
    }

    @Override
    public boolean equals(Object o) {
        // Name, type and gains are ignored here, which matches hashCode, since it also uses only
        // the id.
        return o instanceof Effect && ((Effect) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the reads in the Parcel constructor exactly.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(iconRes);
        dest.writeFloatArray(gains);
    }
}
