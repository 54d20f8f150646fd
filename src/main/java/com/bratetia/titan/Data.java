/*
 * Holds eight statically filled, insertion-ordered string tables that come in pairs: each
 * odd-numbered map links display labels to a section address, and the even-numbered map after it
 * holds the same labels in the same order, each mapped to "1". All eight are public, mutable and
 * shared across the process. They are filled once, when the class is first loaded, so readers see
 * the data on first access without any set-up call.
 */
package com.bratetia.titan;

import java.util.LinkedHashMap;

public class Data {

	/**
	 * First pair, nine labels each; LinkedHashMap keeps the order of the put calls below, so
	 * iterating yields the labels exactly as listed in the static block.
	 */
	public static LinkedHashMap<String, String> item1 = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> item2 = new LinkedHashMap<String, String>();

	public static LinkedHashMap<String, String> item3 = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> item4 = new LinkedHashMap<String, String>();

	public static LinkedHashMap<String, String> item5 = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> item6 = new LinkedHashMap<String, String>();

	public static LinkedHashMap<String, String> item7 = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> item8 = new LinkedHashMap<String, String>();

	static {

		// Every label in this map points to the same address, so only the key tells entries apart.
		item1.put("欧冠", "http://soccer.titan24.com/");
		item1.put("英超", "http://soccer.titan24.com/");
		item1.put("意甲", "http://soccer.titan24.com/");
		item1.put("西甲", "http://soccer.titan24.com/");
		item1.put("德甲", "http://soccer.titan24.com/");
		item1.put("法甲", "http://soccer.titan24.com/");
		item1.put("寰宇", "http://soccer.titan24.com/");
		item1.put("世界杯", "http://soccer.titan24.com/");
		item1.put("冠军杯", "http://soccer.titan24.com/");

		// Keeps the same keys in the same order as item1, so both maps can be walked side by side.
		item2.put("欧冠", "1");
		item2.put("英超", "1");
		item2.put("意甲", "1");
		item2.put("西甲", "1");
		item2.put("德甲", "1");
		item2.put("法甲", "1");
		item2.put("寰宇", "1");
		item2.put("世界杯", "1");
		item2.put("冠军杯", "1");

		item3.put("今日快讯", "http://cnsoccer.titan24.com/");
		item3.put("足球-中超", "http://cnsoccer.titan24.com/");
		item3.put("足球-留洋", "http://cnsoccer.titan24.com/");
		item3.put("足球-国家队", "http://cnsoccer.titan24.com/");
		item3.put("足球-女足", "http://cnsoccer.titan24.com/");
		item3.put("足球-国奥", "http://cnsoccer.titan24.com/");
		item3.put("足球-国青", "http://cnsoccer.titan24.com/");
		item3.put("足球-中甲", "http://cnsoccer.titan24.com/");
		item3.put("足球-中乙", "http://cnsoccer.titan24.com/");

		item4.put("今日快讯", "1");
		item4.put("足球-中超", "1");
		item4.put("足球-留洋", "1");
		item4.put("足球-国家队", "1");
		item4.put("足球-女足", "1");
		item4.put("足球-国奥", "1");
		item4.put("足球-国青", "1");
		item4.put("足球-中甲", "1");
		item4.put("足球-中乙", "1");

		// Third pair, seven labels each, with item6 filled right after item5 under the same keys.
		item5.put("今日快讯", "http://basketball.titan24.com/");
		item5.put("姚明火箭", "http://basketball.titan24.com/");
		item5.put("NBA其他", "http://basketball.titan24.com/");
		item5.put("易建联奇才", "http://basketball.titan24.com/");
		item5.put("CBA中国男篮", "http://basketball.titan24.com/");
		item5.put("CBA中国女篮", "http://basketball.titan24.com/");
		item5.put("篮球装备", "http://basketball.titan24.com/");
		item6.put("今日快讯", "1");
		item6.put("姚明火箭", "1");
		item6.put("NBA其他", "1");
		item6.put("易建联奇才", "1");
		item6.put("CBA中国男篮", "1");
		item6.put("CBA中国女篮", "1");
		item6.put("篮球装备", "1");

		// Last pair, five labels each; repeating a key in any put would replace its value but keep
		// the label at its first position.
		item7.put("今日要闻", "http://sports.titan24.com/");
		item7.put("网球", "http://sports.titan24.com/");
		item7.put("台球", "http://sports.titan24.com/");
		item7.put("乒乓球", "http://sports.titan24.com/");
		item7.put("羽毛球", "http://sports.titan24.com/");

		item8.put("今日要闻", "1");
		item8.put("网球", "1");
		item8.put("台球", "1");
		item8.put("乒乓球", "1");
		item8.put("羽毛球", "1");
	}
}
