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
        MainActivity mainActivity = this.activity;

        // All four fields are stored before the permission check, because downloadFile or the
        // later permission result reads them from the activity.
        mainActivity.downloadUrl = url;
        mainActivity.mimeType = mimetype;
        mainActivity.contentDisposition = contentDisposition;
        mainActivity.userAgent = userAgent;
        if (mainActivity.hasStoragePermission()) {
            mainActivity.downloadFile();
        } else {
            // true marks this request as one for a download, while the file chooser passes false.
            mainActivity.requestStoragePermission(Boolean.valueOf(true));
        }
    }

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }
}
