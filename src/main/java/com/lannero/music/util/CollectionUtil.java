/*
 * Null-safe emptiness checks for any Collection, where null counts as empty.
 */
package com.lannero.music.util;

import java.util.Collection;

/**
 * 集合工具类
 * 
 */
public class CollectionUtil {
	/**
	 * 判断给定的集合是否为null或空
	 */
	public static boolean isNull(Collection<?> coll) {
		// Null is checked first, so size() is never called on null.
		return coll == null || coll.size() == 0;
	}

	/**
	 * 判断给定的集合是否不为null且不为空
	 */
	public static boolean isNotNull(Collection<?> coll) {
		return !isNull(coll);
	}
}
