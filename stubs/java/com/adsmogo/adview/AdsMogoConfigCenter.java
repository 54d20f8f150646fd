/*
 * Stand-in for the ad-mediation core's configuration, which the real core fetches from its server:
 * the ad type (banner unless a test sets full screen, 128) and the current config's colours.
 */
package com.adsmogo.adview;

import com.adsmogo.model.obj.Extra;

public class AdsMogoConfigCenter {
	public static final int BANNER = 1;

	private int adType = BANNER;
	public final ConfigDataList adsMogoConfigDataList = new ConfigDataList();

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public static class ConfigDataList {
		private final ConfigData curConfigData = new ConfigData();

		public ConfigData getCurConfigData() {
			return curConfigData;
		}
	}

	public static class ConfigData {
		private final Extra extra = new Extra();

		public Extra getExtra() {
			return extra;
		}
	}
}
