package app.main.listeners;

import android.webkit.DownloadListener;

import com.md.allinone.activity.MainActivity;

/**
 * Keeps the download details on the activity, so they survive a permission request.
 */
public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
        // All four fields are stored before the permission check, because downloadFile or the
        // later permission result reads them from the activity.
        this.activity.downloadUrl = url;
        this.activity.mimeType = mimetype;
        this.activity.contentDisposition = contentDisposition;
        this.activity.userAgent = userAgent;
        if (this.activity.hasStoragePermission()) {
            this.activity.downloadFile();
        } else {
            // true marks this request as one for a download, while the file chooser passes false.
            this.activity.requestStoragePermission(true);
        }
    }

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }
}
