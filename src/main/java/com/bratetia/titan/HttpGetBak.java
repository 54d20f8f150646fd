/*
 * Fetches text and downloads files over URLConnection. Each method splits the URL into host and
 * path, so that when the mobile network's extra info reads cmwap it sends the request to a fixed
 * proxy, and otherwise it connects directly. getResult returns the body as text. downFile saves
 * the body under a generated name in a folder the caller gives. downLoadFile writes it to a fixed
 * download folder under a name the caller gives. The methods are static and share no state, and
 * each uses the Context only to reach the connectivity service.
 */
package com.bratetia.titan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class HttpGetBak {

	/**
	 * Blocks until the whole response is read. It returns every line followed by a newline, so a
	 * body without a trailing newline gains one and CRLF endings become LF. Exceptions from URL
	 * parsing, the network or decoding propagate to the caller.
	 */
	public static  String  getResult(String httpurl,Context activity) throws Exception
	{
	
		URL url=null;    
		 URLConnection conn=null;    
		 InputStream is=null;    
		 InputStreamReader isr=null;    
		 BufferedReader in=null;    
		 String result;    
	
		int hostBeginIndex = 7;
		int pos = httpurl.indexOf("/", hostBeginIndex + 1);
		
		String host = "";
		String filePath = "";//以/开头
		// With no slash after the host, the whole rest of the URL is the host and filePath stays
		// empty, so the proxy request goes to the proxy root.
		if(pos == -1 ){
			host = httpurl.substring(hostBeginIndex, httpurl.length());
		}else{
			host = httpurl.substring(hostBeginIndex, pos);
			filePath = httpurl.substring(pos, httpurl.length());
		}
        ConnectivityManager connectivityManager=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only a mobile network whose extra info equals cmwap, ignoring case, takes the proxy
        // branch; a null info or null extra info connects directly.
        if(info != null && info.getExtraInfo() != null && info.getExtraInfo().equalsIgnoreCase("cmwap")){
        	String ip="10.0.0.172:80";//cmwap代理
        // The proxy gets only the path, and X-Online-Host carries the original host, including any
        // port written in the URL.
        url=new URL("http://"+ip+filePath);   
         conn=url.openConnection();      
      
         conn.setRequestProperty("X-Online-Host", host);
     conn.setRequestProperty("Accept", "*/*"); 
     

      }else{//非cmwap直连
    	  url = new URL(httpurl);
    	  conn=url.openConnection();
    	  conn.setDoInput(true);
      }
     
         is= conn.getInputStream();
         // The body is always decoded as UTF-8, whatever charset the server declares.
         isr=new InputStreamReader(is,"utf8");

         in=new BufferedReader(isr);
         StringBuffer sb = new StringBuffer();
         while((result=in.readLine())!=null)
      {
   	 sb.append(result+"\n");
      }
         // Closing the BufferedReader also closes the wrapped reader and input stream.
         in.close();
		return sb.toString();
	  
	}
	
	
	
	
	/**
	 * Saves the response body as a new file in storeAdd and returns the generated name, or an
	 * empty string if any step throws. storeAdd must end with a separator because the name is
	 * appended to it directly.
	 */
	public static  String  downFile(String httpurl,String storeAdd,Context activity)  
	{
		String fileName = "";
		URL url=null;    
		 URLConnection conn=null;    
		 InputStream is=null;    
		 try{
	
			int hostBeginIndex = 7;
			int pos = httpurl.indexOf("/", hostBeginIndex + 1);
			
			String host = "";
			String filePath = "";//以/开头
			
				// Unlike getResult, there is no branch for a missing slash: a pos of -1 makes
				// substring throw, and the catch turns that into an empty result.
				host = httpurl.substring(hostBeginIndex, pos);
				filePath = httpurl.substring(pos, httpurl.length());
			
	        ConnectivityManager connectivityManager=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
	        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

	        
	        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	       if(info != null && info.getExtraInfo() != null && info.getExtraInfo().equalsIgnoreCase("cmwap")){
	        	String ip="10.0.0.172:80";//cmwap代理
	        url=new URL("http://"+ip+filePath);   
	         conn=url.openConnection();      
      
	conn.setRequestProperty("X-Online-Host", host);
	     conn.setRequestProperty("Accept", "*/*"); 
	     

	      }else{//非cmwap直连
	    	  url = new URL(httpurl);
	    	  conn=url.openConnection();
	    	  conn.setDoInput(true);
	      }
		 	  OutputStream os = null;
			  SimpleDateFormat   df=   new SimpleDateFormat("yyyyMMddHHmmss");
			  // The name is a yyyyMMddHHmmss timestamp followed by the absolute value of a random
			  // int times 100000. The product is computed in int arithmetic before widening, so a
			  // random value of -12 appends 1200000.
			  fileName += df.format(new Date())+ Long.toString((long)Math.abs(new Random().nextInt()*100000));
			  // Every saved file gets the .png extension, whatever the content.
			  String extension =  new String(".png");
			  fileName = fileName + extension;
			  File f =  new File(storeAdd+fileName);
			  File f0 = new File(storeAdd);
              // mkdir creates only the last folder level, so the parent of storeAdd must already
              // exist.
              if(!f0.exists())
              {
            	  f0.mkdir();
              }
			  os = new FileOutputStream(f);
			
			is= conn.getInputStream();    

		   	    // Each chunk is copied into an array of exactly readed bytes, so write never
		   	    // receives stale bytes left over from a longer earlier read.
		   	    byte[] buff= new byte[1024];
			    for(int readed = is.read(buff);readed != -1;readed = is.read(buff))    
			   {  
				  
			        byte[] temp = new byte[readed];
			        System.arraycopy(buff, 0, temp, 0, readed);
			        os.write(temp);  
			   }   
		
			    is.close();    
	            os.close();  
			 		  
		 } catch (Exception e)
		 {
			 // Any failure, including one after part of the file is written, reports an empty
			 // name, and the partial file stays on disk.
			 fileName = "";
		 }
		return fileName;
	}
	
	
	
	//httpUrl为下载文件的地址,apkName为文件的名字
    public static File downLoadFile(String httpUrl, String apkName,Context context){  
         // Writes the body to /sdcard/download under apkName, deleting any earlier file first. It
         // returns that File even when the download fails, so callers cannot tell success from the
         // return value alone.
         String fileName=apkName;  
         File tmpFile = new File("/sdcard/download");
         if(!tmpFile.exists()){  
             tmpFile.mkdir();  
         }       
         final  File file = new File("/sdcard/download/"+fileName);  
        if(file.exists()){  
            file.delete();  
        }  
     
        try{   
        int hostBeginIndex = 7;
  		int pos = httpUrl.indexOf("/", hostBeginIndex + 1);
  	 	    // A URL with no slash after the host makes substring throw here, after the old file is
  	 	    // already deleted, and the generic catch only prints it.
  	 	    String host = httpUrl.substring(hostBeginIndex, pos);
		 	String filePath = httpUrl.substring(pos, httpUrl.length());
  		
        ConnectivityManager  connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String info = netInfo == null ? null : netInfo.getExtraInfo();
		URLConnection  conn;
		URL url;
        if(info!=null&&info.equalsIgnoreCase("cmwap")){
        	String ip="10.0.0.172:80";//cmwap代理
        url=new URL("http://"+ip+filePath);   
         conn=url.openConnection();      
      
         conn.setRequestProperty("X-Online-Host", host);
     conn.setRequestProperty("Accept", "*/*"); 
     

      }else{//非cmwap直连
    	  url = new URL(httpUrl);
    	  conn=url.openConnection();
    	  conn.setDoInput(true);
      }
                    InputStream is = conn.getInputStream();            
                   FileOutputStream fos = new FileOutputStream(file);  
                    byte[] buf = new byte[256];  
                    // URLConnection ignores connect once getInputStream has already opened the
                    // connection.
                    conn.connect();  
                   double count = 0;             
                   // count never changes, so the loop ends only when read returns 0 or -1.
                   while (count <= 100)  
                {  

                        if (is != null) {  
                            int numRead = is.read(buf);  
                           if (numRead > 0) {  
                                fos.write(buf, 0, numRead); 
                            } else {  
                                break;  
                            }             
                       } else {
                           break;
                       }
                    }  


                   // The streams are closed only on the success path; the catches print the stack
                   // trace and the method still returns the file.
                   fos.close();
                    is.close(); 

              }catch(IOException e){
                   e.printStackTrace();
               } catch (Exception ex) {
                   ex.printStackTrace();
            }
            return file;
           }	
}
