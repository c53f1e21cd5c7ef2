// Stand-in for com.baidu.navisdk.util.common.StringUtils of the Baidu navigation SDK.
package com.baidu.navisdk.util.common;

/**
 * String checks.
 */
public class StringUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
