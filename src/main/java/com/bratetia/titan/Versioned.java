/*
 * Checks a server for a newer version code of the running app and, if one is reported, asks the
 * user whether to download and install it. init fetches the version text on a background thread
 * and posts versionCheck, which parses it and shows dialog; accepting starts down_file on another
 * thread. down_file streams the file to external storage and reports through sendMsg to handler,
 * which drives a progress notification and, when done, opens the package installer via update. The
 * worker threads write result, fileSize, downLoadFileSize and apkFile, and the Runnables and
 * handler read them on the Looper thread.
 */
package com.bratetia.titan;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Versioned {

    private boolean type = true;

    private final String NAME = "titan.rar";

    private Context context;

    private String result = "";

    /**
     * Both handlers bind to the Looper of the thread that constructs this object, so a Versioned
     * must be built on a thread with a Looper (normally the UI thread); the dialog, toasts and
     * startActivity calls then run there.
     */
    final Handler resultHandler = new Handler();

    String filename;

    File apkFile = null;

    /**
     * The literal 01 is octal for 1; the same id is used for every notify and cancel, so one
     * progress notification is updated in place and removed as a whole.
     */
    int notification_id = 01;

    /**
     * Replaced by the server's content length in down_file; handler divides by it when computing
     * the percentage.
     */
    int fileSize = 100;

    /**
     * Byte count written so far by the download thread, read by handler to draw progress.
     */
    int downLoadFileSize;

    String fileEx;

    String fileNa;

    private boolean downOk = false;

    private String updateUrl = "";

    private String appName = "";

    NotificationManager notificationManager;

    Notification notification;

    /**
     * Builds the progress notification with a custom RemoteViews layout taken from the package of
     * the context's class, wrapping an empty Intent as its content intent; appName is shown in
     * progress text and toasts.
     */
    public Versioned(Context context, String appName) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(
                R.drawable.stat_notify_marketplace_update, "", System
                        .currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.notification);
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        notification.contentIntent = contentIntent;
        this.appName = appName;
    }

    /**
     * Same setup as the other constructor, but appName comes from the app_name string resource.
     */
    public Versioned(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(
                R.drawable.stat_notify_marketplace_update, "", System
                        .currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.notification);
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        notification.contentIntent = contentIntent;
        appName = context.getResources().getString(
                R.string.app_name);
    }

    /**
     * 软件更新
     */
    final Runnable update = new Runnable() {
        public void run() {
            update();
        }
    };

    /**
     * Does nothing until down_file has finished writing and set apkFile.
     */
    private void update() {
        if (apkFile != null) {
            openFile(apkFile);
        }
    }

    /**
     * Package of the context's class, used as the app's package name.
     */
    public String getPackageName() {
        // The version lookups below succeed only when this package equals the installed package
        // name; otherwise they fall back to their defaults.
        return context.getClass().getPackage().getName();
    }

    /**
     * Returns 0 when the lookup throws, so any positive versionCode from the server then counts as
     * newer.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(getPackageName(),
                    0).versionCode;
        } catch (Exception e) {

        }
        return code;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getVersionName() {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Copies the response body in 256-byte chunks to a fixed file under /sdcard/download; the loop
     * ends when read returns 0 or -1, since curSize never changes. The File is returned even when
     * the status is 400 or above or an IOException occurs, so the caller cannot tell a partial or
     * empty file from a complete one.
     */
    protected File downLoadFile(String httpUrl) {
        File fileTemp = new File("/sdcard/download");
        if (!fileTemp.exists()) {
            fileTemp.mkdir();
        }

        final File file = new File("/sdcard/download/" + NAME);

        if (file.exists()) {
            file.delete();
        }

        URL myURL;
        try {
            myURL = new URL(httpUrl);
            try {
                HttpURLConnection conn = null;
                conn = (HttpURLConnection) myURL.openConnection();
                InputStream is = conn.getInputStream();
                FileOutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[256];
                int ch = 0;
                double curSize = 0;
                conn.connect();
                if (conn.getResponseCode() >= 400) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                } else {
                    while (curSize <= 100 && is != null) {
                        ch = is.read(buffer);
                        if (ch <= 0) {
                            break;
                        }
                        os.write(buffer, 0, ch);
                    }
                }
                conn.disconnect();
                os.close();
                is.close();
                downOk = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return file;

    }

    /**
     * Removes the progress notification before opening the installer; FLAG_ACTIVITY_NEW_TASK is
     * required when the context is not an Activity.
     */
    private void openFile(File file) {
        notificationManager.cancel(notification_id);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
    }

    /**
     * Opens the system installer for a fixed APK path on the SD card.
     */
    private void installFile() {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        mIntent.setDataAndType(Uri.parse("file://" + "/sdcard/Android_gc.apk"),
                type);
        context.startActivity(mIntent);
    }

    private void unInstallFile() {
        // 通过程序的包名创建URI
        Uri packageURI = Uri.parse("package:com.gameclient");

        // 创建Intent意图
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);

        // 执行卸载程序
        context.startActivity(intent);
    }

    /**
     * The network request runs off the UI thread; the reply goes into result and versionCheck is
     * posted to resultHandler so the dialog is shown on its thread. Any exception is swallowed, so
     * a failed request produces no check and no message.
     */
    public void init() {
        new Thread() {
            public void run() {
                try {
                    result = HttpGet.getResult(
                            "http://www.update-server.example/android/index.php?package="
                                    + getPackageName(), context);
                    resultHandler.post(versionCheck);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    final Runnable versionCheck = new Runnable() {
        public void run() {
            try {
                // Spaces and newlines are removed everywhere, including inside JSON strings. Once
                // the first opening brace is seen, every later byte is copied, so leading text is
                // dropped: a reply of ok{"versionCode":5} parses as {"versionCode":5}. With no
                // brace the whole trimmed text is parsed.
                String trimmed = result.trim().replaceAll("\n", "").replaceAll(" ", "");
                byte[] bytes = trimmed.getBytes();
                byte[] jsonBytes = new byte[bytes.length];
                boolean inJson = false;
                int jsonLength = 0;
                // keep everything from the first '{' on
                for (int i = 0; i < bytes.length; i++) {
                    if (String.valueOf(bytes[i]).equals("123")) {
                        inJson = true;
                    }
                    if (inJson) {
                        jsonBytes[jsonLength] = bytes[i];
                        jsonLength++;
                    }
                }
                if (!inJson) {
                    jsonBytes = bytes;
                }
                // An empty reply skips parsing; malformed JSON or a missing versionCode lands in
                // the silent catch. If the server says 5 and the app is 4 the dialog appears; at 5
                // versus 5 nothing happens.
                if (!result.equals("")) {
                    JSONObject json = null;
                    int newCode;
                    json = new JSONObject(new String(jsonBytes));
                    newCode = json.getInt("versionCode");
                    if (newCode > getVersionCode()) {
                        dialog();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Accepting downloads from a fixed URL into the external storage download directory on a new
     * thread; any exception becomes sendError, which cancels the notification and toasts the
     * failure.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("发现新版本！");
        builder.setTitle("提示");
        builder.setPositiveButton("升级",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new Thread() {
                            public void run() {
                                try {
                                    String httpUrl = "http://www.update-server.example/android/app/"
                                            + NAME;
                                    down_file(
                                            httpUrl,
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    .toString()
                                                    + "/download/");
                                } catch (Exception e) {
                                    sendError();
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

    // 下载文件
    public void down_file(String url, String path) throws IOException {
        // Message 3 posts the notification before any network work starts.
        sendMsg(3);

        // 取URL文件名
        String name = url.substring(url.lastIndexOf("/") + 1);
        filename = name;

        File fileTemp = new File(path);
        if (!fileTemp.exists()) {
            fileTemp.mkdir();
        }

        File file = new File(path + name);
        if (file.exists())
            file.delete();
        int location = url.indexOf("/", 8);
        String host = url.substring(
                "http://".length(), location);
        String url_path = url.substring(location, url.length());
        // 网络非WIFI状态判断
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        // mobileInfo is null on devices without a mobile network; otherwise getExtraInfo gives the
        // APN name, and only cmwap routes the request through the fixed proxy on port 80.
        String addr_type = mobileInfo == null ? null : mobileInfo.getExtraInfo();
        HttpClient httpClient = new DefaultHttpClient();

        HttpHost targetHost = new HttpHost(host);
        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(url_path);
        if (addr_type != null && addr_type.equalsIgnoreCase("cmwap")) {// cmwap 以代理的形式接入
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
        HttpResponse response = httpClient.execute(targetHost, get);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();// 这里没考虑到sdcard不存在或者空间不够等问题，如果需要，可以在其他地方判断
        // getContentLength is -1 when the server sends no length, which hits the exception below
        // and aborts the download before any file is written.
        fileSize = (int) entity.getContentLength();
        if (fileSize <= 0)
            throw new RuntimeException("无法获知文件大小 ");

        if (is == null)
            throw new RuntimeException("stream is null");

        FileOutputStream fos = new FileOutputStream(path + name);
        byte[] buf = new byte[1024];
        downLoadFileSize = 0;

        // Message 0 resets the bar to 0, then falls through in handler to draw the first progress
        // text.
        sendMsg(0);

        long lastProgressTime = 0l;
        // 循环读取
        while (true) {
            int numread = is.read(buf);
            if (numread == -1)
                break;
            fos.write(buf, 0, numread);
            downLoadFileSize = downLoadFileSize + numread;

            // 更新进度条
            if (new Date().getTime() - lastProgressTime > 1500) {
                sendMsg(1);
                lastProgressTime = new Date().getTime();
            }
        } // end while
        fos.close();

        // apkFile is set only after the stream is fully written and closed, so update cannot open
        // a partial file from this path.
        apkFile = new File(path + name);

        try {
            if (is != null)
                is.close();
        } catch (Exception ex) {
            Log.e("tag", "error: " + ex.getMessage(), ex);
        }
        sendMsg(2);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case -1:
                    notificationManager.cancel(notification_id);
                    String error = msg.getData().getString("error");
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    super.handleMessage(msg);
                    return;
                case 0:
                    notification.contentView.setProgressBar(R.id.pb, fileSize,
                            0, false);
                case 1:
                    // The product is taken in long so large files don't overflow int; 30,000,000
                    // bytes times 100 exceeds the int range. With 512 of 2048 bytes the text reads
                    // 25%.
                    int rate = (int) (downLoadFileSize * 100L / fileSize);
                    // The bar's maximum is the byte count from the server, so progress is drawn in
                    // bytes rather than percent.
                    notification.contentView.setProgressBar(R.id.pb, fileSize,
                            downLoadFileSize, false);
                    notification.contentView.setTextViewText(R.id.down_tv, appName+
                            " 下载中： " + String.valueOf(rate) + "%");
                    notificationManager.notify(notification_id, notification);
                    break;
                case 2:
                    // Completion toasts and immediately launches the installer through update,
                    // which also cancels the notification.
                    Toast.makeText(context, appName + " 下载完成,开始安装！",
                            Toast.LENGTH_LONG).show();
                    update();
                    super.handleMessage(msg);
                    return;
                case 3:
                    notificationManager
                            .notify(notification_id, notification);
                    super.handleMessage(msg);
                    return;
                default:
                    super.handleMessage(msg);
                    return;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Called from the download thread; the Handler delivers each message on the Looper thread
     * where notification and toast calls run.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    private void sendError() {
        Message msg = new Message();
        msg.what = -1;
        // The error text travels in the message Bundle, and case -1 of handler reads it under the
        // same key.
        msg.getData().putString("error", appName + " 下载失败！");
        handler.sendMessage(msg);
    }

    /**
     * Downloads from a caller-given URL without any version check, using the same progress and
     * error reporting as the dialog path; the URL is stored in a field so the worker thread can
     * read it.
     */
    public void updateApk(String addUrl) {
        this.updateUrl = addUrl;
        new Thread() {
            public void run() {
                try {
                    String httpUrl = updateUrl;
                    down_file(
                            httpUrl,
                            Environment.getExternalStorageDirectory()
                                    .toString() + "/download/");
                } catch (Exception e) {
                    sendError();
                }
            }
        }.start();
    }

}
