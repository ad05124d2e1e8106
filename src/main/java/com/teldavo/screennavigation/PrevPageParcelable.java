package com.teldavo.screennavigation;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A value handed to the next screen in its arguments (the previous page's data, e.g. the images a
 * detail screen pages through). It is written whole, so lists and maps keep their own types.
 */
public class PrevPageParcelable implements Parcelable {
    private final Object objectValue;

    public PrevPageParcelable(Object objectValue) {
        this.objectValue = objectValue;
    }

    public Object getObjectValue() {
        return objectValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable((Serializable) objectValue);
    }

    public static final Creator<PrevPageParcelable> CREATOR = new Creator<PrevPageParcelable>() {
        @Override
        public PrevPageParcelable createFromParcel(Parcel source) {
            return new PrevPageParcelable(source.readSerializable());
        }

        @Override
        public PrevPageParcelable[] newArray(int size) {
            return new PrevPageParcelable[size];
        }
    };
}
