/*
 * Holds version code 101, logged by MobWINAdapter when the class loads.
 */
package com.adsmogo.adapters.sdk;

public class MobWINVersion {
	public static final int versionCode = 101;
}
