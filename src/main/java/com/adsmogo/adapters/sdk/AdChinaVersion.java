/*
 * Holds version code 101, logged and copied by AdChinaAdapter on load.
 */
package com.adsmogo.adapters.sdk;

public class AdChinaVersion {
	public static final int versionCode = 101;
}
