/* Stand-in for the ad-mediation core's targeting gender. */
package com.adsmogo.util;

public enum Gender {
	MALE, FEMALE
}
