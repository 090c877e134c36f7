package com.syrotro.smartfast.android.remote;

/**
 * @ClassName: FileParam
 * @Description: 上传文件参数: the multipart part name and the local file path
 */
public class FileParam {

	private String name;
	private String filePath;

	public FileParam(String name, String filePath) {
		this.name = name;
		this.filePath = filePath;
	}

	public String getName() {
		return name;
	}

	public String getFilePath() {
		return filePath;
	}
}
