/*
 * Declares one compile-time constant: version code 101 for this module.
 */
package com.adsmogo.adapters.sdk;

public class AdwoVersion {
	public static final int versionCode = 101;
}
