/*
 * Opens the system package installer when a DownloadManager download finishes. On Android M and
 * newer it looks up the download's local file among successful downloads and starts the installer
 * four seconds later. On older versions it checks the content URI for an apk ending and starts the
 * installer at once.
 */
package com.valvotra.goodcar.manager;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

@SuppressLint("DefaultLocale")
public class DownloadReceiver extends BroadcastReceiver{

	public DownloadReceiver() {
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Falls back to -1 when the broadcast carries no id, which the M branch treats as nothing
		// to do.
		long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadFileUri = manager.getUriForDownloadedFile(downId);
		String type = manager.getMimeTypeForDownloadedFile(downId);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			if (downId != -1) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downId);
				// The status filter leaves the cursor empty for failed or unfinished downloads, so
				// moveToFirst fails and no installer opens.
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				Cursor c = manager.query(query);
				if (c != null) {
					if (c.moveToFirst()) {
						String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (!TextUtils.isEmpty(filename)) {
							final File file = new File(Uri.parse(filename).getPath());
							
							//下载完4秒后自动跳到安装界面，不占住主线程
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent installIntent = new Intent(Intent.ACTION_VIEW);
									installIntent.setDataAndType(Uri.fromFile(file),
											"application/vnd.android.package-archive");
									installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(installIntent);
								}
							}, 4000);
						}       
					}
					c.close();
				}
			}
			
		}else{
		// Lowercasing first lets paths ending in apk, APK or Apk all pass.
		if (downloadFileUri != null
				&& downloadFileUri.getPath().toLowerCase().endsWith("apk")) {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(downloadFileUri, type);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (installIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(installIntent);
				// Ends this app's own process right after the installer is started, which happens
				// only when some activity resolved the intent.
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			}
		}
	}

}
