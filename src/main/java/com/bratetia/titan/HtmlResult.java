/*
 * Jsoup helpers that read page HTML: one turns list markup into maps with title, url and time
 * keys, the other collects the src of every img.
 */
package com.bratetia.titan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlResult{	
    /**
     * The title argument is a CSS selector. Its matches and every dd and dt element are scanned,
     * and an element matched by more than one selector is handled once per match. Each anchor
     * yields one map whose time is its element's first span text, or empty.
     */
    public static List<HashMap<String,Object>> titanZbReadLinkTagById(Elements page,String title,String result) throws Exception{	 
    	List<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
    	String url = result.substring(0,result.lastIndexOf("/")+1 );
    	Elements pages = page.select(title);
    	pages.addAll(page.select("dd"));
    	pages.addAll(page.select("dt"));
    	for (Element pge:pages){
    		Document doc = Jsoup.parse(pge.toString()); 
    		Elements div = doc.select("a");
    		for (Element divpage:div){
	    		HashMap<String, Object> map = new HashMap<String, Object>();  	
	    		if (doc.select("span").size()>0){
	    			map.put("time", doc.select("span").get(0).text());
	    		}else{
	    			map.put("time", "");
	    		}
	    		String urlList = divpage.select("a").attr("href");
	    		if (urlList.indexOf("http:") == -1 && urlList.indexOf("https:") == -1){
	    			map.put("url", url + (divpage.select("a").attr("href")).replaceAll("\\./", ""));
	    		}else{
	    			map.put("url", urlList);
	    		}
	    		map.put("title", divpage.select("a").text());      	
	    		listItem.add(map);
    		}
    	}
    	return listItem;
   }
    
    public static List<String> readImgSrc(String result){
		Document doc = Jsoup.parse(result);
		Elements table = doc.select("img");
		List<String> str = new ArrayList<String>();
		for (Element td:table){
			// Jsoup returns an empty string for a missing attribute, so every img adds an entry,
			// possibly empty.
			if (td.attr("src")!=null){
				str.add(td.attr("src"));
			}
		}
		return str;
	}
    
    public static void main(String[] args) throws Exception {
    	

    }
}
