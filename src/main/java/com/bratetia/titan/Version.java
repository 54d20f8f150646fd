/*
 * Checks a server for a newer app version and, if one is found, offers to download it and open it
 * as an APK. init fetches a response on a background thread and posts versionCheck to
 * resultHandler. versionCheck extracts the JSON, compares its versionCode with the installed one
 * and shows the dialog. The positive button downloads the file on another thread into apkFile and
 * posts update to handler, which opens the file with a view intent. result and apkFile are written
 * by worker threads and read by the runnables on the handlers' thread.
 */
package com.bratetia.titan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class Version {

	private Context context;
	private final String NAME = "titan.rar";
	private boolean downOk = false;
	private boolean type = true;
	private String result = "";
	/**
	 * Both handlers bind to the Looper of the thread that constructs Version, so Version must be
	 * built on a thread with a Looper, such as the main thread, for versionCheck, dialog and
	 * update to run there.
	 */
	final Handler resultHandler = new Handler();
	final Handler handler = new Handler();
    File apkFile = null;
	final Runnable update = new Runnable() {
		public void run() {
			update();
		}
	};

	final Runnable versionCheck = new Runnable() {
		public void run() {
			try {
				// Newlines and spaces are stripped before parsing, which also removes spaces
				// inside JSON string values.
				String resStr = result.trim().replaceAll("\n", "").replaceAll(" ", "");
				byte[] bytes = resStr.getBytes();
				// jsonBytes is sized to the whole input because every byte from the first match
				// onward is copied. Each byte is matched through its decimal string form.
				byte[] jsonBytes = new byte[bytes.length];
				boolean inJson = false;
				int jsonLength = 0;
				// 从第一个 '{' 开始截取 JSON 内容
				for(int i=0; i < bytes.length; i++){
					if(String.valueOf(bytes[i]).equals("123")){
						inJson = true;
					}
					if(inJson){
						jsonBytes[jsonLength] = bytes[i];
						jsonLength++;
					}
				}
				// An empty result skips parsing. A parse failure or a missing versionCode lands in
				// the empty catch, so no dialog appears.
				if (!result.equals("")) {
					JSONObject json = new JSONObject(
							new String(jsonBytes));
					int versionCode =  json.getInt("versionCode");
					// For example, a server versionCode of 5 against an installed 4 opens the
					// dialog; equal or lower values do nothing.
					if (versionCode  > getVersionCode()) {
						dialog();
					}
				}
			} catch (Exception e) {

			}
		}
	};

	public Version(Context context) {
		this.context = context;
	}

	private void update() {
		if (apkFile != null)
			openFile(apkFile);
	}

	/**
	 * Returns the Java package of the context's runtime class, for example com.bratetia.titan for
	 * a class in this package. That name is used both for the PackageManager lookups and for the
	 * server query.
	 */
	public String getPackageName() {
		return context.getClass().getPackage().getName();
	}

	/**
	 * Returns 0 when the lookup fails, so any positive server versionCode then counts as newer.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	public String getVersionName() {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Downloads httpUrl to the fixed NAME file in /sdcard/download, replacing an old copy. Errors
	 * are only printed, and the File is returned in every case.
	 */
	protected File downLoadFile(String httpUrl) {
		File tmpFile = new File("/sdcard/download");
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File("/sdcard/download/" + NAME);
		if (file.exists()) {
			file.delete();
		}
		URL myURL;
		try {
			myURL = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) myURL
						.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[256];
				conn.connect();
				double count = 0;

				if (conn.getResponseCode() >= 400) {
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				} else {
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
				downOk = false;
			} catch (IOException e) {
				e.printStackTrace();

			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Opens the file through ACTION_VIEW with the APK MIME type. NEW_TASK is set because the
	 * context need not be an Activity.
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * Opens a fixed APK path the same way, independent of apkFile.
	 */
	private void installFile() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		intent
				.setDataAndType(Uri.parse("file:///sdcard/Android_gc.apk"),
						"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	/**
	 * Starts the system DELETE action for the package named in the URI.
	 */
	private void unInstallFile() {
		Uri uri = Uri.parse("package:com.gameclient");
		Intent intent = new Intent("android.intent.action.DELETE", uri);
		context.startActivity(intent);
	}

	/**
	 * Returns at once while a new thread makes the request. Any failure is swallowed, so no check
	 * is posted.
	 */
	public void init() {
		new Thread() {
			public void run() {
				try {
					result = HttpGet
							.getResult("http://www.apps-server.example/android/index.php?package="
									+ getPackageName(), context);
					resultHandler.post(versionCheck);
				} catch (Exception e) {

				}

			}
		}.start();
	}

	/**
	 * Called from versionCheck on resultHandler's thread, so the dialog is built on the thread
	 * that constructed Version.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("发现新版本！");
		builder.setTitle("提示");
		builder.setPositiveButton("升级",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download runs on a new thread, and update is posted back to
						// handler's thread to start the intent.
						new Thread() {
							public void run() {
								try {
									apkFile = HttpGet
											.downLoadFile(
													"http://www.apps-server.example/android/app/"
															+ NAME, NAME,
													context);
									// If the download throws, update is never posted; otherwise
									// update opens apkFile only when it is non-null.
									handler.post(update);
								} catch (Exception e) {
								}
							}
						}.start();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
