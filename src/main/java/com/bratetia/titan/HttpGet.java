package com.bratetia.titan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGet {
	/**
	 * Same as the three-argument form, but always decodes the body as gb2312.
	 */
	public static String getResult(String str,Context activity) throws Exception{
		int httpInt = str.indexOf("/",8);
		String httpUrl= str.substring(7, httpInt);
    	String httpGetUrl = str.substring(httpInt, str.length());
    	String result = "";
        ConnectivityManager conManager =(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobile = netInfo == null ? null : netInfo.getState();
        State wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    	String netType = netInfo == null ? null : netInfo.getExtraInfo();        
    	// A new client is built on every call, so no connection state is shared between requests.
    	HttpClient httpClient = new DefaultHttpClient();
        HttpHost target = new HttpHost(httpUrl);
    	org.apache.http.client.methods.HttpGet getMethod = new org.apache.http.client.methods.HttpGet(httpGetUrl);
        // The proxy is set only when the mobile network reports cmwap; otherwise the client
        // connects directly.
        if (netType != null) {
            if (netType.equalsIgnoreCase("cmwap")){
            	//设置代理
                HttpHost proxy = new HttpHost("10.0.0.172",80);
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        HttpResponse response = httpClient.execute(target,getMethod);
		// Any status other than 200 gives an empty string rather than an exception; request
		// failures do throw to the caller.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    result= EntityUtils.toString(response.getEntity(),"gb2312");
		}
		return result;
    }
	
	/**
	 * @param type 响应内容的字符编码，如 gbk、gb2312
	 */
	public static String getResult(String str,Context activity,String type) throws Exception{
		int httpInt = str.indexOf("/",8);
		String httpUrl= str.substring(7, httpInt);
    	String httpGetUrl = str.substring(httpInt, str.length());
    	String result = "";
        ConnectivityManager conManager =(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobile = netInfo == null ? null : netInfo.getState();
        State wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    	String netType = netInfo == null ? null : netInfo.getExtraInfo();        
    	HttpClient httpClient = new DefaultHttpClient();
        HttpHost target = new HttpHost(httpUrl);
    	org.apache.http.client.methods.HttpGet getMethod = new org.apache.http.client.methods.HttpGet(httpGetUrl);
        if (netType != null) {
            if (netType.equalsIgnoreCase("cmwap")){
            	//设置代理
                HttpHost proxy = new HttpHost("10.0.0.172",80);
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        HttpResponse response = httpClient.execute(target,getMethod);
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    // Decodes with the caller's charset name, such as gbk for the article pages.
		    result= EntityUtils.toString(response.getEntity(),type);
		}
		return result;
    }
	
	public static String downFile(String str,String storeAdd,Context activity){
		String nowTimeStr="";
		try{
			int httpInt = str.indexOf("/",8);
			String httpUrl= str.substring(7, httpInt);
	    	String httpGetUrl = str.substring(httpInt, str.length());
	        ConnectivityManager conManager =(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        State mobile = netInfo == null ? null : netInfo.getState();
	        State wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	    	String netType = netInfo == null ? null : netInfo.getExtraInfo();        
	    	HttpClient httpClient = new DefaultHttpClient();
	        HttpHost target = new HttpHost(httpUrl);
	    	org.apache.http.client.methods.HttpGet getMethod = new org.apache.http.client.methods.HttpGet(httpGetUrl);
	        if (netType != null) {
	            if (netType.equalsIgnoreCase("cmwap")){
	            	//设置代理
	                HttpHost proxy = new HttpHost("10.0.0.172",80);
	                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	            }
	        }
	        HttpResponse response = httpClient.execute(target,getMethod);
	        String fileExtensionNameStr = ".png";
	        // The name is fourteen digits of local time, then the absolute value of a random int
	        // multiplied by 100000 in int arithmetic, which can wrap. It always ends in .png,
	        // whatever the real image type.
	        nowTimeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Long.toString(Math.abs(new Random().nextInt()*100000))+ fileExtensionNameStr;  
			File myTempFile = new File(storeAdd+nowTimeStr);
			File file = new File(storeAdd);
		    // mkdir creates only the last folder, so the parent of storeAdd must already exist.
		    if(!file.exists()){
		    	file.mkdir();
		    } 
	        // The name is returned even when the status is not 200 and nothing was written. Only
	        // an exception turns it into an empty string, which Detail checks before rewriting a
	        // src.
	        int statusCode = response.getStatusLine().getStatusCode();
	        if (HttpStatus.SC_OK == statusCode) {
	            HttpEntity entity = response.getEntity();
	            if (entity != null) {
	                // The body is copied in 1024-byte chunks. consumeContent afterwards finishes
	                // reading the entity.
	                FileOutputStream out = new FileOutputStream(myTempFile);
	                InputStream in = entity.getContent();
	                byte buffer[] = new byte[1024];
	                int len = 0;
	                while( (len = in.read(buffer)) != -1) {
	                   out.write(buffer, 0, len);
	                }
	                out.flush();
	                out.close();
	             }
	             if (entity != null) {
	                entity.consumeContent();
	             }
	        }
		}catch (Exception e) {
			e.printStackTrace();
			nowTimeStr = "";
		}
		return nowTimeStr;
    }
	
	/**
	 * Saves the body of httpUrl as /sdcard/download/apkName, deleting any existing file with that
	 * name first.
	 */
	public static File downLoadFile(String httpUrl,String apkName,Context context){
		String fileName = apkName;
		File file = new File("/sdcard/download");
	    if(!file.exists()){
	    	file.mkdir();
	    } 
	    final File myTempFile = new File("/sdcard/download/"+fileName);
	    //删除旧版本
	    if(myTempFile.exists()){
            myTempFile.delete();
        }
	    
	    try {
	    	int httpInt = httpUrl.indexOf("/",8);
			String httpHost= httpUrl.substring(7, httpInt);
	    	String httpGetUrl = httpUrl.substring(httpInt, httpUrl.length());
	    	//初始化网络请求
	        ConnectivityManager conManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        String netType = netInfo == null ? null : netInfo.getExtraInfo();
	        
	        HttpClient httpClient = new DefaultHttpClient();
	        
	        HttpHost target = new HttpHost(httpHost);
	        org.apache.http.client.methods.HttpGet getMethod = new org.apache.http.client.methods.HttpGet(httpGetUrl);
	        
	        
	        if (netType != null) {
	            if (netType.equalsIgnoreCase("cmwap")){
	            	//设置代理
	                HttpHost proxy = new HttpHost("10.0.0.172",80);
	                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	            }
	        }
	        HttpResponse response = httpClient.execute(target,getMethod);
	        
	        int statusCode = response.getStatusLine().getStatusCode();
	        if (HttpStatus.SC_OK == statusCode) {
	            HttpEntity entity = response.getEntity();
	            if (entity != null) {
	            	FileOutputStream out = new FileOutputStream(myTempFile);
	                InputStream in = entity.getContent();
	                byte buffer[] = new byte[1024];
	                int len = 0;
	                while( (len = in.read(buffer)) != -1) {
	                   out.write(buffer, 0, len);
	                }
	                
	                out.flush();
	                out.close();
	             }
	            
	             if (entity != null) {
	                entity.consumeContent();
	             }
	        }
	        
	    }catch (Exception e) {
	            e.printStackTrace();
	    }
	    // The File is returned whether or not the download worked. After an exception or a non-200
	    // status it may be missing or partly written.
	    return myTempFile;
    }
}
