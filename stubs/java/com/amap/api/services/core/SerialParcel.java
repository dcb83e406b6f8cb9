// Stands in for the map SDK: common base of its search items that travel in intent extras;
// they are parcelled as their serialized bytes, so one CREATOR serves every subclass.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class SerialParcel implements Parcelable, Serializable {
	public static final Creator<SerialParcel> CREATOR = new Creator<SerialParcel>() {
		@Override
		public SerialParcel createFromParcel(Parcel in) {
			return in.readSerializable(SerialParcel.class.getClassLoader(), SerialParcel.class);
		}

		@Override
		public SerialParcel[] newArray(int size) {
			return new SerialParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeSerializable(this);
	}
}
