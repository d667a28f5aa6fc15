/*
 * Forwards each download-finished broadcast with its DownloadManager id (-1 when absent) to
 * ApkOtaService, where the app upgrade handler matches it against its own download.
 */
package com.pelrolio.smart_bed.ui.ota;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        ApkOtaService.getInstance().notifyDownloadBroadcast(context, intent, downloadId);
    }

    public interface IDownloadReceiveListener {
        void onDownloadComplete(Context context, Intent intent, long id);
    }

}
