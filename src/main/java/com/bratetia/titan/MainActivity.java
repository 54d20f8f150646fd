/*
 * Shows a list of article links scraped from a web page, a drop-down grid of channels that decides
 * which page is scraped, and a favourites view read from a local SQLite table. init() fetches
 * urlMain on a background thread, parses it with Jsoup into listItem, puts a fixed download entry
 * first, and posts to m_handler, which builds the adapter and sets the list listeners on the UI
 * thread. The four nav bars refill lstImageItem from one Data map each and toggle the grid. A grid
 * click sets urlMain, total and clickName and calls init() again. The options menu opens or
 * empties the favourites, which m_handlerData shows and onResume reloads while storeOpen is set.
 */
package com.bratetia.titan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.waps.AppConnect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class MainActivity extends Activity {
	private ListView listView = null;
	private LinearLayout pBarLinear = null;
	/**
	 * Adapter of the channel grid, bound to the lstImageItem list object, so nav clicks refill
	 * that same list and call notifyDataSetChanged instead of replacing it.
	 */
	private SimpleAdapter saImageItems;
	private int screenWidth;
	/**
	 * Rows of the channel grid, each keyed "ItemImage" and "ItemText"; created in initItem1, which
	 * onCreate calls after navInit but before any click can reach the nav listeners.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = null;

	/**
	 * Rows of the main list, keyed "url", "title" and, for news rows, "time"; replaced or refilled
	 * by init's thread and the favourites reads, and read by position in the click listeners.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter m_adapter;
	/**
	 * Count of rows up to and including the last visible one, set in onScroll; compared with
	 * adapter count + 1 because the footer view takes one more row.
	 */
	private int m_nLastItem = 0; // 最后一条记录
	/**
	 * Page reached so far; init() resets it to 1, LoadItems adds 1, and both it and m_handler1
	 * compare it with total.
	 */
	private int m_local = 1;
	/**
	 * Page count of the current channel, parsed from the Data map that matches navType on a grid
	 * click; it stays 1 before any channel is picked.
	 */
	private int total = 1;// 页数
	GridView gridview = null;
	private LinearLayout lay1 = null;
	private LinearLayout lay2 = null;
	private LinearLayout lay3 = null;
	private LinearLayout lay4 = null;
	/**
	 * True while the channel grid is hidden; a nav click that shows the grid sets it false and
	 * initMenu sets it back, and the back key reads it.
	 */
	public boolean type1 = true;
	private String urlPre = "http://www.financialnews.com.cn/jryw/";
	private String urlMain = "http://soccer.titan24.com/";
	/**
	 * Picked channel name; init() uses it to choose how the fetched page is parsed.
	 */
	private String clickName = "欧冠";
	/**
	 * Which nav bar, 1 to 4, last filled the grid; the grid click uses it to choose the pair of
	 * Data maps.
	 */
	private int navType = 1;
	private LinearLayout loadingLayout = null;
	/**
	 * Stops repeated idle-scroll events from starting LoadItems again before the previous load has
	 * finished.
	 */
	private boolean isLoading = false;
	private String result = "";
	private SQLiteDatabase sql = null;
	/**
	 * True while the list shows favourites; init() clears it, openStore sets it, and onResume and
	 * deleteAll reload favourites only when it is true.
	 */
	private boolean storeOpen = false;
	/**
	 * Position of the favourite opened last, set in the favourites click listener.
	 */
	private int indexOpen = -1;
	private String addUrl = "http://www.paper-apps.example/android/app/papers.rar";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		listView = (ListView) findViewById(R.id.listViewMain);
		pBarLinear = (LinearLayout) findViewById(R.id.pBarLinear);
		// init() starts its thread before initLoading runs, but m_handler is handled on the main
		// thread only after onCreate returns, so loadingLayout exists by the time it is used.
		init();
		navInit();
		initItem1();
		initLoading();
		new Versioned(this).init();
		// Opens database "titan", version 1, through MySQLhelper; this one connection serves every
		// favourites query and is closed in onDestroy.
		MySQLhelper sqlHelper = new MySQLhelper(this, "titan", null, 1);
		sql = sqlHelper.getWritableDatabase();
		
		AppConnect.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the AppConnect instance and closes the database before the activity is torn
		// down.
		AppConnect.getInstance(this).finalize();
		sql.close();
		super.onDestroy();
		AdsMogoLayout.clear();
	}
	/**
	 * Runs on the main thread when init's fetch or parse throws: hides the progress bar and shows
	 * a network error dialog.
	 */
	private Handler m_handler_error = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBarLinear.setVisibility(View.GONE);
			new AlertDialog.Builder(MainActivity.this).setTitle("对话框")
					.setMessage("网络故障,请稍后再试！")
					.setPositiveButton("确定", null).show();
		}
	};

	private void init() {
		storeOpen=false;
		// The list stays hidden and the progress bar shown until m_handler or m_handler_error
		// handles the result.
		listView.setVisibility(View.GONE);
		pBarLinear.setVisibility(View.VISIBLE);
		// 开启线程
		new Thread() {
			public void run() {
				try {
					// Restarts paging for the new channel, so LoadItems counts pages again from 1.
					m_local = 1;
					// Reads the page and decodes it as GBK.
					result = HttpGet.getResult(urlMain, MainActivity.this,"gbk");
					// indexOf > -1 means the name contains one of these three words; those
					// channels take list items from divs whose class starts with fl384, while
					// others take the div inside cbox blocks whose text matches clickName.
					if(clickName.indexOf("欧冠")>-1||clickName.indexOf("今日快讯")>-1||clickName.indexOf("今日要闻")>-1){
						Elements titleList = Jsoup.parse(result)
								.select("div[class^=fl384]");
						listItem=HtmlResult.titanZbReadLinkTagById(titleList,"li",urlMain);
					}else{
						Elements titleList = Jsoup.parse(result)
						.select("div[class=cbox]").select("div:matches("+clickName+")");
	    		     listItem=HtmlResult.titanZbReadLinkTagById(titleList,"li",urlMain);
					}
	    		     // Puts a fixed download entry at position 0; the list click listener compares
	    		     // its url with addUrl to send it to Versioned instead of Detail.
	    		     HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("url", addUrl);
						map.put("title", "八点读报：全国报纸手机平台（点击下载）");
						map.put("time", "店长推荐");
						listItem.add(0, map);
					// Views may only be touched on the main thread, so the result is handed over
					// through a Handler; any exception in the fetch or parse goes to
					// m_handler_error instead.
					m_handler.sendEmptyMessage(0);
				} catch (Exception e) {
					m_handler_error.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Handles a finished init(): binds listItem to the news row layout, attaches the paging footer
	 * and sets the click, scroll and touch listeners.
	 */
	private Handler m_handler = new Handler() {
		// 本消息句柄用于显示新闻列表
		@Override
		public void handleMessage(Message msg) {
			try {
				// 设定适配器
				m_adapter = new SimpleAdapter(MainActivity.this, listItem,
						R.layout.listview, new String[] { "title", "url",
								"time" }, new int[] { R.id.itemTitle, R.id.url,
								R.id.time });

				// Removing before adding keeps a single footer when init() runs again for another
				// channel; the footer is added before setAdapter, as older ListView versions
				// require.
				listView.removeFooterView(loadingLayout);
				// 增加footerView
				listView.addFooterView(loadingLayout);
				listView.setAdapter(m_adapter);
				listView.setVisibility(View.VISIBLE);
				pBarLinear.setVisibility(View.GONE);
				/**
				 * 监听器
				 */
				// 列表点击事件
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String url = (String) listItem.get(position).get("url");
						// The download entry starts Versioned.updateApk; every other row opens
						// Detail with its url under "str", plus title and time.
						if(addUrl.equals(url)){
							new Versioned(MainActivity.this,"八点读报").updateApk(url);
						}else{
							Toast.makeText(
									MainActivity.this,
									MainActivity.this.getResources().getString(
											R.string.opening), Toast.LENGTH_SHORT)
									.show();
							
							String title = (String) listItem.get(position)
									.get("title");
							String time = (String) listItem.get(position).get("time");
							// 打开选中项
							Intent intent = new Intent(MainActivity.this, Detail.class);

							intent.setFlags(1);
							Bundle bundle = new Bundle();
							bundle.putString("str", url);
							bundle.putString("title", title);
							bundle.putString("time", time);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						
					}

				});
				// 监听滚动事件
				listView.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 如果滚动到最后一行
						if (m_nLastItem == m_adapter.getCount() + 1
								&& scrollState == SCROLL_STATE_IDLE) {
							loadingLayout.setVisibility(View.VISIBLE);
							if (!isLoading) {
								isLoading = true;
								LoadItems();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 记录当前最后一条可见记录
						m_nLastItem = firstVisibleItem + visibleItemCount;
					}

				});
				// 列表触摸事件
				listView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the list collapses the channel grid; returning false lets
						// the list still scroll and take clicks.
						initMenu();
						return false;
					}

				});

			} catch (Exception e) {
				new AlertDialog.Builder(MainActivity.this).setTitle("对话框")
				.setMessage("加载失败！")
				.setPositiveButton("确定", null).show();
			}
		}

	};

	/**
	 * Puts all four nav arrows back to the up icon and hides the grid; INVISIBLE keeps the grid's
	 * space in the layout.
	 */
	private void initMenu() {

		((ImageView) findViewById(R.id.nav_icon))
				.setImageResource(R.drawable.nav_up);
		((ImageView) findViewById(R.id.nav_fav_icon))
				.setImageResource(R.drawable.nav_up);
		((ImageView) findViewById(R.id.nav_search_icon))
				.setImageResource(R.drawable.nav_up);
		((ImageView) findViewById(R.id.see_china_icon))
				.setImageResource(R.drawable.nav_up);

		type1 = true;
		gridview.setVisibility(View.INVISIBLE);


	}

	/**
	 * Sets one click listener on each nav bar; the four differ only in navType, urlPre, the arrow
	 * icon and the Data map whose keys fill the grid.
	 */
	private void navInit() {
		lay1 = (LinearLayout) findViewById(R.id.nav1);
		lay2 = (LinearLayout) findViewById(R.id.nav2);
		lay3 = (LinearLayout) findViewById(R.id.nav3);
		lay4 = (LinearLayout) findViewById(R.id.nav4);
		lay1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navType = 1;
				urlPre = "http://www.financialnews.com.cn/jryw/";
				ImageView iv = (ImageView) findViewById(R.id.nav_icon);
				// Refills the grid in place so saImageItems, bound to this list object, sees the
				// new channel names.
				lstImageItem.clear();
				Set<String> set = Data.item1.keySet();
				for (String s : set) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.nav_fav);
					map.put("ItemText", s);
					lstImageItem.add(map);
				}

				saImageItems.notifyDataSetChanged();
				// Toggles the grid: the first click shows it with a down arrow, and a second click
				// while it is open collapses it through initMenu.
				if (type1) {
					
					iv.setImageResource(R.drawable.nav_down);
					type1 = false;
					gridview.setVisibility(View.VISIBLE);
				} else {
					initMenu();
				}

			}

		});
		lay2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navType = 2;
				urlPre = "http://www.financialnews.com.cn/yh/";				
				ImageView iv = (ImageView) findViewById(R.id.nav_fav_icon);
				lstImageItem.clear();
				Set<String> set = Data.item3.keySet();
				for (String s : set) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.nav_fav);
					map.put("ItemText", s);
					lstImageItem.add(map);
				}
				saImageItems.notifyDataSetChanged();
				if (type1) {

					iv.setImageResource(R.drawable.nav_down);
					type1 = false;
					gridview.setVisibility(View.VISIBLE);
				} else {
					initMenu();
				}

			}

		});
		lay3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navType = 3;
				urlPre = "http://www.financialnews.com.cn/zq/";
				ImageView iv = (ImageView) findViewById(R.id.nav_search_icon);
				lstImageItem.clear();
				Set<String> set = Data.item5.keySet();
				for (String s : set) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.nav_fav);
					map.put("ItemText", s);
					lstImageItem.add(map);
				}
				saImageItems.notifyDataSetChanged();
				if (type1) {

					iv.setImageResource(R.drawable.nav_down);
					type1 = false;
					gridview.setVisibility(View.VISIBLE);
				} else {
					initMenu();
				}

			}

		});
		lay4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navType = 4;
				urlPre = "http://www.financialnews.com.cn/bx/";
				ImageView iv = (ImageView) findViewById(R.id.see_china_icon);
				lstImageItem.clear();
				Set<String> set = Data.item7.keySet();
				for (String s : set) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.nav_fav);
					map.put("ItemText", s);
					lstImageItem.add(map);
				}
				saImageItems.notifyDataSetChanged();
				if (type1) {

					iv.setImageResource(R.drawable.nav_down);
					type1 = false;
					gridview.setVisibility(View.VISIBLE);
				} else {
					initMenu();
				}

			}

		});

	}

	/**
	 * Fills the grid with the Data.item1 channel names, to match the default navType of 1, and
	 * binds it to the channel item layout.
	 */
	private void initItem1() {
		gridview = (GridView) findViewById(R.id.popup_channellist_grid);
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		

		Set<String> set = Data.item1.keySet();
		for (String s : set) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.nav_fav);
			map.put("ItemText", s);
			lstImageItem.add(map);
		}

		saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.channel_grid_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.item_icon,
						R.id.item_text });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * On the first back press, not a repeat, an open grid is closed; otherwise the exit dialog is
	 * shown. Every key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			// 判断菜单是否已经弹出来了， 弹出来了就关闭
			if (!type1) 
			{
				initMenu();
			}
			else
			{
				dialog();
			}
		}
		return false;
	}

	// 栏目点击事件
	class ItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
				// the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			// The name shown at the clicked position is the key for both the channel URL and its
			// page count; Integer.parseInt throws if the stored count is not a number.
			String name = (String) lstImageItem.get(arg2).get("ItemText");
			clickName=name;
			if (navType == 1) {
				urlMain = Data.item1.get(name);
				total = Integer.parseInt(Data.item2.get(name));
			}
			// For example, navType 2 reads the URL from Data.item3 and the page count from
			// Data.item4.
			if (navType == 2) {
				urlMain = Data.item3.get(name);
				total = Integer.parseInt(Data.item4.get(name));
			}
			if (navType == 3) {
				urlMain = Data.item5.get(name);
				total = Integer.parseInt(Data.item6.get(name));
			}
			if (navType == 4) {
				urlMain = Data.item7.get(name);
				total = Integer.parseInt(Data.item8.get(name));
			}
			// Collapses the grid, then fetches and shows the chosen channel.
			initMenu();
			init();
		}
	}

	/**
	 * Builds the "loading" footer in code: a horizontal row with a spinner and a text, centred in
	 * an outer layout that is created once and reused by every list.
	 */
	public void initLoading() {
		// 读更多
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbar));
		searchLayout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		searchLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		searchLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);

	}

	/**
	 * Moves to the next page. Past total it clears isLoading and drops the footer; otherwise a
	 * thread posts to m_handler1. For example, with total 3 the pages reached are 2 and 3, and a
	 * fourth call removes the footer.
	 */
	private void LoadItems() {// 加载内容
		m_local = m_local + 1;
		if (m_local > total) {
			isLoading = false;
			listView.removeFooterView(loadingLayout);
		}

		else {
			/* 开启线程 */
			new Thread() {
				public void run() {

					try {

						m_handler1.sendEmptyMessage(0);
					} catch (Exception e) {

					}

				}

			}.start();

		}
	}

	private Handler m_handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				// Refreshes the list from the same listItem; on the last page the footer is
				// removed, otherwise it is hidden until the next idle scroll shows it again.
				m_adapter.notifyDataSetChanged();
				
				if (m_local == total) {

					listView.removeFooterView(loadingLayout);
				} else {

					loadingLayout.setVisibility(View.GONE);
				}

				// Clearing the flag lets the next idle scroll at the bottom load again.
				isLoading = false;

			} catch (Exception e) {

				new AlertDialog.Builder(MainActivity.this).setTitle("对话框")
						.setMessage("服务器故障，请稍候再试！")
						.setPositiveButton("确定", null).show();
			}

		}
	};

	/**
	 * Asks before leaving; only the positive button finishes the activity.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu文件到menu里面
		// 第一个参数：所希望使用的menu文件的资源ID
		// 第二个参数：创建好的menu将以第二个参数对象的形式传参。
		getMenuInflater().inflate(R.menu.menumain, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();

		switch (item_id) {
		// 打开收藏夹
		case R.id.openStore:
			// Marks favourites as shown, hides the list and removes the paging footer, since
			// favourites are not paged.
			storeOpen=true;
			listView.setVisibility(View.GONE);
			pBarLinear.setVisibility(View.VISIBLE);
			listView.removeFooterView(loadingLayout);
			// 开启线程
			new Thread() {
				public void run() {
					try {
						// Each favourite's "id" column is stored under "url", newest id first; on
						// an empty table moveToFirst fails, isAfterLast is true at once, and the
						// loop adds nothing.
						listItem.clear();
						Cursor cursor = sql.query("titan", null, null,
								null, null, null, "id desc");
						int indexId = cursor.getColumnIndex("id");
						int indexTitle = cursor.getColumnIndex("title");
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("url", cursor.getString(indexId));
							map.put("title", cursor.getString(indexTitle));
							listItem.add(map);
							cursor.moveToNext();
						}
						cursor.close();
						// An empty result still goes to m_handlerData, which shows the list and
						// tells the user the favourites are empty.
						m_handlerData.sendEmptyMessage(0);
					} catch (Exception e) {
						m_handlerStoreError.sendEmptyMessage(0);
					}
				}
			}.start();
			
			break;
		case R.id.deleteAll:
			new Thread() {
				public void run() {
					try {
						// Deletes every row, then every file directly inside the titan folder on
						// the SD card; exceptions in this thread are dropped without a message.
						sql.execSQL("delete from titan");
						File file = new File("/sdcard/titan/");
						if (file.exists()) {
							for (final File f : file.listFiles()) {
								f.delete();
							}
						}
						m_handlerStoreDeAll.sendEmptyMessage(0);
						// If favourites are on screen, they are read again, now empty, and shown
						// again.
						if(storeOpen){
							listItem = new ArrayList<HashMap<String, Object>>();
							Cursor cursor = sql.query("titan", null, null,
									null, null, null, "id desc");
							int indexId = cursor.getColumnIndex("id");
							int indexTitle = cursor.getColumnIndex("title");
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("url", cursor.getString(indexId));
								map.put("title", cursor.getString(indexTitle));
								listItem.add(map);
								cursor.moveToNext();
							}
							cursor.close();
							m_handlerData.sendEmptyMessage(0);
						}
					} catch (Exception e) {
					}
				}
			}.start();
			
			break;
		}
		return true;
	}

	/**
	 * Confirms on the main thread that the favourites were emptied.
	 */
	private Handler m_handlerStoreDeAll = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(
					MainActivity.this,
					"收藏夹清空成功！",
					Toast.LENGTH_SHORT).show();

		}
	};

	// 收藏夹读取失败：隐藏进度条并提示
	private Handler m_handlerStoreError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBarLinear.setVisibility(View.GONE);
			new AlertDialog.Builder(MainActivity.this).setTitle("对话框")
					.setMessage("加载失败！")
					.setPositiveButton("确定", null).show();
		}
	};

	/**
	 * Shows the favourites: binds listItem to a row layout with title and url only, and opens
	 * DetailData with the stored id under "str" on click.
	 */
	private Handler m_handlerData = new Handler() {
		// 本消息句柄用于显示新闻列表
		@Override
		public void handleMessage(Message msg) {
			try {
				if(listItem.size()==0){
					Toast.makeText(
							MainActivity.this,
							"收藏夹为空！",
							Toast.LENGTH_SHORT).show();
				}
				// 设定适配器
				m_adapter = new SimpleAdapter(MainActivity.this, listItem,
						R.layout.listview1, new String[] { "title", "url" },
						new int[] { R.id.itemTitle, R.id.url });

				listView.setAdapter(m_adapter);
				listView.setVisibility(View.VISIBLE);
				pBarLinear.setVisibility(View.GONE);
				/**
				 * 监听器
				 */
				// 列表点击事件
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							
							String url = (String) listItem.get(position).get("url");
							// Stores which favourite was opened.
							indexOpen = position;
							String title = (String) listItem.get(position).get(
									"title");

							// 打开选中项
							Intent intent = new Intent(MainActivity.this,
									DetailData.class);

							intent.setFlags(1);
							Bundle bundle = new Bundle();
							bundle.putString("str", url);
							bundle.putString("title", title);

							intent.putExtras(bundle);
							startActivity(intent);
						} catch (Exception e) {

						}
					}

				});
				// 监听滚动事件
				listView.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 如果滚动到最后一行
						if (m_nLastItem == m_adapter.getCount() + 1) {
							

						}
					}

					// The scroll listener only records the last visible row; favourites do not
					// load more pages.
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 记录当前最后一条可见记录
						m_nLastItem = firstVisibleItem + visibleItemCount;
					}

				});
				// 列表触摸事件
				listView.setOnTouchListener(new OnTouchListener() {

					// Unlike the news list, touching the favourites list does not collapse the
					// channel grid.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}

				});

			} catch (Exception e) {
				new AlertDialog.Builder(MainActivity.this).setTitle("对话框")
				.setMessage("加载失败！")
				.setPositiveButton("确定", null).show();
			}
		}

	};
	@Override
	protected void onResume() {
		// While favourites are shown, the table is read again on each resume, so changes made in
		// another activity show up; a new list object is assigned instead of clearing the old one.
		if(storeOpen){
			 // 开启线程
			new Thread() {
				public void run() {
					try {
						listItem = new ArrayList<HashMap<String, Object>>();
						Cursor cursor = sql.query("titan", null, null,
								null, null, null, "id desc");
						int indexId = cursor.getColumnIndex("id");
						int indexTitle = cursor.getColumnIndex("title");
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("url", cursor.getString(indexId));
							map.put("title", cursor.getString(indexTitle));
							listItem.add(map);
							cursor.moveToNext();
						}
						cursor.close();
						m_handlerData.sendEmptyMessage(0);
					} catch (Exception e) {
						m_handlerStoreError.sendEmptyMessage(0);
					}
				}
			}.start();
		}
		super.onResume();
	}  
  
}
