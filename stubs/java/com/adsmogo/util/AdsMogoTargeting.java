/* Stand-in for the ad-mediation core's targeting settings: nothing is set, so each answers unset. */
package com.adsmogo.util;

import java.util.GregorianCalendar;

public class AdsMogoTargeting {
	public static String getAppName() {
		return null;
	}

	public static String getKeywords() {
		return null;
	}

	public static String getBirthday() {
		return null;
	}

	public static String getPostalCode() {
		return null;
	}

	public static Gender getGender() {
		return null;
	}

	public static GregorianCalendar getBirthDate() {
		return null;
	}

	public static int getAge() {
		return -1;
	}
}
