/* Stand-in for the ad-mediation core's ration: one network to try, with its key. */
package com.adsmogo.model.obj;

public class Ration {
	public final int type;
	public final String key;
	public boolean testmodel;

	public Ration(int type, String key) {
		this.type = type;
		this.key = key;
	}
}
