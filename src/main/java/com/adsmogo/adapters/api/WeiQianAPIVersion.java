/*
 * Supplies the version code 100 that WeiQianAPIAdapter logs on class load.
 */
package com.adsmogo.adapters.api;

public class WeiQianAPIVersion {
	public static final int versionCode = 100;
}
