/*
 * Prints debug lines to standard out or standard error, each tagged with the class, method and
 * line number of a chosen stack frame. Every public print method first calls getInstance, which
 * fills the single shared LogU instance from a fresh stack trace. getOutPrint then builds the text
 * into the static buffer, and the line printed is the simple class name followed by that text.
 * Only the first argument is printed, and each call overwrites what the previous call stored in
 * the shared fields.
 */
package com.syrotro.train.androidapp.ui.test.util.log;

public class LogU {

	/**
	 * Stack index of the frame to report. Index 0 is getTraceInfo, 1 is getInstance and 2 is the
	 * public print method, so 3 is the code that called vLog or eLog.
	 */
	private static final int PRINT_METHOD_LEVEL = 3;
	/**
	 * One frame further out: 4 names the caller of whatever called vChildLog, eChildLog or
	 * methodLog.
	 */
	private static final int CHILD_PRINT_METHOD_LEVEL = 4;
	private static LogU stackTrace_msg = null;
	private static StringBuffer sb = null;

	/** 方法调用关系中的 类名 */
	private String className = null;
	private String methodName = null;
	/** 方法调用,打印的行数 */
	private String lineNumber = null;
	/** 是否显示,打印的行数 */
	private boolean isShow_lineNumber = true;
	/** 是否显示,方法调用关系中的 方法名 */
	private boolean isShow_methodName = true;
	/** 是否显示,方法调用关系中的 类名 */
	private boolean isShow_className = true;

	/**
	 * 获取方法栈信息
	 */
	private static LogU getInstance(int level) {

		// Created on first use and reused afterwards; only its three trace fields change between
		// calls.
		if (stackTrace_msg == null) {
			stackTrace_msg = new LogU();
		}
		getTraceInfo(stackTrace_msg, level);
		return stackTrace_msg;
	}

	/**
	 * 调用println
	 * 1、若多条打印无法区分哪个是前面调用的后面，可考虑调用:Log.v(String tag, String text)
	 * 2、若想设置是否显示:打印方法、打印的行、类名,此打印默认全部显示
	 */
	public static void vLog(Object... outPrint) {

		stackTrace_msg = getInstance(PRINT_METHOD_LEVEL);

		// 输出到控制台
		sb = getOutPrint(stackTrace_msg, outPrint);
		System.out.println(new StringBuilder(String.valueOf(stackTrace_msg.className)).append(sb.toString()));
		sb = null;
	}

	/**
	 * 调用println
	 * 1、若多条打印无法区分哪个是前面调用的后面，可考虑调用:Log.e(String tag, String text)
	 * 2、若想设置是否显示:打印方法、打印的行、类名,此打印默认全部显示
	 */
	public static void eLog(Object... outPrint) {

		stackTrace_msg = getInstance(PRINT_METHOD_LEVEL);

		// 输出到控制台
		sb = getOutPrint(stackTrace_msg, outPrint);
		System.err.println(new StringBuilder(String.valueOf(stackTrace_msg.className)).append(sb.toString()));

	}

	/**
	 * 此方法只打印Class，Method，line number-->为了方便调试
	 */
	public static void methodLog(Object... outPrint) {
		stackTrace_msg = getInstance(CHILD_PRINT_METHOD_LEVEL);
		// 输出到控制台
		sb = getOutPrint(stackTrace_msg, outPrint);
		System.err.println(new StringBuilder(String.valueOf(stackTrace_msg.className)).append(sb.toString()));
	}
	

	/**
	 * 供子函数调用
	 * 一般来说，子函数不会再开启一个Try-Catch,所以就不需要再增加一个public static void eLog(Object ... outPrint)
	 */
	public static void vChildLog(Object... outPrint) {

		stackTrace_msg = getInstance(CHILD_PRINT_METHOD_LEVEL);

		// 输出到控制台
		sb = getOutPrint(stackTrace_msg, outPrint);
		System.out.println(new StringBuilder(String.valueOf(stackTrace_msg.className)).append(sb.toString()));
		sb = null;
	}
	
	public static void eChildLog(Object... outPrint) {

		stackTrace_msg = getInstance(CHILD_PRINT_METHOD_LEVEL);

		// 输出到控制台
		sb = getOutPrint(stackTrace_msg, outPrint);
		System.err.println(new StringBuilder(String.valueOf(stackTrace_msg.className)).append(sb.toString()));
	}

	public static void getTraceInfo(LogU stackTrace_msg, int level) {
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		try {
			// getSimpleName drops the package, so a.b.Foo becomes Foo; if the class can't be
			// loaded by name, the fully qualified name is kept.
			stackTrace_msg.className = Class.forName(stacks[level].getClassName()).getSimpleName();
		} catch (ClassNotFoundException e) {
			stackTrace_msg.className = stacks[level].getClassName();
		}
		stackTrace_msg.methodName = stacks[level].getMethodName();
		stackTrace_msg.lineNumber = String.valueOf(stacks[level].getLineNumber());
	}

	private static StringBuffer getOutPrint(LogU stackTrace_msg, Object... outPrint) {

		sb = new StringBuffer();

		if (stackTrace_msg.isShow_className) {
			sb.append(String.format("(ClassName:%s)", stackTrace_msg.className));
		}
		if (stackTrace_msg.isShow_methodName) {
			sb.append(String.format("(Method:%s)", stackTrace_msg.methodName));
		}
		if (stackTrace_msg.isShow_lineNumber) {
			sb.append(String.format("(Print Location LineNumber:%s)", stackTrace_msg.lineNumber));
		}
		// Only outPrint[0] is used. An Exception contributes its message, while null or an object
		// whose toString is empty adds no content part.
		if (outPrint != null && outPrint.length > 0) {
			Object obj = outPrint[0];
			if (obj instanceof Exception) {
				Exception e = (Exception) obj;
				sb.append(String.format("(Print Content:%s)", e.getMessage()));
			} else {
				if (obj != null && !("").equals(obj.toString())) {
					sb.append(String.format("(Print Content:%s)", String.valueOf(obj)));
				}
			}
		}

		return sb;
	}

}
