/*
 * Group id and display name, made Parcelable so lists of groups can travel in an Intent extra.
 */
package com.easemob.applib.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子（聊天群组）
 */
public class MyGroup implements Parcelable {
	private String id;
	private String name;

	public MyGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match CREATOR: id first, then name.
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<MyGroup> CREATOR = new Creator<MyGroup>() {
		public MyGroup createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first read is the id, in the order
			// they were written.
			return new MyGroup(in.readString(), in.readString());
		}

		public MyGroup[] newArray(int size) {
			return new MyGroup[size];
		}
	};
}
