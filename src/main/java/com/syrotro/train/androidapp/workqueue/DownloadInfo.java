package com.syrotro.train.androidapp.workqueue;

import com.syrotro.train.androidapp.R;

/**
 * A picture to fetch: name is its file id on the server, type the size asked for ("lower" or
 * "original"). Two requests for the same name and type are the same queue item.
 */
public class DownloadInfo {
	public static final int DEFAULT_PIC_ID = R.drawable.common_default_data_pic;
	public static final int ERROR_PIC_ID = R.drawable.common_default_data_pic;
	public static final int DEFAULT_USERHEAD = R.drawable.default_userhead;
	public static final int DEFAULT_BIGUSERHEAD = R.drawable.default_userhead_large;

	private String name;
	private String type;
	// drawable ids; a default of 0 leaves the loader's own default picture
	private int defaultId;
	private int errorId;

	public DownloadInfo(String name, String type) {
		this(name, type, DEFAULT_PIC_ID, ERROR_PIC_ID);
	}

	public DownloadInfo(String name, String type, int defaultId, int errorId) {
		this.name = name;
		this.type = type;
		this.defaultId = defaultId;
		this.errorId = errorId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getDefaultId() {
		return defaultId;
	}

	public int getErrorId() {
		return errorId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadInfo)) {
			return false;
		}
		DownloadInfo other = (DownloadInfo) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (type == null ? other.type == null : type.equals(other.type));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}
}
