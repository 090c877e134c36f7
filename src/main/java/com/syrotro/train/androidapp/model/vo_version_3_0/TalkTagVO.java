/*
 * Supports both Parcelable and Serializable. writeToParcel and CREATOR.createFromParcel form a
 * pair: they write id, name and selected, and must read them back in exactly that order, or values
 * land in the wrong fields.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 帖子标签; selected 只在本地标记选中的标签。放进 Bundle 传给发帖页面(Parcelable 或 Serializable 列表)。
 */
public class TalkTagVO implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean selected;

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
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		// selected travels as an int, 1 for true and 0 for false. The reader treats only 1 as
		// true.
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<TalkTagVO> CREATOR = new Parcelable.Creator<TalkTagVO>() {
		@Override
		public TalkTagVO createFromParcel(Parcel source) {
			TalkTagVO tag = new TalkTagVO();
			tag.id = source.readString();
			tag.name = source.readString();
			tag.selected = source.readInt() == 1;
			return tag;
		}

		@Override
		public TalkTagVO[] newArray(int size) {
			// newArray only allocates an array of nulls for the framework to fill.
			return new TalkTagVO[size];
		}
	};
}
