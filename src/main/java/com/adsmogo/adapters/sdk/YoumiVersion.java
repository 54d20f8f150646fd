/*
 * Version number that YoumiAdapter logs on load and re-exports.
 */
package com.adsmogo.adapters.sdk;

/**
 * 该类主要提供版本号
 */
public class YoumiVersion {
	public static final int versionCode = 100;
}
