/*
 * Picks one of three screens from the "type" intent extra: "baidu" and any other value show a web
 * view with a chrome client, while "vad" plays a video full screen with a seconds-left label
 * beneath it. In video mode a Timer ticks on its own thread and posts updateTimeTask to the
 * main-thread handler, which recomputes the remaining time. The back key pauses the video and
 * raises a cancel dialog; seekTime and dialogShowing carry the position and the dialog state
 * through pause, resume and recreation via the saved-instance bundle. When playback completes
 * without an error, a tracking action with code 2009 goes to JallaTixTrackModule, and
 * playbackEnded then lets the back key leave without the dialog.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class JallaTixActivity extends Activity {
	static boolean playbackError;
	VideoView videoView;
	private ChromeClient chromeClient;
	private WebViewBase contentView;
	private Dialog cancelDialog;
	private TextView countdownView = null;
	
	private String videoPath = "";
	private static boolean videoInitialized = false;

	private int remainingSeconds =0 ;	
	
	private static int timeTextSize = 16;
	private boolean playbackEnded = false;
	private int seekTime = 0;
	private boolean dialogShowing = false;
	private Timer progressTimer = null;
	
	private RelativeLayout rootLayout;
	String token;
	String adId;
	String adGroupId;
	String publisherId;
	String customData;
	static boolean configChanged;
	final Handler handler = new Handler();
	/**
	 * Static params
	 */
	protected final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which each branch below calls.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		if (type.equals("baidu")) {
			contentView = new BaiduWebView(this, intent);
			chromeClient = new ChromeClient(this);
			contentView.setWebChromeClient(chromeClient);
			setContentView(contentView);
		}else if (type.equals("vad")) {
			// Restores the position and dialog flag written by onSaveInstanceState under the same
			// keys.
			if (savedInstanceState != null) {
				seekTime = savedInstanceState.getInt("seek_time");
				dialogShowing = savedInstanceState.getBoolean("dialog_showing");
			}
			
			rootLayout = new RelativeLayout(this);
			rootLayout
					.setLayoutParams(COVER_SCREEN_PARAMS);
			setContentView(rootLayout);
			//这个地方属于页面创建时的视频
			videoInitialized = false;			
			// 获取传递过来的视频地址
			videoPath = intent.getStringExtra("lpg");
			publisherId = intent.getStringExtra("pid");
			adId = intent.getStringExtra("adid");
			adGroupId = intent.getStringExtra("adgroupid");
			token = intent.getStringExtra("token");
			if (intent.hasExtra("customdata")) {
				customData = intent.getStringExtra("customdata");
			}
			rootLayout.removeAllViews();
			rootLayout.setBackgroundColor(0xff000000);
		
			
			// A new activity instance starts with both views null, so they are built once per
			// instance.
			if(videoView==null && this.countdownView ==null)
			{

			//这个地方属于视频播放时的界面
			
			videoView = new VideoView(this);
			videoView.setOnPreparedListener(new PreparedListener());
			videoView.setMediaController(new MediaController(this));
			videoView.setOnCompletionListener(new CompletionListener());
			videoView.setOnErrorListener(new ErrorListener());
			videoView.setVideoCallback(new VideoView.JallaTixVideoViewCallback(this));
			videoView.setVideoPath(videoPath);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(layoutParams);						
			// Integer division of the duration in milliseconds, e.g. 15500 ms gives 15 s.
			remainingSeconds = videoView.getDuration()/1000;
						
			countdownView = new TextView(this);			
			countdownView.setTextSize(timeTextSize);
			countdownView.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
			layoutParams = new RelativeLayout.LayoutParams(
		            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			countdownView.setLayoutParams(layoutParams);
			}
			
			videoView.requestFocus();
			
			// When the dialog was up before recreation, only the position is restored and the
			// video stays paused until the user answers.
			if (dialogShowing) {
				videoView.seekTo(seekTime);
			} else {
				videoView.seekTo(0);
				videoView.start();
			}			
			
			// Cancelling any earlier timer keeps two timers from posting updates at once.
			if(progressTimer != null)
				progressTimer.cancel();
			progressTimer = new Timer();
			// First tick after 500 ms, then one every 100 ms until the timer is cancelled.
			progressTimer.schedule(new ProgressTask(), 500, 100);
			
			// The countdown is added after the video so it sits on top, pinned to the bottom edge
			// by ALIGN_PARENT_BOTTOM.
			rootLayout.addView(videoView);
			rootLayout.addView(countdownView);
		} else {
			contentView = new GenericWebView(this, intent);
			chromeClient = new ChromeClient(this);
			contentView.setWebChromeClient(chromeClient);
			setContentView(contentView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// A visible custom view from the chrome client is hidden first; the video handling only
		// runs when none is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chromeClient != null && chromeClient.isCustomViewShowing()) {
				chromeClient.onHideCustomView();
				return true;
			}else if (videoView != null) {
				// dialogShowing must be true before showDialog(0), because onCreateDialog builds
				// the dialog only while that flag is set.
				if (!playbackEnded) {
					seekTime = videoView.getCurrentPosition();
					videoView.pause();
					dialogShowing = true;
					showDialog(0);
					return true;
				} else if(videoView.isPlaying()){
					videoView.stopPlayback();
					videoView.clearFocus();
					if (progressTimer != null) {
						progressTimer.cancel();						
					}
					finish();
					return true;
				}
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configChanged = true;
	}
	
	/**
	 * Releases the video view object and the resources associated with it.
	 */	
	protected void onVideoViewDestroy() {
		// The timer is cancelled first so no further ticks post updates for views that are being
		// released. The static flags are reset so the next instance starts clean, and any
		// exception here is swallowed.
		try {
			if(progressTimer != null){
				progressTimer.cancel();
				progressTimer = null;
			}
			
			if (videoView != null) {
				videoView.destroyDrawingCache();
				videoView.setVideoCallback(null);
				videoView = null;
			}
			if (countdownView != null) {
				countdownView.destroyDrawingCache();
				countdownView = null;
			}
			videoInitialized = false;
			playbackError = false;
			if (rootLayout != null) {
				rootLayout.removeAllViews();
				rootLayout = null;
			}
			
		} catch (Exception ex) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The position is recorded only while playing, so a video already paused by the back key
		// keeps the seekTime saved there.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				seekTime = videoView.getCurrentPosition();
				videoView.pause();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		// Nothing is saved in web modes, where videoView is null.
		if (videoView != null) {
			seekTime = videoView.getCurrentPosition();
			outState.putBoolean("dialog_showing", dialogShowing);
			outState.putInt("seek_time", seekTime);			
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Once the dialog has been dealt with, the cached cancelDialog is returned instead of
		// building a new one.
		if (!dialogShowing) {
			dialog = cancelDialog;
		} else {
			switch (id) {
			case 0:
				cancelDialog = new AlertDialog.Builder(this)
						.setTitle("取消播放?")
						.setMessage("视频未播放完毕,是否要取消播放视频?")
						.setNegativeButton("继续播放",
								new DialogInterface.OnClickListener() {
									// "Continue" resumes from the saved position and clears the
									// flag, so the next back press raises the dialog again.
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										videoView.seekTo(seekTime);
										videoView.requestFocus();
										videoView.start();
										dialogShowing = false;
									}
								}).setPositiveButton("不再播放",
								new DialogInterface.OnClickListener() {
									// "Stop" ends playback and closes the activity without sending
									// any tracking data.
									public void onClick(DialogInterface dialog,
											int whichButton) {

										videoView.stopPlayback();
										videoView.clearFocus();
										finish();
									}
								}).create();
				// Dismissing the dialog with the back key acts like "continue".
				cancelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						videoView.seekTo(seekTime);
						videoView.requestFocus();
						videoView.start();
						dialogShowing = false;
					}
				});
				cancelDialog.show();
				dialogShowing = true;
				break;
			default:
				cancelDialog = null;
			}
			dialog = cancelDialog;
		}
		return dialog;
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onVideoViewDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A seekTime of 0 means no position was recorded, so nothing is resumed. The video
		// restarts unless the cancel dialog is still on screen.
		if (videoView != null && seekTime > 0) {
			videoView.seekTo(seekTime);
			if (!dialogShowing || cancelDialog == null
					|| !cancelDialog.isShowing()) {
				videoView.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// menu.add runs before getAssets().open, so if an icon fails to open, that item and
			// all earlier ones exist, the failing one has no icon, and later ones are not added.
			menu.add(0, 0, 0, "后退").setIcon(
					Drawable.createFromStream(getAssets().open("jallatix/back.png"), null));
			menu.add(0, 1, 0, "前进").setIcon(
					Drawable.createFromStream(getAssets().open("jallatix/foward.png"), null));
			menu.add(0, 2, 0, "关闭").setIcon(
					Drawable.createFromStream(getAssets().open("jallatix/close.png"), null));
		} catch (IOException e) {
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids match those given in onCreateOptionsMenu; in video mode contentView is null, so back
		// and forward do nothing.
		switch (item.getItemId()) {
		case 0:
			if (contentView != null)
				contentView.goBack();
			break;
		case 1:
			if (contentView != null)
				contentView.goForward();
			break;
		case 2:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Runs on the Timer thread and only posts to the handler, which was created on the main thread
	 * when the activity was built, so the label is changed on the UI thread.
	 */
	final class ProgressTask extends TimerTask{
		private JallaTixActivity activity = JallaTixActivity.this;
		public void run(){
			activity.handler.post(activity.updateTimeTask);//发送消息更新主线程进度
		}
	}

	final Runnable updateTimeTask = new Runnable() {//在主线程更新剩余时间
		public void run() {
			if (countdownView != null) {
				int timeRemaining = 0;
				if (videoView != null) {
					// E.g. a duration of 30000 ms at position 12500 ms gives 17500 ms, shown as 17
					// s; negative results are clamped to 0.
					timeRemaining = videoView.getDuration()-videoView.getCurrentPosition();
					timeRemaining= timeRemaining/1000;
					if (timeRemaining<0) {
						timeRemaining = 0;
					}
				}			
				countdownView.setText(timeRemaining+" 秒");
			}
		}
	};

	final class ErrorListener implements MediaPlayer.OnErrorListener {
		JallaTixActivity activity;
		public ErrorListener() {
			activity = JallaTixActivity.this;
		}

		/**
		 * Marks the error for CompletionListener and stops the countdown; returning false makes
		 * MediaPlayer call the completion listener as well, which then skips tracking.
		 */
		public boolean onError(MediaPlayer player, int what, int extra) {
			playbackError = true;
			activity.playbackEnded = true;
			if(activity.progressTimer != null)
				activity.progressTimer.cancel();
	        return false;
		}

	}

	final class PreparedListener implements MediaPlayer.OnPreparedListener  {

		public void onPrepared(MediaPlayer mp) {
		}		
	}
	



	final class CompletionListener implements MediaPlayer.OnCompletionListener {
		
		JallaTixActivity activity;
		public CompletionListener() {
			activity = JallaTixActivity.this;
		}

		/**
		 * Tracking needs no error and a whole-second duration above zero, so a 800 ms clip (800 /
		 * 1000 = 0) is skipped. ct and wt are the current position and the total length in
		 * seconds.
		 */
		public void onCompletion(MediaPlayer mp) {
			if(!playbackError )
			{
				int videoTotal = videoView.getDuration()/1000;
				if(videoTotal != 0)
				{
					JallaTixAction action = new JallaTixAction();
					Bundle params = action.params;

					params.putString("AdGroupID", activity.adGroupId);
					params.putString("AdID", activity.adId);
					params.putString("Token", activity.token);
					if (activity.customData != null) {
						params.putString("CustomData", activity.customData);
					}
					params.putString("ve", "2");			
					params.putString("ct", String.valueOf(videoView.getCurrentPosition()/1000));
					params.putString("wt",  String.valueOf(videoTotal));
					params.putString("pid",  activity.publisherId);
					JallaTixTrackModule.getInstance().pushJallaTixAction(2009, action);
					
					action = new JallaTixAction();
					params = action.params;
					params.putString("EventType", String.valueOf(2));
					params.putString("Token", activity.token);
					params.putString("AdID", activity.adId);
					params.putString("AdGroupID", activity.adGroupId);
					params.putString("Tag", "");
					if (activity.customData != null) {
						params.putString("CustomData", activity.customData);
					}
					params.putString("PublisherID", activity.publisherId);
				}
			}
			// The static error flag is cleared at every completion, so an error affects only this
			// playback.
			playbackError = false;
			
			// With playbackEnded set, the back key no longer shows the cancel dialog.
			activity.playbackEnded = true;			
		}
	}
}
