/*
 * Shows one online article. A worker thread downloads the page as GBK, keeps only the article
 * body, appends numbered continuation pages and adds a title and time header. It then sends an
 * empty message to a handler that loads the HTML into the WebView. Both handlers are created with
 * the activity on the main thread, so the worker only fills the shared result field and signals,
 * and the UI is touched only inside handleMessage. The add menu item saves that HTML, with its
 * images downloaded to local files, into the titan table; the table is opened in onCreate and
 * closed in onDestroy.
 */
package com.bratetia.titan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Detail extends Activity {
    private int screenWidth;
    private TextView tvtitle, tvtime, tvurl;
    private WebView wv = null;
    private Button ring = null	;
    private String allStr = "";
    String url = "" ;
    private LinearLayout pBarLinear1 = null;
    private String result = "";
    private String resultData = "";
    private SQLiteDatabase sql = null;
    String title = "";
    String time = "";
    private String urlFirst = "";
    private String urlSecond = "";
    private String urlThird = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        wv = (WebView) findViewById(R.id.WebView);
        wv.getSettings().setBuiltInZoomControls(true);
        pBarLinear1 = (LinearLayout) findViewById(R.id.pBarLinear1);
        Bundle bundle = this.getIntent().getExtras();
        // The str, title and time extras must all be present; trim on a missing one throws before
        // any download starts.
        url = bundle.getString("str").trim();
        title = bundle.getString("title").trim(); 
        time = bundle.getString("time").trim(); 
        this.init();
        MySQLhelper sqlHelper = new MySQLhelper(Detail.this,"titan", null, 1);
		sql =sqlHelper.getWritableDatabase();
    }
    
    @Override
	protected void onDestroy() {
		sql.close();
		super.onDestroy();
	}
    
    private Handler m_handler = new Handler(){			
    	public void handleMessage(Message msg) {
    		try{		
    			pBarLinear1.setVisibility(LinearLayout.GONE);
    			wv.setVisibility(WebView.VISIBLE);	
    			wv.loadDataWithBaseURL("about:blank", result,"text/html", "UTF-8", null);
    			allStr = result;
    			allStr = allStr.trim().replaceAll("<.+?>", "").replaceAll("版权作品，未经《环球时报》书面授权，严禁转载，违者将被追究法律责任。", "").replaceAll("&ldquo;", "").replaceAll("&rdquo;", "").replaceAll("&nbsp;", "");
    		}catch(Exception e){
    			new AlertDialog.Builder(Detail.this).setTitle("对话框").setMessage("服务器故障，请稍候再试！")
				.setPositiveButton("确定", null).show();
    		}
    	}
    };
    
    /**
     * Sent when any step for the first page throws, such as a failed request or an article block
     * with no paragraphs.
     */
    private Handler m_handler_error = new Handler(){			
    	public void handleMessage(Message msg) {	
    		pBarLinear1.setVisibility(LinearLayout.GONE);
			new AlertDialog.Builder(Detail.this).setTitle("对话框").setMessage("网络故障,请稍后再试！")
				.setPositiveButton("确定", null).show();
    	}
    };
        
    private void init(){
    	new Thread(){
			public void run(){
				try{
					String start = url.substring(0,url.lastIndexOf("."));
					String actionValuesAfter = url.substring(url.lastIndexOf("/")+1,url.lastIndexOf("."));
					String end = url.substring(url.lastIndexOf("."),url.length());
					
					result = HttpGet.getResult(url,Detail.this,"gbk");
					// The raw page is kept because continuation links are searched for in it after
					// result has been cut down to the article body.
					String resultBak = result;
					Document doc = Jsoup.parse(result);
					Elements p = doc.select("div[id=atxt]");
					p.select("div[class=txtlist]").remove();
					p.select("iframe").remove();
					p.select("script").remove();
					// Deletes the HTML text of the last paragraph and of any fpage paragraph
					// wherever it occurs, then strips anchor tags but keeps their text. With no
					// paragraph, last() is null and the error handler runs.
					result = p.toString().replace(p.select("p").last().toString(), "").replace(p.select("p[class=fpage]").toString(), "").replaceAll("<a.+?>", "").replaceAll("</a>", "");
					// 正文分页：页面中出现 xxx_2、xxx_3 … 时依次抓取并拼接
					for (int i = 2; i < 20; i++){
						if (resultBak.indexOf(actionValuesAfter +"_"+ i ) > -1){
							result = result + init(Detail.this,start+ "_" +i+end);
						}
					}
					result = "<div style='font-size:20px; text-align:center;font-weight:bold;'>"+ TextUtils.htmlEncode(title) + "</div><div style='font-size:12px; text-align:center;'>"+ TextUtils.htmlEncode(time) +"</div>" + result +"<br/>";
					m_handler.sendEmptyMessage(0);
				}catch(Exception e){
					m_handler_error.sendEmptyMessage(0);
				}
			}
			// Cleans a continuation page like the first, but without removing lists, iframes or
			// scripts. Any failure yields an empty string, so that page is simply left out.
			private String init(Context context,String url){
				String str ="";
				try{
					String result1 = HttpGet.getResult(url,context,"gbk");
					Document doc = Jsoup.parse(result1);
					Elements p = doc.select("div[id=atxt]");
					str = p.toString().replace(p.select("p").last() == null ? "" : p.select("p").last().toString(), "").replace(p.select("p[class=fpage]").toString(), "").replaceAll("<a.+?>", "").replaceAll("</a>", "");
				}catch(Exception e){
					
				}
				return str;
			}
    	}.start();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		this.finish();
    	}
    	return false;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id){
		case R.id.back:
			this.finish();
			break;
		case R.id.add:
			resultData = result;
			new Thread(){
				public void run(){
					try{
						List<String> list = HtmlResult.readImgSrc(resultData);
						for (int i = 0;i<list.size();i++){
							String fileAdd = "/sdcard/titan/";
							// Each image goes under /sdcard/titan/. downFile returns an empty
							// string on any exception, for example with a relative src, and that
							// src is then left unchanged.
							String newFileName = HttpGet.downFile(list.get(i).trim(),fileAdd,Detail.this);
							if (!newFileName.equals("")) {
								// String.replace swaps every occurrence of this src, so an image
								// that appears twice is downloaded once.
								resultData = resultData.replace(list.get(i), "file://"+fileAdd+newFileName);
							}
						}
						// If anything in this thread throws, no row is stored and no toast is
						// shown.
						sql.execSQL("insert into titan(id,title,content) values(null,?,?)",new Object[]{title,resultData});
						m_handlerStored.sendEmptyMessage(0);
					}catch (Exception e) {
						
					}
				}
			}.start();
			break;
		}
		return true;
	}
    
  //消息处理器，收藏成功提示
  	private Handler m_handlerStored = new Handler() {
  		public void handleMessage(Message msg) {
  			Toast toast = Toast.makeText(Detail.this, Detail.this.getResources().getString(R.string.stored), Toast.LENGTH_SHORT);
  			toast.show();
  		}
  	};
}
