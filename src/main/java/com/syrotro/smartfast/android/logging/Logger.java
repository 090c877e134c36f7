/*
 * Logs each message to Android's Log at the matching level, tagged with the class name. It then
 * hands the message to writeMessageToFile, which appends it to a file on external storage only
 * while writeFileLog is true. getLogPath builds that file's path, and getMessageFile reads the
 * file back.
 */
package com.syrotro.smartfast.android.logging;

import android.os.Environment;
import android.util.Log;

import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.smartfast.android.util.JFileUtil;

import java.io.IOException;

public final class Logger implements ILogger  {

	public static final boolean WRITE_LOG = true;
	
	String className;
	
	/**
	 * Starts false, so a new instance logs only to logcat until this field is changed.
	 */
	boolean writeFileLog = false;
	
	public Logger(String className){
		this.className = className;
	}
	
	@Override
	public void warn(String message) {
		Log.w(className, message);
		writeMessageToFile("warn:" + className, message);
	}

	@Override
	public void debug(String message) {
		Log.d(className, message);
		writeMessageToFile("debug:" + className, message);
	}

	@Override
	public void error(String message) {
		Log.e(className, message);
		writeMessageToFile("error:" + className, message);
	}

	@Override
	public void info(String message) {
		Log.i(className, message);
		writeMessageToFile("info:" + className, message);
	}

	@Override
	public void verbose(String message) {
		Log.v(className, message);
		writeMessageToFile("verbose:" + className, message);
	}
	
	public void writeMessageToFile(String title, String message){
		if(writeFileLog)
			JFileUtil.writeTextFile(getLogPath(), "\r\n" + title +"<" + message + ">" + "\r\n");
	}
	
	/**
	 * 返回文件路径
	 * @return
	 */
	public String getLogPath(){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		path = path + FrameConfig.logPath;
		// Ensures exactly one separator before the file name. For example, a logPath of "/app/log"
		// gives a path ending in "/app/log/yglog.log", and a logPath that already ends in a slash
		// does not get a second one.
		if(path != null && path.length() > 0 && path.lastIndexOf("/") != path.length() - 1){
			path = path + "/";
		}
		path += "yglog.log"; 
		return path;
	}
	
	public String getMessageFile(){
		try {
			// A read failure is swallowed and reported as an empty string, the same result an
			// empty log gives.
			return FileUtil.readFileData(getLogPath(), "utf-8");
		} catch (IOException e) {
		}
		return "";
	}
	
	 
}
