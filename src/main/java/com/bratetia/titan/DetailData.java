/*
 * Shows an article saved earlier. The str extra is used as the id of a row in the titan table; a
 * worker thread reads that row's HTML into result, and a main-thread handler loads it into the
 * WebView. The delete menu item removes the row and then the local image files its HTML points to,
 * confirming with a toast.
 */
package com.bratetia.titan;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.File;
import java.util.List;

public class DetailData extends Activity {
    private int screenWidth;
    private TextView tvtitle, tvtime, tvurl;
    private WebView wv = null;
    private Button ring = null	;
    private String allStr = "";
    String url = "" ;
    String title = "";
    String time = "";
    private String urlFirst = "";
    private String urlSecond = "";
    private String urlThird = "";
    private LinearLayout pBarLinear1 = null;
    private String result = "";
    private String resultData = "";
    SQLiteDatabase sql = null;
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
        url = bundle.getString("str").trim();
        title = bundle.getString("title").trim(); 
        MySQLhelper sqlHelper = new MySQLhelper(DetailData.this,"titan", null, 1);
		// The database must be open before init runs, because the worker queries sql right away.
		sql =sqlHelper.getWritableDatabase();
        this.init();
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
    			wv.loadDataWithBaseURL("about:blank", result, "text/html", "UTF-8", null);
    			allStr = result;
    			allStr = allStr.trim().replaceAll("<.+?>", "").replaceAll("版权作品，未经《环球时报》书面授权，严禁转载，违者将被追究法律责任。", "").replaceAll("&ldquo;", "").replaceAll("&rdquo;", "").replaceAll("&nbsp;", "");
    		}catch(Exception e){
    			new AlertDialog.Builder(DetailData.this).setTitle("对话框").setMessage("服务器故障，请稍候再试！")
				.setPositiveButton("确定", null).show();
    		}
    	}
    };
        
    //消息处理器，删除成功提示
  	private Handler m_handlerStoreDe = new Handler() {
  		public void handleMessage(Message msg) {
  			Toast toast = Toast.makeText(DetailData.this, DetailData.this.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT);
  			toast.show();
  		}
  	};
    
  	private void init(){
    	new Thread(){
			public void run(){
				try{
					// Only the first matching row is read, since the loop breaks after one pass.
					// With no row, isAfterLast is already true, result stays empty and a blank
					// page is still shown.
					Cursor cu = sql.rawQuery("select content from titan where id =?", new String[]{url});
					cu.moveToFirst();
					while(!cu.isAfterLast()){
						result = cu.getString(0);
						cu.moveToNext();
						break;
					}
					cu.close();
					// Reached only if the query succeeds; on an exception no message is sent and
					// the progress bar stays.
					m_handler.sendEmptyMessage(0);	
				}catch(Exception e){
					
				}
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
		getMenuInflater().inflate(R.menu.menudelete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id){
		case R.id.delete:
			resultData = result;
			new Thread(){
				public void run(){
					try{
						// The row is deleted before the files, so a failure while deleting files
						// still leaves the entry removed.
						sql.execSQL("delete from titan where id=?", new Object[]{url});
						List<String> list = HtmlResult.readImgSrc(resultData);
						for (int i = 0;i<list.size();i++){
							String fileAdd = list.get(i);
							File file = new File(fileAdd.replaceAll("file:/",""));
							if(file.exists()){
					            file.delete();
					        }
						}
						// Sent only if every step above succeeded; errors are dropped silently.
						m_handlerStoreDe.sendEmptyMessage(0);
					}catch (Exception e) {
						
					}
				}
			}.start();
		}
		return true;
	}
}
