package com.quarivio.mytools.utils;

/**
 * 公共工具
 */
public final class CommonUtils {

	/**
	 * When true, AsmUtils prints a readable listing of each class that it generates.
	 */
	public static boolean isDedug = false;

	private CommonUtils() {
	}

}
