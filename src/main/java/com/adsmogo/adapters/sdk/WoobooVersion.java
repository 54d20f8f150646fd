/*
 * Version number that WoobooAdapter logs on load and re-exports.
 */
package com.adsmogo.adapters.sdk;

/**
 * 该类主要提供版本号
 */
public class WoobooVersion {
	public static final int versionCode = 101;
}
