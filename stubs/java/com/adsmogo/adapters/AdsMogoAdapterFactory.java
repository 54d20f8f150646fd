/*
 * Stand-in for the ad-mediation core's adapter factory: the registry that each adapter's static
 * block fills, and the loading of an adapter class for a ration.
 */
package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;

import java.util.HashMap;

public class AdsMogoAdapterFactory {
	private static final HashMap<Integer, Boolean> loadedMap = new HashMap<Integer, Boolean>();

	private static final HashMap<Integer, String> classNames = new HashMap<Integer, String>();

	static {
		classNames.put(21, "com.adsmogo.adapters.sdk.AdChinaAdapter");
		classNames.put(22, "com.adsmogo.adapters.sdk.WiyunAdapter");
		classNames.put(23, "com.adsmogo.adapters.sdk.WoobooAdapter");
		classNames.put(24, "com.adsmogo.adapters.sdk.YoumiAdapter");
		classNames.put(26, "com.adsmogo.adapters.sdk.SmartMADAdapter");
		classNames.put(53, "com.adsmogo.adapters.sdk.MobWINAdapter");
		// API adapters register under 10000 + their network's number.
		classNames.put(10056, "com.adsmogo.adapters.api.WeiQianAPIAdapter");
	}

	public static HashMap<Integer, Boolean> getLoadedMap() {
		return loadedMap;
	}

	/** Loads the ration's adapter class, which registers itself, and builds the adapter. */
	public static AdsMogoAdapter getAdapter(AdsMogoLayout layout, Ration ration) throws Exception {
		int id = classNames.containsKey(ration.type) ? ration.type : 10000 + ration.type;
		Class<?> adapterClass = Class.forName(classNames.get(id));
		if (!Boolean.TRUE.equals(loadedMap.get(id))) {
			throw new ClassNotFoundException("adapter " + id + " did not register");
		}
		return (AdsMogoAdapter) adapterClass.getConstructor(AdsMogoLayout.class, Ration.class)
				.newInstance(layout, ration);
	}
}
