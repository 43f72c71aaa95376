package com.pridadex.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pridadex.view.VersionActivity;

/**
 * Receives download-completion broadcasts and opens the installer only for the download whose id
 * matches MyApplication.downloadId.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	
	DownloadManager downloadManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to 0 when the extra is absent, so such an intent matches only if the stored id
		// is also 0.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		if(MyApplication.downloadId == downloadId ){
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Intent install = new Intent(Intent.ACTION_VIEW);
			Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			// Needed because a receiver context has no task of its own to start an activity in.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failed or cancelled download has no file, so there is nothing to install.
			if (uri != null)
				context.startActivity(install);
			// Cleared once the tracked download ends, so the downloading flag stays set for
			// downloads with any other id.
			VersionActivity.downloading = false;
		}
	}

}
