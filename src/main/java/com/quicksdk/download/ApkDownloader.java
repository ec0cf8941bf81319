/*
 * Downloads a file over HTTP on a background thread into a per-product directory and reports
 * progress through the Handler given at construction. The worker writes under a timestamp name,
 * renames the file to the requested name at end of stream, and posts numbered messages along the
 * way. cancel sets a volatile flag that the worker checks after each write. getTotalMb and
 * getDownloadedMb report whole megabytes so far, and a busy flag limits each instance to one
 * download at a time.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
	private static final String TAG = "BaseLib U";
	private Activity activity;
	private Handler handler;
	private volatile boolean downloading = false;
	private volatile boolean cancelled = false;
	public String apkFileName = "";
	private String downloadDir = "";
	private int totalMb = 0;
	private int downloadedMb = 0;

	public ApkDownloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		downloadDir = getDownloadDir();
	}

	public final void download(final String downloadUrl, final String apkName) {
		// downloading is set before the thread starts, so a second call made right away is
		// ignored; the finally block clears it.
		if (downloading)
			return;
		downloading = true;

		new Thread() {
			@Override
			public final void run() {
				try {
					downloading = true;

					URL url = new URL(downloadUrl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// Asking for an uncompressed body keeps getContentLength in step with the
					// bytes actually read.
					connection.setRequestProperty("Accept-Encoding", "identity");
					connection.connect();

					int totalLen = connection.getContentLength();
					// Whole megabytes, truncated: 5,500,000 bytes gives 5.
					totalMb = totalLen / 1024 / 1024;

					handler.sendMessage(handler.obtainMessage(2));

					InputStream is = connection.getInputStream();
					FileOutputStream fos = null;

					// Downloads into a temporary name first, renamed once complete
					apkFileName = System.currentTimeMillis() + ".apk";
					File outFile = new File(downloadDir, apkFileName);
					// The name is resolved before the output stream opens, so a rejected name
					// fails with no partial file written.
					File apkFile = resolveInDownloadDir(apkName);
					fos = new FileOutputStream(outFile);
					byte[] buffer = new byte[512];
					int readCount = 0;
					int downloaded = 0;
					while (true) {
						readCount = is.read(buffer);
						downloaded = downloaded + readCount;
						downloadedMb = downloaded / 1024 / 1024;

						handler.sendMessage(handler.obtainMessage(3));
						// read returns -1 at end of stream; the temp file then takes the requested
						// name, and message 5 follows the last progress message.
						if (readCount <= 0) {
							outFile.renameTo(apkFile);
							handler.sendEmptyMessage(5);
							break;
						}

						fos.write(buffer, 0, readCount);
						if (cancelled) {
							break;
						}
					}

					// Clearing the flag keeps the next download from stopping at once; message 6
					// reports the cancellation after the partial file is deleted.
					if (cancelled) {
						deleteApkFile();
						cancelled = false;
						handler.sendEmptyMessage(6);
					}
					fos.close();
					is.close();

				} catch (Exception ex) {
					Log.e(TAG, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					// Message 4 carries the exception text as its obj.
					handler.sendMessage(handler.obtainMessage(4,
							ex.getMessage()));
					deleteApkFile();

				} finally {
					Log.d(TAG, "download finish");
					downloading = false;
				}
			}
		}.start();
	}

	public final void cancel() {
		cancelled = true;
	}

	public final int getDownloadedMb() {
		return downloadedMb;
	}

	public final int getTotalMb() {
		return totalMb;
	}

	private File resolveInDownloadDir(String name) throws IOException {
		File base = new File(downloadDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// Rejects names that resolve outside the download directory: with base /x/gameApk/p,
		// "a.apk" passes, but "../a.apk" becomes /x/gameApk/a.apk and throws.
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid apk file name: " + name);
		}
		return target;
	}

	private void deleteApkFile() {
		// Targets the temp name of the latest download, not the final name.
		File f = new File(downloadDir, apkFileName);
		if (f.isFile())
			f.delete();
	}

	/**
	 * Uses external storage when it is mounted, otherwise the activity's cache directory, under
	 * gameApk/<product code>, and creates the folder if it is missing.
	 */
	public final String getDownloadDir() {
		String pcode = AppConfig.getInstance().getProductCode();
		String path = "/gameApk/" + pcode;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + path;
		} else {
			path = activity.getCacheDir() + path;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		Log.e("quicksdk", "path:" + path);
		return path;
	}
}
