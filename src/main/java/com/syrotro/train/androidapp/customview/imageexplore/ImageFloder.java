/*
 * Mutable record for one image folder: path, name and root flag are fixed at construction, while
 * cover path, image count and selection are set later by the code that scans or lists folders.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

/**
 * 图片文件夹：路径、名称、图片数、第一张图片（封面）和是否选中
 */
public class ImageFloder {
	private String path;
	private String name;
	private String pathForFirstImage;
	private int count;
	private boolean rootFloder;
	private boolean selected;

	public ImageFloder(String path) {
		this(path, false);
	}

	/**
	 * The name is the last segment of the path, e.g. "/sdcard/DCIM/Camera" is named "Camera".
	 */
	public ImageFloder(String path, boolean rootFloder) {
		this.path = path;
		// lastIndexOf gives -1 for a path with no slash, so the whole path becomes the name; a
		// trailing slash gives an empty name, and a null path throws.
		this.name = path.substring(path.lastIndexOf("/") + 1);
		this.rootFloder = rootFloder;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getPathForFirstImage() {
		return pathForFirstImage;
	}

	public void setPathForFirstImage(String pathForFirstImage) {
		this.pathForFirstImage = pathForFirstImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isRootFloder() {
		return rootFloder;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
