/*
 * Stand-in for the support library's ArrayMap (its later versions are not served here): a map
 * with the Map operations its callers use.
 */
package android.support.v4.util;

import java.util.HashMap;

/**
 * A HashMap here, not the library's array-backed map.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
